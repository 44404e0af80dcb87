/*
 * Shows the full details of one location passed in through the fragment arguments: its header
 * image, address, phone, hours, web links, loyalty data, a map preview, and order-ahead and gift
 * card entry points. onCreate starts two loaders at once: one for the access token and one for the
 * web links. When the token loader finishes, it records whether a token exists and only then
 * starts the location loader. The location callback fills the views and starts the loyalty loader,
 * whose results come back through onLoyaltyLoaded. Map click listeners set when the map is ready
 * are kept in fields, cleared from the map in onPause and set on it again in onResume.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.WebLink;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest.ApiException;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.ImageRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.LocationImageRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DisplayUtils;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.OrderAheadActivity;
import com.meldelia.levelup.ui.loader.AccessTokenLoader;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;
import com.meldelia.levelup.ui.loader.LocationLoader;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;
import com.meldelia.levelup.ui.loader.WebLinksLoader;
import com.meldelia.levelup.ui.loader.callback.LoyaltyListener;
import com.meldelia.levelup.ui.loader.callback.LoyaltyLoaderCallbacks;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.MapIntents;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.LoyaltySectionView;
import com.meldelia.levelup.ui.view.WebImageView;
import com.meldelia.levelup.ui.view.WebImageViewWithSummaryOverlay;

import java.util.HashMap;
import java.util.List;

/**
 * Displays all details for a given {@link Location}.
 */
