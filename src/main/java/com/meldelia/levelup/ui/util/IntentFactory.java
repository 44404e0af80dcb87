/*
 * Builds intents that start this app's own activities by action string. Every public method ends
 * in fromAction. The int variants first read the action from a string resource, so the action
 * names live in resources, not in code.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Builds the intents that start the app's own activities. Each activity is started by an action
 * string, and the action strings are kept in string resources ({@code levelup_activity_*}).
 */
public final class IntentFactory {

    private IntentFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param context the context.
     * @param action  the action of the activity to start.
     * @return an intent for the action, limited to this app's package.
     */
    @NonNull
    public static Intent fromAction(@NonNull final Context context, @NonNull final String action) {
        // The intent names only an action, not a class, so the activity is found through the
        // intent filters declared for that action.
        final Intent intent = new Intent(action);
        // Setting the package limits resolution to this app's components, so an activity in
        // another app that declares the same action is not chosen.
        intent.setPackage(context.getPackageName());

        return intent;
    }

    /**
     * @param context     the context.
     * @param actionResId the string resource that holds the action of the activity to start.
     * @return an intent for the action, limited to this app's package.
     */
    @NonNull
    public static Intent createIntent(@NonNull final Context context,
            @StringRes final int actionResId) {
        // An id that is not a string resource makes getString throw Resources.NotFoundException
        // before any intent is built.
        return fromAction(context, context.getString(actionResId));
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent fromActionRes(@NonNull final Context context,
            @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context, @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent createActivityIntent(@NonNull final Context context,
            @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent getActivityIntent(@NonNull final Context context,
            @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent getActivityStartIntent(@NonNull final Context context,
            @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }

    /**
     * Same as {@link #createIntent(Context, int)}.
     */
    @NonNull
    public static Intent newIntent(@NonNull final Context context,
            @StringRes final int actionResId) {
        return createIntent(context, actionResId);
    }
}
