/*
 * Maps two string resources onto CampaignRepresentationType constants by name. The static methods
 * do all the work and hold no state. INSTANCE exists for callers that want an object, and the
 * Representation-named methods lead to the Campaign-named ones, so each pair always gives the same
 * answer.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.ui.R;

/**
 * Reads from the app's resources which kinds of loyalty and status campaign the app shows.
 */
public final class CampaignTypeProvider {

    /**
     * The instance, for callers that use one.
     */
    public static final CampaignTypeProvider INSTANCE = new CampaignTypeProvider();

    /**
     * Unlike the other helpers, this constructor must not throw, because INSTANCE is built with it
     * when the class loads.
     */
    private CampaignTypeProvider() {
        // Use INSTANCE or the static methods.
    }

    /**
     * @param context the context.
     * @return the kind of the app's loyalty campaign.
     */
    @NonNull
    public static CampaignRepresentationType getLoyaltyCampaignType(
            @NonNull final Context context) {
        // Enum valueOf matches the resource text exactly and is case-sensitive. A resource value
        // that names no constant throws IllegalArgumentException.
        return CampaignRepresentationType.valueOf(
                context.getString(R.string.levelup_loyalty_campaign_representation_type));
    }

    /**
     * @param context the context.
     * @return the kind of the app's status campaign.
     */
    @NonNull
    public static CampaignRepresentationType getStatusCampaignType(
            @NonNull final Context context) {
        // Same lookup as the loyalty type, read from a separate resource, so the two campaigns can
        // be set to different kinds.
        return CampaignRepresentationType.valueOf(
                context.getString(R.string.levelup_status_campaign_representation_type));
    }

    /**
     * Same as {@link #getLoyaltyCampaignType(Context)}.
     */
    @NonNull
    public static CampaignRepresentationType getLoyaltyRepresentationType(
            @NonNull final Context context) {
        return getLoyaltyCampaignType(context);
    }

    /**
     * Same as {@link #getStatusCampaignType(Context)}.
     */
    @NonNull
    public static CampaignRepresentationType getStatusRepresentationType(
            @NonNull final Context context) {
        return getStatusCampaignType(context);
    }
}
