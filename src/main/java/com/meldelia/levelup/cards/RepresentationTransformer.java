package com.meldelia.levelup.cards;

/**
 * Simple transformation to switch on the given input data.
 */
final class RepresentationTransformer<T, R> implements rx.Observable.Transformer {

    /**
     * The captured loader we're calling.
     */
    final LoyaltyRepresentationLoader mLoader;

    RepresentationTransformer(final LoyaltyRepresentationLoader loader) {
        mLoader = loader;
    }

    /**
     * Wraps the incoming stream with a RepresentationSwitch that uses this transformer's loader.
     */
    @Override
    public final Object call(Object receiver) {
        return ((rx.Observable) receiver).flatMap(new RepresentationSwitch(this));
    }
}
