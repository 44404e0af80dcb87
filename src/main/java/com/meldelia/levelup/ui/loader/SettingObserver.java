/*
 * Forwards content changes to a loader as a content-changed signal.
 */
package com.meldelia.levelup.ui.loader;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

/**
 * Tells a loader that the stored settings changed.
 */
final class SettingObserver extends ContentObserver {

    @NonNull
    private final Loader<?> loader;

    /**
     * @param loader the loader to tell.
     */
    SettingObserver(@NonNull final Loader<?> loader) {
        // A handler on the main looper makes onChange run on the main thread, where Loader methods
        // are meant to be called.
        super(new Handler(Looper.getMainLooper()));
        this.loader = loader;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // The observer also reacts to change notifications that name this observer itself.
        return true;
    }

    @Override
    public void onChange(final boolean selfChange) {
        loader.onContentChanged();
    }
}
