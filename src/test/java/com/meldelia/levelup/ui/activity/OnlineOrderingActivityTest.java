/*
 * Prepares the app constants the ordering screen needs, then opens the screen and inspects the URL
 * its WebView loads. Before the activity is built, the test logs in, fetches and processes the app
 * constants with the same request factory and callback the app uses, and sets the device location.
 * The loaded URL must then carry the ordering path, the location as lat and lng, and an access
 * token that the rule's server knows, with its own list of permissions.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.RequestUtils;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestFactory;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.util.AccountUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Online ordering: the user's access token is downgraded to the ordering permissions, and the
 * app's ordering URL is loaded with that token and the device location.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theOrderingPageLoadsWithADowngradedTokenAndTheDeviceLocation() {
        api.logIn("pat@example.com", "secret123");
        // The constants request is keyed by the app's API key and the logged-in account id,
        // narrowed to an int.
        final LevelUpRequest constants = new AppConstantsRequestFactory(context,
                new RequestFactory()).create(RequestUtils.getApiKey(context),
                (int) AccountUtil.getAccountId(context));
        // The callback handles the response the way the app's refresh would, so the screen finds
        // the constants when it starts.
        new AppConstantsRefreshCallback(constants, "constants").processResponse(context,
                LevelUpConnection.newInstance(context).send(constants));
        HostApplication.setDeviceLocation(42.3555, -71.0565);

        final Activity screen = Robolectric.buildActivity(OnlineOrderingActivity.class).setup().get();

        // The content view must be a WebView before the shadow cast, and the wait ends once it has
        // loaded a URL.
        assertTrue(AppStart.waitFor(() -> screen.findViewById(R.id.levelup_fragment_content)
                instanceof WebView && shadowOf((WebView) screen.findViewById(
                R.id.levelup_fragment_content)).getLastLoadedUrl() != null));
        final Uri loaded = Uri.parse(shadowOf((WebView) screen.findViewById(
                R.id.levelup_fragment_content)).getLastLoadedUrl());
        assertEquals("/v15/online_ordering", loaded.getPath());
        // The coordinates appear in the URL exactly as they were set.
        assertEquals("42.3555", loaded.getQueryParameter("lat"));
        assertEquals("-71.0565", loaded.getQueryParameter("lng"));
        // Looks up the loaded token on the server; a token the server does not know gives null and
        // fails the next check.
        final JsonObject token = api.server().store().tokenInfo(
                loaded.getQueryParameter("access_token"));
        assertNotNull(token);
        assertEquals(6, token.getAsJsonArray("permissions").size());
        // toString turns the permissions array into its JSON text, and the check searches that
        // text for create_orders.
        assertTrue(token.getAsJsonArray("permissions").toString().contains("create_orders"));
    }
}
