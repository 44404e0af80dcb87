package com.meldelia.levelup.ui.fragment.orderahead;

import android.support.annotation.NonNull;

/**
 * A single message together with how long it is displayed.
 */
public final class ProcessingMessage {

    /**
     * The message to be displayed.
     */
    /* package */final String text;

    /**
     * The duration for which the message should be displayed.
     * In milliseconds.
     */
    /* package */final int duration;

    /* package */ProcessingMessage(@NonNull final String theText, final int theDuration) {
        // duration is used as the fade-out start offset, so 2500 starts the fade 2.5 s after the
        // message's animation begins.
        text = theText;
        duration = theDuration;
    }
}
