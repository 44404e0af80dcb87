/*
 * Keeps the NoOpApi passed at construction in a final field; the constructor throws if it is null.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.net.api.NoOpApi;

/**
 * Holds an API instance.
 */
public class ApiRepository {
    private final NoOpApi api;

    public ApiRepository(final NoOpApi api) {
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.api = api;
    }
}
