package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.Location;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

/**
 * {@code retrofit2.http Retrofit} service for {@code locations} endpoints.
 */
public interface LocationService {

    /**
     * Gets the list of {@linkplain Location Locations} for a given merchant ID.
     *
     * @param merchantId      the ID of the merchant to get the {@linkplain Location
     *                        Locations} for.
     * @param lat             The latitude.
     * @param lng             The longitude.
     * @param fulfillmentType the {@code fulfillment_types} query value.
     * @return A list of {@link Location} objects.
     */
    @retrofit2.http.GET("v15/merchants/{merchant_id}/locations")
    Single<Response<List<Location>>> getMerchantLocations(
        @retrofit2.http.Path("merchant_id") final long merchantId,
        @retrofit2.http.Query("lat") final Double lat,
        @retrofit2.http.Query("lng") final Double lng,
        @retrofit2.http.Query("fulfillment_types") final String fulfillmentType
    );

    /**
     * Gets a list of {@linkplain Location Locations} for a given app ID.
     *
     * @param appId           the ID of the app to get the {@linkplain Location
     *                        Locations} for.
     * @param lat             The latitude.
     * @param lng             The longitude.
     * @param fulfillmentType the {@code fulfillment_types} query value.
     * @param deduplicate     the {@code deduplicate} query value.
     * @return A list of {@link Location Locations} objects.
     */
    @retrofit2.http.GET("v15/apps/{app_id}/locations")
    Single<Response<List<Location>>> getAppLocations(
        @retrofit2.http.Path("app_id") final long appId,
        @retrofit2.http.Query("lat") final Double lat,
        @retrofit2.http.Query("lng") final Double lng,
        @retrofit2.http.Query("fulfillment_types") final String fulfillmentType,
        @retrofit2.http.Query("deduplicate") final Boolean deduplicate
    );

    /**
     * Fetches {@linkplain Location Locations} at the supplied absolute URL.
     *
     * @param url the endpoint to fetch {@linkplain Location Locations} from.
     * @return The locations.
     */
    @retrofit2.http.GET
    Single<Response<List<Location>>> getLocationsByUrl(
        @retrofit2.http.Url final String url);

    /**
     * Gets a {@linkplain Location}.
     *
     * @param locationId the ID of the {@linkplain Location} to fetch.
     * @return The fetched location.
     */
    @retrofit2.http.GET("v15/locations/{location_id}")
    Single<Location> getLocation(@retrofit2.http.Path("location_id") final long locationId);

}
