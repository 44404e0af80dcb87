package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DateParser;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.OrdersList;
import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractTransactionHistoryRefreshCallback;
import com.meldelia.levelup.ui.callback.PagingLevelUpWorkerWrapperCallback;
import com.meldelia.levelup.ui.callback.RefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractTransactionHistoryFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Displays a user's transaction history.
 */
public class TransactionHistoryActivity extends AbstractSecureLevelUpActivity {
    /**
     * Key for the current {@link PagingLevelUpWorkerWrapperCallback} during a configuration change.
     */
    /* package */static final String CALLBACK_KEY = BundleKeys.stateKey(
            TransactionHistoryActivity.class, "mCallback");

    /**
     * Key to store the value of {@link #haveRefreshed}.
     */
    /*package*/ static final String HAVE_REFRESHED_KEY =
            BundleKeys.stateKey(TransactionHistoryActivity.class, "mHaveRefreshed");

    /**
     * The currently-registered callback.
     */
    @Nullable
    TransactionHistoryPagingRefreshCallback pagingCallback;

    /**
     * Tracks whether a refresh has successfully completed.
     */
    final AtomicBoolean haveRefreshed = new AtomicBoolean(false);

    /**
     * An implementation of {@link RefreshCallback} that records when a refresh has completed.
     */
    public static final class TransactionHistoryRefreshCallbackImpl extends AbstractTransactionHistoryRefreshCallback {
        /**
         * CREATOR rebuilds this callback from a Parcel through the Parcel constructor below.
         */
        public static final Parcelable.Creator<TransactionHistoryRefreshCallbackImpl> CREATOR =
                createCreator(TransactionHistoryRefreshCallbackImpl.class);

        /**
         * Constructor.
         *
         * @param request The request used to make the API call.
         * @param tag This reference's tag. Used to allow this object to be unerased after
         *            unparcelling. See {@link LevelUpWorkerFragment} for additional information about
         *            why this is necessary. Use {@link Class#getName()} if you don't have special
         *            needs.
         * @param hasLoaded whether a refresh has completed successfully thus far
         */
        public TransactionHistoryRefreshCallbackImpl(
                final LevelUpRequest request,
                final String tag,
                boolean hasLoaded) {
            // hasLoaded carries the activity's haveRefreshed value at the moment the request is
            // created.
            super(request, tag, hasLoaded);
        }

        public TransactionHistoryRefreshCallbackImpl(Parcel inParcel) {
            super(inParcel);
        }

        /**
         * The cast requires this activity as host. The flag stays set and is saved across
         * recreation.
         */
        @Override
        public void onRefreshCompleted(
                @NonNull final FragmentActivity fragment) {
            ((TransactionHistoryActivity) fragment).haveRefreshed
                    .set(true);
        }
    }

    /**
     * An implementation of {@link PagingLevelUpWorkerWrapperCallback} that updates its parent
     * activity to track its current instance.
     */
    public static final class TransactionHistoryPagingRefreshCallback
            extends PagingLevelUpWorkerWrapperCallback {
        public static final Parcelable.Creator<TransactionHistoryPagingRefreshCallback> CREATOR =
                createCreator(TransactionHistoryPagingRefreshCallback.class);

        @Override
        public void onResponse(@NonNull FragmentActivity fragment, @NonNull NetworkResponse response,
                @NonNull Parcelable result, boolean isCached) {
            // The cast requires an OrdersList result and throws ClassCastException otherwise.
            super.onResponse(fragment, response, (OrdersList) result, isCached);

            ((TransactionHistoryActivity) fragment).pagingCallback = this;
        }

        public TransactionHistoryPagingRefreshCallback(RefreshCallback wrapped) {
            super(wrapped);
        }

        public TransactionHistoryPagingRefreshCallback(final Parcel inParcel) {
            super(inParcel);
        }

        @Override
        public void onComplete(@NonNull FragmentActivity fragment) {
            super.onComplete(fragment);

            // The list fragment is looked up by its class-name tag and may be absent.
            final AbstractTransactionHistoryFragment transactionHistoryFragment =
                    (LevelUpTransactionHistoryFragment) fragment.getSupportFragmentManager()
                            .findFragmentByTag(
                                    LevelUpTransactionHistoryFragment.class
                                            .getName());

            if (null != transactionHistoryFragment) {
                // Marks the list as done loading once the worker has finished.
                transactionHistoryFragment.setFinishedLoading(true);
            }
        }
    }

