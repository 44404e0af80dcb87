/*
 * Caches campaign statuses and loyalty representations as JSON in LocalPreferences and exposes the
 * API calls that fetch them. The save methods write under key(campaignId, type string), and the
 * getters read back through stored. stored builds the key from
 * CampaignRepresentationType.toString() and parses with a Gson from ApiGsonBuilder. A value saved
 * under any other type string is never found by the getters. RemoteSource only forwards to
 * CampaignService and stores nothing, so a caller fetches and then saves.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.CampaignService;
import com.meldelia.levelup.core.storage.LocalPreferences;

import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import rx.Observable;

/**
 * Campaign statuses and loyalty representations: fetched from the API, and the last one fetched of
 * each kind stored on the device.
 */
public class CampaignStatusRepository {

    @NonNull
    public final Context context;

    /**
     * Fetches the representations from the API.
     */
    @NonNull
    public final RemoteSource remoteSource;

    public CampaignStatusRepository(@NonNull final Context context,
            @NonNull final ApiDataSource dataSource) {
        // Application context, since it is kept for every later preference read and write.
        this.context = context.getApplicationContext();
        remoteSource = new RemoteSource(ApiServices.getCampaignService(dataSource));
    }

    /**
     * Stores a status's JSON for the campaign under its representation type.
     */
    public final void saveStatus(@NonNull final String json, final long campaignId,
            @NonNull final String representationType) {
        // Statuses and representations share one key space: for the same campaign and type string,
        // the later save replaces the earlier one.
        LocalPreferences.putString(context, key(campaignId, representationType), json);
    }

    /**
     * Stores a loyalty representation's JSON for the campaign under its representation type.
     */
    public final void saveRepresentation(@NonNull final String json, final long campaignId,
            @NonNull final String representationType) {
        // Same key and store as saveStatus; the type string decides which getter can read it back.
        LocalPreferences.putString(context, key(campaignId, representationType), json);
    }

    /**
     * Emits the stored spend based status of the campaign, or {@code null} if none is stored.
     */
    @NonNull
    public final Observable<CampaignRepresentationSpendBasedStatusV1> getSpendBasedStatus(
            final long campaignId) {
        return stored(campaignId, CampaignRepresentationType.SPEND_BASED_STATUS_V1,
                CampaignRepresentationSpendBasedStatusV1.class);
    }

    /**
     * Emits the stored visit based status of the campaign, or {@code null} if none is stored.
     */
    @NonNull
    public final Observable<CampaignRepresentationVisitBasedStatusV1> getVisitBasedStatus(
            final long campaignId) {
        return stored(campaignId, CampaignRepresentationType.VISIT_BASED_STATUS_V1,
                CampaignRepresentationVisitBasedStatusV1.class);
    }

    @NonNull
    private <T> Observable<T> stored(final long campaignId,
            @NonNull final CampaignRepresentationType type, @NonNull final Class<T> model) {
        // fromCallable reads the preferences on each subscription, so a save made after the
        // Observable was built is still seen.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                // A missing key gives the null default, which RxJava 1 emits as a null item.
                final String json = LocalPreferences.getString(context,
                        key(campaignId, type.toString()), null);
                // A new Gson for each read; malformed JSON makes fromJson throw, which reaches the
                // subscriber's onError.
                return null == json ? null
                        : ApiGsonBuilder.newBuilder().create().fromJson(json, model);
            }
        });
    }

    @NonNull
    public static String key(final long campaignId, @NonNull final String representationType) {
        // Locale.US keeps the campaign ID in ASCII digits on every device, so saves and reads
        // build identical keys: campaign 42 and type "X" give a key ending in "campaign_42_X".
        return String.format(Locale.US,
                "com.meldelia.levelup.data.repository.preference.string_campaign_%d_%s",
                campaignId, representationType);
    }

    /**
     * The campaign endpoints of the API.
     */
    public static final class RemoteSource {

        @NonNull
        private final CampaignService service;

        /**
         * Package-private: the repository builds it from ApiServices, and it wraps one
         * CampaignService for all five calls.
         */
        RemoteSource(@NonNull final CampaignService service) {
            this.service = service;
        }

        @NonNull
        public final Single<CampaignRepresentationSpendBasedStatusV1> spendBasedStatus(
                final long campaignId) {
            // Each method forwards to CampaignService and returns its RxJava 2 Single untouched,
            // unlike the RxJava 1 Observables of the stored reads.
            return service.fetchRawSpendBasedStatus(campaignId);
        }

        @NonNull
        public final Single<CampaignRepresentationVisitBasedStatusV1> visitBasedStatus(
                final long campaignId) {
            return service.fetchRawVisitBasedStatus(campaignId);
        }

        @NonNull
        public final Single<CampaignRepresentationVisitBasedLoyaltyV1> getVisitBasedLoyalty(
                final long campaignId) {
            return service.fetchRawVisitBasedLoyalty(campaignId);
        }

        @NonNull
        public final Single<CampaignRepresentationSpendBasedLoyaltyV1> getSpendBasedLoyalty(
                final long campaignId) {
            return service.fetchRawSpendBasedLoyalty(campaignId);
        }

        @NonNull
        public final Single<CampaignRepresentationItemBasedLoyaltyV1> getItemBasedLoyalty(
                final long campaignId) {
            return service.fetchItemBasedLoyalty(campaignId);
        }
    }
}
