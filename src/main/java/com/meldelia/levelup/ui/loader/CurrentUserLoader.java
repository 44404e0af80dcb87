/*
 * Reads the user row from the provider's user URI, with no selection or sort, and turns the cursor
 * into a User through the user cursor factory.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.cursor.UserCursorFactory;
import com.meldelia.levelup.core.storage.provider.ProviderUris;

/**
 * Loads the stored user, or {@code null} when none is stored.
 */
public final class CurrentUserLoader extends BaseCursorLoader<User> {

    /**
     * @param context the context.
     */
    public CurrentUserLoader(@NonNull final Context context) {
        super(context, ProviderUris.userUri(context));
    }

    @Nullable
    @Override
    protected User parseCursor(@NonNull final Cursor cursor) {
        // A new factory, bound to the loader's context, is built for every parse.
        return new UserCursorFactory(getContext()).from(cursor);
    }
}
