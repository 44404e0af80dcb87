/*
 * Builds, from the user's state and a campaign, a fixed snapshot of visit-based loyalty progress.
 * The campaign's Gson visit array is copied into an org.json array at construction, and getVisit
 * reads single steps from it by index.
 */
package com.meldelia.levelup.loyalty;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.meldelia.levelup.core.model.CampaignV15;
import com.meldelia.levelup.core.model.UserState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's progress through a visit-based campaign: how far the current cycle has come, the
 * next reward, and the campaign's reward steps, one a visit.
 */
public final class LoyaltyProgress {

    /**
     * The part of the current cycle that is done, from 0 to 1.
     */
    public final double progressFraction;

    /**
     * The user's state, which tells the next reward.
     */
    @NonNull
    public final UserState nextReward;

    /**
     * The campaign's reward steps, one a visit.
     */
    @NonNull
    public final JSONArray visits;

    /**
     * @param userState the user's state in the campaign.
     * @param campaign the campaign.
     */
    public LoyaltyProgress(@NonNull final UserState userState,
            @NonNull final CampaignV15 campaign) {
        progressFraction = userState.getCurrentCyclePercentComplete() / 100;
        nextReward = userState;

        final JsonArray steps = campaign.getVisits();

        try {
            // The Gson array is serialized to text and parsed again as an org.json array; a
            // campaign with no visits gives an empty array, so visits is never null.
            visits = null == steps ? new JSONArray() : new JSONArray(steps.toString());
        } catch (final JSONException e) {
            // A parse failure becomes an unchecked exception, so no LoyaltyProgress is ever built
            // with a partly filled steps array.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param index the index of the step.
     * @return the step, or null if there is none at the index.
     */
    @Nullable
    public JSONObject getVisit(final int index) {
        // optJSONObject gives null, not an exception, for an index out of range or a step that is
        // not a JSON object.
        return visits.optJSONObject(index);
    }
}
