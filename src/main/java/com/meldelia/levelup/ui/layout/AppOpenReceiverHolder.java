/*
 * Pairs a context with an intent filter for this package's CHECK_IS_APP_OPEN broadcast, plus a
 * slot for the receiver that answers it. Callers register an AppOpenReceiver with the context and
 * filter and keep it in receiver; the field is null while none is registered. The receiver answers
 * an ordered check with RESULT_OK, and the sender reads that code.
 */
package com.meldelia.levelup.ui.layout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds what a screen needs to answer the "is the app open" check while it is resumed: the
 * context to register with, the filter of the check's broadcast, and the registered receiver
 * (null while none is registered).
 */
public final class AppOpenReceiverHolder {

    /**
     * The context to register the receiver with.
     */
    @NonNull
    public final Context context;

    /**
     * The filter for the check's broadcast, whose action is
     * {@code <package>.action.CHECK_IS_APP_OPEN}.
     */
    @NonNull
    public final IntentFilter intentFilter;

    /**
     * The registered receiver, or null while none is registered.
     */
    @Nullable
    public AppOpenReceiver receiver;

    /**
     * @param context the context to register the receiver with.
     */
    public AppOpenReceiverHolder(@NonNull final Context context) {
        this.context = context;
        // The action is prefixed with the package name, so each app answers only its own check.
        // For a package a.b, the action is a.b.action.CHECK_IS_APP_OPEN.
        intentFilter = new IntentFilter(context.getPackageName() + ".action.CHECK_IS_APP_OPEN");
    }

    /**
     * Answers the ordered "is the app open" broadcast with {@link Activity#RESULT_OK}.
     */
    public static final class AppOpenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A result code only reaches the sender of an ordered broadcast, so a normal broadcast
            // of the same action is left unanswered.
            if (isOrderedBroadcast()) {
                setResultCode(Activity.RESULT_OK);
            }
        }
    }
}
