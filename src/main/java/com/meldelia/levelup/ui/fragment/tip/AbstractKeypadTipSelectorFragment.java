/*
 * Lets the user type a tip amount on an on-screen keypad that opens when the displayed amount is
 * tapped. The entered digits live in a StringBuilder that survives recreation through the
 * saved-instance Bundle, and every change ends in updateDisplay, which parses the digits and shows
 * them as a monetary label. Opening the keypad resets the amount to zero, and key presses append
 * or remove digits within a resource-defined maximum. Closing it, by the enter button or a back
 * press, normalizes the digits through setTipAmount and reports the visibility change to
 * subclasses through onKeypadVisibilityChanged.
 */
package com.meldelia.levelup.ui.fragment.tip;

import android.animation.LayoutTransition;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * A tip selector Fragment which displays a keypad.
 */
public abstract class AbstractKeypadTipSelectorFragment extends
        AbstractGenericTipSelectorFragment {
    /**
     * {@link CharSequence} key used to save and restore {@link #mEnteredTip}.
     */
    private static final String ENTERED_TIP_KEY = BundleKeys.getKey(
            AbstractKeypadTipSelectorFragment.class, "mEnteredTip");

    /**
     * Listens for display clicks.
     */
    final class DisplayClickListener implements View.OnClickListener {

        @Override
        public final void onClick(@NonNull final View view) {
            switch (view.getId()) {
                // Tapping the amount opens the keypad only when it is hidden; resetting to 0 first
                // means the user starts typing from an empty amount instead of appending to the
                // previous value.
                case android.R.id.text1:
                    // Triggered when the user clicks the tip amount.
                    if (mKeypadContainer != null
                            && mKeypadContainer.getVisibility() != View.VISIBLE) {
                        mKeypadContainer.setVisibility(View.VISIBLE);
                        AbstractKeypadTipSelectorFragment.this.setTipAmount(0);
                        onKeypadVisibilityChanged(View.VISIBLE);
                    }
                    break;
                // The enter button and the display share this listener, so the view id decides the
                // action.
                case android.R.id.button1:
                    // Triggered when the user presses the enter button
                    hideKeypad();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the clicking of a key.
     */
    final class KeypadKeyListener implements View.OnClickListener {
        @Override
        public final void onClick(@NonNull final View view) {
            // Backspace is matched by id before the tag check, so it is never treated as a digit
            // key.
            if (view.getId() == R2.id.levelup_keypad_key_backspace) {
                deleteLastDigit();
            } else if (view.getTag() != null) {
                // Digit keys carry their digit as a tag string; appending to the "0" left by
                // setTipAmount gives, for example, "05", which getEnteredTip parses as 5.
                mEnteredTip.append(Integer.valueOf(view.getTag().toString()));
                // The digit is appended first and then checked: if the new value exceeds the
                // maximum, it is removed again, and deleteLastDigit repaints, so the display stays
                // at the last accepted amount.
                if (getResources().getInteger(R2.integer.levelup_tip_us_cents_maximum_value)
                        < getEnteredTip()) {
                    deleteLastDigit();
                } else {
                    updateDisplay();
                }
            }
        }
    }

    /**
     * The {@link Button} which finishes keypad entry.
     */
    @Nullable
    private View enterButton;
    /**
     * The {@link EditText} which displays the current entered tip.
     */
    @Nullable
    private EditText mDisplay;

    /**
     * The entered digits.
     */
    @NonNull
    private final StringBuilder mEnteredTip = new StringBuilder();
    /**
     * The keypad's container.
     */
    @Nullable
    private View mKeypadContainer;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the raw digits only; the display is refreshed later in onActivityCreated,
            // once the views exist.
            mEnteredTip.append(savedInstanceState.getCharSequence(AbstractKeypadTipSelectorFragment.ENTERED_TIP_KEY));
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_keypad_tip_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content container must be a ViewGroup with a LayoutTransition, since the result is
        // used without a null check.
        View container = ViewFinder.findView(view, R2.id.levelup_fragment_content);
        ViewGroup v = (ViewGroup) container;
        LayoutTransition transition = v.getLayoutTransition();

        // Run the change animations without a start delay.
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        mDisplay = (EditText) ViewFinder.findView(view, android.R.id.text1);

        enterButton = ViewFinder.findView(view, android.R.id.button1);
        mKeypadContainer = ViewFinder.findView(view, R2.id.levelup_keypad_container);
        final DisplayClickListener displayClickListener = new DisplayClickListener();
        mDisplay.setOnClickListener(displayClickListener);
        enterButton.setOnClickListener(displayClickListener);

        final KeypadKeyListener keyClickListener = new KeypadKeyListener();
        // The keypad layout must contain ten Buttons tagged "0" through "9"; a missing tag gives
        // null here and fails on setOnClickListener.
        for (int i = 0; i < 10; i++) {
            final Button key = (Button) view.findViewWithTag(Integer.toString(i));
            key.setOnClickListener(keyClickListener);
        }

        final ImageButton backspaceKey = (ImageButton) ViewFinder.findView(view,
                R2.id.levelup_keypad_key_backspace);

        backspaceKey.setOnClickListener(keyClickListener);

        // The backspace icon is tinted to match ordinary buttons: the theme's buttonStyle is
        // resolved to a style resource, that style's textColor is read (0 if absent), and MULTIPLY
        // applies it to the icon.
        final Resources.Theme theme = requireActivity().getTheme();

        final TypedValue tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.buttonStyle, tv, true);

        final TypedArray ta = theme.obtainStyledAttributes(tv.resourceId,
                new int[] { android.R.attr.textColor });

        final int textColor = ta.getColor(0, 0);

        backspaceKey.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mDisplay is set; the restored digits are normalized (for
        // example, "" becomes "0") and shown.
        setTipAmount(getEnteredTip());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are dropped; the digit buffer is kept, and every method that touches
        // these views checks for null, so late calls skip the view work.
        enterButton = null;
        mKeypadContainer = null;
        mDisplay = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw digits, including an unfinished keypad entry.
        outState.putCharSequence(AbstractKeypadTipSelectorFragment.ENTERED_TIP_KEY, mEnteredTip);
    }

    @Override
    public final boolean handleBackPressed() {
        // Back closes an open keypad and consumes the event; otherwise the parent decides.
        if (mKeypadContainer != null
                && mKeypadContainer.getVisibility() == View.VISIBLE) {
            hideKeypad();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void setTipAmount(final int tipAmount) {
        // Replaces the buffer with the amount's decimal digits, so leading zeros from typing are
        // dropped; for example, "007" becomes "7".
        mEnteredTip.setLength(0);
        mEnteredTip.append(Integer.toString(tipAmount));
        updateDisplay();
    }

    /**
     * @return the currently entered tip amount.
     */
    private int getEnteredTip() {
        // An empty buffer, left after backspacing every digit, counts as zero.
        if (mEnteredTip.length() > 0) {
            return Integer.valueOf(mEnteredTip.toString());
        } else {
            return 0;
        }
    }

    /**
     * Hides the keypad and records the entered amount.
     */
    private void hideKeypad() {
        // Acts only while the keypad is showing, so repeated enter or back presses do not notify
        // subclasses again.
        if (mKeypadContainer != null
                && View.GONE != mKeypadContainer.getVisibility()) {
            mKeypadContainer.setVisibility(View.GONE);
            // Normalizes the buffer, for example "" becomes "0", and repaints with the keypad
            // already gone, so a zero amount switches to the neutral color.
            setTipAmount(getEnteredTip());
            onKeypadVisibilityChanged(View.GONE);
        }
    }

    /**
     * Clears the last digit entered.
     */
    private void deleteLastDigit() {
        // Backspace on an empty buffer does nothing.
        if (mEnteredTip.length() > 0) {
            mEnteredTip.delete(mEnteredTip.length() - 1,
                    mEnteredTip.length());
            updateDisplay();
        }
    }

    /**
     * Updates {@link #mDisplay} with the current tip amount.
     */
    private void updateDisplay() {
        // Skipped while there is no view; the buffer still changes, and the next setTipAmount or
        // key press repaints it.
        if (mDisplay != null) {
            final int enteredTip = getEnteredTip();
            final String label = OrdinalSuffixes.format(requireContext(),
                    R2.string.levelup_keypad_tip_selector_tip_format,
                    new MonetaryValue(enteredTip));
            mDisplay.setText(label);
            final int mTextColorId;
            // The positive color marks a nonzero amount or an open keypad; only zero with the
            // keypad hidden is shown neutral, for example 0 after closing the keypad.
            if (enteredTip > 0) {
                mTextColorId = R2.color.levelup_keypad_tip_selector_text_positive;
            } else if (mKeypadContainer != null
                    && mKeypadContainer.getVisibility() == View.VISIBLE) {
                mTextColorId = R2.color.levelup_keypad_tip_selector_text_positive;
            } else {
                mTextColorId = R2.color.levelup_keypad_tip_selector_text_neutral;
            }
            mDisplay.setTextColor(ContextCompat.getColor(requireActivity(), mTextColorId));
        }
    }

    /**
     * Called when the keypad is shown or hidden. Does nothing by default.
     *
     * @param newVisibility the keypad's new visibility.
     */
    protected void onKeypadVisibilityChanged(final int newVisibility) {
    }
}
