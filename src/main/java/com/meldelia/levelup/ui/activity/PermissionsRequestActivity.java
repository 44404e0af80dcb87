/*
 * Shows a permissions request and ends with a result: RESULT_OK when the user completes it, and
 * RESULT_CANCELED on cancel, bad input or a failed load. onCreate takes either a whole
 * PermissionsRequest parcel or a numeric request id from the intent. A parcel is shown at once; an
 * id starts a network load through LevelUpWorkerFragment, whose callback later calls
 * showRequestFragment. The shared callback field is handed to each PermissionsRequestFragment and
 * attached again in onResumeFragments.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.PermissionsRequest;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PermissionsRequestRequestFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractPermissionsRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.connectedapps.PermissionsRequestFragment;

public final class PermissionsRequestActivity
        extends AbstractSecureLevelUpActivity {
    /**
     * Intent extra key for the full PermissionsRequest parcel, which onCreate checks before the id
     * key.
     */
    private static final String permissionsRequestKey =
            BundleKeys.createKey(PermissionsRequestActivity.class,
                    "permissionsRequest");
    /**
     * Intent extra key for the request id, carried as a string and parsed as an int in onCreate.
     */
    private static final String permissionsRequestIdKey =
            BundleKeys.createKey(PermissionsRequestActivity.class,
                    "permissionsRequestId");
    /**
     * Single listener shared with every request fragment; both outcomes set the result before
     * finish so that the caller receives it.
     */
    private final PermissionsRequestFragment.Listener callback =
            new PermissionsRequestFragment.Listener() {
                @Override
                public final void onCancel() {
                    setResult(RESULT_CANCELED);

                    finish();
                }

                @Override
                public final void onComplete(final PermissionsRequest request) {
                    setResult(RESULT_OK);

                    finish();
                }
            };
    public static void putPermissionsRequest(
            final Intent intent,
            final PermissionsRequest request) {
        intent.putExtra(permissionsRequestKey, request);
    }

    public static void putPermissionsRequestId(final Intent intent, final String requestId) {
        intent.putExtra(permissionsRequestIdKey, requestId);
    }

    @Override
    protected final void setContentHidden(final boolean data) {
        // Do nothing here.
    }

    @Override
    protected final void setSecureMode(final boolean data) {
        // The argument is ignored, so secure mode is always switched off for this screen.
        super.setSecureMode(false);
    }

    @Override
    public final void finish() {
        super.finish();
        // Runs after super.finish so the closing screen slides down over a held one; the callbacks
        // and the error path in onCreate all end through this override.
        overridePendingTransition(
                R.anim.hold,
                R.anim.levelup_window_slide_down);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.levelup_title_permissions_request);
        setContentView(R.layout.levelup_activity_permissions_request);

        final int requestId;

        final Intent intent = getIntent();

        {
            final String requestIdExtra =
                    intent.getStringExtra(permissionsRequestIdKey);
            // A missing id extra becomes 0, which the checks below treat as no id at all; for
            // example "42" gives 42 and leads to a load.
            requestId = (requestIdExtra != null) ? Integer.valueOf(requestIdExtra)
                    : 0;
        }

        final PermissionsRequest permissionsRequest =
                intent.getParcelableExtra(permissionsRequestKey);

        try {
            if (null != permissionsRequest) {
                // Only a PENDING request may be shown; any other state cancels the activity
                // through the catch block.
                if (PermissionsRequest.State.PENDING != permissionsRequest.getState()) {
                    throw new FormattedException("Request '%s' is not pending.",
                            permissionsRequest);                }

                // After recreation the fragment manager restores the request fragment, so it is
                // added only on a fresh start.
                if (null == savedInstanceState) {
                    showRequestFragment(permissionsRequest);
                }
            } else {
                if (0 == requestId) {
                    throw new FormattedException(
                            "Missing arguments. Intent extras %s or %s must be set",
                            permissionsRequestKey, permissionsRequestIdKey);
                } else {
                    // With no parcel, the request is fetched by id, and PermissionsRequestCallback
                    // receives the loaded request.
                    final LevelUpRequest request =
                            new PermissionsRequestRequestFactory(getApplicationContext(),
                                    new RequestFactory())
                                    .buildRequest(requestId);

                    final String tag = PermissionsRequestCallback.class.getName();
                    LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), request,
                            new PermissionsRequestCallback(request, tag));
                }
            }

        } catch (final FormattedException e) {

            e.getMessage();
            // Both the missing-argument case and the non-pending case end here with a cancelled
            // result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onResumeFragments() {
        // A fragment rebuilt by the fragment manager comes back without its listener field, so it
        // is looked up by the tag used in showRequestFragment and given the callback again before
        // fragments resume.
        final String tag = PermissionsRequestFragment.class.getName();
        final PermissionsRequestFragment frag =
                (PermissionsRequestFragment) getSupportFragmentManager()
                        .findFragmentByTag(tag);

        if (null != frag) {
            frag.listener = callback;
        }
        super.onResumeFragments();
    }

    private void showRequestFragment(final PermissionsRequest permissionsRequest) {
        final PermissionsRequestFragment frag =
                new PermissionsRequestFragment();

        final Bundle args = new Bundle();
        frag.setPermissionsRequestArguments(args, permissionsRequest);
        frag.listener = callback;

        // replace rather than add keeps at most one request fragment in the content frame, tagged
        // so that onResumeFragments can find it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.levelup_activity_content, frag,
                        PermissionsRequestFragment.class.getName())
                .commit();
    }

    /**
     * Worker-fragment callback for the by-id load; CREATOR and the Parcel constructor let it be
     * rebuilt from a Parcel.
     */
    public static class PermissionsRequestCallback
            extends AbstractPermissionsRequestCallback {
        public static final Parcelable.Creator<PermissionsRequestCallback> CREATOR = createCreator(
                PermissionsRequestCallback.class);

        public PermissionsRequestCallback(final Parcel in) {
            super(in);
        }

        protected PermissionsRequestCallback(final LevelUpRequest request,
                final String fragmentTag) {
            super(request, fragmentTag);
        }
        /**
         * The cast assumes the activity handed in is a PermissionsRequestActivity; the loaded
         * request is shown through showRequestFragment, which also attaches the listener.
         */
        @Override
        public final void onPermissionsRequestLoaded(final FragmentActivity fragment,
                final PermissionsRequest result) {
            ((PermissionsRequestActivity) fragment).showRequestFragment(result);
        }

        /**
         * A request that can't be loaded, such as another user's, ends the activity as cancelled,
         * as bad input does.
         */
        @Override
        public final void onFailure(final FragmentActivity fragment,
                final NetworkResponse response, final boolean willRetry) {
            fragment.setResult(RESULT_CANCELED);
            fragment.finish();
        }
    }
}
