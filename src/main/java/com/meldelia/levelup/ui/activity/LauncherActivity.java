package com.meldelia.levelup.ui.activity;

import android.content.Intent;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

/**
 * A launcher activity that opens the main activity.
 */
public final class LauncherActivity extends BaseLauncherActivity {

    /**
     * The target is whatever activity the levelup_activity_main string resolves to through
     * IntentFactory.
     */
    @Override
    protected final Intent createLaunchIntent() {
        return IntentFactory.createIntent(this, R.string.levelup_activity_main);
    }

}
