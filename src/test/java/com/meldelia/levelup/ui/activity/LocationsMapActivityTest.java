package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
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
 * The locations map's sheet: the app's locations nearest to the device, and choosing one. The
 * host has no Google Play services, so no map is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsMapActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void nearbyLocationsAreListedNearestFirst() {
        final RecyclerView list = openMap(42.3625, -71.086);
        assertEquals("Corner Bakery Kendall", name(list, 0));
        assertEquals("Corner Bakery Back Bay", name(list, 1));
    }

    /** Logs in with a stored user (as the start leaves it) and opens the map at a place. */
    private RecyclerView openMap(final double latitude, final double longitude) {
        api.logIn("pat@example.com", "secret123");
        final String user = LevelUpConnection.newInstance(context)
                .send(new UserRequestBuilder(context, new RequestFactory()).build()).body;
        context.getContentResolver().insert(UserContract.getContentUri(context), UserContract
                .toContentValues(ApiGsonBuilder.newBuilder().create().fromJson(user, User.class)));
        HostApplication.setDeviceLocation(latitude, longitude);
        final Activity screen = Robolectric.buildActivity(LocationsMapActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_locations_map))
                .setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppStart.waitFor(() -> {
            list[0] = screen.findViewById(R.id.levelup_locations_map_recycler_view);
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getItemCount() >= 3 && list[0].getChildCount() > 1;
        }));
        return list[0];
    }

    private static String name(final RecyclerView list, final int row) {
        return ((TextView) list.getChildAt(row)
                .findViewById(R.id.levelup_locations_map_details_name)).getText().toString();
    }
}
