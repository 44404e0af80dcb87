/*
 * Developer-menu helpers that either clear web sessions, or save a chosen Environment and relaunch
 * the main activity in a fresh process through ProcessPhoenix. RestartAction and
 * RestartWithEnvironmentAction wrap these as Rx actions.
 */
package com.meldelia.levelup.ui.screen.developer.environment;

import android.content.Context;
import android.content.Intent;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.WebSessionCleaner;
import com.meldelia.levelup.ui.util.IntentFactory;

import kotlin.jvm.internal.Intrinsics;

public class EnvironmentSwitcher {

    public boolean inProgress;

    /**
     * Only clears web sessions for the application context. Nothing is relaunched here.
     */
    public static final void restartApp(final Context context) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        WebSessionCleaner.clearSessions(applicationContext);
    }

    public static final void restartWithEnvironment(
            final Environment environment,
            final Context context
    ) {
        Intent intent = IntentFactory.createActivityIntent(context, R.string.levelup_activity_main);
        Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026ng.levelup_activity_main)");
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the old
        // back stack so the relaunch begins at the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Save the environment so it'll be used when relaunching
        EnvironmentManager.saveEnvironment(context, environment);
        // The environment has to be saved before this call, because triggerRebirth ends the
        // current process.
        ProcessPhoenix.triggerRebirth(context, intent);
    }
}
