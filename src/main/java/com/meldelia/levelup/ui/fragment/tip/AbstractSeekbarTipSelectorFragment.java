package com.meldelia.levelup.ui.fragment.tip;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.view.SupportSeekBar;
import com.meldelia.levelup.util.tip.TipValues;

import java.util.Arrays;

/**
 * Tip selector Fragment which displays a {@link SeekBar} to choose a tip amount.
 */
public abstract class AbstractSeekbarTipSelectorFragment extends
        AbstractGenericTipSelectorFragment {

    /**
     * Shows the tooltip while the seek bar is touched. The tooltip is only positioned when the
     * user first touches the seek bar.
     */
    final class SeekBarTouchListener implements View.OnTouchListener {
        /**
         * Has touch started on the {@link SeekBar}?
         */
        private boolean mTouchStarted;

        @Override
        public boolean onTouch(@NonNull final View v, @NonNull final MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The tooltip is positioned only on the first touch; later touches just show
                    // it again.
                    if (!this.mTouchStarted) {
                        positionTooltip();
                        this.mTouchStarted = true;
                    }
                    mTooltipView.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    mTooltipView.setVisibility(View.INVISIBLE);
                    break;

                default:
            }
            // Returning false leaves the event to the SeekBar, so dragging still moves the thumb.
            return false;
        }

    }

    /**
     * Updates the tool tip when seek bar progress changes.
     */
    final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public final void onProgressChanged(@NonNull final SeekBar seekBar,
                                            final int progress, final boolean fromUser) {

            // Progress is an index into the tip values. The seek bar's max is length - 1, so the
            // index is always in range.
            int[] seekBarIncrements = TipValues.getTipValues(requireContext());

            setTipAmount(seekBarIncrements[progress]);

        }

        @Override
        public final void onStartTrackingTouch(@NonNull final SeekBar seekBar) {
            // Intentional no-op
        }

        @Override
        public final void onStopTrackingTouch(@NonNull final SeekBar seekBar) {
            // Intentional no-op
        }
    }

    /**
     * Seek bar used for adjusting the tip amount.
     */
    @Nullable
    private SupportSeekBar mSeekBar;

    /**
     * Listens for {@link SeekBar} changes.
     */
    @NonNull
    private final SeekBarListener mSeekBarListener = new SeekBarListener();

    /**
     * Listens for touch events.
     */
    @NonNull
    private final SeekBarTouchListener mTouchListener = new SeekBarTouchListener();

    /**
     * Tooltip for showing the {@link SeekBar}'s progress.
     */
    @Nullable
    private TextView mTooltipView;

    /**
     * Tip values for the seek bar.
     */
    private int[] tipValues;

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R2.layout.levelup_fragment_seekbar_tip_selector, container,
                false);

        // Loaded here because onViewCreated, which runs after this, sizes the seek bar from these
        // values.
        this.tipValues = TipValues.getTipValues(requireContext());

        // NoSuchFieldError is raised at runtime when the referenced R2 label fields do not exist.
        try {
            // Add the text to the seek bar.
            LinearLayout seekbarTextLayout = (LinearLayout) view
                    .findViewById(R2.id.tip_slider_text_layout);

            if (null != seekbarTextLayout) {
                for (int value : this.tipValues) {
                    TextView text = (TextView) inflater.inflate(
                            R2.layout.levelup_seekbar_label_text_view,
                            seekbarTextLayout, false);

                    // One label per tip value, in array order. For example, 15 becomes "15".
                    text.setText(String.format("%d", value));

                    seekbarTextLayout.addView(text);
                }

                seekbarTextLayout.invalidate();
                seekbarTextLayout.requestLayout();
            }

        } catch (NoSuchFieldError e) {
            // The label resources are missing, so the labels are skipped.
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSeekBar = (SupportSeekBar) view.findViewById(android.R.id.progress);
        mTooltipView = (TextView) view.findViewById(android.R.id.text1);

        // Progress 0 to length - 1 maps one-to-one onto the tipValues indices.
        mSeekBar.setMax(this.tipValues.length - 1);

        // Select the value for 0% so that "No tip" is selected by default.
        mSeekBar.setProgress(Arrays.binarySearch(
                this.tipValues, 0));
        updateTooltipText();

        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        mSeekBar.setOnTouchListener(this.mTouchListener);

    }

    /**
     * Places the tooltip directly over the slider thumb, and then nudges its position to keep it
     * inside the seek bar.
     */
    private void positionTooltip() {

        updateTooltipText();

        // Thumb bounds are relative to the seek bar.
        final Rect thumbRect = mSeekBar.getThumb().getBounds();
        final int thumbWidth = thumbRect.right - thumbRect.left;

        // Set position such that tooltip will be horizontally centered around
        // the thumb. This sets margin-left.
        int tooltipLeftMarginAligningWithThumbCenter = thumbRect.left + thumbWidth / 2
                - mTooltipView.getWidth() / 2;

        // Largest left margin that keeps the tooltip inside the seek bar.
        final int rightMargin = mSeekBar.getWidth()
                + mSeekBar.getPaddingLeft() + mSeekBar.getPaddingRight()
                - (mTooltipView.getWidth() + mTooltipView.getPaddingRight() + mTooltipView
                        .getPaddingLeft());

        // min + max is a little hacky, but simplifies the logic of finding a
        // safe position.
        int tooltipLeftMargin = Math.min(
                Math.max(tooltipLeftMarginAligningWithThumbCenter,
                        mSeekBar.getLeft()), rightMargin);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTooltipView
                .getLayoutParams();
        params.setMargins(tooltipLeftMargin, params.topMargin,
                params.rightMargin, params.bottomMargin);

        mTooltipView.setLayoutParams(params);

    }

    @NonNull
    public Tip<?> createTip(final int tipAmount) {
        // The slider's values are always percentages.
        return new PercentageTip(tipAmount);
    }

    @Override
    public void setTipAmount(final int tipAmount) {
        // Reposition the tooltip, then move the thumb to the new amount.
        positionTooltip();
        // tipAmount must be one of tipValues. Calling setProgress with the current progress does
        // not notify the listener again, so the listener-to-setTipAmount loop ends here.
        mSeekBar.setProgress(Arrays.binarySearch(this.tipValues, tipAmount));
    }

    /**
     * Sets the tooltip text to the appropriate tip value.
     */
    private void updateTooltipText() {
        // Shows the value at the thumb's current index.
        mTooltipView.setText(getString(
                R2.string.levelup_seekbar_tip_selector_tooltip_format,
                this.tipValues[mSeekBar.getProgress()]));
    }
}
