package com.meldelia.levelup.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.HomeActivity;
import com.meldelia.levelup.ui.activity.LoggedOutLandingActivity;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The start, from the Application through LauncherActivity to the screen home's log-in gate
 * chooses: the logged-out landing without a stored user; home, with the user refreshed from the
 * server, with one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void withoutAStoredUserTheStartLandsOnTheLoggedOutLanding() {
        assertEquals(LoggedOutLandingActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void withAStoredUserTheStartLandsOnHomeWelcomingTheServersFirstName() {
        new LoginCallback().processResponse(context, LevelUpConnection.newInstance(context).send(
                new ActivityRequestConfig(context).buildLoginRequest("pat@example.com", "secret123")));
        // The stored copy is older than the server's: another first name.
        final NetworkResponse response = LevelUpConnection.newInstance(context).send(
                new UserRequestBuilder(context, new RequestFactory()).build());
        final JsonObject json = new JsonParser().parse(response.body).getAsJsonObject();
        final JsonObject user = json.has("user") ? json.getAsJsonObject("user") : json;
        user.addProperty("first_name", "Patricia");
        context.getContentResolver().insert(UserContract.getContentUri(context), UserContract
                .toContentValues(ApiGsonBuilder.newBuilder().create().fromJson(json, User.class)));

        final Activity screen = AppStart.launch();

        assertEquals(HomeActivity.class, screen.getClass());
        final TextView welcome = screen.findViewById(R.id.welcome_text);
        assertTrue(welcome.getText().toString(), AppStart.waitFor(
                () -> welcome.getText().toString().equals("Welcome, Pat!")));
    }

    /** The log-in callback of the screens, without a screen to go to. */
    private static final class LoginCallback extends AbstractLoginSubmitCallback {
        @Override
        public void onLoginSucceeded(@NonNull final FragmentActivity activity) {
        }
    }
}
