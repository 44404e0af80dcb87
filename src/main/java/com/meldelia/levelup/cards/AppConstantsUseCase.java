/*
 * Entry point for fetching app constants reactively. It holds the repository and hands out a
 * transformer that callers compose onto an Observable of ApiKeyRequest to get a stream of
 * AppConstantsState.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.data.repository.AppConstantsRepository;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;

public class AppConstantsUseCase {
    private final AppConstantsRepository repository;

    public AppConstantsUseCase(final AppConstantsRepository repository) {
        super();
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    /**
     * Static accessor that lets package helpers such as AppConstantsMapper reach the private
     * repository.
     */
    public static final AppConstantsRepository getRepository(final AppConstantsUseCase useCase) {
        return useCase.repository;
    }

    public final Observable.Transformer<ApiKeyRequest, AppConstantsState> stateTransformer() {
        return (Observable.Transformer<ApiKeyRequest, AppConstantsState>) new AppConstantsFetcher<>(this);
    }

}
