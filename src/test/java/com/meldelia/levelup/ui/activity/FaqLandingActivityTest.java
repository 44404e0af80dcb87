/*
 * Logs in against the rule's server, opens the support landing through the intent the app itself
 * builds, and waits until its list holds four questions. Each test then clicks one row by its
 * position and follows the intent that click starts into the next screen. The started intent is
 * read from the landing activity's shadow, so openQuestions must store that activity before any
 * click. Because rows are picked by position, the order in which the server returns the questions
 * decides which destination each test reaches.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * Support: the questions come from the app constants' custom attributes; a question without a
 * destination opens a support ticket about it, one with an address its page, one with an email
 * address the contact screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqLandingActivityTest {

    /**
     * Supplies the server that the log-in and the question list come from; as a JUnit rule it
     * wraps every test.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Set by openQuestions and read after each click, because started intents are recorded on this
     * activity's shadow.
     */
    private Activity landing;

    @Test
    public void aQuestionWithoutDestinationOpensATicketAboutIt() {
        final RecyclerView list = openQuestions();
        // Row 2 is the question with no destination; checking its text first proves that the click
        // below hits that row and not another.
        final TextView third = list.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals("Something else", third.getText().toString());

        list.getChildAt(2).performClick();

        // The ticket screen is expected to be started for a result. Rebuilding it from that intent
        // and reading its header proves that the question's text travelled in the intent.
        final Intent ticket = shadowOf(landing).getNextStartedActivityForResult().intent;
        final Activity ticketScreen = Robolectric.buildActivity(LevelUpSupportActivity.class,
                ticket).setup().get();
        assertEquals("Something else", ((TextView) ticketScreen
                .findViewById(R.id.levelup_faq_header_title)).getText().toString());
    }

    @Test
    public void aQuestionWithAnAddressOpensItsPageInTheWebView() {
        openQuestions().getChildAt(1).performClick();

        final Activity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        final WebView web = page.findViewById(R.id.levelup_fragment_content);
        // The web view loads asynchronously, so the test first waits for any URL at all and only
        // then compares it.
        assertTrue(AppStart.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals("https://www.example.com/rewards", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aQuestionWithAnEmailAddressOpensContactSupportWritingToIt() {
        openQuestions().getChildAt(3).performClick();

        final Activity contact = Robolectric.buildActivity(ContactSupportFaqActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        assertEquals("Can I write to you?", ((TextView) contact
                .findViewById(R.id.levelup_faq_contact_header_title)).getText().toString());
        contact.findViewById(R.id.levelup_faq_support_contact_email_button).performClick();
        final Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    }

    /** Opens the support landing as the app does and waits for the server's four questions. */
    private RecyclerView openQuestions() {
        api.logIn("pat@example.com", "secret123");
        landing = Robolectric.buildActivity(FaqLandingActivity.class, IntentFactory
                .createIntent(RuntimeEnvironment.getApplication(), R.string.levelup_activity_support))
                .setup().get();
        final RecyclerView list = landing.findViewById(R.id.levelup_faq_recycler_view);
        // All three conditions are needed. The adapter can exist before the questions arrive, and
        // the item count can reach four before the rows are laid out, while the tests click views
        // found with getChildAt.
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4));
        return list;
    }
}
