package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.PaymentEligibilityTable;
import com.meldelia.levelup.core.storage.provider.ProviderContract;
import com.meldelia.levelup.ui.application.LevelUpApplication;
import com.meldelia.levelup.ui.callback.RefreshCallback;
import com.meldelia.levelup.ui.fragment.cache.CacheHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Retained worker that runs one LevelUpRequest on a background task, keeps the response and
 * processed result, and hands both to the RefreshCallback once the fragment is resumed. Callbacks
 * must be Parcelable, because they travel in the arguments Bundle.
 */
public final class LevelUpWorkerFragment<T extends Parcelable> extends Fragment {

    /**
     * Only these statuses take the failure branch in logResponseErrors. Every other status,
     * including other errors, is just delivered.
     */
    private static final List<ResponseStatus> FAILURE_STATUSES = Arrays
            .asList(ResponseStatus.ERROR_PARSING, ResponseStatus.ERROR_RESPONSE_TOO_LARGE,
                    ResponseStatus.ERROR_UNKNOWN);
    private static final String REQUEST_ARG = BundleKeys.argumentKey(LevelUpWorkerFragment.class,
            "request");
    private static final String CALLBACK_ARG = BundleKeys.argumentKey(LevelUpWorkerFragment.class,
            "mCallback");
    private static final String RESPONSE_STATE = BundleKeys
            .stateKey(LevelUpWorkerFragment.class, "mResponse");
    private static final String RESULT_STATE = BundleKeys
            .stateKey(LevelUpWorkerFragment.class, "mResult");
    private static final String CACHE_HELPER_STATE = BundleKeys
            .stateKey(LevelUpWorkerFragment.class, "mCacheHelper");
    private RefreshCallback<T> mCallback;
    private HttpMethod mRequestId;
    private String mRequestUrl;
    private NetworkResponse mResponse;
    private RequestTask mTask;


    private T mResult;
    private CacheHelper mCacheHelper;

    /**
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} used to process the response.
     * @param <Q> the type of object returned by the request.
     * @return a new instance of {@link LevelUpWorkerFragment}
     */
    public static <Q extends Parcelable> LevelUpWorkerFragment<Q> newInstance(
            LevelUpRequest request, RefreshCallback<Q> callback) {
        return newFragment(buildArguments(request, callback));
    }

    /**
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} used to process the response.
     * @param cacheUri the URI of the cache to use.
     * @param cacheWhere the 'where' clause to use with {@code cacheUri}.
     * @param cacheWhereArgs the value for any place holders (?) in {@code cacheWhere}.
     * @param <Q> the type of object returned by the request.
     * @return a new instance of {@link LevelUpWorkerFragment}
     */
    public static <Q extends Parcelable> LevelUpWorkerFragment<Q> newInstance(
            LevelUpRequest request, RefreshCallback<Q> callback, Uri cacheUri,
            String cacheWhere, String[] cacheWhereArgs) {
        final Bundle args = buildArguments(request, callback);
        CacheHelper.putArguments(args, cacheUri, cacheWhere, cacheWhereArgs);
        return newFragment(args);
    }

    private static <Q extends Parcelable> Bundle buildArguments(LevelUpRequest request,
            RefreshCallback<Q> callback) {
        final Class<?> callbackClass = ((Object) callback).getClass();
        // Anonymous and local classes are rejected before any Bundle is built, so a bad callback
        // fails at the call site rather than when the fragment is created.
        if (callbackClass.isAnonymousClass() || callbackClass.isLocalClass()) {
            throw new IllegalArgumentException("callback must be a static class");
        }

        final Bundle args = new Bundle();
        args.putParcelable(REQUEST_ARG, request);
        args.putParcelable(CALLBACK_ARG, callback);
        return args;
    }

    private static <Q extends Parcelable> LevelUpWorkerFragment<Q> newFragment(Bundle args) {
        final LevelUpWorkerFragment<Q> fragment = new LevelUpWorkerFragment<Q>();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Add a new {@link LevelUpWorkerFragment} to a {@code fragmentManager} if one is not already
     * present for the {@code callback}.
     *
     * @param fragmentManager the {@link FragmentManager} to add this fragment through.
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} that will receive the response from {@code
     *        request}.
     */
    public static void addFragment(FragmentManager fragmentManager, LevelUpRequest request,
            RefreshCallback<?> callback) {
        addFragmentIfAbsent(fragmentManager, request, callback, null, null, null, callback
                .getClass().getName());
    }

