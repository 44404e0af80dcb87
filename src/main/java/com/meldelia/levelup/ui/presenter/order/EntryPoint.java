package com.meldelia.levelup.ui.presenter.order;

/**
 * Selected entry point the user has traversed into the ordering flow.
 */
public enum EntryPoint {
    /**
     * The order ahead entry point has been selected.
     */
    ORDER_AHEAD,

    /**
     * The pay screen entry point has been selected.
     */
    PAY_SCREEN
}
