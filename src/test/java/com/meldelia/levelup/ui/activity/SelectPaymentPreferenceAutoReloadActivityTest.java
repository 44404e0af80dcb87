/*
 * Checks that the auto-reload payment preference screen, opened while logged in against the rule's
 * test server, shows one page per offered payment option, and that recreating the activity keeps
 * that count. Pages are counted from the support fragment manager by class name. The first count
 * is polled with AppStart.waitFor because the options arrive from the server after setup.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The payment options' pages, as the payment method screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPaymentPreferenceAutoReloadActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aTurnedScreenKeepsOnePageForEachOption() {
        api.logIn("pat@example.com", "secret123");
        final ActivityController<SelectPaymentPreferenceAutoReloadActivity> controller =
                Robolectric.buildActivity(SelectPaymentPreferenceAutoReloadActivity.class,
                        IntentFactory.createIntent(context,
                                R.string.levelup_activity_select_payment_preference_auto_reload))
                        .setup();
        // The server offers instant billing and preload: a page each.
        assertTrue(AppStart.waitFor(() -> pages(controller.get()) == 2));

        // recreate() tears the activity down and rebuilds it from its saved state, as a rotation
        // does; a page that is both restored and added again would push the count past two.
        controller.recreate();
        assertEquals(2, pages(controller.get()));
    }

    private static int pages(final SelectPaymentPreferenceAutoReloadActivity screen) {
        int pages = 0;
        for (final Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Matching a substring of the class name counts any fragment whose class name contains
            // it and ignores every other fragment.
            if (fragment.getClass().getName().contains("SelectPaymentPreference")) {
                pages++;
            }
        }
        return pages;
    }
}
