/*
 * Reads, fetches, stores and updates the current User through RxJava 1 observables. Local reads
 * use CurrentUserLoader, and local writes use ContentProviderUtil.put on the user URI. fetchUser
 * and updateUser call the UserService built from the constructor's data source and convert its
 * results with RxJavaInterop.toV1Single. The data source itself is not kept; only the service and
 * the application context are.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.UserService;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.rx2.RxJavaInterop;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.ui.loader.CurrentUserLoader;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Provides access to {@link User} data.
 */
public class UserRepository {

    @NonNull
    private final UserService userApi;
    @NonNull
    private final Context appContext;

    /**
     * Public constructor.
     * @param context context, its application context is stored
     * @param dataSource data source, not stored
     */
    public UserRepository(@NonNull final Context context,
                          @NonNull final ApiDataSource dataSource) {
        final Context r = context.getApplicationContext();
        this.appContext = r;
        final UserService s = ApiServices.user(dataSource);
        this.userApi = s;
    }

    /**
     * Stored user via CurrentUserLoader, adapted to RxJava 1.
     */
    @NonNull
    public final Observable<User> loadUser() {
        final Observable<User> o =
                RxAdapters.toObservableV1(new CurrentUserLoader(appContext));
        return o;
    }

    @NonNull
    public final Observable<User> fetchUser() {
        final Observable<User> o = RxJavaInterop.toV1Single(this.userApi.getUser());
        return o;
    }

    /**
     * Deferred put of the user's values with "id" passed as the column name; nothing is written
     * until subscription, and the same User is emitted afterwards so it can be chained after
     * fetchUser.
     */
    @NonNull
    public final Observable<User> saveUser(@NonNull final User user) {
        final Observable<User> o = Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() {
                ContentProviderUtil.put(appContext,
                        UserContract.getContentUri(appContext),
                        UserContract.toContentValues(user), "id");
                return user;
            }
        });
        return o;
    }

    @NonNull
    public final Observable<User> updateUser(@NonNull final User user) {
        final Observable<User> o = RxJavaInterop.toV1Single(userApi.updateUser(user));
        return o;
    }
}
