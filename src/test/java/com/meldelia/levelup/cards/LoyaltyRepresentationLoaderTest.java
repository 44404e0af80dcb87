/*
 * Feeds one LoyaltyRequest, a campaign id and a representation type, through the loader's
 * transformer and checks which LoyaltyResult subtype comes out. The loader reads the campaign
 * through CampaignStatusRepository, which is backed by the Retrofit data source over the server
 * replacement, so the user must be logged in first. The same campaign 10 is read as two
 * representations to show that the requested type, not the campaign, picks the result class.
 */
package com.meldelia.levelup.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/**
 * The loyalty progress the rewards screen loads is the representation its campaign type names:
 * visit or item based from the server's campaign; no campaign gives no loyalty; a status type
 * is no loyalty representation and gives an error result.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyRepresentationLoaderTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theCampaignTypeChoosesTheRepresentation() {
        // The campaign request goes out with the token this stores.
        api.logIn("pat@example.com", "secret123");

        // Campaign 10 of the seed: 10 visits or 9 coffees for a reward.
        final LoyaltyResult visits = load(10L, CampaignRepresentationType.VISIT_BASED_LOYALTY_V1);
        assertEquals(10, ((LoyaltyResult.VisitBased) visits).representation.getRequiredVisitCount());
        final LoyaltyResult items = load(10L, CampaignRepresentationType.ITEM_BASED_LOYALTY_V1);
        assertEquals(9, ((LoyaltyResult.ItemBased) items).representation.getRequiredItemCount());

        // A null campaign id gives the shared NoLoyalty instance; assertSame checks identity, not
        // just equality.
        assertSame(LoyaltyResult.NoLoyalty.INSTANCE,
                load(null, CampaignRepresentationType.VISIT_BASED_LOYALTY_V1));
        // A status type on campaign 11 arrives as an Error result inside the stream, not as a
        // thrown exception.
        assertTrue(load(11L, CampaignRepresentationType.SPEND_BASED_STATUS_V1)
                instanceof LoyaltyResult.Error);
    }

    private static LoyaltyResult load(final Long campaignId,
            final CampaignRepresentationType type) {
        final Context context = RuntimeEnvironment.getApplication();
        final LoyaltyRepresentationLoader loader = new LoyaltyRepresentationLoader(
                new CampaignStatusRepository(context, ApiDataSourceFactory.create(context,
                        new CachingApiRequestHandler(context, new RequestFactory()))));
        return Observable.just(new LoyaltyRequest(campaignId, type))
                .compose(loader.toLoyaltyRepresentations()).toBlocking().single();
    }
}
