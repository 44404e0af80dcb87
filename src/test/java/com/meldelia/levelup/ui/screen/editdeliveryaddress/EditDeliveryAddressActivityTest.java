/*
 * Tests the add-delivery-address screen, built from the intent the app creates for it. fillForm()
 * logs in, builds the screen and fills street, locality, region and postal code. Each test then
 * presses create and compares the server's user_addresses rows with the count taken before.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a delivery address, started as the order-ahead screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditDeliveryAddressActivityTest {
    /**
     * Application context for building the screen's intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aFilledFormAddsTheAddressOnTheServerAndReturnsIt() {
        // The count is taken first, so the test does not depend on how many addresses the server
        // seeds.
        final int before = addresses().size();
        final Activity screen = fillForm("20 Main St");
        screen.findViewById(R.id.levelup_delivery_address_create).performClick();

        // The screen finishes with RESULT_OK only after the server accepts the address.
        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        final List<JsonObject> added = addresses();
        assertEquals(before + 1, added.size());
        // The failure message lists every stored street; the match needs a row with exactly the
        // entered street.
        assertTrue(added.stream().map(a -> String.valueOf(a.get("street_address")))
                .collect(Collectors.toList()).toString(), added.stream().anyMatch(
                a -> a.has("street_address") && "20 Main St".equals(
                        a.get("street_address").getAsString())));
    }

    @Test
    public void anEmptyStreetIsMarkedAndNothingIsSent() {
        final int before = addresses().size();
        final Activity screen = fillForm("");
        screen.findViewById(R.id.levelup_delivery_address_create).performClick();

        final EditText street = screen.findViewById(R.id.levelup_delivery_address_street_address);
        // The error is set on the street field only; locality holds a value, so it must stay
        // without one.
        assertTrue(AppStart.waitFor(() -> street.getError() != null));
        assertNull(((EditText) screen.findViewById(R.id.levelup_delivery_address_locality))
                .getError());
        // No row added proves the empty form never reached the server.
        assertEquals(before, addresses().size());
    }

    /**
     * Only the street varies between tests; the other three fields are always valid, so any error
     * comes from the street.
     */
    private Activity fillForm(final String street) {
        api.logIn("pat@example.com", "secret123");
        final Activity screen = Robolectric.buildActivity(EditDeliveryAddressActivity.class,
                IntentFactory.create(context, R.string.levelup_activity_add_delivery_address))
                .setup().get();
        set(screen, R.id.levelup_delivery_address_street_address, street);
        set(screen, R.id.levelup_delivery_address_locality, "Boston");
        set(screen, R.id.levelup_delivery_address_region, "MA");
        set(screen, R.id.levelup_delivery_address_postal_code, "02110");
        return screen;
    }

    private static void set(final Activity screen, final int id, final String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the server's stored address rows directly.
     */
    private List<JsonObject> addresses() {
        return api.server().store().rows("user_addresses");
    }
}
