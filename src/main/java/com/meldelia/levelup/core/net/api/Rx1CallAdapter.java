/*
 * Wraps the adapter that the next Retrofit factory returns for an RxJava 1 return type and adds
 * error mapping through the shared factory. Failures become ApiException, and when the declared
 * item is a Response, unsuccessful responses become errors too. Only rx Observable, Single and
 * Completable are handled.
 */
package com.meldelia.levelup.core.net.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * RxJava1 adapter.
 */
final class Rx1CallAdapter implements CallAdapter<Object, Object> {
    final RxCallAdapterFactory factory;
    final CallAdapter delegate;
    final Retrofit retrofit;
    /**
     * True when the return type's first type argument is Response; the delegate then emits
     * responses of any status instead of failing on them.
     */
    final boolean isResult;

    Rx1CallAdapter(
            final RxCallAdapterFactory factory,
            final CallAdapter delegate,
            final Retrofit retrofit,
            final boolean isResult) {
        this.factory = factory;
        this.delegate = delegate;
        this.retrofit = retrofit;
        this.isResult = isResult;
    }

    @Override
    public final Type responseType() {
        return delegate.responseType();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Object adapt(final Call<Object> call) {
        final Object delegateObject = delegate.adapt(call);
        if (delegateObject instanceof Observable) {
            final Observable single = (Observable<?>) delegateObject;
            final Observable errorHandledSingle =
                single.onErrorResumeNext(
                    (Func1<Throwable, Observable>) e -> factory.errorToSingle(retrofit, e));
            // Errors are mapped before flatMap so the ApiException raised here for a bad response
            // isn't passed through errorToSingle and wrapped a second time.
            if (isResult) {
                return errorHandledSingle.flatMap(
                    (Func1<Response, Observable>) response ->
                        factory.responseToSingle(retrofit, response)
                );
            }
            return errorHandledSingle;
        }

        if (delegateObject instanceof Single) {
            final Single maybe = (Single<?>) delegateObject;
            final Single errorHandledMaybe =
                maybe.onErrorResumeNext(
                    (Func1<Throwable, Single>) e -> factory.errorToMaybe(retrofit, e));
            if (isResult) {
                final Func1<Response, Single> responseToMaybe =
                    (response) -> factory.responseToMaybe(retrofit, response);
                return errorHandledMaybe.flatMap(responseToMaybe);
            }
            return errorHandledMaybe;
        }

        if (delegateObject instanceof Completable) {
            final Completable completable = (Completable) delegateObject;
            final Completable errorHandledCompletable =
                completable.onErrorResumeNext(
                    e -> factory.errorToCompletable(retrofit, e)
                );
            // Completables carry no response, so only errors are mapped.
            return errorHandledCompletable;
        }

        // Reached for any other delegate type; the exception comes from adapt, so invoking the
        // service method itself fails.
        throw new IllegalStateException(
            delegateObject.getClass().getSimpleName()
                + " is not implemented.");
    }

}
