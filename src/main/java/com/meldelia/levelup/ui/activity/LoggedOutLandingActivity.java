package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLinkFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLoginButtonFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractRegistrationFragment;
import com.meldelia.levelup.ui.util.IntentFactory;

/**
 * The screen a user without a stored account lands on. HomeActivity and LevelUpCodeActivityB start
 * it for a result through {@code R.string.levelup_activity_logged_out_landing}; backing out of it
 * cancels, and they finish too. It shows the onboarding tutorial until that has been seen, and,
 * where Facebook login is enabled, the Facebook login button; a Facebook user not linked to an
 * account yet is asked for the account's email and password to link them.
 */
public class LoggedOutLandingActivity extends AppCompatActivity {

    /**
     * The preference that tells whether the onboarding tutorial has been seen;
     * OnboardingTutorialActivity sets it when the user skips or finishes the tutorial.
     */
    public static final String KEY_TUTORIAL_SEEN =
            LoggedOutLandingActivity.class.getName() + ".preference.tutorial_seen";

    /**
     * The request code of the login screen.
     */
    private static final int LOGIN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_logged_out_landing);

        findViewById(R.id.levelup_logged_out_landing_login).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        startActivityForResult(
                                new Intent(LoggedOutLandingActivity.this, LoginActivity.class),
                                LOGIN_REQUEST_CODE);
                    }
                });

        if (null == savedInstanceState) {
            if (getResources().getBoolean(R.bool.levelup_is_facebook_login_enabled)) {
                // FacebookLoginCallback finds the registration fragment under this tag.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.levelup_logged_out_landing_facebook,
                                new FacebookLoginButtonFragment())
                        .add(new RegistrationFragment(),
                                AbstractRegistrationFragment.class.getName())
                        .commit();
            }

            if (!LocalPreferences.getBoolean(this, KEY_TUTORIAL_SEEN, false)) {
                startActivity(IntentFactory.createIntent(this,
                        R.string.levelup_activity_onboarding_tutorial));
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // A login ends this screen with a successful result.
        if (LOGIN_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The Facebook login button; a login accepted by the server finishes this screen with a
     * successful result.
     */
    public static final class FacebookLoginButtonFragment
            extends AbstractFacebookLoginButtonFragment {
    }

    /**
     * Shows the Facebook link form in place of the Facebook button when the Facebook user is not
     * linked to an account.
     */
    public static final class RegistrationFragment extends AbstractRegistrationFragment {

        @Override
        public void onUserNotLinked() {
            // FacebookLinkCallback finds the link fragment under this tag.
            requireFragmentManager().beginTransaction()
                    .replace(R.id.levelup_logged_out_landing_facebook, new FacebookLinkFragment(),
                            AbstractFacebookLinkFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Links the Facebook account to the account of the email and password typed; its second
     * button opens the forgot password screen.
     */
    public static final class FacebookLinkFragment extends AbstractFacebookLinkFragment {

        @Override
        protected void onLinkFinished(final FragmentActivity activity) {
            UserInfoActivity.UserUpdateCallback.fetchUser(activity);
        }

        @Override
        protected void onLinkRequested(final FragmentActivity activity, final String email) {
            final Intent intent = new Intent(activity, ForgotPasswordActivity.class);
            ForgotPasswordActivity.putEmailExtra(intent, email);
            activity.startActivity(intent);
        }
    }
}
