/*
 * Looks up a user by phone through the API and, when the lookup succeeds, saves the user through
 * the repository before emitting. Failed results pass on unchanged, so callers must check
 * isSuccessful themselves.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.parser.UserParser;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.data.api.ApiRequestExecutor;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetch the user for a phone number and save it when successful.
 */
public final class UserRequest extends UseCase<Result<User>> {
    final OrderAheadRepository repository;
    private final String phone;

    public UserRequest(final OrderAheadRepository repository, final String phone) {
        this.repository = repository;
        this.phone = phone;
    }

    @Override
    public final Observable<Result<User>> createObservable() {
        // The request is built from the repository's context and a new RequestFactory, with only
        // the phone set.
        final LevelUpRequest request = new UserRequestBuilder
            .Builder(repository.context, new RequestFactory())
            .setPhone(phone)
            .build();

        return new ApiRequestExecutor(repository.context, request)
            .execute(new UserParser())
            .flatMap(new Func1<Result<User>, Observable<Result<User>>>() {
                @Override
                public Observable<Result<User>> call(final Result<User> result) {
                    Observable<Result<User>> observable;

                    if (result.isSuccessful()) {
                        // The saved user is ignored, and the original result is emitted once for
                        // each value saveUser emits. If saveUser emits nothing, no result follows,
                        // and if it fails, its error propagates.
                        observable = repository.saveUser(result.getValue())
                            .map(new Func1<User, Result<User>>() {
                                @Override
                                public Result<User> call(final User saved) {
                                    return result;
                                }
                            });
                    } else {
                        // A failed lookup skips saving and is emitted as received.
                        observable = Observable.just(result);
                    }

                    return observable;
                }
            });
    }
}
