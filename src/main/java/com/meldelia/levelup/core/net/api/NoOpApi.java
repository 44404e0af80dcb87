package com.meldelia.levelup.core.net.api;

/**
 * Empty API interface.
 */
public interface NoOpApi {
}
