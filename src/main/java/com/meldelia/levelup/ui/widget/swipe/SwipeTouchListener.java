/*
 * Feeds every touch on a card row into a GestureDetector. A tap or a mostly horizontal fling is
 * reported to a SwipeListener, always naming the card given at construction, so one instance
 * serves one row and one card.
 */
package com.meldelia.levelup.ui.widget.swipe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.meldelia.levelup.core.model.CreditCard;

/**
 * Turns touches on a card row into events: a tap selects the card, a swipe to the left opens the
 * row and a swipe to the right closes it.
 */
public final class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Receives the events of a card row.
     */
    public interface SwipeListener {
        void onItemSelected(CreditCard creditCard);

        void onSwipeOpened(CreditCard creditCard);

        void onSwipeClosed(CreditCard creditCard);
    }

    @NonNull
    private final GestureDetector gestureDetector;

    /**
     * @param context the context of the row.
     * @param listener receives the events.
     * @param card the card the row shows.
     */
    public SwipeTouchListener(@NonNull final Context context, @NonNull final SwipeListener listener,
            @NonNull final CreditCard card) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                // Returning true for the down event makes onTouch report it consumed, so the view
                // keeps getting the rest of the gesture; false would end it there and no tap or
                // fling would be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                listener.onItemSelected(card);
                return true;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                    final float velocityY) {
                // Flings at least as fast vertically as horizontally are not consumed. With
                // velocityX -300 and velocityY 900 this returns false, while -1200 with 300 opens
                // the row.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }

                // Negative velocity is leftward: a left fling opens the row, and any other
                // horizontal fling closes it.
                if (velocityX < 0) {
                    listener.onSwipeOpened(card);
                } else {
                    listener.onSwipeClosed(card);
                }

                return true;
            }
        });
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
