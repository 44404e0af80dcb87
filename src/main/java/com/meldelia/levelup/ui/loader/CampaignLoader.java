/*
 * Loads one campaign's stored JSON and parses it into the requested model with the API's Gson
 * setup. For Campaign itself, loadCampaign reads the campaign's row from the campaign content
 * provider. For a loyalty representation model, the JSON comes from local preferences, under a key
 * built from the campaign id and the type that getType maps the class to. Each start runs a fresh
 * load, with no caching and no observing of changes; stopping cancels it. Missing JSON gives null.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.core.storage.provider.CampaignContract;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;

/**
 * Loads the loyalty representation of a campaign that {@link CampaignStatusRepository} stored, or
 * the {@link Campaign} that {@code CampaignRefreshCallback} stored; {@code null} when none is
 * stored.
 *
 * @param <T> the representation's model, or {@link Campaign}.
 */
public final class CampaignLoader<T> extends AsyncTaskLoader<T> {

    /**
     * The model class chooses both where the JSON is read from and the type Gson parses it into.
     */
    @NonNull
    private final Class<T> model;

    private final long campaignId;

    /**
     * @param context the context.
     * @param model the representation's model.
     * @param campaignId the campaign.
     */
    public CampaignLoader(@NonNull final Context context, @NonNull final Class<T> model,
            final long campaignId) {
        super(context);
        this.model = model;
        this.campaignId = campaignId;
    }

    /**
     * Loads the stored {@link Campaign}.
     *
     * @param context the context.
     * @param campaignId the campaign.
     */
    @SuppressWarnings("unchecked")
    public CampaignLoader(@NonNull final Context context, final long campaignId) {
        // The unchecked cast holds only when T is Campaign, so this constructor is meant to be
        // used as CampaignLoader<Campaign>.
        this(context, (Class<T>) Campaign.class, campaignId);
    }

    @Nullable
    @Override
    public T loadInBackground() {
        // Campaign is checked first, so getType, which rejects Campaign, is only reached for other
        // classes.
        if (Campaign.class.equals(model)) {
            return loadCampaign();
        }

        // The key pairs the campaign id with the representation type's string form, as
        // CampaignStatusRepository.key builds it. A missing entry returns the null default.
        final String json = LocalPreferences.getString(getContext(),
                CampaignStatusRepository.key(campaignId, getType(model).toString()), null);

        // For a class getType doesn't know, the IllegalArgumentException is thrown during the
        // background load rather than at construction.
        return null == json ? null : ApiGsonBuilder.newBuilder().create().fromJson(json, model);
    }

    @Nullable
    private T loadCampaign() {
        // Selects the row by id, passing the id as a bound argument; all columns are returned.
        final Cursor cursor = getContext().getContentResolver().query(
                CampaignContract.getContentUri(getContext()), null, "id = ?",
                new String[] { Long.toString(campaignId) }, null);
        String json = null;

        try {
            // Only the first matching row is read. A null cursor, or no matching row, leaves json
            // null.
            if (null != cursor && cursor.moveToFirst()) {
                json = cursor.getString(cursor.getColumnIndexOrThrow(CampaignContract.COLUMN_JSON));
            }
        } finally {
            // The cursor is closed even if reading the column throws.
            if (null != cursor) {
                cursor.close();
            }
        }

        return null == json ? null : ApiGsonBuilder.newBuilder().create().fromJson(json, model);
    }

    @Override
    protected void onStartLoading() {
        // Every start loads again, since no result is kept between starts.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * @param model a loyalty representation's model.
     * @return the representation type stored for the model.
     */
    @NonNull
    private static CampaignRepresentationType getType(@NonNull final Class<?> model) {
        // Classes are compared exactly, so a subclass of these models isn't recognised.
        if (CampaignRepresentationItemBasedLoyaltyV1.class.equals(model)) {
            return CampaignRepresentationType.ITEM_BASED_LOYALTY_V1;
        } else if (CampaignRepresentationSpendBasedLoyaltyV1.class.equals(model)) {
            return CampaignRepresentationType.SPEND_BASED_LOYALTY_V1;
        } else if (CampaignRepresentationVisitBasedLoyaltyV1.class.equals(model)) {
            return CampaignRepresentationType.VISIT_BASED_LOYALTY_V1;
        }

        // Reached for any other class, including Campaign when getType is called with it directly.
        throw new IllegalArgumentException("Not a loyalty representation: " + model);
    }
}
