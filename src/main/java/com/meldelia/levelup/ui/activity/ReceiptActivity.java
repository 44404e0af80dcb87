/*
 * Shows an order receipt for an order uuid taken from the intent, either from this activity's own
 * extra or from a push-notification extra. On a fresh start it adds the receipt fragment and
 * queues two worker-fragment requests. One fetches the order and stores it in the order content
 * provider; the other fetches an interstitial and shows it, or shows none, on the receipt
 * fragment. The two callbacks share callbackCount, which is kept in saved state, so the base
 * finish handling runs only once both have finished. onResumeFragments requests the interstitial
 * again while its button is not visible.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.factory.json.InterstitialJsonFactory;
import com.meldelia.levelup.core.model.factory.json.OrderJsonFactory;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;
import com.meldelia.levelup.core.net.request.factory.ReceiptRequestFactory;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractReceiptFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity
        extends BaseNavigationActivity {
    protected static final String orderUuidKey =
            BundleKeys.createKey(ReceiptActivity.class, "orderUuid");
    /**
     * Saved-state key for callbackCount, so the count of finished requests survives recreation.
     */
    protected static final String callbackCountKey =
            BundleKeys.createStateKey(ReceiptActivity.class, "mCallbackCount");
    /**
     * Number of request callbacks that have finished; see incrementCallbackCount.
     */
    protected int callbackCount;

    public static void putOrderUuid(final Intent intent,
                                    final String orderUuid) {
        intent.putExtra(orderUuidKey, orderUuid);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_receipt);
        setTitle(R.string.levelup_title_receipt);

        final String orderUuid = getOrderUuid(getIntent());

        // Without either extra there is no receipt to load, so the activity fails at once with an
        // IllegalArgumentException naming both keys.
        if (null == orderUuid) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "Extra %s or %s is required",
                            orderUuidKey, "com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));
        }

        // On recreation the fragment manager restores the receipt fragment, so only the saved
        // count is read back here.
        if (null == savedInstanceState) {
            final ReceiptFragment receiptFragment = new ReceiptFragment();
            final Bundle args = new Bundle();
            // The flag is true whenever the notification extra is present, even if the activity's
            // own extra was also set and supplied the uuid.
            receiptFragment.setReceiptArguments(args, orderUuid,
                    getIntent().hasExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.levelup_activity_content, receiptFragment,
                            AbstractReceiptFragment.class.getName())
                    .commit();

            final Context appContext = getApplicationContext();
            final FragmentManager fragmentManager = getSupportFragmentManager();

            final BaseRequestBuilder requestBuilder =
                    new OrderRequestFactory(appContext, new RequestFactory());

            // A GET on orders/<uuid> at API version v15, built from the context and access token
            // retriever of an OrderRequestFactory.
            final ApiRequest request = new ApiRequest(requestBuilder.context, HttpMethod.GET, "v15",
                    StringFormatter.format("orders/%s", orderUuid), null, null,
                    requestBuilder.accessTokenRetriever);

            final String tag = OrderRefreshCallback.class.getName();

            // The order content URI, the selection "uuid = ?" and the uuid as its argument
            // identify this order's row in storage.
            LevelUpWorkerFragment.addFragment(fragmentManager, request,
                    new OrderRefreshCallback(request, tag), OrderContract.getContentUri(appContext),
                    String
                    .format(Locale.US, "%s = ?", "uuid"),
                            new String[] {orderUuid});

            loadInterstitial(getApplicationContext(), getSupportFragmentManager(),
                    getOrderUuid(getIntent()));

        } else {
            // Defaults to 0 when the key is missing.
            callbackCount = savedInstanceState.getInt(callbackCountKey, 0);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putInt(callbackCountKey, callbackCount);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        final AbstractReceiptFragment receiptFragment = (AbstractReceiptFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        AbstractReceiptFragment.class.getName());

        if (null != receiptFragment) {
            // The interstitial button's visibility serves as the sign that an interstitial is
            // already shown.
            final boolean isInterstitialVisible =
                    ((Button) ViewFinder.findView(receiptFragment.getView(),
                            R.id.levelup_receipt_interstitial_button)).getVisibility() == View.VISIBLE;

            // While the button is hidden, the interstitial is requested again on every resume,
            // including the first resume after onCreate has already queued one; each finished
            // request raises callbackCount once more.
            if (!isInterstitialVisible) {
                loadInterstitial(getApplicationContext(), getSupportFragmentManager(),
                        getOrderUuid(getIntent()));
            }
        }
    }

    private static String getOrderUuid(final Intent intent) {
        // The activity's own extra wins; the notification extra is the fallback, and the result is
        // null when neither is set.
        final String orderUuidFromLevelUp = intent.getStringExtra(orderUuidKey);

        return orderUuidFromLevelUp == null
                ? intent.getStringExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID")
                : orderUuidFromLevelUp;
    }

    private static void loadInterstitial(final Context appContext,
                                         final FragmentManager fragmentManager,
                                         final String orderUuid) {

        final ReceiptRequestFactory receiptRequest = new ReceiptRequestFactory(appContext,
                new RequestFactory());

        // The request is built by ReceiptRequestFactory for this order's interstitial, and the
        // callback's class name serves as its tag.
        final LevelUpRequest interstitialRequest = receiptRequest
                .buildInterstitialRequest(orderUuid);

        final String tag = InterstitialRefreshCallback.class.getName();

        LevelUpWorkerFragment.addFragment(fragmentManager, interstitialRequest,
                new InterstitialRefreshCallback(
                        interstitialRequest, tag));
    }
    /**
     * Concrete subclass used for the receipt; it adds nothing to AbstractReceiptFragment.
     */
    public static final class ReceiptFragment
            extends AbstractReceiptFragment {
    }

    /**
     * Callback for the order fetch; it stores the parsed order and takes part in the shared finish
     * count.
     */
    public static final class OrderRefreshCallback
            extends AbstractRetryingRefreshCallback {
        public static final Parcelable.Creator<OrderRefreshCallback> CREATOR = createCreator(
                OrderRefreshCallback.class);

        public OrderRefreshCallback(final LevelUpRequest request,
                                    final String fragmentTag) {
            super(request, fragmentTag);
        }

        public OrderRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final void onRequestFinished(final FragmentActivity fragment) {
            // For example, if this finishes first the count goes from 0 to 1 and the base handling
            // is skipped; the interstitial callback then takes it to 2 and runs the base handling.
            final boolean shouldReportError = incrementCallbackCount(fragment);

            if (shouldReportError) {
                super.onRequestFinished(fragment);
            }
        }

        @Override
        public final Parcelable processResponse(final Context appContext,
                                    final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final JSONObject orderJson = new JSONObject(response.body);

            final Order order = new OrderJsonFactory().from(orderJson);

            // The order is written to the order provider, keyed by the uuid column, and then
            // returned as the parsed result.
            ContentProviderUtil.put(appContext,
                    OrderContract.getContentUri(appContext), OrderContract.toContentValues(order), "uuid");

            return order;
        }
    }

    /**
     * Callback for the interstitial fetch; it never retries and turns any non-OK status into a
     * failure that clears the interstitial on the receipt fragment.
     */
    public static final class InterstitialRefreshCallback
            extends AbstractRetryingRefreshCallback {
        public static final Parcelable.Creator<InterstitialRefreshCallback> CREATOR = createCreator(
                InterstitialRefreshCallback.class);

        public InterstitialRefreshCallback(
                final LevelUpRequest request, final String fragmentTag) {
            super(request, fragmentTag);
        }

        public InterstitialRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final void onRequestFinished(final FragmentActivity fragment) {
            final boolean shouldReportError = incrementCallbackCount(fragment);

            if (shouldReportError) {
                super.onRequestFinished(fragment);
            }
        }

        @Override
        public final boolean shouldRetry(final FragmentActivity fragment,
                                 final NetworkResponse response, final boolean isJsonInvalid) {
            return false;
        }

        @Override
        public final void onFailure(final FragmentActivity fragment, final NetworkResponse response,
                              final boolean isJsonInvalid) {
            // After the base failure handling, the receipt fragment, if present, is told there is
            // no interstitial by passing null.
            super.onFailure(fragment, response, isJsonInvalid);

            final ReceiptActivity receiptActivity = (ReceiptActivity) fragment;

            final AbstractReceiptFragment receiptFragment =
                    (AbstractReceiptFragment) receiptActivity
                            .getSupportFragmentManager()
                            .findFragmentByTag(
                                    AbstractReceiptFragment.class.getName());

            if (null != receiptFragment) {
                receiptFragment.showInterstitial(null);
            }
        }

        @Override
        public final Parcelable processResponse(final Context appContext,
                                    final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            // A failed response (no interstitial for the order) goes to onFailure.
            if (ResponseStatus.OK != response.status) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            final JSONObject responseBodyJson = new JSONObject(response.body);

            return (Interstitial) new InterstitialJsonFactory().from(responseBodyJson);
        }

        @Override
        public final void onSuccess(final FragmentActivity fragment,
                              final Parcelable result, final boolean onDisk) {
            // The result is the Interstitial returned by processResponse.
            final Interstitial interstitial = (Interstitial) result;

            final ReceiptActivity receiptActivity = (ReceiptActivity) fragment;

            final AbstractReceiptFragment receiptFragment =
                    (AbstractReceiptFragment) receiptActivity
                            .getSupportFragmentManager()
                            .findFragmentByTag(
                                    AbstractReceiptFragment.class.getName());

            // Nothing is shown when no receipt fragment is found under its tag.
            if (null != receiptFragment) {
                receiptFragment.showInterstitial(interstitial);
            }
        }
    }

    /**
     * Shared by both callbacks: it raises the activity's callbackCount and returns true once the
     * count is 2 or more, so only the second and later finishing callbacks report through the base
     * onRequestFinished.
     */
    static boolean incrementCallbackCount(final FragmentActivity fragment) {
        final ReceiptActivity receiptActivity = (ReceiptActivity) fragment;

        receiptActivity.callbackCount += 1;

        return 2 <= receiptActivity.callbackCount;
    }
}
