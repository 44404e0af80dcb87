package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldelia.levelup.ui.R2;

/**
 * This progress gauge is an {@link ImageView} that represents progress by selecting a drawable from
 * a list called {@link #drawableIds}.
 * <p/>
 * This progress gauge is useful when there are a number of drawables that represent states of a
 * single widget. To set the drawables, set {@code imageList} to the resource ID of an array of
 * drawables.
 */
public class ImageSequenceGauge extends ImageView implements ProgressGauge {


    /**
     * The current progress as a decimal.
     *
     * @see #getProgressDecimal()
     */
    private float progressDecimal;

    /**
     * List of {@code drawable} resources, loaded by {@link #loadDrawables}.
     */
    private int[] drawableIds;

    /**
     * Constructs a view with the provided context.
     *
     * @param context The context the view is running in, through which it can access the current
     * theme, resources, etc.
     * @param attrs Attributes supplied in xml, including
     * {@link R2.styleable#ImageSequenceGauge_imageList}.
     */
    public ImageSequenceGauge(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context, attrs);
    }

    /**
     * Initialization helper method to load {@link #drawableIds} from
     * {@link R2.styleable#ImageSequenceGauge_imageList} of
     * {@link R2.styleable#ImageSequenceGauge}.
     *
     * @param context The context the view is running in, through which it can access the current
     * theme, resources, etc.
     * @param attrs Attributes supplied in xml, including
     * {@link R2.styleable#ImageSequenceGauge_imageList}.
     * @see R2.array#levelup_loyalty_progress_level_drawables
     */
    private void loadDrawables(final Context context, final AttributeSet attrs) {
        // Reads attributes with no default style or default style resource.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R2.styleable.ImageSequenceGauge, 0, 0);

        try {
            final int drawableArrayDefaultRes =
                    R2.array.levelup_loyalty_progress_level_drawables;

            // Without imageList, the loyalty level drawables are used.
            final int drawableArrayRes = typedArray.getResourceId(
                    R2.styleable.ImageSequenceGauge_imageList, drawableArrayDefaultRes);

            TypedArray drawableArray = context.getResources().obtainTypedArray(drawableArrayRes);
            try {
                // An empty array leaves drawableIds empty, and setProgressDecimal then throws
                // ArithmeticException on the modulo.
                drawableIds = new int[drawableArray.length()];
                for (int i = 0; i < drawableIds.length; i++) {
                    // Entries that are not resources are read as 0.
                    drawableIds[i] = drawableArray.getResourceId(i, 0);
                }
            } finally {
                drawableArray.recycle();
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only progressDecimal is saved. The drawable is chosen again from it on restore.
        return new SavedState(superState, progressDecimal);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgressDecimal(savedState.progressDecimal);
    }

    @Override
    public void setProgressDecimal(final float progressDecimal) {
        this.progressDecimal = progressDecimal;

        // The cast happens before the modulo. With 5 drawables, 0.5 gives 2.5 and index 2, 0.99
        // gives index 4, and 1.0 gives 5 % 5, wrapping to index 0.
        final float progress = this.progressDecimal * drawableIds.length;
        /* noinspection NumericCastThatLosesPrecision */
        final int progressIndex = (int) progress % drawableIds.length;
        setImageResource(drawableIds[progressIndex]);
    }

    @Override
    public float getProgressDecimal() {
        return progressDecimal;
    }

}
