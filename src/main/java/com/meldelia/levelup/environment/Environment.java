/*
 * Lists the four backend environments, each carrying a lowercase string key used when the choice
 * is saved. A static map from key to constant turns a stored key back into its environment.
 */
package com.meldelia.levelup.environment;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public enum Environment {
    PRODUCTION("production"),
    QA("qa"),
    SANDBOX("sandbox"),
    STAGING("staging");

    public static final EnvironmentCompanion Companion = new EnvironmentCompanion();
    /**
     * Built after the enum constants exist, so values() is already filled; a key such as "qa" maps
     * to QA, and an unknown key gives null from get.
     */
    private static final Map<String, Environment> lookupByKey = buildLookup();

    public final String key;

    Environment(String key) {
        this.key = key;
    }

    public static final Map<String, Environment> getLookupByKey() {
        return lookupByKey;
    }

    private static Map<String, Environment> buildLookup() {
        Environment[] environments = values();
        Collection pairs = new ArrayList(environments.length);
        for (Environment env : environments) {
            pairs.add(kotlin.TuplesKt.to(env.key, env));
        }
        return MapsKt.toMap((Iterable) pairs);
    }

    public static final class EnvironmentCompanion {
        private EnvironmentCompanion() {}
    }
}
