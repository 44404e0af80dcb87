package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelia.levelup.ui.R;

/**
 * A {@link WebImageViewWithOverlay} that inflates the summary overlay layout.
 */
public final class WebImageViewWithSummaryOverlay extends WebImageViewWithOverlay {

    /**
     * Constructor.
     *
     * @see WebImageViewWithOverlay#WebImageViewWithOverlay(Context, AttributeSet)
     */
    public WebImageViewWithSummaryOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the parent constructor; this layout must carry the same four ids as the default
     * one.
     */
    @Override
    protected final int getLayoutResourceId() {
        return R.layout.levelup_web_image_view_with_summary_overlay;
    }
}
