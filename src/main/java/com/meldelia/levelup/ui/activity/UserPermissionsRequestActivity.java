package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.util.IdGenerator;

/**
 * Shows the permissions request that another application asks the user to answer: the request
 * id is the last path segment of the intent's data. The answer of
 * {@link PermissionsRequestActivity} is handed back to the caller.
 */
public final class UserPermissionsRequestActivity extends BaseNavigationActivity {

    private static final String callingApplicationIdKey =
            BundleKeys.extra(UserPermissionsRequestActivity.class, "callingApplicationId");

    private static final int requestCode = IdGenerator.nextId();

    /**
     * @param context a context.
     * @param data the URI of the permissions request.
     * @param callingApplicationId the application id of the caller.
     * @return the intent that starts this activity.
     */
    @NonNull
    public static Intent createIntent(@NonNull final Context context, @NonNull final Uri data,
            @Nullable final String callingApplicationId) {
        return new Intent(context, UserPermissionsRequestActivity.class).setData(data)
                .putExtra(callingApplicationIdKey, callingApplicationId);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == savedInstanceState) {
            final Intent intent = new Intent(this, PermissionsRequestActivity.class);
            PermissionsRequestActivity.putPermissionsRequestId(intent,
                    getIntent().getData().getLastPathSegment());
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
