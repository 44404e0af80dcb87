/*
 * Checks that opening the settings screen writes the logged-in user, as the fake server returns
 * it, into the app's user content provider. storedEmail queries that provider, and the test polls
 * it until the expected email appears.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen refreshes the logged-in user from the server into the stored copy.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private String storedEmail() {
        // try-with-resources closes the cursor whether or not any row came back.
        try (Cursor c = context.getContentResolver().query(UserContract.getContentUri(context),
                new String[] {"email"}, null, null, null)) {
            // A null cursor and an empty table both give null, so the poll keeps waiting instead
            // of throwing.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void openingSettingsStoresTheServersUser() {
        api.logIn("pat@example.com", "secret123");
        Robolectric.buildActivity(SettingsActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_settings)).setup();

        assertTrue(AppStart.waitFor(() -> "pat@example.com".equals(storedEmail())));
    }
}
