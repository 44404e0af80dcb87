package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.repository.SuggestedOrderRepository;
import com.meldelia.levelup.data.repository.AccessTokenRepository;

/**
 * Holds the common repositories and default values for order ahead requests.
 */
public class OrderAheadRequestBase {

    /**
     * The default suggested order type.
     */
    private static final SuggestedOrder.Type defaultOrderType = SuggestedOrder.Type.PAST;

    private final AccessTokenRepository accessTokenRepository;
    private final SuggestedOrderRepository suggestedOrderRepository;

    /**
     * Construct an {@link OrderAheadRequestBase}.
     *
     * @param accessTokenRepository    The access token repository.
     * @param suggestedOrderRepository The suggested order repository.
     */
    public OrderAheadRequestBase(
        final AccessTokenRepository accessTokenRepository,
        final SuggestedOrderRepository suggestedOrderRepository) {
        // Both repositories are stored exactly as given, with no null check.
        this.accessTokenRepository = accessTokenRepository;
        this.suggestedOrderRepository = suggestedOrderRepository;
    }

}
