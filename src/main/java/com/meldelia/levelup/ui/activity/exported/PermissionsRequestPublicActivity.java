/*
 * Forwards an external permissions request to UserPermissionsRequestActivity and relays its result
 * to the app that asked. onCreate needs the ACTION_REQUEST_PERMISSIONS action, a data Uri and a
 * calling activity, resolves the caller's package, and starts the request for a result. mLaunched
 * is saved in onSaveInstanceState and read back in onCreate, so a recreated activity does not
 * start a second request. onActivityResult copies the result code and data back and finishes. A
 * FormattedException cancels the request.
 */
package com.meldelia.levelup.ui.activity.exported;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.validation.IntentValidator;
import com.meldelia.levelup.deeplink.CallingPackageResolver;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.activity.FormattedException;
import com.meldelia.levelup.ui.activity.UserPermissionsRequestActivity;
import com.meldelia.levelup.ui.util.IdGenerator;

/**
 * Public entry point that forwards a permissions request from the calling application to
 * {@link UserPermissionsRequestActivity} and hands its result back to the caller.
 */
public final class PermissionsRequestPublicActivity extends BaseNavigationActivity {

    /**
     * Saved-state key recording whether the permissions request has already been started.
     */
    private static final String KEY_CALLED_THROUGH =
            BundleKeys.forKey(PermissionsRequestPublicActivity.class, "calledThrough");

    /**
     * Generated request code.
     */
    private static final int requestCode = IdGenerator.generate();

    /**
     * Has the permissions request already been started?
     */
    private boolean mLaunched;

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        IntentValidator.validate(intent);

        try {
            if (null != savedInstanceState) {
                mLaunched = savedInstanceState.getBoolean(KEY_CALLED_THROUGH);

                // After recreation with the request already started, skip launching again; the
                // pending result still arrives in onActivityResult.
                if (mLaunched) {
                    return;
                }
            }

            if (!"com.meldelia.levelup.core.ACTION_REQUEST_PERMISSIONS".equals(intent.getAction())) {
                throw new FormattedException("Unsupported intent action.");
            }

            final Uri data = intent.getData();
            // getCallingActivity() is null unless this activity was started for a result, so this
            // check enforces startActivityForResult().
            final ComponentName callingActivity = getCallingActivity();

            if (null == data || null == callingActivity) {
                throw new FormattedException(
                        "Could not get information about calling activity. This must be started" +
                                " with startActivityForResult(). %s %s", data, callingActivity);
            }

            // The resolved caller id goes into the intent with the Uri, so the request screen
            // knows which app is asking.
            final String callingApplicationId = CallingPackageResolver.resolve(
                    getApplicationContext(), callingActivity.getPackageName());

            final Intent permissionsIntent = UserPermissionsRequestActivity
                    .createIntent(getApplicationContext(), data, callingApplicationId);

            // Set before launching so that onSaveInstanceState records it if the activity is
            // destroyed while the request screen is showing.
            mLaunched = true;
            startActivityForResult(permissionsIntent, requestCode);
        } catch (final FormattedException e) {
            e.getMessage();
            // Any validation failure returns RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            @Nullable final Intent data) {
        final Object[] logArgs = { resultCode, data };
        // Any request code is accepted; the result code and data pass through unchanged.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CALLED_THROUGH, mLaunched);
    }
}
