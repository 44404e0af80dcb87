/*
 * Checks that `EnvironmentManager` stores a saved environment without switching to it, and
 * switches only when `restoreEnvironment` reads it back. A stored value that names no environment
 * must leave the current one in place. The current environment is static state, so each test
 * resets it afterwards.
 */
package com.meldelia.levelup.environment;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meldelia.levelup.core.storage.LocalPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The developer menu's environment switch: an environment saved through LocalPreferences is the
 * one restored at the next start, and the resources resolve for it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void backToProduction() {
        // Saving and then restoring production resets both the stored value and the static current
        // environment, so the next test starts in production.
        EnvironmentManager.saveEnvironment(context, Environment.PRODUCTION);
        EnvironmentManager.restoreEnvironment(context);
    }

    @Test
    public void savedEnvironmentIsRestoredAndResolvesItsResources() {
        EnvironmentManager.saveEnvironment(context, Environment.STAGING);
        // Saving alone does not switch: the current environment stays production until a restore.
        assertEquals(Environment.PRODUCTION, EnvironmentManager.currentEnvironment());

        EnvironmentManager.restoreEnvironment(context);

        assertEquals(Environment.STAGING, EnvironmentManager.currentEnvironment());
        assertEquals(context.getString(com.meldelia.levelup.core.R.string.levelup_api_key_staging),
                EnvironmentManager.stringResource(context, new ApiKeyResolver()));
    }

    @Test
    public void unknownStoredKeyKeepsTheCurrentEnvironment() {
        // Writes a value that matches no Environment straight under the preference key, bypassing
        // `saveEnvironment`.
        LocalPreferences.putAppString(context,
                "com.meldelia.levelup.core.storage.preference.string_last_environment", "moon");

        EnvironmentManager.restoreEnvironment(context);

        assertEquals(Environment.PRODUCTION, EnvironmentManager.currentEnvironment());
    }
}
