/*
 * Sends requests built by the app's request builders through LevelUpConnection to the server
 * replacement. A successful log-in response is handed to the log-in callback, which stores the
 * token; the next request is built after that, and its body is parsed with ApiGsonBuilder into the
 * logged-in user. A refused log-in brings back the server's errors on the NetworkResponse and
 * leaves no token.
 */
package com.meldelia.levelup.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Requests built by the app's request builders and sent through LevelUpConnection to the server
 * replacement at the API address of the resources: the log-in, whose token the log-in callback
 * stores, then a request made with it; and a refused log-in, whose errors the response carries.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpConnectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();



    @Test
    public void logInStoresTheTokenThatLaterRequestsSend() {
        final NetworkResponse login = LevelUpConnection.newInstance(context).send(
                new ActivityRequestConfig(context).buildLoginRequest("pat@example.com", "secret123"));
        assertEquals(ResponseStatus.OK, login.status);
        // processResponse is the step that stores the token; the next line reads it back to
        // confirm.
        new LoginCallback().processResponse(context, login);
        assertNotNull(AccessTokenProvider.getAccessToken(context));

        // Built after the token is stored, so the request goes out as pat.
        final NetworkResponse response = LevelUpConnection.newInstance(context).send(
                new UserRequestBuilder(context, new RequestFactory()).build());

        assertEquals(ResponseStatus.OK, response.status);
        assertEquals("pat@example.com",
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, User.class).getEmail());
    }

    @Test
    public void refusedLogInCarriesTheServersErrors() {
        final NetworkResponse response = LevelUpConnection.newInstance(context).send(
                new ActivityRequestConfig(context).buildLoginRequest("pat@example.com", "wrong"));

        // Exactly one error, naming the access_token object and the invalid_credentials code.
        assertEquals(1, response.errors.size());
        final Error error = response.errors.get(0);
        assertEquals("access_token", error.getObject());
        assertEquals("invalid_credentials", error.getCode());
        // Nothing passes this response to the callback, and no token is stored.
        assertNull(AccessTokenProvider.getAccessToken(context));
    }

    /** The log-in callback of the screens, without a screen to go to. */
    private static final class LoginCallback extends AbstractLoginSubmitCallback {
        /**
         * The test calls only processResponse, so the hook that would open the next screen does
         * nothing.
         */
        @Override
        public void onLoginSucceeded(@NonNull final FragmentActivity activity) {
        }
    }
}
