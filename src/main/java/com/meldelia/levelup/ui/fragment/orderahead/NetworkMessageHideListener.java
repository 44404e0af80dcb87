package com.meldelia.levelup.ui.fragment.orderahead;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the fragment's network message when the animation completes.
 */
public final class NetworkMessageHideListener implements Animation.AnimationListener {

    /**
     * The fragment whose network message is hidden.
     */
    final ProcessingOrderFragment fragment;

    /**
     * Constructor.
     *
     * @param processingOrderFragment Used to get to {@link ProcessingOrderFragment#networkMessage}.
     */
    public NetworkMessageHideListener(@NonNull final ProcessingOrderFragment processingOrderFragment) {
        // networkMessage is read when the animation ends, so this uses the fragment's view at that
        // time, not at construction.
        fragment = processingOrderFragment;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // GONE frees the layout space and makes isNetworkMessageVisible return false, so
        // showCheckBackLater can show the message again.
        fragment.networkMessage.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
        // Do nothing.
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // Do nothing.
    }
}
