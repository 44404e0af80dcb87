/*
 * Maps each of the four environments to the string resource id holding its API key, so
 * EnvironmentManager.stringResource can read the key for whichever environment is current.
 */
package com.meldelia.levelup.environment;

import com.meldelia.levelup.core.R;

public final class ApiKeyResolver implements ResourceId {

    @Override
    public final int idFor(Environment environment) {
        switch (environment) {
            case PRODUCTION: {
                return R.string.levelup_api_key_production;
            }
            case QA: {
                return R.string.levelup_api_key_qa;
            }
            case SANDBOX: {
                return R.string.levelup_api_key_sandbox;
            }
            case STAGING: {
                return R.string.levelup_api_key_staging;
            }
        }
        // Reached only if the switch matches no case, since every declared constant returns above.
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
