package com.meldelia.levelup.ui.fragment.tip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Provides a keypad to select a tip amount.
 */
public class DollarTipDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * An {@code Activity} or {@link android.support.v4.app.Fragment} which implements this interface
     * will be notified when the user makes their selection.
     */
    public interface OnTipSelectedListener {
        /**
         * Called when the user presses 'done' to select the tip.
         *
         * @param amount The amount which was entered, or zero if the user didn't select anything.
         */
        void onTipSelected(final MonetaryValue amount);
    }

    /**
     * Argument key containing the initial tip amount, specified as a {@link MonetaryValue}.
     */
    private static final String ARG_INITIAL_VALUE =
            BundleKeys.argumentKey(DollarTipDialogFragment.class, "initialValue");

    /**
     * Bundle key.
     * <p/>
     * Bundle entries with this key need to be stored in every bundle in which we save instance
     * state.
     */
    private static final String ARG_ENTERED_TIP =
            BundleKeys.savedStateKey(DollarTipDialogFragment.class, "enteredTip");

    /**
     * Text view in which the amount should be shown.
     */
    private EditText mAmountView;

    /** String builder in which the number entered during this session is tracked. */
    private final StringBuilder mEnteredAmount = new StringBuilder();

    /**
     * Constructor.
     */
    public DollarTipDialogFragment() {
        super();
    }

    /**
     * This fragment is intended as a dialog from either an parent activity or, preferably, from a
     * target fragment. In the latter case, that target fragment must implement {@link
     * OnTipSelectedListener}.
     *
     * @param targetFragment Target fragment which implements {@link OnTipSelectedListener}.
     * @param initialTip Initial tip amount.
     * @return A new fragment instance.
     */
    @NonNull
    public static DollarTipDialogFragment newInstanceForTargetFragment(
            @NonNull final Fragment targetFragment,
            @Nullable final MonetaryValue initialTip) {

        // The check runs before the fragment exists, so a target that cannot take the tip fails
        // here instead of losing the selection when 'done' is pressed.
        if (!(targetFragment instanceof OnTipSelectedListener)) {
            throw new IllegalArgumentException(
                    "OrderAheadDialogTipFragment's target fragment must implement"
                            + " OnTipSelectedListener");
        }

        DollarTipDialogFragment fragment = createFragment(initialTip);

        // onClick reads this target back and prefers it over the host activity.
        fragment.setTargetFragment(targetFragment, 0);

        return fragment;
    }

    /**
     * This fragment is intended as a dialog from either an parent activity or, preferably, from a
     * target fragment. In the latter case, that target fragment must implement {@link
     * OnTipSelectedListener}.
     *
     * @param activity Target activity which implements {@link OnTipSelectedListener}.
     * @return A new fragment instance.
     */
    @NonNull
    public static DollarTipDialogFragment newInstanceForActivity(
            @NonNull final Activity activity) {

        // Only the type is checked and the activity is not stored; onClick finds it again through
        // getActivity() when 'done' is pressed.
        if (!(activity instanceof OnTipSelectedListener)) {
            throw new IllegalArgumentException(
                    "OrderAheadDialogTipFragment's target fragment must implement"
                            + " OnTipSelectedListener");
        }

        // There is no initial tip in this case, so entry starts empty and the display shows zero.
        return createFragment(null);
    }

    private static DollarTipDialogFragment createFragment(@Nullable final MonetaryValue initialTip) {
        final DollarTipDialogFragment fragment = new DollarTipDialogFragment();

        Bundle arguments = new Bundle();

        // A null initialTip is stored as a null entry, which onCreate treats as "no initial
        // amount" and leaves the entry empty.
        arguments.putParcelable(ARG_INITIAL_VALUE, initialTip);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Called when the dialog is first displayed.
     *
     * @param savedInstanceState Saved state bundle, may be {@code null}.
     * @return A fully-configured dialog.
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.windowAnimations = R.style.levelup_slide_up_down_animation;

        return dialog;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();

        if (arguments != null) {
            // The amount is written as its plain digits, the same digits the keypad appends, so an
            // initial amount of 250 continues as "250" and pressing 5 gives 2505.
            if (arguments.getParcelable(ARG_INITIAL_VALUE) != null) {
                final MonetaryValue tip =
                        (MonetaryValue) arguments.getParcelable(ARG_INITIAL_VALUE);

                // Cleared first so the initial amount replaces the entry rather than being
                // appended to it.
                mEnteredAmount.delete(0, mEnteredAmount.length());

                mEnteredAmount.append(Long.toString(tip.getAmount()));
            }
        }

        // This runs after the arguments, so a restored entry always wins over the initial tip.
        // onSaveInstanceState always writes this key.
        if (savedInstanceState != null) {
            mEnteredAmount.delete(0, mEnteredAmount.length());

            mEnteredAmount.append(savedInstanceState.getCharSequence(ARG_ENTERED_TIP));
        }
    }

    /**
     * Called after our layout has been created.
     *
     * @param view The view returned by
     *        {@link #onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)}
     * @param savedInstanceState The Bundle of saved state.
     */
    @Override
    public void onViewCreated(@NonNull final View view,
            @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View keypadContainer = ViewFinder.find(view, R.id.levelup_keypad_container);
        keypadContainer.setVisibility(View.VISIBLE);

        mAmountView = (EditText) ViewFinder.find(view, android.R.id.text1);

        ViewFinder.find(view, android.R.id.button1).setOnClickListener(this);

        // Digit keys are found by their tags "0" to "9". All ten must be in the layout as Buttons,
        // or the cast or setOnClickListener fails.
        for (int i = 0; i < 10; i++) {
            final Button key = (Button) view.findViewWithTag(Integer.toString(i));
            key.setOnClickListener(this);
        }

        ViewFinder.find(view, R.id.levelup_keypad_key_backspace).setOnClickListener(this);

        // Shows the initial or restored amount before any key is pressed.
        updateAmountDisplay();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The builder is stored as a CharSequence, and onCreate appends it back after a
        // recreation.
        outState.putCharSequence(ARG_ENTERED_TIP, mEnteredAmount);
    }

    /**
     * Called to create the dialog's view hierarchy. This simply inflates and returns our layout.
     *
     * @param inflater Layout inflater.
     * @param container Containing view group.
     * @param savedInstanceState Saved state bundle, may be {@code null}.
     * @return Our inflated view hierarchy.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_keypad_tip_selector, container, false);
    }

    @Override
    public void onClick(@NonNull final View view) {
        final int id = view.getId();
        if (id == android.R.id.button1) {
            final Fragment targetFragment = getTargetFragment();
            final FragmentActivity activity = getActivity();
            // The target fragment takes precedence over the activity. If neither implements the
            // listener, nothing is notified.
            if ((targetFragment != null)
                    && (targetFragment instanceof OnTipSelectedListener)) {
                ((OnTipSelectedListener) targetFragment).onTipSelected(getEnteredAmount());
            } else if ((activity != null) && activity instanceof OnTipSelectedListener) {
                ((OnTipSelectedListener) activity).onTipSelected(getEnteredAmount());
            }
            dismiss();
        } else if (id == R.id.levelup_keypad_key_backspace) {
            deleteLastDigit();
        } else {
            // see if it's a tag with a number
            // if so, add to the end of numeric representation
            // refresh the display
            if (view.getTag() != null) {
                // The digit is appended first so the resulting value can be checked. For example,
                // with a maximum of 10000, "1000" plus 1 gives 10001, and that digit is removed
                // again.
                mEnteredAmount.append(Integer.valueOf(view.getTag().toString()));

                // if amount entered exceeds the configurable max, then don't add
                if (getEnteredAmount().getAmount() > getResources()
                        .getInteger(R.integer.levelup_tip_us_cents_maximum_value)) {
                    // deleteLastDigit also refreshes the display, so returning early leaves the
                    // view current.
                    deleteLastDigit();
                    return;
                }

                updateAmountDisplay();

            }
        }
    }

    /**
     * Deletes the last digit that was imputed by the user.
     */
    private void deleteLastDigit() {
        // Backspace on an empty entry does nothing.
        if (mEnteredAmount.length() > 0) {

            mEnteredAmount.delete(mEnteredAmount.length() - 1, mEnteredAmount.length());

            updateAmountDisplay();
        }
    }

    /**
     * Get the user's currently-entered tip amount.
     *
     * @return A {@link MonetaryValue} representing the entered amount.
     */
    private MonetaryValue getEnteredAmount() {
        // Digits are parsed with Integer.valueOf, so leading zeros drop out: "007" is 7.
        if (mEnteredAmount.length() > 0) {
            return new MonetaryValue(Integer
                    .valueOf(mEnteredAmount.toString()));
        } else {
            // An empty entry counts as zero instead of being parsed.
            return new MonetaryValue(0L);
        }
    }

    /**
     * Sets the amount to accurately reflect the user's entry history.
     */
    private void updateAmountDisplay() {
        final MonetaryValue enteredAmount = getEnteredAmount();

        mAmountView.setText(enteredAmount.getFormattedAmountWithCurrencySymbol(requireContext()));

        final int colorRes;

        // Positive amounts and zero use different text colors.
        if (enteredAmount.getAmount() > 0) {
            colorRes = R.color.levelup_keypad_tip_selector_text_positive;
        } else {
            colorRes = R.color.levelup_keypad_tip_selector_text_neutral;
        }

        mAmountView.setTextColor(android.support.v4.content.ContextCompat.getColor(requireActivity(), colorRes));
    }
}
