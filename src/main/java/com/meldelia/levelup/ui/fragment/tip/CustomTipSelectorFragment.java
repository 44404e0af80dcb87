package com.meldelia.levelup.ui.fragment.tip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.core.model.tip.USCentTip;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.text.SimpleTextWatcher;

import java.util.regex.Pattern;

/**
 * Displays pre-configured tipping options along with a freeform custom amount field.
 * <p>
 * The options can be configured by providing new values for the {@code levelup_tip_dollars} or
 * {@code levelup_tip_percentages} array (depending on the state of the
 * {@code levelup_is_percent_tipping_enabled} boolean).
 */
public class CustomTipSelectorFragment extends AbstractGenericTipSelectorFragment {
    /**
     * A {@link Pattern} matching non-digit characters.
     */
    @NonNull
    private static final Pattern NON_DIGITS = Pattern.compile("[^\\d]");

    /**
     * Moves the cursor to the end of the field when the user clicks into it.
     *
     * @param field the {@link EditText} entered
     * @param view  the field
     */
    private static void moveCursorToEnd(@NonNull final EditText field, @Nullable final View view) {
        // Keeps the caret at the end, so new digits append to the existing amount.
        field.setSelection(field.getText().length());
    }

    /**
     * Called when binding the {@link EditText} instance for custom tip entry. A "done" event
     * updates the currently selected tip value.
     *
     * @param tipField    the {@link EditText} instance being edited.
     * @param textView    the {@link EditText} or other view that triggered the event.
     * @param actionId    the editor action (see {@link EditorInfo})
     * @param keyEventArg the key press event, if any.
     * @return <code>true</code> if the editor action was handled by this method
     */
    private boolean onEditorAction(@NonNull final EditText tipField, @NonNull final TextView textView,
                                   final int actionId, final KeyEvent keyEventArg) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Non-digits are dropped before parsing, so "$1.50" becomes 150.
            setTipAmount((int) parseAmount(getTrimmedText(tipField)).getAmount());
            KeyboardUtil.hideKeyboard(tipField);
            return true;
        }

        // Other actions keep their default handling.
        return false;
    }

    /**
     * Clears the field and closes the keyboard (if any) when the tip field loses focus.
     *
     * @param tipField     the custom tip field
     * @param hasFocusView the view that triggered the event
     * @param hasFocus     <code>true</code> if the view has focus.
     */
    private static void onFocusChanged(@NonNull final EditText tipField, final View hasFocusView,
                                       final boolean hasFocus) {
        if (!hasFocus) {
            // Clearing the text fires afterTextChanged, which parses the empty text as 0.
            tipField.getText().clear();
            KeyboardUtil.hideKeyboard(tipField);
        }
    }

    /**
     * @param amount the entered text; non-digit characters are ignored.
     * @return the amount, or zero if the text contains no digits.
     */
    private static MonetaryValue parseAmount(@NonNull final CharSequence amount) {
        final String digits;

        // Example: "1,250" becomes 1250. Text with no digits becomes 0.
        if ((amount.length() > 0)
                && ((digits = NON_DIGITS.matcher(amount).replaceAll("")).length() > 0)) {
            return new MonetaryValue(Long.valueOf(digits));
        }

        return new MonetaryValue(0L);
    }

    @NonNull
    private static String getTrimmedText(@NonNull final TextView editText) {
        final CharSequence text = editText.getText();
        return text.toString().trim();
    }

    /**
     * Custom amount field.
     */
    @Nullable
    private EditText customAmountField;

    /**
     * The radio button for the custom tip amount.
     */
    @Nullable
    private RadioButton customRadio;

    /**
     * The radio button for the no tip option.
     */
    @Nullable
    private RadioButton noTipRadio;

    /**
     * The container holding the radio options.
     */
    @Nullable
    private RadioGroup radioGroup;

    /**
     * Are menu items numbers representing percentages (as opposed to absolute values)?
     */
    private boolean usePercent;

    /**
     * The preset tip values, in the order of their radio buttons.
     */
    private int[] tipValues;

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_custom_tip_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Determine whether the tip options are percent-based or dollar-based.
        usePercent = getResources().getBoolean(R2.bool.levelup_is_percent_tipping_enabled);

        this.radioGroup = (RadioGroup) view.findViewById(R2.id.radio_group);

        // Generate the radio buttons based on the format specified for
        // displaying the tip percent/absolute value, and the underlying tip
        // values specified in the array resources.
        if (usePercent) {
            // Preset values are percentages when percent tipping is on, and cents otherwise.
            tipValues = getResources().getIntArray(R2.array.levelup_tip_percentages);
        } else {
            tipValues = getResources().getIntArray(R2.array.levelup_tip_dollars);
        }

        for (int percent : tipValues) {
            final RadioButton radioButton = inflateRadioButton(R2.layout.levelup_tip_radio_button);
            radioButton.setOnClickListener(new PresetClickListener(percent));

            // The zero option gets the left-edge background.
            if (percent == 0) {
                radioButton.setBackground(
                        AppCompatResources.getDrawable(requireActivity(), R2.drawable.levelup_tip_radio_button_selector_left)
                );
            } else {
                radioButton.setBackground(
                        AppCompatResources.getDrawable(requireActivity(), R2.drawable.levelup_tip_radio_button_selector)
                );
            }

            final String text;

            if (usePercent) {
                text = getString(R2.string.levelup_tip_selector_tip_percent_format, percent);
            } else {
                MonetaryValue amount = new MonetaryValue(percent);

                // Whole-dollar amounts drop the cents, so 500 shows without cents while 250 keeps
                // them.
                if ((amount.getAmount() % 100) == 0L) {
                    text = amount.getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());
                } else {
                    text = amount.getFormattedAmountWithCurrencySymbol(requireContext());
                }
            }

            radioButton.setText(text);
            this.radioGroup.addView(radioButton);
        }

        // Add the custom tip radio button.
        final RadioButton otherRadio = inflateRadioButton(R2.layout.levelup_tip_radio_button_custom);
        // Checking this button swaps it for the entry field.
        otherRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomRadioChecked(buttonView, isChecked));
        this.radioGroup.addView(otherRadio);

        // Add the custom tip value entry field after the custom radio button, hidden until that
        // button is checked.
        final EditText customValueEditText = (EditText) LayoutInflater.from(getContext()).inflate(
                R2.layout.levelup_tip_edit_text, this.radioGroup, false);
        customValueEditText.setVisibility(View.GONE);
        customValueEditText
                .setOnClickListener(clickTextView -> moveCursorToEnd(customValueEditText, clickTextView));
        customValueEditText.setOnEditorActionListener((textView, actionId, event) -> onEditorAction(customValueEditText,
                textView, actionId, event));
        customValueEditText.addTextChangedListener(new SimpleTextWatcher());
        customValueEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public final void afterTextChanged(@NonNull final Editable amountEditable) {
                // Every edit re-parses the field. While the field is visible, setTipAmount leaves
                // the preset radios alone.
                setTipAmount((int) parseAmount(getTrimmedText(customValueEditText)).getAmount());
            }

            @Override
            public final void beforeTextChanged(@NonNull final CharSequence amount,
                                                final int start, final int couth, final int after) {
                // There is intentionally no code here.
            }

            @Override
            public final void onTextChanged(@NonNull final CharSequence amount,
                                            final int start, final int before, final int couth) {
                // There is intentionally no code here.
            }
        });

        customValueEditText
                .setOnFocusChangeListener((hasFocusView, hasFocus) -> onFocusChanged(customValueEditText, hasFocusView,
                        hasFocus));

        this.radioGroup.addView(customValueEditText);

        // Child order is the presets in tipValues order, then the custom radio, then the field.
        // Index 0 is the first preset, which is used as the no-tip option.
        this.noTipRadio = (RadioButton) this.radioGroup.getChildAt(0);
        this.customRadio = (RadioButton) this.radioGroup.getChildAt(this.radioGroup.getChildCount() - 2);
        this.customAmountField = (EditText) this.radioGroup.getChildAt(this.radioGroup.getChildCount() - 1);

        // Only a non-empty string replaces the first preset's label.
        final String branding = getString(R2.string.levelup_tip_selector_custom_no_tip);

        if (branding.length() > 0) {
            this.noTipRadio.setText(branding);
        }

        this.noTipRadio.setChecked(true);
    }

    @Override
    public final void reset() {
        // Checks the first preset and hides the field before the parent reset runs.
        this.noTipRadio.setChecked(true);
        hideCustomField();
        super.reset();
    }

    /**
     * Shows the custom amount field to the user.
     *
     * @param buttonView The custom radio button.
     * @param isChecked  Indicates whether the custom radio button has been checked.
     */
    private void onCustomRadioChecked(CompoundButton buttonView,
                                      final boolean isChecked) {
        if (isChecked) {
            final int customDefaultAmount = getResources().getInteger(
                    R2.integer.levelup_tip_custom_default_value);

            // Runs while the field is still hidden. The setText below then fires afterTextChanged
            // with the field visible.
            setTipAmount(customDefaultAmount);

            this.customRadio.setVisibility(View.GONE);

            this.customAmountField.setVisibility(View.VISIBLE);

            KeyboardUtil.showKeyboard(this.customAmountField);

            this.customAmountField.setText(String.valueOf(customDefaultAmount));
        }
    }

    /**
     * Inflates a radio button.
     *
     * @param buttonId the button resource to inflate.
     * @return the radio button.
     */
    private RadioButton inflateRadioButton(final int buttonId) {
        return (RadioButton) LayoutInflater.from(getContext()).inflate(buttonId, this.radioGroup,
                false);
    }

    /**
     * Hides the custom amount field and shows the custom radio button.
     */
    private void hideCustomField() {
        this.customAmountField.setVisibility(View.GONE);
        this.customRadio.setVisibility(View.VISIBLE);
    }

    /**
     * @return <code>true</code> if the custom amount field is visible.
     */
    private boolean isCustomFieldVisible() {
        return this.customAmountField.getVisibility() == View.VISIBLE;
    }

    @NonNull
    public final Tip<?> createTip(final int tipAmount) {
        // Amounts typed into the custom field are always cents; presets are cents or percentages
        // depending on usePercent.
        if (!usePercent || isCustomFieldVisible()) {
            return new USCentTip(tipAmount);
        } else {
            return new PercentageTip(tipAmount);
        }
    }


    @Override
    public void setTipAmount(final int tipAmount) {
        int index = -1;
        // Indices match the preset radio positions in the group. If a value appears twice, the
        // last match wins.
        for (int i = 0; i < this.tipValues.length; ++i) {
            if (this.tipValues[i] == tipAmount) {
                index = i;
            }
        }

        // A preset radio is checked only when the amount matches a preset and the custom field is
        // hidden.
        if ((index >= 0) && (this.customAmountField.getVisibility() != View.VISIBLE)) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
            hideCustomField();
        }
    }

    /**
     * Listens for clicks on the preset radio buttons.
     */
    final class PresetClickListener implements View.OnClickListener {
        /**
         * Tip amount assigned to this button.
         */
        private final int amount;

        /**
         * @param amountArg amount assigned to this button.
         */
        PresetClickListener(final int amountArg) {
            this.amount = amountArg;
        }

        @Override
        public final void onClick(@Nullable final View view) {
            // The field is hidden first so that setTipAmount's visibility check passes and checks
            // this preset.
            hideCustomField();
            setTipAmount(amount);
        }
    }
}
