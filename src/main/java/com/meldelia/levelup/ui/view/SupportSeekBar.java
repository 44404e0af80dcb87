/*
 * A seek bar with AppCompat styling and nothing added; the three constructors only pass through,
 * so it can be built in code or from a layout.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * The seek bar of the tip selector, styled by the support library.
 */
public final class SupportSeekBar extends AppCompatSeekBar {

    public SupportSeekBar(final Context context) {
        super(context);
    }

    public SupportSeekBar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportSeekBar(final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
