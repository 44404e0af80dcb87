/*
 * Gives the integer resource id for an environment, used by EnvironmentManager.integerResource.
 */
package com.meldelia.levelup.environment;

public interface IntResource {
    int idFor(Environment environment);
}
