package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meldelia.levelup.ui.R;

/**
 * The screen a user without a stored account lands on. HomeActivity and LevelUpCodeActivityB start
 * it for a result through {@code R.string.levelup_activity_logged_out_landing}; backing out of it
 * cancels, and they finish too.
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
}
