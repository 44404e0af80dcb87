/*
 * Stores the given context's application context in one public final field.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;

public final class AppContextOwner {

    public final Context context;

    public AppContextOwner(Context context) {
        this.context = context.getApplicationContext();
    }
}
