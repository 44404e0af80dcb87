package com.meldelia.levelup.core.net.api;

import com.google.gson.reflect.TypeToken;
import com.meldelia.levelup.core.model.Error;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;
import org.reactivestreams.Publisher;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * {@link CallAdapter.Factory} for RxJava 1 and RxJava 2 types that turns failed calls and
 * unsuccessful responses into {@link ApiException} errors.
 */
final class RxCallAdapterFactory extends CallAdapter.Factory {
    /**
     * RxJava 1 raw types; a matching return type gets an Rx1CallAdapter. The RxJava 2 set below
     * gets an Rx2CallAdapter. Each class appears in only one set, so the order of the two checks
     * in get does not matter.
     */
    private final Set<Class<?>> primaryRxTypes;
    private final Set<Class<?>> secondaryRxTypes;

    {
        primaryRxTypes = new HashSet<>(
            Arrays.asList(
                rx.Observable.class, rx.Single.class, rx.Completable.class
            )
        );

        secondaryRxTypes = new HashSet<>(
            Arrays.asList(
                Observable.class,
                Flowable.class,
                Single.class,
                Maybe.class,
                Completable.class
            )
        );
    }

    /**
     * Returning null tells Retrofit to try the next factory. nextCallAdapter(this, ...) searches
     * only the factories registered after this one, so the stock RxJava adapters must be added
     * later than this factory, or no delegate is found.
     */
    @Override
    public final CallAdapter<?, ?> get(
            final Type type,
            final Annotation[] annotations,
            final Retrofit retrofit) {
        final Class<?> rawType = getRawType(type);

        if (primaryRxTypes.contains(rawType)) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, type, annotations);
            // Works out once per service method whether the stream emits whole Response objects,
            // so adapt knows whether to check success itself.
            final boolean isResult = isResponseType(type);
            return new Rx1CallAdapter(this, delegate, retrofit, isResult);
        } else if (secondaryRxTypes.contains(rawType)) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, type, annotations);
            final boolean isResult = isResponseType(type);
            return new Rx2CallAdapter(this, delegate, retrofit, isResult);
        }
        return null;
    }

    /**
     * True only when the first type argument's raw class is Response. For example,
     * Single<Response<List<Location>>> gives true, while Single<Location> and a raw Completable
     * give false.
     */
    private static boolean isResponseType(final Type type) {
        // Is the first type parameter a Response?
        if (type instanceof ParameterizedType) {
            final int min = 0;
            final ParameterizedType parameterizedType =
                (ParameterizedType) type;
            final Class<?> lessSpecificType =
                getRawType(
                    getParameterUpperBound(
                        min, parameterizedType
                    )
                );
            return lessSpecificType == Response.class;
        } else {
            return false;
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    rx.Observable errorToSingle(
            final Retrofit retrofit,
            final Throwable e) {
        // Turns any upstream throwable into an ApiException. This and the other errorTo methods
        // return the error type of the stream they feed.
        return rx.Observable.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    rx.Observable responseToSingle(
            final Retrofit retrofit,
            final Response response) {
        // Calls declared as Response<...> deliver non-2xx responses as ordinary items. So success
        // is checked here, and a failure becomes an error carrying the response and its parsed
        // errors.
        if (!response.isSuccessful()) {
            return rx.Observable.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return rx.Observable.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    rx.Single errorToMaybe(
            final Retrofit retrofit,
            final Throwable e) {
        return rx.Single.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    rx.Single responseToMaybe(
            final Retrofit retrofit,
            final Response response) {
        if (!response.isSuccessful()) {
            return rx.Single.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return rx.Single.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    rx.Completable errorToCompletable(
            final Retrofit retrofit,
            final Throwable e) {
        return rx.Completable.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    ObservableSource errorToObservable(
            final Retrofit retrofit,
            final Throwable e) throws Exception {
        return Observable.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    ObservableSource responseToObservable(
            final Retrofit retrofit,
            final Response response) throws Exception {
        if (!response.isSuccessful()) {
            return Observable.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return Observable.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    Publisher errorToFlowable(
            final Retrofit retrofit,
            final Throwable e) throws Exception {
        return Flowable.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    Publisher responseToFlowable(
            final Retrofit retrofit,
            final Response response) throws Exception {
        if (!response.isSuccessful()) {
            return Flowable.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return Flowable.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    SingleSource errorToSingleSource(
            final Retrofit retrofit,
            final Throwable e) throws Exception {
        return Single.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    SingleSource responseToSingleSource(
            final Retrofit retrofit,
            final Response response) throws Exception {
        if (!response.isSuccessful()) {
            return Single.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return Single.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit to be converted into wrapper.
     */
    MaybeSource errorToMaybeSource(
            final Retrofit retrofit,
            final Throwable e) throws Exception {
        return Maybe.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param response the response to check for success.
     */
    MaybeSource responseToMaybeSource(
            final Retrofit retrofit,
            final Response response) throws Exception {
        if (!response.isSuccessful()) {
            return Maybe.error(
                toResponseResult(response, retrofit)
            );
        } else {
            return Maybe.just(response);
        }
    }

    /**
     * @param retrofit which contains converter to deserialize the body.
     * @param e        is an exception thrown by retrofit that is to be wrapped into the resulting
     *                 object.
     */
    CompletableSource errorToCompletableSource(
            final Retrofit retrofit,
            final Throwable e) throws Exception {
        return Completable.error(
            toErrorResult(e, retrofit)
        );
    }

    /**
     * @param e        is an exception that should be wrapped with {@link ApiException}.
     * @param retrofit is a service used to extract error messages from exception if it exists.
     */
    ApiException toErrorResult(
            final Throwable e,
            final Retrofit retrofit) {
        // Only HttpException carries a response; Retrofit raises it for a non-2xx status when the
        // declared type is not Response. Other throwables, such as a network IOException, are
        // wrapped with no response and no errors.
        if (e instanceof HttpException) {
            final HttpException httpException = (HttpException) e;
            final List<Error> errors = extractErrors(
                retrofit, httpException.response()
            );
            return new ApiException(e, httpException.response(), errors);
        } else {
            return new ApiException(e);
        }
    }

    /**
     * @param response which is unsuccessful and contains an error.
     * @param retrofit is a service used to extract error messages from exception if it exists.
     */
    ApiException toResponseResult(
            final Response<?> response,
            final Retrofit retrofit) {
        // The message embeds the response's toString, so it shows whatever Retrofit puts there.
        return new ApiException(
            "API error: " + response,
            response,
            extractErrors(retrofit, response)
        );
    }

    /**
     * Extracts a list of error messages from an error response, if it exists.
     *
     * @return a list containing any errors in the response. This may be empty.
     */
    List<Error> extractErrors(
            final Retrofit retrofit,
            final Response<?> response) {
        // Never returns null. A missing response, a missing error body, an IOException while
        // parsing or a null parse result all give an empty immutable list.
        if (null != response) {
            final ResponseBody errorBody = response.errorBody();
            if (null != errorBody) {
                try {
                    // Parsing reads the error body, and an OkHttp body can be read only once. Code
                    // that later reads this response's errorBody() gets nothing.
                    final List<Error> errors = retrofit.
                        <List<Error>>responseBodyConverter(
                            new TypeToken<List<Error>>() {
                            }.getType(),
                            new Annotation[0]
                        ).
                        convert(errorBody);
                    if (null != errors) {
                        return errors;
                    }
                } catch (final IOException ignored) {
                }
            }
        }

        return Collections.emptyList();
    }

}
