/*
 * Implements Rx2Schedulers2 by handing back RxJava 2's shared I/O scheduler and the Android
 * main-thread scheduler from the RxAndroid library.
 */
package com.meldelia.levelup.rx2;

import io.reactivex.Scheduler;

public final class Rx2Schedulers implements Rx2Schedulers2 {

    @Override
    public Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    public Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