    /**
     * Add a new {@link LevelUpWorkerFragment} to a {@code fragmentManager} if one is not already
     * present for the {@code callback}.
     *
     * @param fragmentManager the {@link FragmentManager} to add this fragment through.
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} that will receive the response from {@code
     *        request}.
     * @param cacheUri the URI of the cache to use.
     * @param cacheWhere the where clause suitable for cacheUri.
     * @param cacheWhereArgs the array of args to use with {@code cacheWhere} to roll up an SQL
     *        '?', etc.
     */
    public static void addFragment(FragmentManager fragmentManager, LevelUpRequest request,
            RefreshCallback<?> callback, Uri cacheUri, String cacheWhere, String[] cacheWhereArgs) {
        addFragmentIfAbsent(fragmentManager, request, callback, cacheUri, cacheWhere,
                cacheWhereArgs, callback.getClass().getName());
    }

    /**
     * The tag is the callback's class name. Two callbacks of the same class therefore share one
     * tag, and a second add with a different request does nothing while the first worker is
     * present.
     */
    private static void addFragmentIfAbsent(FragmentManager fragmentManager, LevelUpRequest request,
            RefreshCallback<?> callback, Uri cacheUri, String cacheWhere, String[] cacheWhereArgs,
            String tag) {
        if (fragmentManager.a(tag) == null) {
            LevelUpWorkerFragment<?> levelUpWorker = LevelUpWorkerFragment.newInstance(request,
                    callback, cacheUri, cacheWhere, cacheWhereArgs);

            fragmentManager.a().a(levelUpWorker, tag).d();
        }
    }

    /**
     * Add a new {@link LevelUpWorkerFragment} to a {@code fragmentManager} if one is not already
     * present for the {@code callback}. The {@link LevelUpWorkerFragment} will be added and
     * committed allowing state loss.
     *
     * @param fragmentManager the {@link FragmentManager} to add this fragment through.
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} that will receive the response from {@code
     *        request}.
     */
    public static void addFragmentAllowingStateLoss(FragmentManager fragmentManager,
            LevelUpRequest request, RefreshCallback<?> callback) {
        addFragmentAllowingStateLossIfAbsent(fragmentManager, request, callback, null, null, null,
                callback.getClass().getName());
    }

    /**
     * Add a new {@link LevelUpWorkerFragment} to a {@code fragmentManager} if one is not already
     * present for the {@code callback}. The {@link LevelUpWorkerFragment} will be added and
     * committed allowing state loss.
     *
     * @param fragmentManager the {@link FragmentManager} to add this fragment through.
     * @param request the {@link LevelUpRequest} to perform.
     * @param callback the {@link RefreshCallback} that will receive the response from {@code
     *        request}.
     * @param cacheUri the URI of the cache to use.
     * @param cacheWhere the where clause suitable for cacheUri.
     * @param cacheWhereArgs the array of args to use with {@code cacheWhere} to roll up an SQL
     *        '?', etc.
     */
    public static void addFragmentAllowingStateLoss(FragmentManager fragmentManager,
            LevelUpRequest request, RefreshCallback<?> callback, Uri cacheUri, String cacheWhere,
            String[] cacheWhereArgs) {
        addFragmentAllowingStateLossIfAbsent(fragmentManager, request, callback, cacheUri,
                cacheWhere, cacheWhereArgs, callback.getClass().getName());
    }

