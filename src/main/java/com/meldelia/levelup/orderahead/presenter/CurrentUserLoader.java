package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.ui.helper.ResultHandler;

/**
 * A {@link UseCase} to load and return the current {@link User}. When no user is stored, the user
 * is fetched and saved.
 */
public final class CurrentUserLoader extends UseCase<User> {

    /**
     * Holds the stored user and fetches and saves one from the API when none is stored.
     */
    private final OrderAheadRepository dataSource;

    /**
     * @param dataSource    source for user info
     */
    public CurrentUserLoader(final OrderAheadRepository dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final rx.Observable<User> createObservable() {
        // The stored user is read first, so the API is only called when nothing is stored.
        return dataSource.getUser()
                .single()
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(user -> resolveUser(user));
    }

    private rx.Observable<User> resolveUser(final User user) {
        // A null stored user means none has been saved yet.
        if (user == null) {
            // The fetched result goes through ResultHandler, is checked with Result.isSuccess,
            // unwrapped, and then given to saveUser.
            return dataSource.fetchUserFromApi()
                    .doOnNext(ResultHandler::handle)
                    .filter((rx.functions.Func1<Result<User>, Boolean>) Result::isSuccess)
                    .map(Result::getValue)
                    .doOnNext((rx.functions.Action1<User>) dataSource::saveUser);
        }
        // A stored user is returned as is, with no network call.
        return rx.Observable.just(user);
    }
}
