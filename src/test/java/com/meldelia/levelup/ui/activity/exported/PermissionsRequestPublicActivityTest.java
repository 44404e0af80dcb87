/*
 * Checks the exported permissions request entry point and the screens behind it, with the fake
 * server holding permissions request 1. The accept test chains three activities by hand: the
 * public activity starts UserPermissionsRequestActivity for a result, and that activity starts
 * PermissionsRequestActivity for a result. The results are then fed back down the chain in reverse
 * order with receiveResult. The other tests show that a request not belonging to the logged-in
 * user ends cancelled, and that the request action and URI resolve through the manifest to the
 * public activity.
 */
package com.meldelia.levelup.ui.activity.exported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.PermissionsRequestActivity;
import com.meldelia.levelup.ui.activity.UserPermissionsRequestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Another app asks the user to answer one of their pending permissions requests: the request is
 * loaded from the server and shown with the app and its permissions, the user's acceptance is
 * sent to the server and goes back to the calling app; another user's request ends the screen
 * cancelled. The other app's intent, with the request's URI, reaches the exported activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsRequestPublicActivityTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void anAcceptedRequestAnswersTheCallerWithOk() {
        api.logIn("pat@example.com", "secret123");
        final Intent request = new Intent("com.meldelia.levelup.core.ACTION_REQUEST_PERMISSIONS",
                Uri.parse("levelup://permissions_requests/1"))
                .setClass(RuntimeEnvironment.getApplication(), PermissionsRequestPublicActivity.class);
        final ActivityController<PermissionsRequestPublicActivity> controller =
                Robolectric.buildActivity(PermissionsRequestPublicActivity.class, request);
        // The calling component is set before setup so that it is in place when the activity is
        // created, as it would be for a caller using startActivityForResult.
        shadowOf(controller.get()).setCallingActivity(
                new ComponentName("com.example.caller", "com.example.caller.Main"));
        final Activity publicActivity = controller.setup().get();

        // Robolectric only records started activities, so each one is read from its recorded
        // intent and built by hand.
        final ShadowActivity.IntentForResult toUser =
                shadowOf(publicActivity).getNextStartedActivityForResult();
        assertEquals(UserPermissionsRequestActivity.class.getName(),
                toUser.intent.getComponent().getClassName());
        final Activity userActivity = Robolectric.buildActivity(
                UserPermissionsRequestActivity.class, toUser.intent).setup().get();

        final ShadowActivity.IntentForResult toRequest =
                shadowOf(userActivity).getNextStartedActivityForResult();
        final Activity requestActivity = Robolectric.buildActivity(
                PermissionsRequestActivity.class, toRequest.intent).setup().get();
        // The accept button appears only once the request has loaded from the server.
        assertTrue(AppStart.waitFor(() ->
                requestActivity.findViewById(R.id.levelup_permissions_request_accept) != null));
        // All visible texts are joined so that a failing assertion prints everything the screen
        // showed.
        final String shown = String.join("\n", AppStart.texts(requestActivity));
        assertTrue(shown, shown.contains("Corner Bakery Catering"));
        assertTrue(shown, shown.contains("Read your email address"));
        requestActivity.findViewById(R.id.levelup_permissions_request_accept).performClick();

        assertTrue(AppStart.waitFor(requestActivity::isFinishing));
        assertEquals("accepted", api.server().store().row("permissions_requests", 1)
                .get("state").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(requestActivity).getResultCode());
        // The request screen's OK is delivered to the user screen, which finishes; that screen's
        // own result code is then passed to the public activity.
        shadowOf(userActivity).receiveResult(toRequest.intent, Activity.RESULT_OK, null);
        assertTrue(userActivity.isFinishing());
        shadowOf(publicActivity).receiveResult(toUser.intent,
                shadowOf(userActivity).getResultCode(), null);
        assertTrue(publicActivity.isFinishing());
        // An OK on the public activity is the result the calling app receives.
        assertEquals(Activity.RESULT_OK, shadowOf(publicActivity).getResultCode());
    }

    @Test
    public void anotherUsersRequestEndsTheScreenCancelled() {
        api.logIn("sam@example.com", "secret456");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PermissionsRequestActivity.class);
        // The id goes in as the string 1, the same request used in the accept test, under a login
        // that doesn't own it.
        PermissionsRequestActivity.putPermissionsRequestId(intent, "1");

        final Activity screen = Robolectric.buildActivity(PermissionsRequestActivity.class, intent)
                .setup().get();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void anotherAppsRequestResolvesToThePublicActivity() {
        final Intent request = new Intent("com.meldelia.levelup.core.ACTION_REQUEST_PERMISSIONS",
                Uri.parse("levelup://permissions_requests/1"));

        // MATCH_DEFAULT_ONLY limits resolution to activities whose filter has the default
        // category, as an implicit startActivity requires.
        final ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(request, PackageManager.MATCH_DEFAULT_ONLY);

        assertEquals(PermissionsRequestPublicActivity.class.getName(), resolved.activityInfo.name);
    }
}
