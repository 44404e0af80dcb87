/*
 * Maps each environment to the integer resource id of its app id;
 * EnvironmentManager.integerResource passes in the current environment and reads the value with
 * Resources.getInteger.
 */
package com.meldelia.levelup.environment;

import com.meldelia.levelup.ui.R;

public final class AppIdResolver implements IntResource {

    @Override
    public final int idFor(Environment environment) {
        switch (environment) {
            case PRODUCTION: {
                return R.integer.levelup_app_id_production;
            }
            case QA: {
                return R.integer.levelup_app_id_qa;
            }
            case SANDBOX: {
                return R.integer.levelup_app_id_sandbox;
            }
            case STAGING: {
                return R.integer.levelup_app_id_staging;
            }
        }
        // Reached only if no case matches, since each of the four constants returns above.
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
