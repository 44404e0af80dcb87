/*
 * Shows full details for one Location and, on first creation, starts three background refreshes
 * for it. onCreate reads the Location that putLocationExtra placed in the intent and adds a
 * LocationFullDetailsFragment for display. It then adds one LevelUpWorkerFragment each for the
 * location, the merchant's loyalty data and the location's web links. Each worker gets its own
 * class-prefixed tag, so the fragment manager can tell them apart. All four fragments go into a
 * single transaction committed at the end.
 */
package com.meldelia.levelup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.LocationRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.net.request.factory.WebLinkRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.LocationRefreshCallback;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.callback.WebLinkRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.LocationFullDetailsFragment;

public class LocationFullDetailsActivity extends BaseNavigationActivity
{
    /**
     * The key to use to access the {@link com.meldelia.levelup.core.model.Location} that this
     * activity should display.
     */
    private static final String locationExtraKey = BundleKeys.extra(
            LocationFullDetailsActivity.class, "location");

    /**
     * The callback tag to use when doing a location refresh.
     */
    private static final String locationRefreshTag =
            LocationFullDetailsActivity.class.getName() + ".LOCATION_REFRESH_FRAGMENT";

    /**
     * The callback tag to use when doing a loyalty refresh.
     */
    private static final String loyaltyRefreshTag =
            LocationFullDetailsActivity.class.getName() + ".LOYALTY_REFRESH_FRAGMENT";

    /**
     * The callback tag to use when doing a web link refresh.
     */
    private static final String webLinkRefreshTag =
            LocationFullDetailsActivity.class.getName() + ".WEB_LINK_REFRESH_FRAGMENT";

    public static void putLocationExtra(final Intent intent, final Location location)
    {
        intent.putExtra(locationExtraKey, (Parcelable) location);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_full_location_details);
        setTitle(R.string.levelup_title_location_details);

        // Skipped on restore because the fragment manager keeps the display and worker fragments;
        // adding them again would start duplicate requests.
        if (savedInstanceState == null)
        {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // The same Location drives all four fragments: the whole object for display, its id
            // for the location and web link requests, and its merchant id for loyalty.
            final Location l = getIntent().getParcelableExtra(locationExtraKey);
            final LocationFullDetailsFragment f = new LocationFullDetailsFragment();
            f.setLocationArguments(new Bundle(), l);
            ft.add(R.id.levelup_activity_content, f,
                            LocationFullDetailsFragment.class.getName());

            // The location worker and its callback share locationRefreshTag.
            final LevelUpRequest locationRequest = new LocationRequestFactory(this).getLocationRequest(l.getId());
            ft.add(LevelUpWorkerFragment.newInstance(locationRequest,
                                    new LocationRefreshCallback(locationRequest,
                                            locationRefreshTag)), locationRefreshTag);

            final LevelUpRequest loyaltyRequest =
                    new LoyaltyRequestFactory(this, new RequestFactory()).getLoyaltyRequest(l.getMerchantId());
            ft.add(LevelUpWorkerFragment.newInstance(loyaltyRequest,
                            new LoyaltyRefreshCallback(loyaltyRequest, loyaltyRefreshTag)),
                    loyaltyRefreshTag);

            // The web link request is built directly as a GET ApiRequest from the builder's
            // context and access token retriever; for location id 42 the path is
            // locations/42/web_links.
            final BaseRequestBuilder webLinkRequestBuilder = new WebLinkRequestFactory(this);
            final long locationId = l.getId();
            ft.add(LevelUpWorkerFragment.newInstance(new ApiRequest(webLinkRequestBuilder.context,
                            HttpMethod.GET, "v15",
                            StringFormatter.format("locations/%s/web_links", Long.valueOf(locationId)),
                            null, null, webLinkRequestBuilder.accessTokenRetriever),
                            new WebLinkRefreshCallback(l.getId())), webLinkRefreshTag);

            ft.commit();
        }
    }
}
