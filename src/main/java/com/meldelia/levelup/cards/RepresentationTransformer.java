package com.meldelia.levelup.cards;

/**
 * Simple transformation to switch on the given input data.
 */
final class RepresentationTransformer<T, R> implements g.f_2.c_2 {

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
        return ((g.f_2) receiver).c(new RepresentationSwitch(this));
    }
}
