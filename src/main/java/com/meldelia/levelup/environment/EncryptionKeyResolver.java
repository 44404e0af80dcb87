/*
 * Maps each environment to the string resource id of its client-side encryption key, letting
 * EnvironmentManager.stringResource fetch the key that belongs to the current environment.
 */
package com.meldelia.levelup.environment;

import com.meldelia.levelup.core.R;

public final class EncryptionKeyResolver implements ResourceId {

    @Override
    public final int idFor(Environment environment) {
        switch (environment) {
            case PRODUCTION: {
                return R.string.levelup_braintree_clientside_encryption_key_production;
            }
            case QA: {
                return R.string.levelup_braintree_clientside_encryption_key_qa;
            }
            case SANDBOX: {
                return R.string.levelup_braintree_clientside_encryption_key_sandbox;
            }
            case STAGING: {
                return R.string.levelup_braintree_clientside_encryption_key_staging;
            }
        }
        // Reached only when the switch matches none of the four cases, each of which returns
        // above.
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
