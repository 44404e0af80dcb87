/*
 * Draws a filled pie slice centered behind the view's text. setAngle sets the slice's angle and
 * setCountdownValue sets the number shown as text. The color and square size come from styled
 * attributes, with fixed preview values in edit mode. onDraw turns the angle into a start and a
 * sweep for SweepShape, centers the square, draws the slice and then lets TextView draw the text.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.meldelia.levelup.ui.R2;

public final class CountdownProgressView extends TextView {

    public interface FinishListener {
        public void onFinish(CountdownProgressView self);
    }

    /**
     * A shape which draws a pie slice from its start angle over its sweep angle.
     */
    final static class SweepShape extends RectShape {

        float startAngle = 0;
        float sweepAngle = 0;

        public SweepShape() {
        }

        @Override
        public final void draw(final Canvas canvas, final Paint paint) {
            // Passing true for useCenter joins the arc ends to the center, so the filled paint
            // draws a wedge rather than a bare arc.
            canvas.drawArc(rect(), startAngle, sweepAngle, true, paint);
        }
    }

    private final SweepShape sweepShape = new SweepShape();

    /**
     * A rectangle use for intermediary drawing.
     */
    private final Rect drawingRect = new Rect();

    /**
     * A rectangle used for gravity computation.
     */
    private final Rect gravityRect = new Rect();

    private final Paint paint;

    private int sweepSize;

    private int angle;

    public FinishListener finishListener;

    public CountdownProgressView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        final int defStyle = R2.attr.levelup_countdown_progress_view_style;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        if (!isInEditMode()) {
            final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R2.styleable.CountdownProgressView, defStyle, 0);

            try {
                paint.setColor(typedArray.getColor(R2.styleable.CountdownProgressView_sweepColor,
                        Color.GRAY));
                // Falls back to 64 pixels when the attribute is absent. The shape is resized to a
                // square of that side, which is the same size onDraw uses for centering.
                sweepSize = typedArray.getDimensionPixelSize(
                        R2.styleable.CountdownProgressView_sweepSize, 64);
                sweepShape.resize(sweepSize, sweepSize);
            } finally {
                typedArray.recycle();
            }
        } else {
            paint.setColor(Color.argb(128 - 1, 127, 127, 127));
            sweepSize = 64;
            sweepShape.resize(sweepSize, sweepSize);
            setAngle(225);
            setCountdownValue(5);
        }
        setGravity(Gravity.CENTER);
    }

    public final void setAngle(final int angle) {
        this.angle = angle;
        invalidate();
    }

    public final void setCountdownValue(final int value) {
        setText(String.valueOf(value));
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Angle 225 gives start 270 and sweep 225. Angle 450 gives remainder 90, start 0 and sweep
        // 270. Angle 720 gives remainder 0, start 270 and sweep 360. So from 360 on, the start
        // moves clockwise while the slice still ends at 270.
        final float positiveAngle = angle % 360;

        if (angle >= 360) {
            sweepShape.startAngle = (270 + positiveAngle) % 360;
            sweepShape.sweepAngle = 360 - positiveAngle;
        } else {
            sweepShape.startAngle = 270;
            sweepShape.sweepAngle = positiveAngle;
        }

        getDrawingRect(drawingRect);
        // Gravity.apply places a sweepSize square at the center of the drawing rect. Translating
        // to that square's corner makes the shape's rect, which begins at the origin, land there.
        Gravity.apply(Gravity.CENTER, sweepSize, sweepSize, drawingRect, gravityRect);
        canvas.save();
        canvas.translate(gravityRect.left, gravityRect.top);
        sweepShape.draw(canvas, paint);
        canvas.restore();
        // Calling super last draws the text on top of the slice.
        super.onDraw(canvas);
    }
}
