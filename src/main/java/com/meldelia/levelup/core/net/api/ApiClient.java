package com.meldelia.levelup.core.net.api;

/**
 * A Retrofit service of the API without calls of its own.
 */
public interface ApiClient {
}
