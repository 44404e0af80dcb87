package com.meldelia.levelup.push.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.environment.ResourceId;
import com.meldelia.levelup.push.R;

/**
 * Maps each environment to its GCM sender id string resource.
 */
public final class EnvironmentSenderIds implements ResourceId {

    /**
     * Returns a string resource id, not the sender id itself.
     */
    @Override
    public final int idFor(final Environment environment) {
        Intrinsics.checkParameterIsNotNull(environment, "environment");
        // Every environment needs its own sender id resource; a value not listed here falls to
        // default and throws NoWhenBranchMatchedException.
        switch (environment) {
            case PRODUCTION:
                return R.string.levelup_gcm_sender_id_production;
            case STAGING:
                return R.string.levelup_gcm_sender_id_staging;
            case QA:
                return R.string.levelup_gcm_sender_id_qa;
            case SANDBOX:
                return R.string.levelup_gcm_sender_id_sandbox;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
