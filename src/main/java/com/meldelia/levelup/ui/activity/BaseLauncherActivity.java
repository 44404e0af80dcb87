/*
 * Entry activity that shows nothing: onCreate starts whatever intent the subclass builds in
 * createLaunchIntent and then finishes.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's entry point. It shows nothing itself: it starts the intent that
 * {@link #createLaunchIntent()} returns and finishes.
 */
public abstract class BaseLauncherActivity extends Activity {

    /**
     * @return the intent of the screen the user lands on.
     */
    protected abstract Intent createLaunchIntent();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(createLaunchIntent());
        // Finishing right away takes the launcher off the back stack, so Back from the started
        // screen does not return to it.
        finish();
    }
}
