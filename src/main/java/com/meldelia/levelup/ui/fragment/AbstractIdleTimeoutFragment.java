package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;

import com.meldelia.levelup.core.util.BundleKeys;

/**
 * A fragment that calls {@link #onIdleTimeout()} if there's no refresh in the specified period of
 * time. Each refresh restarts the idle timer.
 */
public abstract class AbstractIdleTimeoutFragment extends Fragment implements RefreshListener {

    /**
     * String used for passing the timeout amount as an argument. Use the {@link #setIdleTimeout}
     * method to set the arguments appropriately.
     */
    private static final String TIMEOUT_ARGUMENT_KEY =
            BundleKeys.argumentKey(AbstractIdleTimeoutFragment.class, "mIdleTimeoutMilliseconds");
    /**
     * A handler that runs the idle timeout task on the main thread.
     */
    @NonNull
    private final Handler idleHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls {@link #onIdleTimeout()} if the fragment is resumed.
     */
    @NonNull
    private final Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // onRefresh can post the task while the fragment is paused, so this check keeps a
            // paused fragment from timing out.
            if (AbstractIdleTimeoutFragment.this.isResumed()) {
                onIdleTimeout();
            }
        }
    };
    /**
     * The number of milliseconds to wait before doing something when idle.
     */
    protected long idleTimeoutMillis;

    /**
     * Sets the arguments in a {@link Bundle}.
     *
     * @param args the arguments given by the creator.
     * @param idleTimeoutMillis the number of milliseconds to wait when idle.
     */
    public final void setIdleTimeout(@NonNull final Bundle args, final long idleTimeoutMillis) {
        super.setArguments(args);
        args.putLong(AbstractIdleTimeoutFragment.TIMEOUT_ARGUMENT_KEY, idleTimeoutMillis);
    }

    @UiThread
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        if (getArguments() == null) {
            throw new IllegalArgumentException("arguments are missing");
        }

        final long idleTimeoutMillis =
                getArguments().getLong(AbstractIdleTimeoutFragment.TIMEOUT_ARGUMENT_KEY, 0L);

        // A missing or non-positive timeout fails on attach, so the timer is never posted with a
        // zero or negative delay.
        if (idleTimeoutMillis <= 0L) {
            throw new IllegalArgumentException(
                    "idleTimeoutSeconds must be greater than 0");
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has already checked that this value is greater than 0.
        idleTimeoutMillis = getArguments().getLong(
                AbstractIdleTimeoutFragment.TIMEOUT_ARGUMENT_KEY, 0L);
    }

    @Override
    public void onPause() {
        // Pausing cancels the countdown; onResume then starts a full new period.
        super.onPause();

        // Cancel the idle task on pause.
        idleHandler.removeCallbacks(idleTimeoutTask);
    }

    /**
     * Resume the Idle timeout task.
     *
     * @see #idleHandler
     */
    @Override
    public void onResume() {
        super.onResume();

        restartIdleTimer();
    }

    /**
     * Restarts the idle timeout.
     */
    public void restartIdleTimer() {
        // Removing first keeps at most one pending task, so each call starts the full period
        // again. For example, with 30000 ms and a refresh at 20 s, the timeout fires at 50 s.
        idleHandler.removeCallbacks(idleTimeoutTask);
        idleHandler.postDelayed(idleTimeoutTask, idleTimeoutMillis);
    }

    @Override
    public final void onRefresh() {
        restartIdleTimer();
    }

    /**
     * Called when the fragment has been idle for the timeout period while resumed.
     */
    protected abstract void onIdleTimeout();
}
