/*
 * Loads the stored rewards: it queries the reward content URI through BaseCursorLoader, reads the
 * cursor into a list of Reward with RewardCursorFactory and wraps that list in a RewardList, while
 * getEmptyValue supplies an empty RewardList as the fallback.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.cursor.RewardCursorFactory;
import com.meldelia.levelup.core.storage.provider.RewardTable;

import java.util.List;

/**
 * Loads the list of rewards from the database.
 */
public final class RewardListLoader extends BaseCursorLoader {
    /**
     * Required public constructor.
     * 
     * @param context the context to access the database with.
     */
    public RewardListLoader(@android.support.annotation.NonNull final Context context) {
        super(context, RewardTable.getContentUri(context));
    }

    @android.support.annotation.NonNull
    @Override
    protected RewardList getEmptyValue() {
        // A new instance is returned on each call, so the value is never null and callers never
        // share one empty list.
        return new RewardList();
    }

    @android.support.annotation.NonNull
    @Override
    protected RewardList parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        // fromList reads the cursor's rows into Reward objects.
        final List<Reward> rewards = new RewardCursorFactory(getContext()).fromList(cursor);
        // Wrapping the list keeps the result the same type as getEmptyValue.
        return new RewardList(rewards);
    }
}
