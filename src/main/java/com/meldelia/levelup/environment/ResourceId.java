/*
 * Gives the string resource id for an environment, used by EnvironmentManager.stringResource.
 */
package com.meldelia.levelup.environment;

public interface ResourceId {
    int idFor(Environment environment);
}
