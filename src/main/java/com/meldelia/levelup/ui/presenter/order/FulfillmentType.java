package com.meldelia.levelup.ui.presenter.order;

/**
 * The fulfillment type the user has selected.
 */
public enum FulfillmentType {
    /**
     * User has selected Order Ahead fulfillment.
     */
    ORDER_AHEAD,

    /**
     * User has selected Home fulfillment.
     */
    HOME
}
