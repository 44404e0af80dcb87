package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meldelia.levelup.ui.widget.SlidingSheetBehavior;

/**
 * A {@link android.view.View} for demarcating the sliding sheet. See {@link
 * com.meldelia.levelup.ui.widget.SlidingSheetBehavior} for behavior. Use with {@link
 * android.support.design.widget.CoordinatorLayout} for proper operation.
 */
@CoordinatorLayout.DefaultBehavior(SlidingSheetBehavior.class)
public class LocationsMapSlidingSheet extends FrameLayout {

    public LocationsMapSlidingSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only inside a CoordinatorLayout. Other LayoutParams fail the cast, and a view that has
     * not been added has no params.
     */
    public SlidingSheetBehavior getBehavior() {
        return (SlidingSheetBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams())
                .getBehavior();
    }

}
