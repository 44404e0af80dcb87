package com.meldelia.levelup.b.navigation;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.util.IntentFactory;

/**
 * Provides for easy intent synthesis between activities without having to always deal with prerequisites.
 */
public final class ActivityNavigator {

    public final AppCompatActivity activity;

    /**
     * Creates a new navigator from an activity.
     *
     * @param activity the activity that will be used for context, launching, etc.
     */
    public ActivityNavigator(AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    /**
     * Create an intent for the activity.
     *
     * @param i the resource identifier of the activity to start.
     * @return an intent that can be provided to [launch] for invoking
     */
    public final Intent createIntent(int i) {
        // Built from the activity's base context rather than the activity itself.
        Intent intent = IntentFactory.createActivityIntent(this.activity.getBaseContext(), i);
        Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026ivity.baseContext, resId)");
        return intent;
    }

    /**
     * Launches a created intent.
     *
     * @param intent    the intent to launch
     * @param requestCode optional request code to result to activity with.
     */
    public final void launch(Intent intent, Integer requestCode) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // With a request code, the result comes back to this activity; with null, no result is
        // requested.
        if (requestCode != null) {
            this.activity.startActivityForResult(intent, requestCode.intValue());
        } else {
            this.activity.startActivity(intent);
        }
    }
}
