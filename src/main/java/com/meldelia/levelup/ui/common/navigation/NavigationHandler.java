package com.meldelia.levelup.ui.common.navigation;

import android.support.annotation.NonNull;

/**
 * Turns the navigation events of a screen into launches, fragments or back presses.
 *
 * @param <T> the screen's navigation event.
 */
public interface NavigationHandler<T> {

    /**
     * @param navigationEvent the event to navigate for.
     */
    void handle(@NonNull T navigationEvent);
}
