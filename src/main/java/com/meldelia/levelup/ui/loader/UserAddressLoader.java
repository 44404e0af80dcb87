/*
 * Reads every row of the user address table, with no selection, and converts the cursor into a
 * list through the address cursor factory.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.factory.cursor.UserAddressCursorFactory;
import com.meldelia.levelup.core.storage.provider.UserAddressTable;

import java.util.Collections;
import java.util.List;

/**
 * Loads the stored addresses of the user; an empty list when none are stored.
 */
public final class UserAddressLoader extends BaseCursorLoader<List<UserAddress>> {

    /**
     * @param context the context.
     */
    public UserAddressLoader(@NonNull final Context context) {
        super(context, UserAddressTable.getContentUri(context));
    }

    @NonNull
    @Override
    protected List<UserAddress> getEmptyValue() {
        // The empty list is immutable, so callers must copy it before adding.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    protected List<UserAddress> parseCursor(@NonNull final Cursor cursor) {
        // A fresh factory, bound to the loader's context, is built for each parse.
        return new UserAddressCursorFactory(getContext()).fromList(cursor);
    }
}
