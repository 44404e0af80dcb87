/*
 * A JUnit rule that starts the stub ApiServer before each test and stops it after. Its helpers
 * drive the app's real request builders, connection and callbacks against that server. logIn must
 * run before storeAppConstants and storeUser, since both send requests as the user whose token
 * logIn's callback stores. Every helper uses Robolectric's application context, and send returns
 * the response, so each helper's storage is done before it returns.
 */
package com.meldelia.levelup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.util.AccountUtil;

import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The API server replacement on the port of the API address in the resources, for one test; a
 * log-in through the app's log-in request and callback, the users the app stores, and the app
 * constants stored as home stores them.
 */
public final class ApiServerRule extends ExternalResource {
    private ApiServer server;

    @Override
    protected void before() throws IOException {
        // The port may still be held by an earlier server, so binding is retried every 200 ms. The
        // attempt after i passes 600 rethrows, giving up after about 120 seconds of waiting.
        for (int i = 0; ; i++) {
            try {
                server = ApiServer.start(ApiServer.DEFAULT_PORT);
                return;
            } catch (final java.net.BindException e) {
                if (i > 600) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (final InterruptedException ie) {
                    // An interrupted wait ends setup with an IOException, which before() is
                    // allowed to throw.
                    throw new IOException(ie);
                }
            }
        }
    }

    @Override
    protected void after() {
        // Stopping frees the port for the next test's before().
        server.stop();
    }

    /** @return the running server. */
    public ApiServer server() {
        return server;
    }

    /** Logs in as the screens do; the callback stores the access token. */
    public void logIn(final String email, final String password) {
        final Context context = RuntimeEnvironment.getApplication();
        // The login request is built as the screens build it, sent, and then handed to the same
        // callback processing the screens use, which stores the token.
        new LoginCallback().processResponse(context, LevelUpConnection.newInstance(context).send(
                new ActivityRequestConfig(context).buildLoginRequest(email, password)));
    }

    /** @return how many users the app stores, which home counts as logged in. */
    public int storedUsers() {
        final Context context = RuntimeEnvironment.getApplication();
        try (android.database.Cursor c = context.getContentResolver().query(
                UserContract.getContentUri(context), null, null, null, null)) {
            // A null cursor counts as no users; try-with-resources skips close for a null
            // resource.
            return c == null ? 0 : c.getCount();
        }
    }

    /** Stores the app constants as home does for the logged-in user. */
    public void storeAppConstants() {
        final Context context = RuntimeEnvironment.getApplication();
        // The token and account id are read from storage, so logIn must have run first; the
        // account id is narrowed to int here.
        final LevelUpRequest request = new AppConstantsRequestBuilder(context, new RequestFactory())
                .build(AccessTokenProvider.getAccessToken(context),
                        (int) AccountUtil.getAccountId(context));
        new AppConstantsRefreshCallback(request, "constants").processResponse(context,
                LevelUpConnection.newInstance(context).send(request));
    }

    /** Stores the logged-in user as the server has it, as a start with a stored user finds it. */
    public void storeUser() {
        final Context context = RuntimeEnvironment.getApplication();
        // The response body is parsed with the API's Gson setup so the fields match the server's
        // JSON, then turned into content values and inserted as a row.
        final String user = LevelUpConnection.newInstance(context)
                .send(new UserRequestBuilder(context, new RequestFactory()).build()).body;
        context.getContentResolver().insert(UserContract.getContentUri(context), UserContract
                .toContentValues(ApiGsonBuilder.newBuilder().create().fromJson(user, User.class)));
    }

    /** The log-in callback of the screens, without a screen to go to. */
    private static final class LoginCallback extends AbstractLoginSubmitCallback {
        /**
         * Left empty so the callback's shared processing still runs but no screen is opened.
         */
        @Override
        public void onLoginSucceeded(@NonNull final FragmentActivity activity) {
        }
    }
}
