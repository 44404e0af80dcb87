/*
 * Rx Action that calls EnvironmentSwitcher.restartApp with the stored context when run, so the
 * web-session clearing can be placed in a stream.
 */
package com.meldelia.levelup.ui.screen.developer.environment;

import android.content.Context;

import io.reactivex.functions.Action;

public final class RestartAction implements Action {

    final EnvironmentSwitcher switcher;

    final Context context;

    @Override
    public final void run() {
        EnvironmentSwitcher.restartApp(this.context);
    }

    public RestartAction(EnvironmentSwitcher switcher, Context context) {
        super();
        this.switcher = switcher;
        this.context = context;
    }
}