    private static void addFragmentAllowingStateLossIfAbsent(FragmentManager fragmentManager,
            LevelUpRequest request, RefreshCallback<?> callback, Uri cacheUri, String cacheWhere,
            String[] cacheWhereArgs, String tag) {
        if (fragmentManager.a(tag) == null) {
            LevelUpWorkerFragment<?> levelUpWorker = LevelUpWorkerFragment.newInstance(request,
                    callback, cacheUri, cacheWhere, cacheWhereArgs);

            fragmentManager.a().a(levelUpWorker, tag).e();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Bundle arguments = getArguments();

        // Arguments are checked at attach time so the unchecked casts in onCreate and onResume can
        // rely on both entries being present and of the right type.
        if (null == arguments) {
            throw new IllegalArgumentException("Fragment is missing required arguments");
        }

        if (!(arguments.getParcelable(REQUEST_ARG) instanceof LevelUpRequest)) {
            throw new IllegalArgumentException(
                    "Fragment arguments must contain a AbstractRequest");
        }

        if (!(arguments.getParcelable(CALLBACK_ARG) instanceof RefreshCallback)) {
            throw new IllegalArgumentException(
                    "Fragment arguments must contain a LevelUpWorkerCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A retained instance keeps mTask, mResponse and mResult across activity recreation. That
        // is why onResume checks for a running task before starting another.
        setRetainInstance(true);

        final Bundle arguments = (Bundle) getArguments();
        //noinspection unchecked ClassCastException handled in onAttach
        mCallback = (RefreshCallback<T>) arguments.getParcelable(CALLBACK_ARG);

        // Only the response, result and cache helper are restored. No task is restored, so if
        // neither response nor task exists, onResume sends the request again.
        if (null != savedState) {
            mResponse = savedState.getParcelable(RESPONSE_STATE);
            mResult = savedState.getParcelable(RESULT_STATE);
            mCacheHelper = savedState.getParcelable(CACHE_HELPER_STATE);
        } else {
            mCacheHelper = new CacheHelper(arguments);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // There are three cases: a stored response is delivered now, a missing task starts the
        // request, and a running task is left alone so onPostExecute can deliver.
        if (null != mResponse) {
            deliverResponse();
        } else if (null == mTask) {
            getCallback().onRequestStarted(requireActivity());

            mTask = new RequestTask();

            final LevelUpRequest request =
                    ((Bundle) getArguments()).getParcelable(REQUEST_ARG);

            // mRequestId and mRequestUrl are only used for log formatting. The URL is null when
            // building it throws ApiException.
            mRequestId = request.method;

            try {
                requireContext();
                mRequestUrl = request.getUrl().toString();
            } catch (LevelUpRequest.ApiException e) {
                mRequestUrl = null;
            }

            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (LevelUpRequest) request);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mResponse and mResult are null until the task completes, so null is saved in that case.
        outState.putParcelable(RESPONSE_STATE, mResponse);
        outState.putParcelable(RESULT_STATE, mResult);
        outState.putParcelable(CACHE_HELPER_STATE, mCacheHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With a retained instance this runs only on real destruction, not on configuration
        // changes. After cancel(true), AsyncTask skips onPostExecute, so no delivery happens.
        if (null != mTask) {
            mTask.cancel(true);
            mTask = null;
        }
    }


    /**
     * @return the {@link RefreshCallback} that was used to create the {@link LevelUpWorkerFragment}. This
     *         will never be {@code null}.
     */
    public RefreshCallback<T> getCallback() {
        // Fails loudly instead of returning null. mCallback is set in onCreate, so calling this
        // earlier throws.
        final RefreshCallback<T> callback = mCallback;
        if (null == callback) {
            throw new AssertionError("cannot be null");
        }
        return callback;
    }

    /**
     * Requires mResponse to be set and the fragment attached to an activity, since requireActivity
     * throws otherwise. onRequestFinished is always called before onResponse.
     */
    private void deliverResponse() {
        getCallback().onRequestFinished(requireActivity());
        logResponseErrors(mResponse);
        getCallback().onResponse(requireActivity(), mResponse, mResult,
                mCacheHelper.hasCachedContent.get());

        requireFragmentManager().a().a(this).d();

    }

    /**
     * Does nothing unless the application object is a LevelUpApplication. Reads response.status,
     * so response must be non-null.
     */
    private void logResponseErrors(final NetworkResponse response) {
        final Context requireContext = requireContext();
        final Context applicationContext = requireContext.getApplicationContext();

        if (applicationContext instanceof LevelUpApplication) {
            requireContext.getApplicationContext();

            final String logFormatString =
                    "Delivering response from LevelUpWorkerFragment for %s to %s";

            StringFormatter.format(logFormatString, mRequestId, mRequestUrl);

            if (FAILURE_STATUSES.contains(response.status)) {

                final String unexpectedResponseErrorFormat =
                        "Unexpected error with LevelUp API request/response in %s; status %s";
                StringFormatter.format(unexpectedResponseErrorFormat, requireActivity().getClass()
                        .getName(), response.status.toString());

                new StringBuilder("LevelUpResponse.toString(): ").append(response);

                if (response.getException() == null) {
                    new UnknownError(
                            "LevelUpResponse error with no underlying errror traceback available.");
                }
            }
        }
    }


    /**
     * Inner class, so it reads mCacheHelper and getCallback() from the owning fragment. Only the
     * application context is kept, so the background work does not hold the activity.
     */
    final class RequestTask extends AsyncTask<LevelUpRequest, Void, Object[]> {

        private final Context appContext;

        {
            // Runs at construction, which happens in onResume, so the fragment is attached and
            // requireContext does not throw there.
            final Context requireContext = requireContext();
            appContext = requireContext.getApplicationContext();
        }

        @Override
        protected Object[] doInBackground(LevelUpRequest... requests) {
            try {
                // Only the first request is used; onResume always passes exactly one.
                LevelUpRequest request = requests[0];

                // Check whether the cache already holds content for this request.
                final CacheHelper queryHelper = mCacheHelper;
                // The cache is queried before the network call, so hasCachedContent reflects rows
                // present before this response is processed. For example, zero matching rows gives
                // false.
                if (queryHelper.cacheUri != null) {
                    Cursor cursor = null;
                    try {
                        cursor = appContext.getContentResolver().query(queryHelper.cacheUri, null,
                                queryHelper.cacheWhere, queryHelper.cacheWhereArgs, null);
                        queryHelper.hasCachedContent.set(cursor.getCount() > 0);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // send blocks; this is acceptable because doInBackground runs off the main thread.
                NetworkResponse response =
                        LevelUpConnection.newInstance(appContext).send(request);

                Parcelable result = null;

                try {
                    // If processResponse throws LevelUpResponseException, result stays null and
                    // the timestamp update below is skipped.
                    result = getCallback().processResponse(appContext, response);
                    final CacheHelper cacheHelper = mCacheHelper;
                    if (cacheHelper.cacheUri != null) {
                        // Matching cache rows are only stamped after the response was processed
                        // without error.
                        ContentProviderUtil.applyOperation(appContext,
                                ProviderContract.getAuthority(appContext),
                                PaymentEligibilityTable.newTimestampUpdate(cacheHelper.cacheUri,
                                        cacheHelper.cacheWhere, cacheHelper.cacheWhereArgs,
                                        new Date()), "content_id");
                    }
                } catch (LevelUpResponseException e) {
                    // The response carried by the exception replaces the one from send, and that
                    // one is what gets delivered.
                    response = e.response;
                    Object[] args = { request, response };
                }

                // Element order is fixed: onPostExecute reads the response at index 0 and the
                // result at index 1.
                return new Object[] { response, result };
            } catch (Throwable e) {
                // Any other throwable is rethrown unchecked. The throw keyword lets the compiler
                // see the branch ends, although rethrow never returns.
                throw rethrow(e);
            }
        }

        @Override
        protected void onPostExecute(Object[] mutableResultHolder) {
            super.onPostExecute(mutableResultHolder);

            // Runs on the main thread. Values are stored before the resume check so onResume can
            // deliver them later if the fragment is paused now.
            mResponse = (NetworkResponse) mutableResultHolder[0];
            mResult = (T) mutableResultHolder[1];

            if (isResumed()) {
                deliverResponse();
            }

        }

        /**
         * Rethrows {@code thrown} without declaring checked exceptions.
         */
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            // At the call site E is inferred as an unchecked type, so checked exceptions escape
            // doInBackground without being declared.
            throw (E) thrown;
        }

    }

    /**
     * Carries the {@link NetworkResponse} of a request whose response could not be processed.
     */
    public static final class LevelUpResponseException extends IOException {

        private static final long serialVersionUID = -8791689686793357256L;

        /** The response that could not be processed. */
        public final NetworkResponse response;

        /**
         * Creates a new {@link LevelUpResponseException}.
         *
         * @param response the response that could not be processed.
         * @param cause the cause of this {@link Exception}.
         */
        public LevelUpResponseException(final NetworkResponse response, final Exception cause) {
            // Keeps the original exception as the cause, alongside the response to deliver.
            super(cause);

            this.response = response;
        }

    }

}
