/*
 * Rx Action that captures an Environment and a Context when built. When run, it saves that
 * environment and relaunches the app through EnvironmentSwitcher.restartWithEnvironment, which
 * ends the current process.
 */
package com.meldelia.levelup.ui.screen.developer.environment;

import android.content.Context;

import com.meldelia.levelup.environment.Environment;

import io.reactivex.functions.Action;

public final class RestartWithEnvironmentAction implements Action {

    final EnvironmentSwitcher switcher;

    final Environment environment;

    final Context context;

    @Override
    public final void run() {
        EnvironmentSwitcher.restartWithEnvironment(this.environment, this.context);
    }

    public RestartWithEnvironmentAction(
            EnvironmentSwitcher switcher,
            Environment environment,
            Context context
    ) {
        super();
        this.switcher = switcher;
        this.environment = environment;
        this.context = context;
    }
}
