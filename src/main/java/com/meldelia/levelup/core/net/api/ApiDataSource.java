package com.meldelia.levelup.core.net.api;

/**
 * Creates the API's Retrofit services.
 */
public interface ApiDataSource {

    /**
     * @param service a Retrofit service interface.
     * @return an implementation of it.
     */
    <T> T getService(Class<T> service);
}
