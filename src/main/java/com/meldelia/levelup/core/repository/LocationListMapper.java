/*
 * Turns a Retrofit response carrying a list of locations into a LocationList. The list comes from
 * the response body, and the next-page link is read from the same response by ResponseLinks.
 * LocationRepository.toLocationList uses the shared INSTANCE as its map step.
 */
package com.meldelia.levelup.core.repository;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.api.ResponseLinks;

import retrofit2.Response;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

final class LocationListMapper<T, R> implements Function<T, R> {
    public static final LocationListMapper INSTANCE;

    @Override
    public final R apply(final T value) {
        // Any value that is not a Retrofit Response fails this cast with a ClassCastException.
        final Response response = (Response) value;
        Intrinsics.checkParameterIsNotNull(response, "response");
        final List body = (List) response.body();
        // A missing body is treated as an empty list.
        final List locations = (body == null) ? CollectionsKt.emptyList() : body;
        // The whole response is passed, not just the body, because the next-page link is taken
        // from the response itself.
        return (R) new LocationList((Collection) locations, ResponseLinks.nextPageLink(response));
    }

    static {
        INSTANCE = new LocationListMapper();
    }
}
