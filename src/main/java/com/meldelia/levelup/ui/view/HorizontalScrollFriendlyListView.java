package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * An extension of {@link android.widget.ListView} to allow horizontal scrolling of {@code View}
 * objects within the list when they are clicked and dragged horizontally. This removes the default
 * behavior of the {@link android.widget.ListView} obstructing such scrolling.
 */
public final class HorizontalScrollFriendlyListView extends ListView {

    /**
     * Set to {@code -1} when the scroll direction is y, {@code 1} when the scroll direction is
     * x, or {@code 0} when the scroll direction has not been determined yet.
     */
    private int scrollDirection = 0;

    /**
     * The previous value of the pointer's y position. If the scroll direction is x, this value will
     * remain unchanged at whichever y position touch down occurred on.
     */
    private float lastY;

    /**
     * The previous value of the pointer's x position. If the scroll direction is y, this value will
     * remain unchanged at whichever x position touch down occurred on.
     */
    private float lastX;

    /**
     * The distance the user must scroll before the movement is interpreted as a scroll event.
     */
    private final int touchSlop;

    public HorizontalScrollFriendlyListView(final Context context,
            final AttributeSet attributeSet) {
        super(context, attributeSet);
        // The slop is scaled for screen density, so the threshold stays about the same physical
        // distance on every device.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        boolean shouldIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided, with both axes measured from the touch-down
                // point.
                scrollDirection = 0;
                lastY = ev.getY();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                /*
                 * When the scroll direction has been determined, don't bother checking for it
                 * again.
                 */
                if (scrollDirection == -1) {
                    shouldIntercept = true;
                } else if (scrollDirection == 1) {
                    shouldIntercept = false;
                } else {
                    final float y = ev.getY();
                    // The cast truncates, so a move of 8.9 px counts as 8 against the slop.
                    final int yDiff = (int) Math.abs(y - lastY);
                    boolean yMoved = yDiff > touchSlop;

                    final float x = ev.getX();
                    final int xDiff = (int) Math.abs(x - lastX);
                    boolean xMoved = xDiff > touchSlop;

                    /*
                     * Only keep yMoved if no horizontal movement has occurred or if the vertical
                     * movement was more than horizontal.
                     */
                    if (yMoved && xMoved
                            && yDiff <= xDiff) {
                        yMoved = false;
                    }

                    // Once a direction is chosen, it holds until ACTION_UP or ACTION_CANCEL.
                    if (yMoved) {
                        /*
                         * Vertical movement wins, so treat it as a vertical scroll from now on.
                         */
                        scrollDirection = -1;
                        lastY = y;
                        shouldIntercept = true;
                    } else if (xMoved) {
                        /*
                         * If horizontal movement won, we don't want to intercept the event.
                         */
                        scrollDirection = 1;
                        lastX = x;
                        shouldIntercept = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollDirection = 0;
                break;
            default:
                break;
        }

        // super runs first, so ListView still tracks every event. Interception needs both its own
        // decision and a vertical gesture.
        return super.onInterceptTouchEvent(ev) && shouldIntercept;
    }
}
