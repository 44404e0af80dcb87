/*
 * Adapts each call with the next factory's RxJava 2 adapter. For Observable, Flowable, Single and
 * Maybe it replaces any error with the factory's ApiException, and when the item type is Response
 * it also turns unsuccessful responses into errors. Completable gets only the error mapping, and
 * each branch differs only in which factory methods it calls.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import org.reactivestreams.Publisher;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * RxJava2 adapter.
 */
final class Rx2CallAdapter implements CallAdapter<Object, Object> {
    final RxCallAdapterFactory factory;
    final CallAdapter delegate;
    final Retrofit retrofit;
    final boolean isResult;

    Rx2CallAdapter(
            final RxCallAdapterFactory factory,
            final CallAdapter delegate, final Retrofit retrofit,
            final boolean isResult) {
        this.factory = factory;
        this.delegate = delegate;
        this.retrofit = retrofit;
        this.isResult = isResult;
    }

    @Override
    public final Type responseType() {
        // Retrofit picks the body converter from this type, so it must be the delegate's: for
        // Single<Response<List<CreditCard>>> it is List<CreditCard>.
        return delegate.responseType();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Object adapt(final Call<Object> call) {
        Object delegatedObject = delegate.adapt(call);

        if (delegatedObject instanceof Observable) {
            Observable result = (Observable) delegatedObject;
            result = result.onErrorResumeNext(
                (Function<Throwable, ObservableSource>) e ->
                    factory.errorToObservable(retrofit, e)
            );
            // flatMap comes after the error mapping so an ApiException raised for a bad response
            // isn't fed back through errorToObservable and wrapped again.
            if (isResult) {
                return result.flatMap(
                    (Function<Response, ObservableSource>) response ->
                        factory.responseToObservable(retrofit, response)
                );
            } else {
                return result;
            }
        } else if (delegatedObject instanceof Flowable) {
            Flowable result = (Flowable) delegatedObject;
            result = result.onErrorResumeNext(
                (Function<Throwable, Publisher>) e -> factory.errorToFlowable(retrofit, e)
            );
            if (isResult) {
                return result.flatMap(
                    (Function<Response, Publisher>) response ->
                        factory.responseToFlowable(retrofit, response)
                );
            } else {
                return result;
            }
        } else if (delegatedObject instanceof Single) {
            Single result = (Single) delegatedObject;
            // For a plain type such as Single<User>, a non-2xx status arrives as an HttpException
            // from the delegate, and toErrorResult reads its error body into the ApiException's
            // error list.
            result = result.onErrorResumeNext(
                (Function<Throwable, SingleSource>) e ->
                    factory.errorToSingleSource(retrofit, e)
            );
            // Example: getCreditCards receives a 404, so the delegate emits that Response normally
            // and onErrorResumeNext lets it pass. responseToSingleSource then finds isSuccessful
            // false and emits an ApiException carrying the parsed errors.
            if (isResult) {
                return result.flatMap(
                    (Function<Response, SingleSource>) response ->
                        factory.responseToSingleSource(retrofit, response)
                );
            } else {
                return result;
            }
        } else if (delegatedObject instanceof Maybe) {
            Maybe result = (Maybe) delegatedObject;
            result = result.onErrorResumeNext(
                (Function<Throwable, MaybeSource>) e ->
                    factory.errorToMaybeSource(retrofit, e)
            );
            if (isResult) {
                return result.flatMap(
                    (Function<Response, MaybeSource>) response ->
                        factory.responseToMaybeSource(retrofit, response)
                );
            } else {
                return result;
            }
        } else if (delegatedObject instanceof Completable) {
            Completable result = (Completable) delegatedObject;
            result = result.onErrorResumeNext(
                e -> factory.errorToCompletableSource(retrofit, e)
            );
            // Completables carry no response, so only errors are mapped.
            return result;
        } else {
            // Any other delegate type fails in adapt, before a request is made.
            throw new IllegalStateException(
                delegatedObject.getClass().getSimpleName()
                    + " is not implemented.");
        }
    }
}
