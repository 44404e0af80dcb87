/*
 * A per-request function that RepresentationTransformer flatMaps over, turning one LoyaltyRequest
 * into an observable of LoyaltyResult. A request without a campaign ID yields NoLoyalty. Otherwise
 * the representation type picks the visit-, spend- or item-based load, and an unknown type yields
 * an error result. Errors from the chosen load become error results, so one failed request does
 * not end the outer stream.
 */
package com.meldelia.levelup.cards;

/**
 * Actually looks up data to map representation -> domain object.
 */
final class RepresentationSwitch<T, R> implements rx.functions.Func1 {

    /**
     * The captured transformer we're calling.
     */
    private final RepresentationTransformer mTransformer;

    RepresentationSwitch(final RepresentationTransformer transformer) {
        mTransformer = transformer;
    }

    @Override
    public final Object call(Object data) {
        rx.Observable<LoyaltyResult> v1;
        final LoyaltyRequest representation = (LoyaltyRequest) data;
        // Checked first because campaignId is unboxed into the long parameter of the load methods.
        if (representation.campaignId == null) {
            return rx.Observable.just(LoyaltyResult.NoLoyalty.INSTANCE);
        }
        switch (representation.representationType) {
            case VISIT_BASED_LOYALTY_V1: {
                v1 = LoyaltyRepresentationLoader.loadVisitBased(
                    mTransformer.mLoader, representation.campaignId);
                break;
            }
            case SPEND_BASED_LOYALTY_V1: {
                v1 = LoyaltyRepresentationLoader.loadSpendBased(
                    mTransformer.mLoader, representation.campaignId);
                break;
            }
            case ITEM_BASED_LOYALTY_V1: {
                v1 = LoyaltyRepresentationLoader.loadItemBased(
                    mTransformer.mLoader, representation.campaignId);
                break;
            }
            default: {
                v1 = rx.Observable.just(LoyaltyResult.Companion.error(
                    new IllegalStateException("Unknown loyalty type: " + representation.representationType)));
                break;
            }
        }
        return v1.onErrorReturn(ErrorMapper.INSTANCE);
    }
}
