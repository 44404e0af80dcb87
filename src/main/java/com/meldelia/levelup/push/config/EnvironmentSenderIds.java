package com.meldelia.levelup.push.config;

import c.d.b.Intrinsics;
import c.g_2;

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
        Intrinsics.b(environment, "environment");
        // Every environment needs its own sender id resource; a value not listed here falls to
        // default and throws g_2.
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
                throw new g_2();
        }
    }
}
