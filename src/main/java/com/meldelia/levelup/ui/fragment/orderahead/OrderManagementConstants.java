/*
 * Keeps shared timing values for order processing, counted in milliseconds, so
 * NETWORK_MESSAGE_WAIT_TIME is 30 × 1000 = 30000 ms.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

/**
 * Times used while an order is processed, in milliseconds.
 */
public final class OrderManagementConstants {

    /**
     * One second.
     */
    public static final long ONE_SECOND = 1000L;

    /**
     * How long the processing screen waits before it offers to check back later.
     */
    public static final long NETWORK_MESSAGE_WAIT_TIME = 30 * ONE_SECOND;

    /**
     * The constructor throws, so even reflection cannot create an instance; only the constants are
     * used.
     */
    private OrderManagementConstants() {
        throw new UnsupportedOperationException();
    }
}
