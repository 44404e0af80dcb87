package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
 * Support: the questions come from the app constants' custom attributes, and a question without
 * a destination opens a support ticket about it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqLandingActivityTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aQuestionWithoutDestinationOpensATicketAboutIt() {
        api.logIn("pat@example.com", "secret123");
        final Activity landing = Robolectric.buildActivity(FaqLandingActivity.class, IntentFactory
                .createIntent(RuntimeEnvironment.getApplication(), R.string.levelup_activity_support))
                .setup().get();
        final RecyclerView list = landing.findViewById(R.id.levelup_faq_recycler_view);
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        final TextView last = list.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals("Something else", last.getText().toString());

        list.getChildAt(2).performClick();

        final Intent ticket = shadowOf(landing).getNextStartedActivityForResult().intent;
        final Activity ticketScreen = Robolectric.buildActivity(LevelUpSupportActivity.class,
                ticket).setup().get();
        assertEquals("Something else", ((TextView) ticketScreen
                .findViewById(R.id.levelup_faq_header_title)).getText().toString());
    }
}
