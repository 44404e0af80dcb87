/*
 * Exercises the app's content provider through a Robolectric context and the real content
 * resolver. The first test builds a user from API-shaped JSON and writes it twice under the same
 * id. The `_count` query must then see one row, and `UserCursorFactory` must read back the later
 * values. The second test writes the single order-ahead configuration row in three partial writes:
 * two puts and a replace. It then checks that every part is still there. `countUsers` and
 * `fetchedUser` mirror how the app counts and parses users.
 */
package com.meldelia.levelup.core.storage.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.cursor.UserCursorFactory;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's provider as the screens use it: the user saved after a fetch and counted the way
 * the home screen decides whether someone is logged in, and the single order-ahead configuration
 * row written a part at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedUserIsCountedOnceAndReadBack() {
        final Uri uri = UserContract.getContentUri(context);
        // The table starts empty, so the count of one asserted below can only hold if the second
        // put updated the row instead of inserting another.
        assertEquals(0, countUsers());

        // Saved as UserRepository.saveUser does, keyed on "id"; saving it again updates the row.
        ContentProviderUtil.put(context, uri, UserContract.toContentValues(fetchedUser("Pat")), "id");
        // Same id 7 with another first name: the test expects this put to overwrite the stored
        // row, not add a second one.
        ContentProviderUtil.put(context, uri, UserContract.toContentValues(fetchedUser("Patricia")), "id");

        assertEquals(1, countUsers());
        final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            final User user = new UserCursorFactory(context).from(cursor);
            assertEquals("Patricia", user.getFirstName());
            // Gender arrives as the lowercase "female" string and is expected to reach the enum
            // through the API Gson parser.
            assertEquals(User.Gender.FEMALE, user.getGender());
            assertEquals(Long.valueOf(7), user.getId());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void configurationWritesKeepTheOtherColumnsOfTheSingleRow() {
        final Uri uri = OrderAheadConfigurationContract.getContentUri(context);
        final String idColumn = OrderAheadConfigurationContract.getIdColumn();

        ContentProviderUtil.put(context, uri, new OrderAheadConfigurationContract.Builder()
                .menuUrl("http://localhost:18080/menus/1").build(), idColumn);
        // Passes the builder's raw values instead of build(), so this write carries only the
        // timestamp column.
        ContentProviderUtil.put(context, uri, new OrderAheadConfigurationContract.Builder()
                .setTimestamp(5L).values, idColumn);
        // A replace carrying only the label; the assertions below require the URL and timestamp
        // from the two earlier puts to survive it.
        ContentProviderUtil.replace(context, uri, new OrderAheadConfigurationContract.Builder()
                .setLabel("No onions").values, idColumn);

        final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("http://localhost:18080/menus/1",
                    cursor.getString(cursor.getColumnIndexOrThrow("menu_url")));
            assertEquals(5L, cursor.getLong(cursor.getColumnIndexOrThrow("last_cart_add_at")));
            assertEquals("No onions",
                    cursor.getString(cursor.getColumnIndexOrThrow("special_instructions")));
        } finally {
            cursor.close();
        }
    }

    /** The users counted as HomeActivity's loader asks: a {@code _count} projection. */
    private int countUsers() {
        // Projecting only `_count` makes the provider answer with a single count row, so column 0
        // of the first row is the number of users.
        final Cursor cursor = context.getContentResolver().query(ProviderUris.userUri(context),
                new String[] { BaseColumns._COUNT }, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** A user as the API sends it, parsed the way the app parses it. */
    private static User fetchedUser(final String firstName) {
        // The user object is wrapped under a "user" key as the API sends it; the app's Gson
        // builder is expected to unwrap it into a User.
        return ApiGsonBuilder.newBuilder().create().fromJson("{\"user\":{\"id\":7,"
                + "\"email\":\"pat@example.com\",\"first_name\":\"" + firstName + "\","
                + "\"gender\":\"female\",\"order_count\":2}}", User.class);
    }
}
