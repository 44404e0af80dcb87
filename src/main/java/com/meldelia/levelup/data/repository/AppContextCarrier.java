/*
 * Keeps the application context of a given context in one public final field.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;

/**
 * Carries an app context instance.
 */
public final class AppContextCarrier {
    public final Context context;

    public AppContextCarrier(Context context) {
        this.context = context.getApplicationContext();
    }
}
