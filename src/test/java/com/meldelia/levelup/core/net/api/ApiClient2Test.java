/*
 * Gets Retrofit services from ApiDataSourceFactory, over a CachingApiRequestHandler, and calls
 * them with blockingGet. With a token, the user and card services return the logged-in user's
 * data. Without one, the server's 401 and error list arrive as an ApiException, both for a call
 * that returns the model and for one that returns the whole Response.
 */
package com.meldelia.levelup.core.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/**
 * The Retrofit services the screens get from ApiDataSourceFactory, against the server replacement
 * at the API address of the resources: the signed-in user's data, and the server's error list
 * arriving as the ApiException of a call made without a token.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClient2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();



    @Test
    public void servicesSendTheStoredToken() {
        // Stores the token that the services send.
        api.logIn("pat@example.com", "secret123");

        // This local api hides the rule field of the same name for the rest of the method.
        final ApiDataSource api = dataSource();

        assertEquals("pat@example.com", api.getService(UserService.class).getUser().blockingGet()
                .getEmail());
        // getCreditCards answers with a Response; its body holds the user's one card.
        assertEquals(1, api.getService(CreditCardService.class).getCreditCards().blockingGet()
                .body().size());
    }

    @Test
    public void withoutATokenTheServersErrorsArriveAsApiException() {
        // No logIn here, so no token is sent.
        final ApiDataSource api = dataSource();

        assertMissingToken(new Runnable() {
            @Override
            public void run() {
                api.getService(UserService.class).getUser().blockingGet();
            }
        });
        // A call answered with the whole Response fails the same way.
        assertMissingToken(new Runnable() {
            @Override
            public void run() {
                // Even though this call returns the Response wrapper, a 401 is thrown rather than
                // handed back.
                api.getService(CreditCardService.class).getCreditCards().blockingGet();
            }
        });
    }

    private ApiDataSource dataSource() {
        return ApiDataSourceFactory.create(context,
                new CachingApiRequestHandler(context, new RequestFactory()));
    }

    private static void assertMissingToken(final Runnable call) {
        try {
            call.run();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail("expected an ApiException");
        } catch (final ApiException e) {
            final List<Error> errors = e.getErrors();
            // The exception carries both the HTTP response, with code 401, and the parsed errors,
            // one of them with the code missing_access_token.
            assertEquals(401, e.getResponse().code());
            assertEquals(1, errors.size());
            assertEquals("missing_access_token", errors.get(0).getCode());
        }
    }

    /** Logs in as the log-in screen does and stores the token as its callback does. */
}
