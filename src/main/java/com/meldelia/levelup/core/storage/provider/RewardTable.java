package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldelia.levelup.core.model.Reward;

import java.util.ArrayList;

/**
 * This class holds the {@code URI}s and data structures for dealing with the
 * {@code rewards} table.
 */
public final class RewardTable implements BaseColumns {

    /**
     * Cached URI.
     */
    private static volatile Uri cachedUri;

    /**
     * A lock for the URI.
     */
    private static final Object[] lock = new Object[0];

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {

        // Cached double-checked build. The first context to call decides the URI, and later calls
        // skip the lock.
        Uri uri = cachedUri;

        if (null == uri) {
            synchronized (lock) {
                uri = cachedUri;

                if (null == uri) {
                    uri = cachedUri = ProviderContract.getBaseUri(context)
                            .buildUpon()
                            .appendPath("rewards")
                            .build();
                }
            }
        }

        return uri;
    }

    /**
     * Create a suite of operations to insert the given {@link Reward}.
     *
     * @param context context.
     * @param reward reward to insert.
     * @return an {@code ArrayList} of {@link ContentProviderOperation}s
     *         suitable for passing to
     *         {@link ContentProvider#applyBatch(java.util.ArrayList)}.
     */
    public static ArrayList<ContentProviderOperation> createInsertOperations(
            final Context context,
            final Reward reward) {

        // A single insert is returned as a list so callers can add more operations to the same
        // batch.
        final ArrayList<ContentProviderOperation> opers = new ArrayList<>();

        opers.add(ContentProviderOperation.newInsert(getContentUri(context))
                .withValues(toContentValues(reward))
                .build());

        return opers;
    }

    /**
     * Creates a {@link ContentValues} object from a {@link Reward}.
     *
     * @param reward the reward.
     * @return a {@link ContentValues} object suitable for passing to
     *         {@link ContentResolver#applyBatch(String, ArrayList)}.
     */
    public static ContentValues toContentValues(final Reward reward) {

        // Capacity 16 matches the sixteen columns put below.
        final ContentValues values = new ContentValues(16);

        values.put("created_at", reward.getCreatedAt());

        ContentValuesUtil.put(values, "custom_attributes", reward.getCustomAttributes());

        values.put("description", reward.getDescription());
        values.put("expires_at", reward.getExpiresAt());
        values.put("id", reward.getId());
        values.put("pausable", reward.isPausable());
        values.put("paused", reward.isPaused());
        values.put("source_campaign_id", reward.getSourceCampaignId());
        // Tags are joined with commas, e.g. ["a", "b"] becomes "a,b". TextUtils.join iterates the
        // collection, so getTags() must not return null.
        values.put("tags", TextUtils.join(",", reward.getTags()));
        values.put("title", reward.getTitle());
        values.put("transferable", reward.isTransferable());
        values.put("transfer_required", reward.isTransferRequired());
        values.put("usable", reward.isUsable());
        values.put("usable_as_credit", reward.isUsableAsCredit());
        values.put("usable_now", reward.isUsableNow());
        ContentValuesUtil.put(values, "value_remaining_amount", reward.getValueRemainingAmount());

        return values;
    }
}
