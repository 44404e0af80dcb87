/*
 * Covers the user info screen against the fake server. The tests reach it from a navigation screen
 * when the phone number is missing, save a phone, handle a refused phone, keep the gender, survive
 * recreation, and save a favorite location and custom attributes. Most tests open the screen
 * through openUserInfo, which waits until the loaded first name shows, so that edits are made on a
 * filled form. Results are checked in the stored users rows by id, 1 for the first test login and
 * 2 for the second.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.HostApplication;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user without a phone number is sent from a navigation screen to the phone-number screen (the
 * user info form); saving sends the user update, which the server stores.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aMissingPhoneNumberIsAskedForAndSaved() {
        api.logIn("sam@example.com", "secret456");
        // The navigation screen finishes and leaves its next intent recorded, and that intent is
        // then built into the next screen by hand.
        final Activity navigation = Robolectric.buildActivity(NotPaymentEligibleActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_not_payment_eligible))
                .setup().get();

        assertTrue(AppStart.waitFor(navigation::isFinishing));
        final Intent next = Shadows.shadowOf(navigation).getNextStartedActivity();
        // The next screen is identified by its action string, not by its class, so the test
        // compares the action with require_phone_number.
        assertEquals(context.getString(R.string.levelup_activity_require_phone_number),
                next.getAction());
        final Activity screen = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        final EditText firstName = screen.findViewById(R.id.levelup_user_first_name);
        // The form is filled from the server, and waiting for the first name ensures the phone is
        // typed into a form that has loaded.
        assertTrue(AppStart.waitFor(() -> firstName.getText().toString().equals("Sam")));

        ((EditText) screen.findViewById(R.id.levelup_user_phone)).setText("6175550123");
        screen.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Non-digits are stripped before the comparison, so any formatting that the app or the
        // server adds to the number doesn't matter.
        assertTrue(api.server().store().row("users", 2).get("phone").getAsString()
                .replaceAll("\\D", "").equals("6175550123"));
        // After a successful save the screen also starts the main activity.
        assertEquals(context.getString(R.string.levelup_activity_main),
                Shadows.shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aPhoneTheServerRefusesShowsItsMessageThenAGoodOneIsSaved() {
        api.logIn("pat@example.com", "secret123");
        final Activity screen = openUserInfo("Pat");
        final EditText phone = screen.findViewById(R.id.levelup_user_phone);
        // The server refuses this number, and the test expects that refusal to be shown as the
        // message of a dialog.
        phone.setText("555-12");
        screen.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("Phone is not a valid number.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // A refused save leaves the form open, and the corrected number below is saved from the
        // same screen.
        assertTrue(!screen.isFinishing());

        phone.setText("6175550188");
        screen.findViewById(android.R.id.button1).performClick();
        assertTrue(AppStart.waitFor(screen::isFinishing));
    }

    @Test
    public void aWomanIsShownFemaleAndStaysFemaleOnSave() {
        api.logIn("pat@example.com", "secret123");
        final Activity screen = openUserInfo("Pat");
        // The stored gender is shown capitalised, and the save below leaves it untouched.
        assertEquals("Female", ((TextView) screen.findViewById(R.id.levelup_user_gender))
                .getText().toString());

        screen.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        // Saving without touching the gender keeps the lower-case stored value.
        assertEquals("female", api.server().store().row("users", 1).get("gender").getAsString());
    }

    @Test
    public void aTurnedScreenStillShowsTheUsersGender() {
        api.logIn("pat@example.com", "secret123");
        final ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(
                UserInfoActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_user_info)).setup();
        final TextView gender = controller.get().findViewById(R.id.levelup_user_gender);
        assertTrue(AppStart.waitFor(() -> gender.getText().toString().equals("Female")));

        // recreate() rebuilds the activity as a rotation would, which gives it new views, so the
        // gender view is looked up again.
        final TextView turned = controller.recreate().get().findViewById(R.id.levelup_user_gender);
        assertTrue(AppStart.waitFor(() -> turned.getText().toString().equals("Female")));
    }

    @Test
    public void theFavoriteLocationPickedFromTheStoredLocationsAndTheCustomAttributesAreSaved() {
        api.logIn("pat@example.com", "secret123");
        // The locations list loads its four nearby locations first, so they are stored before the
        // favorite picker reads the stored locations.
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final ListView nearby = Robolectric.buildActivity(LocationsListActivity.class).setup().get()
                .findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> nearby.getCount() == 4));

        final Activity screen = openUserInfo("Pat");
        final TextView favorite = screen.findViewById(R.id.levelup_user_favorite_location);
        favorite.performClick();
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        final ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getListView();
        // Position 1 in the dialog is the Downtown location, which the server then stores as id
        // 1001.
        Shadows.shadowOf(choices).performItemClick(1);
        assertTrue(favorite.getText().toString().contains("Downtown"));
        ((EditText) screen.findViewById(R.id.custom_attributes_zip_code)).setText("02110");

        screen.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        final JsonObject saved = api.server().store().row("users", 1)
                .getAsJsonObject("custom_attributes");
        // The favorite is saved inside custom_attributes as the location id, in string form.
        assertEquals("1001", saved.get("favorite_location").getAsString());
        assertEquals("02110", saved.get("zip_code").getAsString());
    }

    private Activity openUserInfo(final String name) {
        final Activity screen = Robolectric.buildActivity(UserInfoActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_user_info))
                .setup().get();
        final EditText firstName = screen.findViewById(R.id.levelup_user_first_name);
        // The name comes from the loaded user, so a match shows that the server's user has been
        // applied to the form.
        assertTrue(AppStart.waitFor(() -> firstName.getText().toString().equals(name)));
        return screen;
    }
}
