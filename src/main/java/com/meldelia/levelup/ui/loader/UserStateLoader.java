/*
 * Selects the user state rows of one campaign and converts the cursor into a single UserState
 * through the state cursor factory.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.UserState;
import com.meldelia.levelup.core.model.factory.cursor.UserStateCursorFactory;
import com.meldelia.levelup.core.storage.provider.UserStateContract;

/**
 * Loads the stored state of the user in a campaign, or {@code null} when none is stored.
 */
public final class UserStateLoader extends BaseCursorLoader<UserState> {

    /**
     * @param context the context.
     * @param campaignId the campaign.
     */
    public UserStateLoader(@NonNull final Context context, final int campaignId) {
        // The int campaign id is bound as its decimal string, so campaign 7 is matched as "7"
        // against campaign_id.
        super(context, UserStateContract.getContentUri(context), "campaign_id = ?",
                new String[] { Integer.toString(campaignId) }, null);
    }

    @Nullable
    @Override
    protected UserState parseCursor(@NonNull final Cursor cursor) {
        // A new factory is built on each parse.
        return new UserStateCursorFactory(getContext()).from(cursor);
    }
}
