/*
 * Runnable that looks up this process among the running app processes, records whether its
 * importance is IMPORTANCE_FOREGROUND in a volatile field, and then counts down a latch given by
 * the caller. A thread waiting on that latch can read foreground once it is released.
 */
package com.meldelia.levelup.push.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Checks whether this app's process is in the foreground, then counts down the latch.
 */
/* package */ final class ForegroundChecker implements Runnable {

    private final Context context;

    private final CountDownLatch latch;

    /**
     * True once {@link #run()} found this process in the foreground.
     */
    volatile boolean foreground;

    /* package */ ForegroundChecker(final Context context, final CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            final ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> processes =
                    manager != null ? manager.getRunningAppProcesses() : null;

            if (processes != null) {
                final int pid = Process.myPid();
                for (final ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        // Only the entry whose pid matches this process counts; any other
                        // importance, such as visible or service, sets false.
                        foreground = info.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        } finally {
            // The count-down is in finally, so a thread waiting on the latch is released even when
            // the lookup throws.
            latch.countDown();
        }
    }
}
