/*
 * Plain int constants numbered 1 to 4 serve as an enum of the Timescope landing screen's states.
 */
package com.meldelia.levelup.ui.screen.timescope;

/**
 * The states of the Timescope landing screen that {@link TimescopeViewState#getStatus()} reports,
 * numbered from 1.
 */
public final class TimescopeStatus {

    /** The state holds an error. */
    public static final int ERROR = 1;

    /** The location (pickup) or the user's addresses (delivery) are not loaded yet. */
    public static final int NEEDS_DESTINATION = 2;

    /** The ready times are not loaded yet. */
    public static final int LOADING_READY_TIMES = 3;

    /** The ready times are loaded. */
    public static final int READY_TIMES_LOADED = 4;

    private TimescopeStatus() {
    }

    /**
     * @return every status, in order.
     */
    public static int[] values() {
        // Builds a new array on each call, so a caller may change it without affecting others; the
        // order is the numeric order.
        return new int[] { ERROR, NEEDS_DESTINATION, LOADING_READY_TIMES, READY_TIMES_LOADED };
    }
}
