/*
 * Receives each app constants state emitted by FaqLandingActivity's subscription and hands it to
 * that activity's handleResult.
 */
package com.meldelia.levelup.ui.activity;

import com.meldelia.levelup.cards.AppConstantsState;

import rx.functions.Action1;

/**
 * Forwards each loaded app constants state to the activity.
 */
final class ResultCallback<T> implements Action1 {
    @Override
    public final void call(Object value) {
        // The cast throws if anything other than an AppConstantsState arrives.
        AppConstantsState it = (AppConstantsState) value;
        activity.handleResult(it);
    }

    final FaqLandingActivity activity;

    ResultCallback(FaqLandingActivity activity) {
        this.activity = activity;
    }
}
