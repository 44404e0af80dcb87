/*
 * Opens the address picker as a logged-in user, waits for its list to fill and taps the first row.
 * The screen must then finish with RESULT_OK and carry the picked address as a parcelable in its
 * result. The extra's key is built for EditDeliveryAddressActivity, so the picker must use that
 * same key.
 */
package com.meldelia.levelup.ui.screen.selectdeliveryaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Picking one of the user's delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeliveryAddressActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theUsersAddressesAreListedAndTheOnePickedIsReturned() {
        api.logIn("pat@example.com", "secret123");
        final Activity screen = Robolectric.buildActivity(SelectDeliveryAddressActivity.class,
                new Intent(context, SelectDeliveryAddressActivity.class)).setup().get();

        // Each check guards the next one, because the list view or its adapter may not exist yet
        // on the first polls.
        assertTrue(AppStart.waitFor(() -> {
            final ListView list = screen.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));
        final ListView list = screen.findViewById(android.R.id.list);
        // performItemClick, given the row's view, position 0 and its id, reaches the list's item
        // click listener the way a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0,
                list.getAdapter().getItemId(0));

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        final Intent result = Shadows.shadowOf(screen).getResultIntent();
        // If the picker wrote under another key, getParcelableExtra gives null and the next line
        // throws NullPointerException.
        final UserAddress picked = result.getParcelableExtra(BundleKeys.extra(
                EditDeliveryAddressActivity.class, "user_address"));
        assertEquals("10 High St", picked.getStreetAddress());
    }
}
