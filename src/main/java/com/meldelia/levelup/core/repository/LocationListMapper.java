package com.meldelia.levelup.core.repository;

import c.a.s;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.api.ResponseLinks;

import f.r;

import io.b.e.e_2;

import java.util.Collection;
import java.util.List;

/**
 * Stateless, so one shared INSTANCE serves every call. It turns each response into a LocationList.
 */
final class LocationListMapper<T, R> implements e_2<T, R> {
    public static final LocationListMapper INSTANCE;

    @Override
    public final R apply(final T value) {
        final r response = (r) value;
        Intrinsics.checkParameterIsNotNull(response, "response");
        final List body = (List) response.c();
        // A missing body is treated as an empty list.
        final List locations = (body == null) ? (List) s.a : body;
        // The next-page link comes from the same response, so it is carried over even when the
        // body was missing.
        return (R) new LocationList((Collection) locations, ResponseLinks.nextPageLink(response));
    }

    static {
        INSTANCE = new LocationListMapper();
    }
}