    /**
     * Cursor adapter that shows the user's orders.
     */
    static final class TransactionHistoryCursorAdapter extends
            CursorAdapter {

        /**
         * Formatter for date.
         */
        @NonNull
        private final DateFormat mDateFormat;

        /**
         * Flag indicating whether we display the order merchant name or location.
         */
        private final boolean mIsMultiMerchant;

        /**
         * Constructor.
         *
         * @param context the application context
         */
        public TransactionHistoryCursorAdapter(@NonNull final Context context) {
            super(context, null, 0);

            // Uses the date format from the device's locale settings.
            mDateFormat = android.text.format.DateFormat.getDateFormat(context);
            // Read once per adapter, so a value that changes later is not picked up.
            mIsMultiMerchant = context.getResources()
                    .getBoolean(R.bool.levelup_is_multi_merchant_whitelabel);
        }

        @Override
        public View newView(@NonNull final Context context,
                final Cursor cursor, @NonNull final ViewGroup parent) {

            // The row is inflated without being attached to parent, and is then filled from the
            // current cursor row.
            final View v =
                    LayoutInflater.from(context).inflate(
                            R.layout.levelup_list_item_order,
                            parent, false);

            populateView(context, v, cursor);

            return v;
        }

        @Override
        public void bindView(final View view,
                final Context context, final Cursor cursor) {
            populateView(context, view, cursor);
        }

        /**
         * Populate the view.
         *
         * @param context the application context
         * @param view the view to populate
         * @param cursor the cursor pre-positioned
         */
        private void populateView(final Context context, final View view,
                @NonNull final Cursor cursor) {

            final TextView text1;
            final TextView text2;
            final TextView text3;
            final ImageView mark;
            final String orderCreatedAt;
            final String orderMerchantName;
            final String orderLocationName;
            final String orderLocationStreetAddress;
            final MonetaryValue orderAmount;
            final boolean orderIsRefunded;

            text1 = (TextView) view.findViewById(android.R.id.text1);
            text2 = (TextView) view.findViewById(android.R.id.text2);
            text3 =
                    (TextView) view.findViewById(R.id.levelup_list_item_order_text3);
            mark =
                    (ImageView) view
                            .findViewById(R.id.levelup_list_item_order_refunded_mark);

            // created_at and merchant_name are read with getString. The location fields and amount
            // use the opt variants.
            orderCreatedAt = CursorUtils.getString(cursor,
                    "created_at");
            orderMerchantName = CursorUtils.getString(cursor,
                    "merchant_name");
            orderLocationName = CursorUtils.optString(cursor,
                    "location_name");
            orderLocationStreetAddress = CursorUtils.optString(cursor,
                    "location_street_address");
            orderAmount = CursorUtils.optMonetaryValue(cursor,
                    "requested_total_amount");

            /*
             * Fall back to a zero amount when the order has none.
             */
            final MonetaryValue amount =
                    (null != orderAmount) ? orderAmount : new MonetaryValue(
                            0L);

            // A row counts as refunded when refunded_at is not null.
            orderIsRefunded = !cursor.isNull(
                    cursor.getColumnIndex("refunded_at"));

            try {
                // If created_at cannot be parsed, text1 keeps whatever text it already had.
                text1.setText(mDateFormat.format(DateParser.parse(orderCreatedAt,
                        TimeZone.getDefault())));
            } catch (final ParseException e) {
                // do nothing.
            }

            /*
             * If this is a multi-merchant whitelabel, then only show the merchant name, and not the
             * location name / short address.
             */
            if (mIsMultiMerchant) {
                // Multi-merchant builds show the merchant name, even when a location name exists.
                text2.setText(orderMerchantName);
            } else if (true == TextUtils.isEmpty(orderLocationName)) {
                /*
                 * If this is not a multi-merchant whitelabel, then only show the location name, or
                 * staying with the single merchant theme, the address if no name is available.
                 */
                text2.setText(orderLocationStreetAddress);
            } else {
                text2.setText(orderLocationName);
            }

            text3.setText(amount.getFormattedAmountWithCurrencySymbol(context));

            // INVISIBLE rather than GONE keeps the mark's space in the row layout.
            mark.setVisibility(orderIsRefunded ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The fragment used to display transaction history.
     */
    public static final class LevelUpTransactionHistoryFragment extends AbstractTransactionHistoryFragment {

        @Override
        @NonNull
        public CursorAdapter createAdapter() {
            return new TransactionHistoryCursorAdapter(requireContext());
        }

        @Override
        public void loadMore() {
            final TransactionHistoryActivity activity = (TransactionHistoryActivity) requireActivity();
            final Context baseContext = activity.getBaseContext();
            final PagingLevelUpWorkerWrapperCallback callback = activity.pagingCallback;
            // With no callback yet, or no next page URI, nothing more is loaded.
            final Uri next = (callback != null) ? callback.nextUri : null;
            // Unused argument array.
            (new Object[1])[0] = next;

            if (null != next) {
                activity.loadHistory(baseContext, activity.getSupportFragmentManager(), next);
            }
        }
    }

    /**
     * Starts a new workerfragment to fetch transaction history.
     *
     * @param context the App context
     * @param fm Fragment manager to add to
     * @param uri If paginating, the URI that we're paginating to. Null otherwise.
     */
    private void loadHistory(
            @NonNull final Context context,
            @NonNull final FragmentManager fm,
            @Nullable final Uri uri) {
        final LevelUpRequest request;

        // With a page URI, that page is fetched with GET. With null, the first page comes from
        // OrderRequestFactory.
        if (uri != null) {
            request = new ApiRequest(context, HttpMethod.GET, uri, new RequestFactory());
        } else {
            request = new OrderRequestFactory(context, new RequestFactory()).build();
        }

        // The last page's worker removes itself after delivering; that removal runs first, so
        // this page's worker, under the same tag, is added rather than skipped.
        fm.executePendingTransactions();

        // pagingCallback points at the new callback as soon as the request is queued. Its result
        // then resets pagingCallback to that same callback.
        LevelUpWorkerFragment.addFragment(fm, request,
                pagingCallback = new TransactionHistoryPagingRefreshCallback(
                        new TransactionHistoryRefreshCallbackImpl(
                                request,
                                TransactionHistoryRefreshCallbackImpl.class.getName(),
                                haveRefreshed.get()
                        )
                ),
                OrderContract.getContentUri(context), null, null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_transaction_history);
        setTitle(R.string.levelup_title_transaction_history);

        if (null == savedInstanceState) {
            // First creation loads the first page. On restore, the callback and flag come from
            // saved state, and no request is made.
            loadHistory(getApplicationContext(), getSupportFragmentManager(), null);
        } else {
            pagingCallback =
                    savedInstanceState.getParcelable(CALLBACK_KEY);
            haveRefreshed
                    .set(savedInstanceState.getBoolean(HAVE_REFRESHED_KEY));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved even when null, and restored as null in that case.
        outState.putParcelable(CALLBACK_KEY, pagingCallback);
        outState.putBoolean(HAVE_REFRESHED_KEY, haveRefreshed
                .get());
    }

    protected void onLoginStateChanged(final boolean cancelDeferredIntents) {
    }
}
