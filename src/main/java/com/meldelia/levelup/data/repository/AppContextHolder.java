package com.meldelia.levelup.data.repository;

import android.content.Context;

/**
 * Makes sure the Application [Context] is always available.
 */
public final class AppContextHolder {

    public final Context context;

    public AppContextHolder(Context context) {
        // Keeping only the application context means no activity is retained.
        this.context = context.getApplicationContext();
    }
}
