/*
 * Handles one request in the app-constants pipeline: it takes an ApiKeyRequest and asks the remote
 * source of the owning use case's repository for constants, reaching the use case through the
 * fetcher back-reference.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.data.repository.AppConstantsRepository;
import com.meldelia.levelup.util.RxInterop;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class AppConstantsMapper<T, R> implements Func1 {

    @Override
    public final Object call(final Object o) {
        final ApiKeyRequest apiKeyRequest = (ApiKeyRequest)o;
        final AppConstantsRepository repository = AppConstantsUseCase.getRepository(fetcher.useCase);
        final long campaignId = apiKeyRequest.campaignId;
        String apiKey = apiKeyRequest.apiKey;
        Intrinsics.checkParameterIsNotNull(apiKey, "apiKey");
        // Converts the remote call to an RxJava 1 Single and wraps a success as
        // AppConstantsSuccess. A failure of this call is emitted as an AppConstantsError, so one
        // failed request does not end the outer flatMapSingle stream.
        return RxInterop.toV1Single(repository.remoteSource.appConstants(campaignId, apiKey))
                .map((Func1)AppConstantsSuccessMapper.INSTANCE)
                .onErrorReturn((Func1)AppConstantsErrorMapper.INSTANCE);
    }

    AppConstantsMapper(final AppConstantsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    final AppConstantsFetcher fetcher;
}
