package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelia.levelup.ui.R;

/**
 * Custom view displaying dots as a paging indicator for a {@link ViewPager}.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * The view pager whose pages are indicated.
     */
    private ViewPager mViewPager;

    /**
     * The resource id used when a dot is selected.
     */
    private int mSelectedResId;

    /**
     * The resource id used when a dot is unselected.
     */
    private int mUnselectedResId;

    /**
     * Public constructor.
     *
     * @param context The context
     * @param attrs The attributes in the XML document.
     *
     * @see LinearLayout#LinearLayout(Context, AttributeSet)
     */
    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Unset attributes fall back to the bundled levelup selected and unselected dot drawables.
        final TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

        mSelectedResId = styledAttributes.getResourceId(
                R.styleable.ViewPagerIndicator_pageIndicatorSelected,
                R.drawable.levelup_page_indicator_selected);

        mUnselectedResId = styledAttributes.getResourceId(
                R.styleable.ViewPagerIndicator_pageIndicatorUnselected,
                R.drawable.levelup_page_indicator_unselected);

        // The TypedArray must be recycled once read; both ids are already copied into fields.
        styledAttributes.recycle();
    }

    /**
     * Sets the view pager whose pages are shown as dots. Does nothing if it has no adapter.
     *
     * @param viewPager The view pager.
     */
    public final void setViewPager(final ViewPager viewPager) {
        // Without an adapter nothing changes: existing dots and any earlier pager stay as they
        // were.
        if (viewPager.getAdapter() == null) {
            return;
        }

        // Drops the dots of a previous pager so repeated calls never accumulate children.
        removeAllViews();
        mViewPager = viewPager;

        for (int i = 0; i < viewPager.getAdapter().getCount(); ++i) {
            final ImageView dot = new ImageView(getContext(), null, R.attr.pageIndicatorDotStyle);
            dot.setImageResource(mUnselectedResId);

            // Equal weight of 1 gives every dot the same share of spare space, centred in its
            // slot.
            final LinearLayout.LayoutParams dotParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1);
            dotParams.gravity = Gravity.CENTER;

            addView(dot, dotParams);
        }

        // Page 0 is current right after setup, so the first dot starts selected.
        final ImageView firstDot = (ImageView) getChildAt(0);
        if (firstDot != null) {
            firstDot.setImageResource(mSelectedResId);
        }
    }

    /**
     * Marks the dot at the given position as selected and all others as unselected.
     *
     * @param position the new position we've selected.
     */
    @Override
    public final void onPageSelected(final int position) {
        // Page callbacks can arrive before setViewPager has stored a pager with an adapter.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }

        int count = mViewPager.getAdapter().getCount();
        // Children were added one per page in page order, so child index i is dot i.
        for (int i = 0; i < count; i++) {
            if (i != position) {
                final ImageView dot = (ImageView) getChildAt(i);
                dot.setImageResource(mUnselectedResId);
            }
        }

        // Position is used directly as a child index, so it must lie within the dots created.
        final ImageView selected = (ImageView) getChildAt(position);
        selected.setImageResource(mSelectedResId);
    }

    /**
     * @param state ignored
     */
    @Override
    public final void onPageScrollStateChanged(final int state) { }

    /**
     * @param position ignored
     * @param positionOffset ignored
     * @param positionOffsetPixels ignored
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {  }
}
