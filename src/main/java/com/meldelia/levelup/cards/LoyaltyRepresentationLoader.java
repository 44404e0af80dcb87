/*
 * Loads loyalty data for a campaign from the repository's remote source, saves each fetched
 * representation locally, and turns it into a LoyaltyResult. toLoyaltyRepresentations gives
 * callers a transformer that goes through RepresentationTransformer and RepresentationSwitch to
 * pick one load method per LoyaltyRequest. Each load method runs in the same order: fetch, save
 * with a saver in doOnNext, then map with the matching mapper. The static accessors let the saver
 * classes read the repository and Gson.
 */
package com.meldelia.levelup.cards;

import com.google.gson.Gson;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;
import com.meldelia.levelup.rx2.RxJavaInterop;

/**
 * An implementation for loading {@link LoyaltyResult}.
 */
public class LoyaltyRepresentationLoader {

    /**
     * The repository with which to save newly-found data.
     */
    private final CampaignStatusRepository mRepository;

    /**
     * The Gson used to convert loaded representations to JSON before saving them.
     */
    private final Gson mGson;

    /**
     * @param repository the repository to fetch data from and into.
     */
    public LoyaltyRepresentationLoader(final CampaignStatusRepository repository) {
        mRepository = repository;
        // Built once per loader and shared by every saver this loader creates.
        mGson = ApiGsonBuilder.newBuilder().create();
    }

    public static final CampaignStatusRepository getRepository(final LoyaltyRepresentationLoader thiz) {
        return thiz.mRepository;
    }

    public static final Gson getGson(final LoyaltyRepresentationLoader thiz) {
        return thiz.mGson;
    }

    public final rx.Observable.Transformer<LoyaltyRequest, LoyaltyResult> toLoyaltyRepresentations() {
        return (rx.Observable.Transformer) new RepresentationTransformer<>(this);
    }

    public static final rx.Observable<LoyaltyResult> loadVisitBased(final LoyaltyRepresentationLoader thiz, final long id) {
        // If saving in doOnNext throws, the stream errors before map runs, so no result is emitted
        // for that fetch.
        return RxJavaInterop.toV1Single(thiz.mRepository.remoteSource.getVisitBasedLoyalty(id))
            .doOnNext(new VisitBasedLoyaltySaver(thiz, id))
            .map(VisitBasedMapper.INSTANCE);
    }

    public static final rx.Observable<LoyaltyResult> loadSpendBased(final LoyaltyRepresentationLoader thiz, final long id) {
        return RxJavaInterop.toV1Single(thiz.mRepository.remoteSource.getSpendBasedLoyalty(id))
            .doOnNext(new SpendBasedLoyaltySaver(thiz, id))
            .map(SpendBasedMapper.INSTANCE);
    }

    public static final rx.Observable<LoyaltyResult> loadItemBased(final LoyaltyRepresentationLoader thiz, final long id) {
        return RxJavaInterop.toV1Single(thiz.mRepository.remoteSource.getItemBasedLoyalty(id))
            .doOnNext(new ItemBasedSaver(thiz, id))
            .map(ItemBasedMapper.INSTANCE);
    }
}
