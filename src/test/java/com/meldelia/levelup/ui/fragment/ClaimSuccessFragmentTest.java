/*
 * Shows a ClaimSuccessFragment for campaign 1 inside a plain FragmentActivity and follows its
 * Facebook button to the share dialog's intent. The campaign is first fetched through
 * CampaignRequestFactory and handed to CampaignRefreshCallback, so that it is kept the way the app
 * keeps fetched campaigns before the fragment is added. The test then checks the credit text, and
 * checks that the link passed to Facebook matches the campaign's share_url_facebook on the fake
 * server.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.CampaignRefreshCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A claimed campaign shows its confirmation, and its Facebook button hands the campaign's link
 * to Facebook's share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimSuccessFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theClaimIsConfirmedAndSharedOnFacebook() {
        api.logIn("pat@example.com", "secret123");
        // A normal permission, which a device grants on install.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.INTERNET);
        // The campaign as the app keeps it once fetched.
        final LevelUpRequest request =
                new CampaignRequestFactory(context, new RequestFactory()).build(1);
        // processResponse is called directly on the test thread, so the campaign is stored before
        // the fragment is added.
        new CampaignRefreshCallback(request, "campaign").processResponse(context,
                LevelUpConnection.newInstance(context).send(request));
        final FragmentActivity activity =
                Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ClaimSuccessFragment fragment = new ClaimSuccessFragment();
        // A claim on campaign 1 worth 500, which the fragment shows as $5 of credit.
        fragment.setClaim(new Bundle(), new Claim(1, new MonetaryValue(500)));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        final TextView text = activity.findViewById(android.R.id.text1);

        assertTrue(AppStart.waitFor(() -> text.getText().toString().startsWith("$5 of credit")));
        activity.findViewById(R.id.levelup_claim_success_facebook_share).performClick();

        // The sharing fragment is tagged with its class name, and once it appears the share has
        // started.
        assertTrue(AppStart.waitFor(() -> null != activity.getSupportFragmentManager()
                .findFragmentByTag(FacebookSharingFragment.class.getName())));
        final Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent targets the Facebook SDK's activity.
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        // The link is nested in the params bundle inside the METHOD_ARGS extra of Facebook's
        // platform protocol.
        assertEquals(api.server().store().row("campaigns", 1).get("share_url_facebook")
                .getAsString(), share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));
    }
}
