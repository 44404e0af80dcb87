/*
 * Builds the upsells EmptyApi once from ApiServices.upsells with the given data source and exposes
 * it in a public final field.
 */
package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.EmptyApi;
import com.meldelia.levelup.core.net.api.ApiServices;

/**
 * Holds the upsells API.
 */
public class UpsellsRepository {

    @NonNull
    public final EmptyApi upsells;

    public UpsellsRepository(@NonNull final ApiDataSource dataSource) {
        final EmptyApi v = ApiServices.upsells(dataSource);
        upsells = v;
    }

}
