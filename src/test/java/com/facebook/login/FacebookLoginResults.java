/*
 * Builds the Intent data of a finished Facebook login from a given token string, for a test to
 * deliver as an activity result under REQUEST_CODE.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collections;
import java.util.Date;

/**
 * Test helper: the result that Facebook's login activity hands back to the fragment that started
 * it, built with the SDK's own request and result (package-private, hence this package). Its
 * sign-in service is not run; the token is one the server replacement knows or not.
 */
public final class FacebookLoginResults {

    /** The request code the SDK's login results arrive under. */
    public static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private FacebookLoginResults() {
    }

    /** @return the result data of a login in which Facebook gave {@code token}. */
    public static Intent success(final Activity activity, final String token) {
        final LoginClient.Request request = LoginManager.getInstance()
                .createLoginRequest(Collections.singleton("email"));
        // The token expires one hour from now (3600000 ms) and was last refreshed now, so it is
        // valid when the result is read. Its only permission is email, matching the request above.
        final AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(),
                "facebook-user", Collections.singleton("email"), null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        // The SDK reads the login result from this extra key, so the key must match it exactly.
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult(request, accessToken));
    }
}
