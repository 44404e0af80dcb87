/*
 * Tests the pay screen against the rule's server by reaching into its viewPager and adapter to
 * find page 0's code image. showsCode is the readiness check that each logged-in test waits on
 * before touching a page. One test decodes the drawn code with ZXing, compares it with the stored
 * payment token, then swipes to page 1 and waits for the preference to be saved and shown. Other
 * tests cover the tip slider, a declined permissions request, the app-constants lookup, and where
 * a user without a log-in or a card is sent, read from the next started intent's action.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.callback.PermissionsRequestLaunchCallback;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The pay screen: the code from the server's payment token on the pay-and-earn page, the swipe to
 * the earn-only page saving the preference, the tip reaching the code, the app constants stored
 * under the app id; without a log-in or a card the user is sent on.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpCodeActivityBTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * No intent is given; setup runs the lifecycle through resume, so the screen begins loading at
     * once.
     */
    private LevelUpCodeActivityB open() {
        return Robolectric.buildActivity(LevelUpCodeActivityB.class).setup().get();
    }

    /**
     * Reads a page's fragment through the screen's adapter by position; in these tests 0 is the
     * pay-and-earn page and 1 the earn-only page.
     */
    private static Fragment page(final LevelUpCodeActivityB screen, final int position) {
        return ((LevelUpCodeActivityB.CachingPagerAdapter) screen.viewPager.getAdapter())
                .getItem(position);
    }

    /**
     * Returns true only once the adapter is the caching type, page 0 has a view and its code image
     * has a drawable. Each check guards the next one from a null value or a wrong cast.
     */
    static boolean showsCode(final LevelUpCodeActivityB screen) {
        return screen.viewPager.getAdapter() instanceof LevelUpCodeActivityB.CachingPagerAdapter
                && page(screen, 0).getView() != null
                && ((ImageView) page(screen, 0).getView().findViewById(R.id.levelup_code_image))
                .getDrawable() != null;
    }

    @Test
    public void aUserWithACardSeesTheServersTokenAsTheCodeAndTheSwipeSavesEarnOnly()
            throws Exception {
        api.logIn("pat@example.com", "secret123");
        final LevelUpCodeActivityB screen = open();
        assertTrue(AppStart.waitFor(() -> showsCode(screen)));

        final Bitmap code = ((BitmapDrawable) ((ImageView) page(screen, 0).getView()
                .findViewById(R.id.levelup_code_image)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row, with the stride equal to the width, into the
        // form RGBLuminanceSource takes. They are then binarized so that QRCodeReader can decode
        // them.
        final int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        final String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text must equal the data of the first payment_tokens row, which is the token
        // the server issued.
        assertEquals(api.server().store().rows("payment_tokens").get(0).get("data").getAsString(),
                scanned);

        // Moving to page 1 must lead the app to save force_two_touch_in_store as true on users row
        // 1.
        screen.viewPager.setCurrentItem(1);
        assertTrue(AppStart.waitFor(() -> api.server().store().row("users", 1)
                .getAsJsonObject("_payment_preference").get("force_two_touch_in_store")
                .getAsBoolean()));
        // The stored preference follows the save; the screen follows the stored preference.
        assertTrue(AppStart.waitFor(() -> context.getString(R.string.levelup_scan_to_earn_rewards)
                .contentEquals(screen.scanCodeText.getText())));
    }

    @Test
    public void aTipChosenOnTheSliderIsShownWithTheCode() {
        api.logIn("pat@example.com", "secret123");
        final LevelUpCodeActivityB screen = open();
        assertTrue(AppStart.waitFor(() -> showsCode(screen)));

        // The tip selector is found under its class name used as the fragment tag, so the tag and
        // the class must stay in step.
        final Fragment selector = screen.getSupportFragmentManager().findFragmentByTag(
                LevelUpCodeActivityB.TipSelectorFragmentImpl.class.getName());
        ((SeekBar) selector.getView().findViewById(android.R.id.progress)).setProgress(1);

        // Worked number: slider progress 1 must read as 15 in the tip title on page 0, which shows
        // the chosen tip reaches the code page.
        assertEquals(context.getString(R.string.levelup_tip_title_format, 15),
                ((TextView) page(screen, 0).getView().findViewById(R.id.levelup_code_tip))
                        .getText().toString());
    }

    @Test
    public void aDeclinedPermissionsRequestIsRejectedAndNotAskedAgain() {
        api.logIn("pat@example.com", "secret123");
        final ActivityController<LevelUpCodeActivityB> pay =
                Robolectric.buildActivity(LevelUpCodeActivityB.class).setup();
        // The pay screen starts the permissions request screen after setup. The test waits until
        // that screen is the next started activity, then builds it from the same intent.
        assertTrue(AppStart.waitFor(() -> permissionsRequestStarted() != null));
        final Activity request = Robolectric.buildActivity(PermissionsRequestActivity.class,
                permissionsRequestStarted()).setup().get();
        assertTrue(AppStart.waitFor(() ->
                request.findViewById(R.id.levelup_permissions_request_decline) != null));
        request.findViewById(R.id.levelup_permissions_request_decline).performClick();

        assertTrue(AppStart.waitFor(request::isFinishing));
        // Declining must finish the request screen with RESULT_CANCELED and move the server's
        // permissions_requests row 1 to the rejected state.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(request).getResultCode());
        assertEquals("rejected", api.server().store().row("permissions_requests", 1)
                .get("state").getAsString());
        // Clearing the started list means the final null check only sees starts made after the
        // resume.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Back on Pay, the pending requests are asked for again: the declined one is not.
        final boolean[] asked = {false};
        // The callback flags the destruction of the fragment tagged with
        // PermissionsRequestLaunchCallback's name. The false argument limits watching to this
        // manager's own fragments, not their children.
        pay.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(final FragmentManager fm, final Fragment f) {
                        asked[0] |= PermissionsRequestLaunchCallback.class.getName()
                                .equals(f.getTag());
                    }
                }, false);
        // Pause then resume runs the resume path again. The test waits for both the lookup and the
        // code before checking that no request screen was started.
        pay.pause().resume();
        assertTrue(AppStart.waitFor(() -> asked[0] && showsCode(pay.get())));
        assertNull(permissionsRequestStarted());
    }

    @Test
    public void theAppConstantsAreAskedForUnderTheAppIdNotTheVersionCode() {
        api.logIn("pat@example.com", "secret123");
        // This build's version code and app id are both 1: here they differ.
        Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        open();

        // A non-null result from the loader means the constants the screen fetched were stored
        // where the loader reads them.
        assertTrue(AppStart.waitFor(
                () -> new AppConstantsLoader(context).loadInBackground() != null));
    }

    @Test
    public void withoutALogInTheLoggedOutLandingOpens() {
        open();

        assertTrue(AppStart.waitFor(() -> nextAction() != null));
        assertEquals(context.getString(R.string.levelup_activity_logged_out_landing),
                nextAction());
    }

    @Test
    public void aUserWithoutACardIsSentToNotPaymentEligible() {
        api.logIn("sam@example.com", "secret456");
        open();

        assertTrue(AppStart.waitFor(() -> nextAction() != null));
        assertEquals(context.getString(R.string.levelup_activity_not_payment_eligible),
                nextAction());
    }

    /**
     * Peeks without consuming, so the wait loop can call it repeatedly. It returns the intent only
     * when its component names PermissionsRequestActivity, and null otherwise.
     */
    private Intent permissionsRequestStarted() {
        final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity();
        return next != null && next.getComponent() != null && PermissionsRequestActivity.class.getName().equals(
                next.getComponent().getClassName()) ? next : null;
    }

    /**
     * Also peeks; the redirect screens are recognised by the intent's action string, which the
     * tests compare with the action resources.
     */
    private String nextAction() {
        final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity();
        return next == null ? null : next.getAction();
    }
}
