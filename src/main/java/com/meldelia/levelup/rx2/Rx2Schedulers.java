package com.meldelia.levelup.rx2;

import io.b.p;

/**
 * Default Rx2Schedulers2, returning fixed library schedulers for io and the main thread.
 */
public final class Rx2Schedulers implements Rx2Schedulers2 {

    @Override
    public p io() {
        return io.b.k.a_2.a();
    }

    @Override
    public p mainThread() {
        return io.b.a.b.a_2.a();
    }
}
