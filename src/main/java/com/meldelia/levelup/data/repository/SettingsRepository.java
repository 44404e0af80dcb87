package com.meldelia.levelup.data.repository;

/**
 * The app's settings, as a dependency of the location use cases.
 */
public class SettingsRepository {
}
