package com.meldelia.levelup.feature.orderahead.presenter.state;

import com.meldelia.levelup.core.model.orderahead.ViewableOrder;

/**
 * State holding a {@link ViewableOrder} and whether its banner is shown.
 */
public final class ViewableOrderState {

    /**
     * The order shown together with whether its banner is visible.
     */
    private final ViewableOrder order;
    private final boolean showBanner;

    public ViewableOrderState(final ViewableOrder order, final boolean showBanner) {
        this.order = order;
        this.showBanner = showBanner;
    }
}
