package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.builder.CreditCardRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.validation.IntentValidator;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.dialog.ExpirationDateListener;
import com.meldelia.levelup.ui.loader.CurrentUserLoader;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * A fragment to add a credit card. It displays a form that asks for credit card information, and
 * contains logic for validating the information. On submit, it creates and fires a create credit
 * card request.
 */
public abstract class AbstractCreditCardAddFragment extends AbstractContentFragment implements
        View.OnClickListener, ExpirationDateListener {

    /**
     * The request code for the card scanning intent.
     */
    static final int scanRequestCode = IdGenerator.nextId();

    /**
     * The user loader ID.
     */
    private static final int userLoaderId = IdGenerator.nextId();

    /**
     * Form element view IDs that should be validated.
     */
    // @formatter:off
    @SuppressWarnings("checkstyle:indentation")
    private static final int[] validationFieldIds = {
            R.id.levelup_cc_add_zip,
            R.id.levelup_cc_add_expiration_date,
            R.id.levelup_cc_add_cvv,
            R.id.levelup_cc_add_card_number
    };
    // @formatter:on

    /**
     * {@link Bundle} key for {@link #expirationMonth}.
     */
    private static final String expirationMonthKey = BundleKeys.instanceStateKey(
            AbstractCreditCardAddFragment.class, "expirationMonth");

    /**
     * {@link Bundle} key for {@link #expirationYear}.
     */
    private static final String expirationYearKey = BundleKeys.instanceStateKey(
            AbstractCreditCardAddFragment.class, "expirationYear");

    /**
     * The month for the currently selected expiration date.
     */
    private int expirationMonth = -1;

    /**
     * The year for the currently selected expiration date.
     */
    private int expirationYear = -1;

    /**
     * Create a worker fragment that sends the add card request.
     *
     * @param request the request to send.
     * @return a fragment that knows how to send this request.
     */
    @NonNull
    protected abstract LevelUpWorkerFragment<?> createAddCardWorkerFragment(@NonNull LevelUpRequest request);

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(R.string.levelup_title_link_card);

        // Load the current user; the content is shown once it's available.
        getLoaderManager().initLoader(
                AbstractCreditCardAddFragment.userLoaderId, null, new UserLoaderCallbacks());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_add_credit_card, container, false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start. After recreation the fragment manager restores fragments added
        // earlier, so adding the refresh worker again would make a second one.
        if (null == savedInstanceState) {
            final Context context = requireContext();

            final LevelUpRequest userRequest =
                    new UserRequestBuilder(context, new RequestFactory()).build();
            final UserRefreshCallback userRefreshCallback = new UserRefreshCallback(userRequest,
                    UserRefreshCallback.class.getName());
            final Uri baseRefreshUri = UserContract.getContentUri(context);
            LevelUpWorkerFragment.addFragment(
                    requireFragmentManager(),
                    userRequest,
                    userRefreshCallback,
                    baseRefreshUri,
                    null,
                    null);
        } else {
            // Restore a previously manually chosen date, if it exists.
            expirationMonth = savedInstanceState.getInt(
                    AbstractCreditCardAddFragment.expirationMonthKey);
            // Both keys are always written in onSaveInstanceState, so an unchosen date comes back
            // as -1, not as the getInt default of 0.
            expirationYear = savedInstanceState.getInt(
                    AbstractCreditCardAddFragment.expirationYearKey);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The form stays hidden until the user loader delivers a non-null user.
        setContentShown(false);

        String appName = getString(R.string.app_name);
        // The "the " prefix and the " app" suffix are matched without regard to case, but the
        // original case is kept. For example, "The Burger App" becomes "Burger App" and then
        // "Burger".
        if (appName.toLowerCase().startsWith("the ")) {
            appName = appName.substring(4);
        }
        if (appName.toLowerCase().endsWith(" app")) {
            appName = appName.substring(0, appName.length() - 4);
        }

        final String pciText = getString(R.string.levelup_cc_add_pci_text_format, appName);
        final TextView pciTextView =
                ViewFinder.findRequiredView(getView(), R.id.levelup_cc_add_pci_text);
        pciTextView.setText(pciText);

        // The scan button is hidden when the device camera cannot read cards.
        if (CardIOActivity.canReadCardWithCamera()) {
            getScanButton().setOnClickListener(this);
        } else {
            getScanButton().setVisibility(View.GONE);
        }

        ((Button) ViewFinder.findRequiredView(getView(), android.R.id.button2)).setOnClickListener(this);

        // The keyboard Done action moves from CVV to the expiration picker, and from zip to
        // submit, which matches the form's entry order.
        KeyboardUtil.setOnDoneRunnable(getCvvField(), new ExpirationDateRunnable());
        KeyboardUtil.setOnDoneRunnable(getZipField(), new SubmitRunnable());

        getExpirationField().setOnClickListener(this);
        // This shows a date restored from saved state after recreation.
        updateExpirationText();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(AbstractCreditCardAddFragment.expirationMonthKey, expirationMonth);
        outState.putInt(AbstractCreditCardAddFragment.expirationYearKey, expirationYear);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AbstractCreditCardAddFragment.scanRequestCode) {
            IntentValidator.validate(data);
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                final CreditCard card = data.getParcelableExtra("io.card.payment.scanResult");
                if (null != card) {
                    getCardNumberField().setText(card.cardNumber);
                    getCvvField().setText(card.cvv);
                    // Only a valid scanned expiry replaces the current selection; otherwise any
                    // date chosen earlier is kept.
                    if (card.isExpiryValid()) {
                        onExpirationDateSet(card.expiryYear, card.expiryMonth);
                    }

                    // Focus on the first field that needs a value.
                    if (0 == getCvvField().length()) {
                        KeyboardUtil.focusAndShowKeyboard(getCvvField());
                    } else if (0 == getExpirationField().length()) {
                        // The picker opens with the current selection, or -1 for each part that is
                        // not set.
                        showExpirationPicker(expirationYear, expirationMonth);
                    } else {
                        KeyboardUtil.focusAndShowKeyboard(getZipField());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull final View v) {
        // Clicks are ignored unless the fragment is resumed, so no activity is started and no
        // transaction is added while it is paused.
        if (isResumed()) {
            if (android.R.id.button1 == v.getId()) {
                final Intent scanIntent =
                        new Intent(getActivity(), CardIOActivity.class);
                scanIntent.putExtra("io.card.payment.guideColor",
                        ContextCompat.getColor(requireActivity(),
                                R.color.levelup_cardio_guide));
                scanIntent.putExtra("io.card.payment.hideLogo", true);
                scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
                scanIntent.putExtra("io.card.payment.requireExpiry", true);
                // We show our own manual entry button.
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.suppressConfirmation", true);

                startActivityForResult(scanIntent, AbstractCreditCardAddFragment.scanRequestCode);
            } else if (android.R.id.button2 == v.getId()) {
                submit();
            } else if (R.id.levelup_cc_add_expiration_date == v.getId()) {
                showExpirationPicker(expirationYear, expirationMonth);
            }
        }
    }

    /**
     * Display a date picker for the card's expiration date.
     *
     * @param year the year (or -1 if not yet set)
     * @param month the month (or -1 if not yet set)
     */
    protected abstract void showExpirationPicker(final int year, final int month);

    @Override
    public final void onExpirationDateSet(final int year, final int month) {
        expirationMonth = month;
        expirationYear = year;
        updateExpirationText();
    }

    @Override
    public final void onDateDialogCancelled() {
        // The focus change is posted to this thread's message queue instead of running inside the
        // cancel callback. focusZipFieldIfReady checks isResumed again when it runs.
        final Handler handler = new Handler();
        handler.post(this::focusZipFieldIfReady);
    }

    /**
     * Callbacks for the current user loader.
     */
    @AnyThread
    final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks<User> {

        @UiThread
        @Override
        @NonNull
        public Loader<User> onCreateLoader(final int id, @Nullable final Bundle args) {
            return new CurrentUserLoader(requireContext());
        }

        @UiThread
        @Override
        public void onLoadFinished(@Nullable final Loader<User> loader, @Nullable final User data) {
            final Activity activity = requireActivity();

            if (activity.isFinishing()) {
                // The activity is finishing so we can stop now.
                return;
            }

            // A null user leaves the content hidden.
            if (null != data) {
                setContentShown(true);
            }
        }

        @Override
        @UiThread
        public void onLoaderReset(@Nullable final Loader<User> loader) {
            /* We do nothing here */
        }
    }

    /**
     * @return the nickname field.
     */
    @NonNull
    private EditText getNicknameField() {
        return ViewFinder.findRequiredView(getView(), R.id.levelup_cc_add_nickname);
    }

    /**
     * @return the card number field.
     */
    @NonNull
    private EditText getCardNumberField() {
        return ViewFinder.findRequiredView(getView(), R.id.levelup_cc_add_card_number);
    }

    /**
     * @return the CVV field.
     */
    @NonNull
    private EditText getCvvField() {
        return ViewFinder.findRequiredView(getView(), R.id.levelup_cc_add_cvv);
    }

    /**
     * @return the zip field.
     */
    @NonNull
    private EditText getZipField() {
        return ViewFinder.findRequiredView(getView(), R.id.levelup_cc_add_zip);
    }

    /**
     * @return the expiration picker button.
     */
    @NonNull
    private TextView getExpirationField() {
        return ViewFinder.findRequiredView(
                getView(), R.id.levelup_cc_add_expiration_date);
    }

    /**
     * @return the one order only checkbox, or null if it doesn't exist.
     */
    @Nullable
    protected final CheckBox getOneOrderOnlyBox() {
        return ViewFinder.findView(
                getView(), R.id.levelup_cc_add_one_order_only);
    }

    /**
     * @return the scan button.
     */
    @NonNull
    private Button getScanButton() {
        return ViewFinder.findRequiredView(getView(), android.R.id.button1);
    }

    /**
     * Issue a request to create a new credit card from the information in this form.
     */
    private void submit() {
        final View view = getView();

        if (null != view) {
            KeyboardUtil.hideKeyboard(view);

            if (!validateFields()) {
                /* The form is invalid. */
                return;
            }

            final LevelUpRequest request = buildCreateCardRequest();

            final LevelUpWorkerFragment<?> workerFragment = createAddCardWorkerFragment(request);

            final FragmentManager manager = requireFragmentManager();

            // The worker is tagged with its class name, so at most one add-card worker of that
            // class exists at a time; a repeated submit while one is present adds nothing.
            if (null == manager.findFragmentByTag(workerFragment.getClass().getName())) {
                manager.beginTransaction()
                        .add(workerFragment, workerFragment.getClass().getName()).commit();
            }
        }
    }

    /**
     * @return {@code true} if the form has been filled out correctly, {@code false} otherwise.
     */
    private boolean validateFields() {
        // Every field is checked, even after one fails, so no field is skipped; the result is
        // false if any one of them fails.
        boolean valid = true;

        for (final int validationFieldId : validationFieldIds) {
            if (!FieldValidator.isValid(
                    (EditText) ViewFinder.findRequiredView(getView(), validationFieldId))) {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Construct a create credit card request.
     *
     * @return the request.
     */
    @NonNull
    private LevelUpRequest buildCreateCardRequest() {
        final String cardNumber = getCardNumberField().getText().toString();
        final String cvv = getCvvField().getText().toString();
        // Month and year are sent as plain decimal strings with no zero padding; for example,
        // month 7 becomes "7".
        final String expirationMonth = Integer.toString(this.expirationMonth);
        final String expirationYear = Integer.toString(this.expirationYear);
        final String nickname = getNicknameField().getText().toString();
        final String zip = getZipField().getText().toString();

        return new CreditCardRequestBuilder(requireContext(), new RequestFactory())
                .newCreateCardRequest(
                        cardNumber,
                        cvv,
                        expirationMonth,
                        expirationYear,
                        nickname,
                        isMultiUseCard(),
                        zip
                );
    }

    /**
     * False only when the one-order-only box exists, is visible and is checked; a missing or
     * hidden box gives true, so the card is then marked multi-use.
     */
    private boolean isMultiUseCard() {
        final CheckBox oneOrderOnlyCheckBox = getOneOrderOnlyBox();

        return oneOrderOnlyCheckBox == null
                || oneOrderOnlyCheckBox.getVisibility() != View.VISIBLE
                || !oneOrderOnlyCheckBox.isChecked();
    }

    /**
     * Shows the expiration date picker when the previous field is done.
     */
    final class ExpirationDateRunnable implements Runnable {

        @Override
        public void run() {
            showExpirationPicker(expirationYear, expirationMonth);
        }
    }

    /**
     * Utility class used for the last box so that we can submit the form.
     */
    final class SubmitRunnable implements Runnable {
        @Override
        public void run() {
            submit();
        }
    }

    /**
     * Returns focus to the Zip field if the date is entered and the fragment is resumed.
     */
    private void focusZipFieldIfReady() {
        if (isResumed() && getExpirationField().length() > 0) {
            KeyboardUtil.focusAndShowKeyboard(getZipField());
        }
    }

    /**
     * Sets the text on the expiration date, if both month and year are set.
     */
    private void updateExpirationText() {
        // -1 marks an unset part. Until both parts are set, the field keeps whatever text it
        // already has.
        if (-1 != expirationMonth && -1 != expirationYear) {
            getExpirationField().setText(
                    getString(R.string.levelup_cc_add_expiration_date_format, expirationMonth,
                            expirationYear));
        }
    }
}
