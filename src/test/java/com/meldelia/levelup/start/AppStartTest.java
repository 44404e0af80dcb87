/*
 * Runs `AppStart.launch` against the server replacement and checks which screen the start lands
 * on. With no stored user it must be the onboarding tutorial. With a stored user it must be home,
 * where the welcome text must end up showing the server's first name, not the stored one.
 */
package com.meldelia.levelup.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.HomeActivity;
import com.meldelia.levelup.ui.activity.OnboardingTutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The start, from the Application through LauncherActivity to the screen home's log-in gate
 * chooses: without a stored user the logged-out landing, which shows the onboarding tutorial
 * first until it has been seen; home, with the user refreshed from the server, with one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();



    @Test
    public void withoutAStoredUserTheFirstStartLandsOnTheTutorialOverTheLoggedOutLanding() {
        assertEquals(OnboardingTutorialActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void withAStoredUserTheStartLandsOnHomeWelcomingTheServersFirstName() {
        // Logging in on the server replacement makes the user request below answer with that
        // account.
        api.logIn("pat@example.com", "secret123");
        // The stored copy is older than the server's: another first name.
        final NetworkResponse response = LevelUpConnection.newInstance(context).send(
                new UserRequestBuilder(context, new RequestFactory()).build());
        final JsonObject json = new JsonParser().parse(response.body).getAsJsonObject();
        // The response may wrap the user under "user" or be the bare object; both shapes are
        // handled so first_name is set on the user object itself.
        final JsonObject user = json.has("user") ? json.getAsJsonObject("user") : json;
        user.addProperty("first_name", "Patricia");
        // The edited copy goes straight into the provider, so at launch the stored user's first
        // name differs from the server's.
        context.getContentResolver().insert(UserContract.getContentUri(context), UserContract
                .toContentValues(ApiGsonBuilder.newBuilder().create().fromJson(json, User.class)));

        final Activity screen = AppStart.launch();

        assertEquals(HomeActivity.class, screen.getClass());
        final TextView welcome = screen.findViewById(R.id.welcome_text);
        // The welcome text can only show the server's first name once home has refreshed the user;
        // the current text is the failure message.
        assertTrue(welcome.getText().toString(), AppStart.waitFor(
                () -> welcome.getText().toString().equals("Welcome, Pat!")));
    }

}
