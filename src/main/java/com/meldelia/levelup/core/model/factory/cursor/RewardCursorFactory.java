/*
 * Turns the current row of a reward cursor into a Reward, reading each column by name through
 * CursorUtils and passing the values positionally to the Reward constructor. Two columns need
 * converting on the way: custom_attributes is a serialized object cast back to a map, and tags is
 * one comma-joined string that is split into a list.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.storage.provider.RewardTable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Factory for creating a Reward from a Cursor.
 */
public final class RewardCursorFactory extends AbstractCursorModelFactory<Reward> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public RewardCursorFactory(final Context context) {
        super(context, RewardTable.getContentUri(context));
    }

    @Override
    protected Reward createFrom(final Cursor cursor) {
        final String createdAt = CursorUtils.getString(cursor, "created_at");
        // The cast is unchecked because generic types are erased. Any Map passes at runtime, and a
        // key or value that is not a String fails only later, where it is read as one.
        @SuppressWarnings("unchecked")
        final Map<String, String> customAttributes =
                (Map<String, String>) CursorUtils.optSerializable(cursor,
                        "custom_attributes");
        final String description = CursorUtils.getString(cursor, "description");
        final String expiresAt = CursorUtils.optString(cursor, "expires_at");
        final String id = CursorUtils.getString(cursor, "id");
        final boolean pausable = CursorUtils.getBoolean(cursor, "pausable");
        final boolean paused = CursorUtils.getBoolean(cursor, "paused");
        final Long sourceCampaignId =
                CursorUtils
                        .optLongNullable(cursor, "source_campaign_id");
        final String rawTags = CursorUtils.getString(cursor, "tags");
        // TextUtils.split treats the separator as a regular expression and returns an empty array
        // for an empty string. So "a,b" gives [a, b], and "" gives an empty list. Arrays.asList
        // returns a fixed-size list, so calling add or remove on the list passed on throws.
        final List<String> tags = Arrays.asList(TextUtils.split(rawTags, ","));
        final String title = CursorUtils.getString(cursor, "title");
        final boolean transferable =
                CursorUtils.getBoolean(cursor, "transferable");
        final boolean transferRequired =
                CursorUtils.getBoolean(cursor, "transfer_required");
        final boolean usable = CursorUtils.getBoolean(cursor, "usable");
        final boolean usableAsCredit =
                CursorUtils.getBoolean(cursor, "usable_as_credit");
        final boolean usableNow =
                CursorUtils.getBoolean(cursor, "usable_now");
        final MonetaryValue valueRemaining =
                CursorUtils.optMonetaryValue(cursor, "value_remaining_amount");

        return new Reward(createdAt,
                customAttributes,
                description,
                expiresAt,
                id,
                pausable,
                paused,
                sourceCampaignId,
                tags,
                title,
                transferable,
                transferRequired,
                usable,
                usableAsCredit,
                usableNow,
                valueRemaining);
    }
}
