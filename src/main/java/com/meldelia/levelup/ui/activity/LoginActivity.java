package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.registration.AbstractLoginFragment;

/**
 * Activity to log in with an email and password. Once the login has succeeded it stores the
 * user, whom HomeActivity counts as the logged-in user, and finishes with
 * {@link Activity#RESULT_OK}.
 */
public class LoginActivity extends BaseNavigationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_login);
        setTitle(R.string.levelup_title_login);

        // Only on first creation. After recreation the restored fragment is reused.
        if (null == savedInstanceState) {
            final LoginFragment fragment = new LoginFragment();
            // The login is to this app's own account.
            fragment.putRegistrationArguments(new Bundle(),
                    new Registration(getString(R.string.app_name), null, false), null);

            // LoginSubmitCallback finds the fragment under this tag.
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    fragment, AbstractLoginFragment.class.getName()).commit();
        }
    }

    /**
     * Fragment for logging in; its second button opens the forgot password screen.
     */
    public static final class LoginFragment extends AbstractLoginFragment {

        @Override
        protected void onLoginRequested(final FragmentActivity activity, final String email) {
            final Intent intent = new Intent(activity, ForgotPasswordActivity.class);
            ForgotPasswordActivity.putEmailExtra(intent, email);
            activity.startActivity(intent);
        }

        @Override
        protected void onLoginFinished(final FragmentActivity activity) {
            UserInfoActivity.UserUpdateCallback.fetchUser(activity);
        }
    }
}
