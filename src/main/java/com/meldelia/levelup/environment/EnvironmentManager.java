package com.meldelia.levelup.environment;

import android.content.Context;
import android.content.res.Resources;

import com.meldelia.levelup.core.storage.LocalPreferences;

/**
 * Manage the currently active environment.
 * <p>
 *     The resource ids for an environment are resolved by {@link IntResource} and
 *     {@link ResourceId} instances. The currently active environment is returned by
 *     {@link #currentEnvironment()}.
 * </p>
 * <p>
 *     {@link #saveEnvironment(Context, Environment)} stores an environment so that it can be
 *     restored by calling {@link #restoreEnvironment(Context)}.
 * </p>
 */
public final class EnvironmentManager {

    public static final EnvironmentManager INSTANCE = new EnvironmentManager();

    /**
     * Volatile storage for the currently active environment.
     */
    private static volatile Environment current = Environment.PRODUCTION;

    private EnvironmentManager() {}

    /**
     * The currently active {@link Environment}.
     * <p>
     *     Defaults to {@link Environment#PRODUCTION}.
     * </p>
     * @return the environment.
     */
    public static Environment currentEnvironment() {
        return current;
    }

    @SuppressWarnings("WeakerAccess")
    public static int integerResource(
            Context context,
            IntResource resource)
    {
        Resources res = context.getResources();

        // The id is resolved against the environment current at call time, so results change after
        // a restore.
        return res.getInteger(resource.idFor(current));
    }

    @SuppressWarnings("WeakerAccess")
    public static String stringResource(Context context, ResourceId resource) {
        Resources res = context.getResources();
        return stringResource(res, resource);
    }

    public static String stringResource(
            Resources resources,
            ResourceId resource)
    {
        // Read at call time. Callers that cache the string keep the old environment's value after
        // a switch.
        String string = resources.getString(resource.idFor(current));
        return string;
    }

    /**
     * Only persists the key. The active environment stays unchanged until restoreEnvironment is
     * called.
     */
    public static void saveEnvironment(
            final Context context,
            final Environment environment)
    {
        EnvironmentStorage STORAGE = PreferenceEnvironmentStorage.INSTANCE;
        EnvironmentStorage storage = STORAGE;

        // This preference key must match the one in restoreEnvironment exactly, or saved values
        // are never found.
        storage.write(context, "com.meldelia.levelup.core.storage.preference.string_last_environment",
                environment.key);
    }

    /**
     * Sets the active environment from storage. It leaves it unchanged when nothing is stored or
     * the key is unknown.
     */
    public static void restoreEnvironment(Context context) {
        EnvironmentStorage STORAGE = PreferenceEnvironmentStorage.INSTANCE;
        EnvironmentStorage storage = STORAGE;

        String lastEnvironment = storage.read(context,
                "com.meldelia.levelup.core.storage.preference.string_last_environment");

        // Nothing stored, for example on first launch, keeps the current value, PRODUCTION by
        // default.
        if (lastEnvironment != null) {
            Environment environment = Environment.getLookupByKey().get(lastEnvironment);

            // A stored key that matches no constant is ignored rather than failing.
            if (environment != null) {
                current = environment;
            }
        }
    }


    /**
     * Lets persistence be replaced. The manager itself always uses PreferenceEnvironmentStorage.
     */
    public interface EnvironmentStorage {
        String read(Context context, String key);

        void write(Context context, String key, String value);
    }

    public static final class PreferenceEnvironmentStorage implements EnvironmentStorage {
        public static final PreferenceEnvironmentStorage INSTANCE = new PreferenceEnvironmentStorage();

        private PreferenceEnvironmentStorage() {}

        @Override
        public final String read(Context context, String key) {
            // Returns null when the key is missing, which restoreEnvironment treats as nothing
            // saved.
            return LocalPreferences.getStringOrNull(context, key);
        }

        @Override
        public final void write(Context context, String key, String value) {
            LocalPreferences.putAppString(context, key, value);
        }
    }
}