public class LocationFullDetailsFragment extends AbstractContentFragment
        implements LoyaltyListener {
    /**
     * LoaderManager keys loaders by id, and initLoader with an id that already has a loader reuses
     * that loader and redelivers its data instead of creating a new one; each of the four loaders
     * here has its own id field.
     */
    private static final int ACCESS_TOKEN_LOADER_ID = IdGenerator.nextId();
    /**
     * Key under which setLocationArguments stores the location. onAttach checks it, and the
     * location, web links and loyalty loaders all read the location from the arguments through it.
     */
    private static final String LOCATION_ARGUMENT_KEY =
            BundleKeys.getKey(LocationFullDetailsFragment.class, "location");
    private static final int LOCATION_LOADER_ID = IdGenerator.nextId();
    private static final int LOYALTY_LOADER_ID = IdGenerator.nextId();
    private static final int WEB_LINKS_LOADER_ID = IdGenerator.nextId();

    /**
     * Whether an access token is available. Order ahead and gift card ordering are only offered
     * when it is.
     */
    private boolean hasAccessToken;

    /**
     * Assigned in onViewCreated. The location callback writes its title and image, and
     * onLoyaltyLoaded writes its credit text.
     */
    private WebImageViewWithSummaryOverlay headerImage;

    /**
     * Obtained in onCreate and shared by the header image and every web link icon.
     */
    private ImageLoader imageLoader;

    /**
     * Null until the first non-null location is delivered. After that it stops later deliveries
     * from calling initLoader again for loyalty.
     */
    private LoyaltyLoader loyaltyLoader;

    /**
     * Map listeners registered in LocationCallbacks, kept so they can be registered again on
     * resume after onPause clears them.
     */
    private GoogleMap.OnMapClickListener mapClickListener;

    /**
     * Set in the same map-ready callback as mapClickListener, so the two fields are normally
     * filled together.
     */
    private GoogleMap.OnMarkerClickListener mapMarkerClickListener;

    /**
     * Sets {@code bundle} as the arguments of this fragment and puts {@code location} into it.
     *
     * @param bundle the {@link Bundle} to use as arguments to this fragment.
     * @param location the location to use as an argument to this fragment.
     */
    public final void setLocationArguments(@NonNull final Bundle bundle,
            @NonNull final Location location) {
        // Must run before the fragment is attached, because onAttach throws when the location key
        // is missing from the arguments.
        super.setArguments(bundle);
        // Note that we set the arguments bundle directly here.
        bundle.putParcelable(LOCATION_ARGUMENT_KEY, location);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // All three checks must pass. For example, arguments that map the key to a Parcelable of
        // another type fail the instanceof test, and a null value fails it too.
        if (getArguments() == null || !getArguments().containsKey(LOCATION_ARGUMENT_KEY)
                || !(getArguments().getParcelable(LOCATION_ARGUMENT_KEY) instanceof Location)) {
            throw new IllegalArgumentException("location is required");
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before any loader starts, because the callbacks that set images read this field.
        imageLoader = ImageLoaderFactory.getImageLoader(requireContext());

        // Only the token loader starts here for the main data. The location loader is started from
        // its callback, so hasAccessToken is already set when the location views are filled.
        getLoaderManager().initLoader(ACCESS_TOKEN_LOADER_ID, null, new AccessTokenCallbacks());
        // Runs alongside the token loader, since it does not depend on it. The arguments are
        // passed so onCreateLoader can read the location id.
        getLoaderManager().initLoader(WEB_LINKS_LOADER_ID, getArguments(), new WebLinksCallbacks());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.levelup_fragment_location_full_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerImage = (WebImageViewWithSummaryOverlay) ViewFinder.findRequiredView(view,
                R.id.levelup_location_full_details_webimageview);
        // Keeps the content hidden until the location callback calls setContentShown(true).
        setContentShown(false);

        // Only add the map fragment manually if we aren't refreshing from an existing instance.
        if (savedInstanceState == null && getResources().getBoolean(
                R.bool.levelup_is_google_maps_enabled)) {
            // The class name doubles as the tag that onResume, onPause and the location callback
            // use to look the map up. When maps are disabled, no map fragment exists and all those
            // lookups return null.
            getChildFragmentManager().beginTransaction().add(R.id.levelup_location_map, SupportMapFragment.newInstance(),
                    SupportMapFragment.class.getName()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the stored listeners on the map again after onPause removed them. This is skipped
        // while both fields are still null, which is the case before the location's map callback
        // has run.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentByTag(SupportMapFragment.class.getName());

        if (null != mapFragment && (null != mapClickListener || null != mapMarkerClickListener)) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public final void onMapReady(final GoogleMap googleMap) {
                    googleMap.setOnMapClickListener(mapClickListener);
                    googleMap.setOnMarkerClickListener(mapMarkerClickListener);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the map's listeners are cleared; the fields keep their values so onResume can put
        // them back.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentByTag(SupportMapFragment.class.getName());

        if (null != mapFragment) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public final void onMapReady(final GoogleMap googleMap) {
                    googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) null);
                    googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) null);
                }
            });
        }
    }

    @Override
    public final void onLoyaltyLoaded(@NonNull final Loyalty loyalty) {
        // Called through LoyaltyLoaderCallbacks, which the location callback creates with this
        // fragment as the listener.
        final MonetaryValue potentialCredit = loyalty.getPotentialCredit();

        // With no potential credit, the overlay's first text line is left as it was, while the
        // loyalty section below is still filled.
        if (null != potentialCredit) {
            final String potentialCreditString = getString(
                    R.string.levelup_location_full_details_available_credit_format,
                    potentialCredit.getFormattedAmountWithCurrencySymbol(requireContext()));
            headerImage.setOverlayText1(potentialCreditString);
        }

        ((LoyaltySectionView) ViewFinder.findRequiredView(getView(), R.id.levelup_location_loyalty_section))
                .setLoyaltyData(loyalty);
    }

    /**
     * Fills the web links section with one row per link that has a URL and hides the section when
     * there are none.
     *
     * @param webLinks the links to show.
     */
    private void showWebLinks(@NonNull final List<WebLink> webLinks) {
        // Earlier rows are removed first, so a second delivery of the links replaces the rows
        // instead of adding duplicates.
        final ViewGroup content = (ViewGroup) ViewFinder.findRequiredView(getView(),
                R.id.levelup_location_full_details_web_links_content);
        content.removeAllViews();

        for (final WebLink link : webLinks) {
            // Null entries and links with a null or empty URL produce no row at all.
            if (link != null) {
                final LayoutInflater layoutInflater = getLayoutInflater();

                if (!TextUtils.isEmpty(link.getWebUrl())) {
                    final LinearLayout row = (LinearLayout) layoutInflater.inflate(
                            R.layout.levelup_location_full_details_web_link_row, null);
                    final WebImageView icon =
                            (WebImageView) ViewFinder.findRequiredView(row, android.R.id.icon);
                    final Context context = requireContext();

                    try {
                        // Builds the icon URL by hand from a GET ApiRequest. For example, link
                        // type id 7 gives the path web_link_types/7/image on API version v15, with
                        // query width 25, height 25 and the value returned by
                        // DisplayUtils.getDensity as density.
                        final BaseRequestBuilder builder = new ImageRequestBuilder(context);
                        final float density = DisplayUtils.getDensity(builder.context, 3.0F);
                        final HashMap<String, String> query = new HashMap<>();
                        query.put("density", String.valueOf(density));
                        query.put("width", "25");
                        query.put("height", "25");
                        // Long.valueOf boxes the id so it can fill the %d placeholder.
                        icon.setImageUrl(new ApiRequest(builder.context, HttpMethod.GET, "v15",
                                StringFormatter.format("web_link_types/%d/image",
                                        Long.valueOf(link.getWebLinkTypeId())), query, null)
                                .buildUri().toString(), imageLoader);
                    } catch (final ApiException e) {
                        // If building the URL fails, the icon stays empty, but the row is still
                        // added with its title and click action.
                        e.printStackTrace();
                    }

                    ((TextView) ViewFinder.findRequiredView(row, android.R.id.text1))
                            .setText(link.getTitle());
                    // The captured link's URL is opened with ACTION_VIEW, which hands it to
                    // whatever app handles that URI.
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(link.getWebUrl())));
                        }
                    });
                    content.addView(row);
                }
            }
        }

        // The section's visibility follows the number of rows added. For example, three links that
        // all have empty URLs add no rows, so the section is hidden.
        ViewFinder.findRequiredView(getView(), R.id.levelup_location_full_details_web_links_section)
                .setVisibility(content.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the access token, then starts loading the location.
     */
    final class AccessTokenCallbacks implements LoaderManager.LoaderCallbacks<AccessToken> {
        @Override
        public final void onLoadFinished(@NonNull final Loader<AccessToken> loader,
                @Nullable final AccessToken data) {
            // Returning here also skips starting the location loader, so nothing more loads while
            // the activity closes.
            if (requireActivity().isFinishing()) {
                return;
            }

            // A null token means no token is available. This flag later decides whether order
            // ahead and gift card ordering are shown.
            hasAccessToken = data != null;

            // Populate location information.
            getLoaderManager().initLoader(LOCATION_LOADER_ID, getArguments(), new LocationCallbacks());
        }

        @NonNull
        @Override
        public final Loader<AccessToken> onCreateLoader(final int arg0, @Nullable final Bundle arg1) {
            // The loader id and bundle are not needed, because the token loader takes only a
            // context.
            return new AccessTokenLoader(requireContext());
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<AccessToken> arg0) {
            /* no-op */
        }
    }

    /**
     * Loads the location and shows its details.
     */
    final class LocationCallbacks implements LoaderManager.LoaderCallbacks<Location> {
        @Override
        public final void onLoadFinished(@NonNull final Loader<Location> loader,
                @Nullable final Location data) {
            final Location location = data;

            // Same guard as the token callback: no views are touched while the activity is
            // finishing.
            if (requireActivity().isFinishing()) {
                return;
            }

            // A null location leaves the content hidden, since setContentShown(true) is only
            // reached in this branch.
            if (location != null) {
                if (loyaltyLoader == null) {
                    // LoyaltyLoaderCallbacks gets the argument key so it can read the location
                    // from the same arguments bundle.
                    loyaltyLoader = (LoyaltyLoader) getLoaderManager().initLoader(LOYALTY_LOADER_ID,
                            getArguments(),
                            new LoyaltyLoaderCallbacks(LocationFullDetailsFragment.this,
                                    LOCATION_ARGUMENT_KEY));
                }

                final View view = getView();
                final Context context = requireContext();

                // The loyalty loader has already started by this point, so its result can still
                // arrive even when this early return is taken.
                if (null == view) {
                    // No-op, the view is gone.
                    return;
                }

                final String locationMerchantName = location.getMerchantName();
                headerImage.setOverlayTitle(locationMerchantName);

                try {
                    final LocationImageRequestBuilder builder = new LocationImageRequestBuilder(
                            context);
                    // The header image URL is built from the location id. If the builder throws,
                    // the image is skipped.
                    final String url = builder.buildRequest(context, location.getId())
                            .buildUri().toString();

                    headerImage.getWebImageView().setImageUrl(url, imageLoader);
                } catch (final ApiException e) {
                    // The header is left without an image.
                }

                final View orderAheadView = ViewFinder.findRequiredView(view,
                        R.id.levelup_location_full_details_order_ahead);

                // Both conditions are required. For example, a token with an empty pickup menu URL
                // hides the order ahead view, and so does a menu URL when no token exists.
                final boolean canOrderAhead = hasAccessToken
                        && !TextUtils.isEmpty(location.getPickupMenuUrl());

                orderAheadView.setVisibility(canOrderAhead ? View.VISIBLE : View.GONE);
                orderAheadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(@NonNull final View v) {
                        final Intent intent = IntentFactory
                                .createActivityIntent(requireContext(),
                                        R.string.levelup_activity_order_ahead);
                        // The activity receives the location id as an extra and also the location
                        // itself through putPickupLocationExtra.
                        intent.putExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID",
                                location.getId());
                        OrderAheadActivity.putPickupLocationExtra(intent, location);

                        startActivity(intent);
                    }
                });

                final View giftCardView = ViewFinder.findRequiredView(LocationFullDetailsFragment.this.getView(),
                        R.id.levelup_location_full_details_gift_card_order);

                // Offer gift card ordering only if it is enabled and an access token is
                // available.
                if (getResources().getBoolean(R.bool.levelup_is_gift_card_enabled) &&
                        hasAccessToken) {
                    giftCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(@NonNull final View v) {

                            final Intent intent = IntentFactory.createActivityIntent(
                                    requireContext(), R.string.levelup_activity_gift_card_order);

                            startActivity(intent);
                        }
                    });

                    giftCardView.setVisibility(View.VISIBLE);
                } else {
                    giftCardView.setVisibility(View.GONE);
                }

                // When maps are disabled, this is null and the map block is skipped entirely.
                final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentByTag(SupportMapFragment.class.getName());

                if (null != mapFragment) {
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public final void onMapReady(final GoogleMap googleMap) {

                            // Gestures and the toolbar are turned off, so the map acts as a fixed
                            // preview; taps reach the listeners below instead.
                            googleMap.getUiSettings().setAllGesturesEnabled(false);
                            googleMap.getUiSettings().setMapToolbarEnabled(false);

                            final LatLng latLng = new LatLng(location.getLatitude(),
                                    location.getLongitude());

                            final MarkerOptions markerOptions =
                                    new MarkerOptions().position(latLng);

                            googleMap.addMarker(markerOptions);
                            // The camera first centers on the location and then zooms to level 15,
                            // keeping the marker centered.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(15.0F));

                            final GoogleMap.OnMapClickListener openMapsListener =
                                    new GoogleMap.OnMapClickListener() {
                                        @Override
                                        public final void onMapClick(final LatLng point) {

                                            // The label falls back to the merchant name only when
                                            // the street address is null; an empty address is
                                            // still used.
                                            String locationString = location.getStreetAddress();

                                            if (locationString == null) {
                                                locationString = location.getMerchantName();
                                            }

                                            startActivity(
                                                    new Intent(Intent.ACTION_VIEW,
                                                            MapIntents.createLocationUri(location.getLatitude(),
                                                                    location.getLongitude(),
                                                                    locationString)));
                                        }
                                    };

                            googleMap.setOnMapClickListener(openMapsListener);
                            // Stored so onResume can register the listener again after onPause
                            // removes it.
                            mapClickListener = openMapsListener;

                            final GoogleMap.OnMarkerClickListener markerClickListener =
                                    new GoogleMap.OnMarkerClickListener() {
                                        @Override
                                        public final boolean onMarkerClick(
                                                final Marker marker) {

                                            String locationString = location.getStreetAddress();

                                            if (locationString == null) {
                                                locationString = location.getMerchantName();
                                            }

                                            startActivity(
                                                    new Intent(Intent.ACTION_VIEW,
                                                            MapIntents.createLocationUri(location.getLatitude(),
                                                                    location.getLongitude(),
                                                                    locationString)));
                                            // Returning true consumes the tap, so the map's
                                            // default marker handling does not run after the
                                            // external map is opened.
                                            return true;
                                        }
                                    };

                            googleMap.setOnMarkerClickListener(markerClickListener);
                            mapMarkerClickListener = markerClickListener;
                        }
                    });
                }

                // Populate location information.
                final String address1 = location.getStreetAddress();
                // When the street address is null, the first address view keeps whatever the
                // layout gave it.
                if (null != address1) {
                    ((TextView) view.findViewById(R.id.levelup_location_address1))
                            .setText(address1);
                }

                final String address2 = location.getLocality();
                final String address3 = location.getRegion();
                final String address4 = location.getPostalCode();
                // All three parts are needed to fill the format. For example, a null region leaves
                // the third address view unchanged even when locality and postal code are present.
                if (null != address2 && null != address3 && null != address4) {
                    ((TextView) view.findViewById(R.id.levelup_location_address3))
                            .setText(context.getString(
                                    R.string.levelup_locations_details_address2_format, address2,
                                    address3, address4));
                }

                // Extended address is optional.
                final String extendedAddress = !TextUtils.isEmpty(location.getExtendedAddress())
                        ? location.getExtendedAddress()
                        : null;
                final TextView address2View = (TextView) view.findViewById(R.id.levelup_location_address2);
                address2View.setText(extendedAddress);
                // An empty extended address is turned into null above, so both null and empty hide
                // this view.
                address2View.setVisibility(null == extendedAddress ? View.GONE : View.VISIBLE);

                final TextView phoneView = (TextView) view.findViewById(R.id.levelup_location_phone);
                phoneView.setText(location.getPhone());
                // Only a null phone hides the view, so an empty string keeps an empty view
                // visible. Hours follow the same rule.
                phoneView.setVisibility(null == location.getPhone() ? View.GONE : View.VISIBLE);

                final TextView hoursView = (TextView) view.findViewById(R.id.levelup_location_hours);
                hoursView.setText(location.getHours());
                hoursView.setVisibility(null == location.getHours() ? View.GONE : View.VISIBLE);

                // Show the content now that the location has loaded.
                setContentShown(true);

            }
        }

        @NonNull
        @Override
        public final Loader<Location> onCreateLoader(final int arg0, @NonNull final Bundle arg1) {
            // The bundle is the fragment arguments passed to initLoader, which onAttach already
            // checked contain a Location under this key.
            final Location location = arg1.getParcelable(LOCATION_ARGUMENT_KEY);
            return new LocationLoader(requireContext(), location.getId());
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<Location> arg0) {
            /* no-op */
        }

    }

    /**
     * Loads the web links of the location and shows them.
     */
    final class WebLinksCallbacks implements LoaderManager.LoaderCallbacks<List<WebLink>> {

        @Override
        public final void onLoadFinished(@NonNull final Loader<List<WebLink>> loader,
                @Nullable final List<WebLink> data) {
            // A null or empty list never reaches showWebLinks, so the section keeps the state the
            // layout gave it.
            final List<WebLink> webLinks = data;

            if (requireActivity().isFinishing()) {
                return;
            }

            if (null != webLinks && webLinks.size() > 0) {
                showWebLinks(webLinks);
            }

        }

        @Override
        public final Loader<List<WebLink>> onCreateLoader(final int arg0, @NonNull final Bundle arg1) {
            final Location location = arg1.getParcelable(LOCATION_ARGUMENT_KEY);
            // Like the location loader, this loader needs only the location id from the arguments.
            return new WebLinksLoader(requireContext(), location.getId());
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<List<WebLink>> arg0) {
            /* no-op */
        }
    }
}
