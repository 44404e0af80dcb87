/*
 * A BottomSheetBehavior for any View with no changes of its own. It gives a named class that a
 * CoordinatorLayout can create through either constructor.
 */
package com.meldelia.levelup.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/**
 * The behavior of a sheet that slides up from the bottom of a
 * {@link android.support.design.widget.CoordinatorLayout}, as a {@link BottomSheetBehavior}.
 */
public class SlidingSheetBehavior extends BottomSheetBehavior<View> {

    /**
     * Used by {@link android.support.design.widget.CoordinatorLayout.DefaultBehavior}.
     */
    public SlidingSheetBehavior() {
        super();
    }

    /**
     * Used when the behavior is named in a layout.
     *
     * @param context the context.
     * @param attrs the attributes.
     */
    public SlidingSheetBehavior(final Context context, final AttributeSet attrs) {
        // CoordinatorLayout creates behaviors named in layouts by reflection through this exact
        // signature, so removing it breaks inflation.
        super(context, attrs);
    }
}
