/*
 * Enumerates the screens started for a result, each constant carrying a request code taken from
 * IdGenerator when the enum class is initialized. The codes differ from each other and from every
 * other IdGenerator id in the process. Their values depend on how many ids were handed out before,
 * so they may differ between runs.
 */
package com.meldelia.levelup.ui.util;

/**
 * The screens that are started for a result, each with its own request code.
 */
public enum MapTarget {
    /**
     * The screen for a logged out user.
     */
    LOGGED_OUT_LANDING,

    /**
     * The screen for a user who can't pay yet.
     */
    NOT_PAYMENT_ELIGIBLE,

    /**
     * The screen that submits an order.
     */
    PROCESS_ORDER,

    /**
     * The map of locations.
     */
    LOCATIONS_MAP,

    /**
     * The screen that adds a payment method.
     */
    ADD_PAYMENT_METHOD;

    /**
     * The request code to start the screen with.
     */
    public final int requestCode = IdGenerator.generateId();

    /**
     * @return {@link #requestCode}.
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * @param requestCode a request code passed to {@code onActivityResult}.
     * @return true if it is this screen's request code.
     */
    public boolean matches(final int requestCode) {
        // Compares against the code passed to onActivityResult, so a caller can test each constant
        // in turn.
        return this.requestCode == requestCode;
    }

    /**
     * Same as {@link #matches(int)}.
     */
    public boolean matchesRequestCode(final int requestCode) {
        return matches(requestCode);
    }
}
