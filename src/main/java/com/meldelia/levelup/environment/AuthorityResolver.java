/*
 * Maps each of the four environments to the string resource id naming its API authority, which
 * EnvironmentManager.stringResource then reads for the current environment.
 */
package com.meldelia.levelup.environment;

import com.meldelia.levelup.core.R;

public final class AuthorityResolver implements ResourceId {

    @Override
    public final int idFor(Environment environment) {
        switch (environment) {
            case PRODUCTION: {
                return R.string.levelup_api_authority_production;
            }
            case QA: {
                return R.string.levelup_api_authority_qa;
            }
            case SANDBOX: {
                return R.string.levelup_api_authority_sandbox;
            }
            case STAGING: {
                return R.string.levelup_api_authority_staging;
            }
        }
        // Reached only if no case matches, since every declared constant returns above.
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
