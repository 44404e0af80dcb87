package com.meldelia.levelup.core.net.api;

/**
 * Placeholder empty API.
 */
public interface EmptyApi {
}
