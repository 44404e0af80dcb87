/*
 * Opens the support ticket form logged in, with feedback text already typed. One test checks that
 * submitting with a category saves one ticket on the server and shows a dialog. The other checks
 * that submitting without a category marks the spinner's selected row with an error and sends
 * nothing.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A support ticket: the user's text and chosen category reach the server and the confirmation
 * shows; without a category nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpSupportActivityTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private LevelUpSupportActivity activity;

    @Before
    public void openTheTicketForm() {
        api.logIn("pat@example.com", "secret123");
        activity = Robolectric.buildActivity(LevelUpSupportActivity.class, IntentFactory
                .createIntent(RuntimeEnvironment.getApplication(),
                        R.string.levelup_activity_levelup_support_ticket)).setup().get();
        ((EditText) activity.findViewById(R.id.levelup_faq_support_feedback_text))
                .setText("My points are missing");
    }

    @Test
    public void aTicketWithItsCategoryIsSentAndConfirmed() {
        ((Spinner) activity.findViewById(R.id.levelup_category_spinner)).setSelection(2);
        // selectedCategoryIndex follows the spinner only after the selection has been delivered,
        // so the test waits for it before submitting.
        AppStart.waitFor(() -> activity.selectedCategoryIndex == 2);
        activity.findViewById(R.id.levelup_faq_support_submit_button).performClick();

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        final List<JsonObject> tickets = api.server().store().rows("tickets");
        assertEquals(1, tickets.size());
        // The check uses startsWith, so the sent body may carry more after the user's text.
        // Spinner index 2 must be sent as the category value rewards.
        assertTrue(tickets.get(0).get("body").getAsString().startsWith("My points are missing"));
        assertEquals("rewards", tickets.get(0).get("category").getAsString());
    }

    @Test
    public void aTicketWithNoCategoryIsNotSent() {
        activity.findViewById(R.id.levelup_faq_support_submit_button).performClick();
        // Runs pending main-thread work so that any dialog or error the click causes is in place
        // before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        final Spinner spinner = activity.findViewById(R.id.levelup_category_spinner);
        assertNotNull(((TextView) spinner.getSelectedView().findViewById(R.id.category_text))
                .getError());
        assertEquals(0, api.server().store().rows("tickets").size());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A null dialog and a dialog that is not showing both count as no confirmation.
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
