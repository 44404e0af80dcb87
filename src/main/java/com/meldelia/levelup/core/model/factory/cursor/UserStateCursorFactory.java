/*
 * Builds a UserState from the current cursor row by passing six columns, read by name, straight
 * into the constructor.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.UserState;
import com.meldelia.levelup.core.storage.provider.UserStateContract;

/**
 * Factory for creating UserState from a cursor.
 */
public final class UserStateCursorFactory extends AbstractCursorModelFactory<UserState> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public UserStateCursorFactory(final Context context) {
        // Passes the base factory the user state content URI, resolved from the context.
        super(context, UserStateContract.getContentUri(context));
    }

    @Override
    protected UserState createFrom(final Cursor cursor) {
        // Four of the six arguments are ints placed side by side, so reordering them would still
        // compile. The order must match the UserState constructor: campaign_id as a long, then the
        // cycle completion read as a double, then the four ints.
        return new UserState(
                CursorUtils.getLong(cursor, "campaign_id"),
                CursorUtils.getDouble(cursor,
                    "current_cycle_percent_complete"),
                CursorUtils.getInt(cursor,
                    "current_cycle_visit_number"),
                CursorUtils.getInt(cursor,
                    "num_qualified_visits"),
                CursorUtils.getInt(cursor,
                    "num_visits_from_next_reward"),
                CursorUtils.getInt(cursor,
                    "visit_number_of_next_reward"));
    }
}
