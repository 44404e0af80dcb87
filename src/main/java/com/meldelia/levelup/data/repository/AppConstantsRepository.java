/*
 * Exposes a Retrofit service interface for fetching an app's constants, obtained once from the
 * data source when the repository is built. Each call needs the app ID for the path and the API
 * key, which is sent as a header, and returns an RxJava 2 Single.
 */
package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.api.ApiDataSource;

import io.reactivex.Single;

/**
 * Holds the API for the app's constants.
 */
public class AppConstantsRepository {

    /**
     * API for the app's constants.
     */
    @NonNull
    public final RemoteSource remoteSource;

    public AppConstantsRepository(@NonNull final ApiDataSource dataSource) {
        // The service is made once here and shared by every call through remoteSource.
        remoteSource = dataSource.getService(RemoteSource.class);
    }

    /**
     * {@link retrofit2.http Retrofit} service for the {@code apps} endpoint.
     */
    public interface RemoteSource {

        /**
         * @param appId the app.
         * @param apiKey the API key the request is sent with.
         * @return the app's constants.
         */
        @retrofit2.http.GET("v15/apps/{app_id}")
        Single<AppConstants> appConstants(@retrofit2.http.Path("app_id") final long appId,
                @retrofit2.http.Header(ApiRequest.HEADER_API_KEY) final String apiKey);
    }
}
