package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_logged_out_landing);
    }
}
