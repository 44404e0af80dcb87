/*
 * Screen that hosts a fragment for entering a new card. That fragment opens a dialog for the
 * expiry date and sends the add request through a worker fragment. On success,
 * AddCardSubmitCallback reads the card from the response, promotes it if the caller asked and it
 * is not promoted yet, and finishes with RESULT_OK. The card goes back under the key the caller
 * gave, if any. putPromoteCard and putCardExtraKey must be called on the starting intent before
 * launch, since the callback reads both extras from the activity's intent.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.CardRepository;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ExpirationDateListener;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity to add a credit card, started by the {@code R.string.levelup_activity_add_card}
 * action. It finishes with {@link Activity#RESULT_OK} once the card has been added. The caller says
 * whether the new card is to be promoted and under which extra key the card is to be returned.
 */
public class AddCreditCardActivity extends BaseNavigationActivity {

    /**
     * Intent extra: whether the added card is to be promoted.
     */
    @NonNull
    private static final String EXTRA_BOOLEAN_PROMOTE_CARD =
            BundleKeys.extra(AddCreditCardActivity.class, "promote_card"); //NON-NLS

    /**
     * Intent extra: the key under which the added card is to be returned.
     */
    @NonNull
    private static final String EXTRA_STRING_CARD_EXTRA_KEY =
            BundleKeys.extra(AddCreditCardActivity.class, "card_extra_key"); //NON-NLS

    /**
     * @param intent the intent to put the extra in.
     * @param promoteCard whether the added card is to be promoted.
     */
    public static void putPromoteCard(@NonNull final Intent intent, final boolean promoteCard) {
        // Read back in AddCardSubmitCallback.onSuccess; when the extra is absent, it counts as
        // false.
        intent.putExtra(EXTRA_BOOLEAN_PROMOTE_CARD, promoteCard);
    }

    /**
     * @param intent the intent to put the extra in.
     * @param cardExtraKey the key under which the added card is to be returned.
     */
    public static void putCardExtraKey(@NonNull final Intent intent,
            @NonNull final String cardExtraKey) {
        // Without this extra, the activity still finishes with RESULT_OK but puts no card in the
        // result.
        intent.putExtra(EXTRA_STRING_CARD_EXTRA_KEY, cardExtraKey);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_add_card);

