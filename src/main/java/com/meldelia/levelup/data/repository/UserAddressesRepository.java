/*
 * Exposes the user's addresses two ways: stored addresses through UserAddressLoader as an RxJava 2
 * observable, and a UserAddressService from ApiServices for remote calls. The service is bound to
 * a data source given by the caller, or, with the one-argument constructor, to one built from the
 * context with a CachingApiRequestHandler.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.UserAddressService;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.ui.loader.UserAddressLoader;

import io.reactivex.Observable;

import java.util.List;

/**
 * Provides access to the user's addresses.
 */
public class UserAddressesRepository {

    /**
     * Application context, so the loader created in getAddresses does not keep an Activity
     * reachable.
     */
    private final Context appContext;

    @NonNull
    public final UserAddressService userAddresses;

    /**
     * Public constructor.
     * @param context context
     * @param dataSource data source
     */
    public UserAddressesRepository(@NonNull final Context context,
                                   @NonNull final ApiDataSource dataSource) {
        this.appContext = context.getApplicationContext();
        this.userAddresses = ApiServices.getUserAddressService(dataSource);
    }

    /**
     * Public constructor.
     * @param context context
     */
    public UserAddressesRepository(@NonNull final Context context) {
        // Delegates so the data source is built before this(...) runs; the helper is static
        // because an explicit constructor call's arguments cannot use instance members.
        this(context, createDataSource(context));
    }

    /**
     * Create data source internally when required.
     * @param context context
     * @return internally created data source
     */
    @NonNull
    private static ApiDataSource createDataSource(Context context) {
        final ApiDataSource r =
                ApiDataSourceFactory.create(context,
                        new CachingApiRequestHandler(context, new RequestFactory())
                );
        return r;
    }

    @NonNull
    public final Observable<List<UserAddress>> getAddresses() {
        final Observable<List<UserAddress>> o =
                RxAdapters.toObservable(new UserAddressLoader(appContext));
        return o;
    }

}
