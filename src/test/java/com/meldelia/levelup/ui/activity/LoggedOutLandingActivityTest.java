/*
 * Follows the logged-out landing screen from the first app start through the two Facebook paths,
 * with the rule's server deciding whether a Facebook token belongs to a known user. openLanding
 * builds the screen directly from its intent. facebookReturns then feeds a successful login result
 * with a chosen token into the fragment that holds the Facebook button. A known token makes the
 * screen finish at once; an unknown one brings up the link fragment, whose email and password tie
 * the token to an existing account. Success is checked on the server: which user the stored access
 * token belongs to, and how many users the device stored.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.facebook.login.FacebookLoginResults;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLinkFragment;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The logged-out landing: the tutorial on the first start only, then the log-in and Facebook
 * buttons; a Facebook login, and the link of a Facebook user the server does not know yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedOutLandingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theTutorialShowsOnceThenTheStartLandsOnTheLandingWithItsFacebookButton() {
        // With no seen flag stored, the first launch lands on the tutorial.
        final Activity tutorial = AppStart.launch();
        assertEquals(OnboardingTutorialActivity.class, tutorial.getClass());
        // The tutorial's button records that it was seen, so the second launch goes to the
        // landing.
        tutorial.findViewById(R.id.levelup_activity_onboarding_tutorial_button).performClick();

        final Activity landing = AppStart.launch();

        assertEquals(LoggedOutLandingActivity.class, landing.getClass());
        assertNotNull(landing.findViewById(R.id.levelup_logged_out_landing_login));
        final LoginButton facebook = landing.findViewById(R.id.login_button);
        // isShown is true only when the button and all its ancestors are visible, so this checks
        // that it is really on screen.
        assertTrue(facebook.isShown());
    }

    @Test
    public void aFacebookLoginTheServerKnowsStoresItsTokenAndUserAndFinishes() {
        final AppCompatActivity landing = openLanding();

        facebookReturns(landing, "facebook-token-pat");

        // waitFor lets the app run until the login finishes the screen, instead of checking at
        // once.
        assertTrue(AppStart.waitFor(landing::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(landing).getResultCode());
        // The server's record of the stored access token names user 1, so the Facebook token
        // logged in to that account.
        assertEquals(1L, api.server().store().tokenInfo(AccessTokenProvider.getAccessToken(context))
                .get("user_id").getAsLong());
        // Exactly one user record is stored on the device after the login.
        assertEquals(1, api.storedUsers());
    }

    @Test
    public void aFacebookUserNotLinkedLinksWithTheAccountsEmailAndPassword() {
        final AppCompatActivity landing = openLanding();

        facebookReturns(landing, "facebook-token-sam");
        // Waits for both the link fragment and its email field, since the fragment can be found
        // before its views exist.
        assertTrue(AppStart.waitFor(() -> landing.getSupportFragmentManager()
                .findFragmentByTag(AbstractFacebookLinkFragment.class.getName()) != null
                && landing.findViewById(android.R.id.text1) != null));
        ((EditText) landing.findViewById(android.R.id.text1)).setText("sam@example.com");
        ((EditText) landing.findViewById(android.R.id.text2)).setText("secret456");
        // text1 and text2 are the email and password fields, and button1 submits them.
        landing.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(landing::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(landing).getResultCode());
        // This time the token belongs to user 2, the account whose email and password were typed.
        assertEquals(2L, api.server().store().tokenInfo(AccessTokenProvider.getAccessToken(context))
                .get("user_id").getAsLong());
        assertEquals(1, api.storedUsers());
        JsonObject sam = null;
        // Scans the server's users table for the linked account's row. If none matches, sam stays
        // null and the last assertion fails with a NullPointerException.
        for (final JsonObject user : api.server().store().rows("users")) {
            if ("sam@example.com".equals(user.get("email").getAsString())) {
                sam = user;
            }
        }
        // The server saved the Facebook token on that user's row, which is what linking does.
        assertEquals("facebook-token-sam", sam.get("_facebook_access_token").getAsString());
    }

    private AppCompatActivity openLanding() {
        return (AppCompatActivity) Robolectric.buildActivity(LoggedOutLandingActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_logged_out_landing))
                .setup().get();
    }

    /** Facebook's login activity answers the Facebook button's fragment with this token. */
    private static void facebookReturns(final AppCompatActivity landing, final String token) {
        final Fragment button = landing.getSupportFragmentManager()
                .findFragmentById(R.id.levelup_logged_out_landing_facebook);
        // Calls onActivityResult directly with the Facebook login's request code, so the fragment
        // handles it as if Facebook's login activity had returned.
        button.onActivityResult(FacebookLoginResults.REQUEST_CODE, Activity.RESULT_OK,
                FacebookLoginResults.success(landing, token));
    }
}
