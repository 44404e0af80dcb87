/*
 * A text view showing a location's opening hours as ready-made text; it does no formatting of its
 * own.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows the opening hours of a location.
 */
public final class OpenHoursView extends AppCompatTextView {

    public OpenHoursView(final Context context) {
        super(context);
    }

    public OpenHoursView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenHoursView(final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param hours the opening hours as text.
     */
    public void setHours(@Nullable final String hours) {
        // Passing null clears the view, since TextView shows null as empty text.
        setText(hours);
    }
}
