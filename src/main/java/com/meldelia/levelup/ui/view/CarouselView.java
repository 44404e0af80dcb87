/*
 * Shows a horizontally paged image carousel whose page indicator follows the pager. Callers fill
 * imageUrls or bitmaps and then build an ImagePagerAdapter, which reads those lists once to fix
 * its page count and its image source. AutoScrollRunnable moves the pager forward one page at a
 * time, wraps to the first page and reposts itself on the shared handler at the interval read from
 * resources.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CarouselView extends RelativeLayout {

    public final ViewPagerIndicator indicator;
    public final ViewPager viewPager;
    public final int autoScrollTime;
    /**
     * The attributes this view was constructed with.
     */
    public final AttributeSet attrs;
    /**
     * ImagePagerAdapter reads these lists when it is built. Fill them before constructing the
     * adapter, because its count is captured then and never recomputed.
     */
    public final List<Bitmap> bitmaps = new ArrayList<>();
    public final List<String> imageUrls = new ArrayList<>();
    /**
     * The Handler the auto-scroll runnable reposts itself on.
     */
    public static final Handler handler = new Handler();
    /**
     * A runnable that advances the pager to the next item, wrapping back to the first one.
     */
    public static AutoScrollRunnable autoScroller;

    public CarouselView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R2.layout.levelup_view_carouselview, this);
        this.attrs = attrs;

        indicator = (ViewPagerIndicator) ViewFinder.getRequiredView(this,
                R2.id.levelup_view_carousel_indicator);

        viewPager = (ViewPager) ViewFinder.getRequiredView(this,
                R2.id.levelup_view_carousel_viewpager);
        // With the indicator registered as a page-change listener, it tracks both swipes and page
        // changes made by auto-scroll.
        viewPager.addOnPageChangeListener(indicator);

        autoScrollTime = getResources()
                .getInteger(R2.integer.levelup_homescreen_carousel_auto_scroll_time);

        autoScroller = new AutoScrollRunnable(viewPager, handler, autoScrollTime);
    }

    public final PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    /**
     * Keeps the pager and handler only through weak references, so the queued runnable does not
     * keep the pager reachable. Each run checks both references and skips any step whose target is
     * gone.
     */
    public static final class AutoScrollRunnable implements Runnable {
        private final WeakReference<ViewPager> pagerRef;
        private final WeakReference<Handler> handlerRef;
        private final int intervalMillis;

        private AutoScrollRunnable(final ViewPager pager, final Handler handler,
                final int intervalMillis) {
            super();

            this.pagerRef = new WeakReference<>(pager);
            this.handlerRef = new WeakReference<>(handler);
            this.intervalMillis = intervalMillis;
        }

        @Override
        public final void run() {
            final ViewPager pager = pagerRef.get();
            if (null != pager) {
                // With an adapter of 3 pages, page 1 moves to 2. On page 2 the candidate 3 equals
                // the count, so the pager goes back to 0. Without an adapter the candidate is used
                // unchanged.
                final int currentItem = pager.getCurrentItem() + 1;
                final int nextItem;
                if (pager.getAdapter() != null && currentItem == pager.getAdapter().getCount()) {
                    nextItem = 0;
                } else {
                    nextItem = currentItem;
                }
                pager.setCurrentItem(nextItem);
            }
            final Handler handler = handlerRef.get();
            if (null != handler) {
                // Reposting from inside run keeps the loop going, one step per interval, for as
                // long as the handler reference is alive.
                handler.postDelayed(this, intervalMillis);
            }
        }
    }

    public final class ImagePagerAdapter extends PagerAdapter {

        private final int count;
        private final boolean useUrls;

        /**
         * Constructor to allow only the underlying {@link #useUrls} and {@link #count} to be
         * calculated once.
         */
        public ImagePagerAdapter() {
            super();
            // URLs take precedence. If even one URL is present, the bitmaps list is ignored
            // completely, even when it holds more images.
            useUrls = !imageUrls.isEmpty();
            if (useUrls) {
                count = imageUrls.size();
            } else {
                count = bitmaps.size();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {

            final View carouselView = LayoutInflater.from(getContext())
                    .inflate(R2.layout.levelup_carousel_image_view, container, false);
            final ImageView carouselImage =
                    (ImageView) ViewFinder.getRequiredView(carouselView, R2.id.image);
            if (useUrls) {
                // Picasso loads the image into the ImageView asynchronously, and the null argument
                // means no load callback.
                Picasso.get().load(imageUrls.get(position))
                        .into(carouselImage, null);
            } else {
                carouselImage.setImageBitmap(bitmaps.get(position));
            }

            // The fade-in plays every time a page is instantiated, including when the pager
            // recreates a page it had destroyed earlier.
            if (getResources().getBoolean(
                    R2.bool.levelup_enable_carousel_view_fade_in_animation)) {
                carouselImage.clearAnimation();
                carouselImage.startAnimation(
                        AnimationUtils.loadAnimation(getContext(), R2.anim.levelup_fade_in));
            }

            container.addView(carouselView);
            // The inflated page is itself the key object handed to the pager. This is why
            // isViewFromObject compares with equals and destroyItem casts the object back to a
            // View.
            return carouselView;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position,
                final Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object object) {
            return view.equals(object);
        }
    }
}
