package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFavoriteLocationFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.IntentFactory;

/**
 * Activity to edit the user's information, started by the
 * {@code R.string.levelup_activity_user_info} action, and by
 * {@code R.string.levelup_activity_require_phone_number} when the app requires a phone number
 * that the user has not given. Once the update has been saved it stores the user and finishes
 * with {@link Activity#RESULT_OK}.
 */
public class UserInfoActivity extends AbstractSecureLevelUpActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_login);

        // Only on first creation. After recreation the restored fragment is reused.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    new UserInfoFragment(), UserInfoFragment.class.getName()).commit();
        }
    }

    /**
     * Fragment for editing the user's information.
     */
    public static final class UserInfoFragment extends AbstractUserInfoFavoriteLocationFragment {

        @Override
        protected LevelUpWorkerFragment<?> createUpdateWorkerFragment(
                final LevelUpRequest request) {
            return LevelUpWorkerFragment.newInstance(request, new UserUpdateCallback(request));
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.levelup_fragment_user_info;
        }
    }

    /**
     * Stores the user the server sent, then finishes the activity with {@link Activity#RESULT_OK}:
     * after the profile is saved here, and after a log-in (LoginActivity, the Facebook log-in and
     * link).
     */
    public static final class UserUpdateCallback extends UserRefreshCallback {

        public static final Parcelable.Creator<UserUpdateCallback> CREATOR =
                createCreator(UserUpdateCallback.class);

        public UserUpdateCallback(@NonNull final LevelUpRequest request) {
            super(request, UserUpdateCallback.class.getName());
        }

        public UserUpdateCallback(@NonNull final Parcel in) {
            super(in);
        }

        /**
         * Fetches the user of the stored access token with this callback: after a log-in.
         *
         * @param activity the activity that logged in.
         */
        public static void fetchUser(@NonNull final FragmentActivity activity) {
            final LevelUpRequest request =
                    new UserRequestBuilder(activity.getApplicationContext(), new RequestFactory())
                            .build();
            LevelUpWorkerFragment.addFragment(activity.getSupportFragmentManager(), request,
                    new UserUpdateCallback(request));
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity activity, final User result,
                final boolean isCachedResponse) {
            // The required-phone screen was started over a cleared task: the main screen follows.
            if (activity.getString(R.string.levelup_activity_require_phone_number)
                    .equals(activity.getIntent().getAction())) {
                activity.startActivity(
                        IntentFactory.createIntent(activity, R.string.levelup_activity_main));
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