        // Only on first creation. After recreation the restored fragment is reused.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    new CreditCardAddFragment(), CreditCardAddFragment.class.getName()).commit();
        }
    }

    /**
     * Fragment for adding a credit card.
     */
    public static final class CreditCardAddFragment extends AbstractCreditCardAddFragment {

        @NonNull
        @Override
        protected LevelUpWorkerFragment<?> createAddCardWorkerFragment(
                @NonNull final LevelUpRequest request) {
            // A new callback goes with each request; the callback, not this fragment, finishes the
            // activity once the card is added.
            return LevelUpWorkerFragment.newInstance(request, new AddCardSubmitCallback());
        }

        @Override
        protected void showExpirationPicker(final int year, final int month) {
            final ExpirationDatePickerDialogFragment dialog =
                    ExpirationDatePickerDialogFragment.newInstance(year, month);
            // The dialog casts its target to ExpirationDateListener when a date is set or the
            // dialog is cancelled, so the target set here must be one.
            dialog.setTargetFragment(this, 0);
            // requireFragmentManager throws IllegalStateException if this fragment is not
            // attached.
            dialog.show(requireFragmentManager(),
                    ExpirationDatePickerDialogFragment.class.getName());
        }
    }

    /**
     * A dialog to pick a card's expiration date; it tells its target fragment, an
     * {@link ExpirationDateListener}, the picked year and month (1 to 12).
     */
    public static final class ExpirationDatePickerDialogFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Argument keys under which newInstance stores the opening year and month.
         */
        private static final String YEAR_ARG = "year";

        private static final String MONTH_ARG = "month";

        /**
         * @param year the year the picker opens on, or -1 for this year.
         * @param month the month (1 to 12) the picker opens on, or -1 for this month.
         * @return the dialog.
         */
        @NonNull
        static ExpirationDatePickerDialogFragment newInstance(final int year, final int month) {
            final ExpirationDatePickerDialogFragment dialog =
                    new ExpirationDatePickerDialogFragment();
            final Bundle arguments = new Bundle();
            // A value of -1 is stored as it is; onCreateDialog replaces it with the current year
            // or month.
            arguments.putInt(YEAR_ARG, year);
            arguments.putInt(MONTH_ARG, month);
            dialog.setArguments(arguments);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            // newInstance always sets both keys; the -1 default also covers a missing key.
            final int year = getArguments().getInt(YEAR_ARG, -1);
            final int month = getArguments().getInt(MONTH_ARG, -1);

            // DatePickerDialog counts months from 0, as Calendar does, so a given month 1 to 12 is
            // lowered by one (3 opens on index 2). The current month from Calendar is already
            // 0-based and is passed unchanged. The day is fixed at 1 because only the year and
            // month matter.
            return new DatePickerDialog(requireContext(), this,
                    -1 != year ? year : calendar.get(Calendar.YEAR),
                    -1 != month ? month - 1 : calendar.get(Calendar.MONTH), 1);
        }

        /**
         * The picker's 0-based month is raised back to 1 to 12 before it is passed on (index 11 is
         * reported as 12), and the day is dropped.
         */
        @Override
        public void onDateSet(final DatePicker view, final int year, final int month,
                final int dayOfMonth) {
            ((ExpirationDateListener) getTargetFragment()).onExpirationDateSet(year, month + 1);
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // Back press or a touch outside also reaches the listener, so the form knows no date
            // was picked.
            super.onCancel(dialog);
            ((ExpirationDateListener) getTargetFragment()).onDateDialogCancelled();
        }
    }

    /**
     * Finishes the activity with {@link Activity#RESULT_OK} once the card has been added.
     */
    public static final class AddCardSubmitCallback
            extends AbstractSubmitRequestCallback<Parcelable> {

        /**
         * Android needs a public static CREATOR field on every Parcelable; this one comes from
         * createCreator.
         */
        public static final Parcelable.Creator<AddCardSubmitCallback> CREATOR =
                createCreator(AddCardSubmitCallback.class);

        public AddCardSubmitCallback() {
        }

        /**
         * Nothing is read from the parcel here.
         */
        public AddCardSubmitCallback(final Parcel parcel) {
            super((byte) 0);
        }

        @Override
        public void onSuccess(final FragmentActivity activity, final NetworkResponse response,
                final Parcelable result, final boolean isCachedResponse) {
            // The card is parsed from the raw response body with the API's Gson setup; the result
            // argument is not used.
            final CreditCard card =
                    ApiGsonBuilder.newBuilder().create().fromJson(response.body, CreditCard.class);

            // Promotion is asked for only when the caller set the extra and the card is not
            // promoted yet; otherwise the card is returned at once.
            if (activity.getIntent().getBooleanExtra(EXTRA_BOOLEAN_PROMOTE_CARD, false)
                    && !card.isPromoted()) {
                // Promotion runs on the io scheduler and finishing on the main thread. If
                // promotion fails, onErrorReturn puts the unpromoted card in its place, so the
                // activity still finishes with RESULT_OK.
                new CardRepository(activity).promoteCard(card).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).onErrorReturn(e -> card)
                        .subscribe(promoted -> finish(activity, promoted));
            } else {
                finish(activity, card);
            }
        }

        private static void finish(final FragmentActivity activity, final CreditCard card) {
            final Intent data = new Intent();
            final String cardExtraKey =
                    activity.getIntent().getStringExtra(EXTRA_STRING_CARD_EXTRA_KEY);

            // With no key from the caller, the result intent carries no card, but RESULT_OK is set
            // all the same.
            if (null != cardExtraKey) {
                data.putExtra(cardExtraKey, card);
            }

            activity.setResult(Activity.RESULT_OK, data);
            // setResult comes before finish so the caller receives this result.
            activity.finish();
        }
    }
}
