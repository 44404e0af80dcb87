/*
 * ContentPreferences reads go through the content provider, but its writes only start
 * ContentProviderService. Robolectric records the started intent without running it, so each test
 * runs the service by hand: it builds the service and calls onHandleIntent synchronously, and then
 * reads back through ContentPreferences or counts rows with a content-resolver query. Each write
 * must be followed by runStartedService before reading, or the read sees the old value.
 */
package com.meldelia.levelup.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.meldelia.levelup.core.storage.ContentPreferences;
import com.meldelia.levelup.core.storage.provider.PreferenceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Preferences kept in the provider: ContentPreferences hands its batch to ContentProviderService,
 * whose insert fails its assertion once the key exists and falls back to the update batch.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderServiceTest {
    private static final String KEY = "last_location";

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void putInsertsThenUpdatesTheRowOfTheKey() {
        // Before any write the key is absent and the default comes back.
        assertEquals("none", ContentPreferences.getString(context, KEY, "none"));

        ContentPreferences.putString(context, KEY, "1");
        runStartedService();
        // A long written to the same key is read back as the string "2".
        ContentPreferences.putLong(context, KEY, 2L);
        runStartedService();

        assertEquals("2", ContentPreferences.getString(context, KEY, "none"));
        // The second put updated the row instead of inserting one, so the key still has a single
        // row.
        assertEquals(1, rowsOfKey());
    }

    @Test
    public void removeDeletesTheKey() {
        ContentPreferences.putString(context, KEY, "false");
        runStartedService();
        // The stored string "false" reads back as boolean false.
        assertEquals(false, ContentPreferences.getBoolean(context, KEY));

        ContentPreferences.remove(context, KEY);
        runStartedService();

        // With the key removed, getBoolean returns true, its value for an absent key.
        assertEquals(true, ContentPreferences.getBoolean(context, KEY));
        assertEquals(0, rowsOfKey());
    }

    /** Runs the intent that was started on the service, as its worker thread would. */
    private void runStartedService() {
        // Takes the started intent off Robolectric's queue and checks it targets
        // ContentProviderService.
        final Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(ContentProviderService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(ContentProviderService.class, intent).create().get()
                .onHandleIntent(intent);
        // The queue is now empty, so each write started exactly one service.
        assertNull(shadowOf(context).peekNextStartedService());
    }

    private int rowsOfKey() {
        // The "_count" projection gives the number of rows whose key column matches KEY.
        final Cursor cursor = context.getContentResolver().query(
                PreferenceTable.getContentUri(context), new String[] { "_count" },
                PreferenceTable.COLUMN_NAME_KEY + " = ?", new String[] { KEY }, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // Closes the cursor even when reading it fails.
            cursor.close();
        }
    }
}
