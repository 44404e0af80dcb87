/*
 * Turns a LevelUp request into a deferred Observable. Nothing is sent until something subscribes;
 * the request then goes through LevelUpConnection. The response is parsed only if its status is
 * one the caller accepts, and it is wrapped in a Result either way.
 */
package com.meldelia.levelup.data.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.parser.ResponseParser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Sends a request when subscribed to and emits its {@link Result}.
 */
public final class ApiRequestExecutor {

    @NonNull
    private final Context context;

    @NonNull
    private final LevelUpRequest request;

    public ApiRequestExecutor(@NonNull final Context context,
            @NonNull final LevelUpRequest request) {
        // Keeps the application context, so a pending request doesn't hold on to an activity.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    /**
     * A response with status OK is parsed; any other fails.
     */
    @NonNull
    public <T> Observable<Result<T>> execute(@NonNull final ResponseParser<T> parser) {
        return execute(parser, Collections.singletonList(ResponseStatus.OK));
    }

    /**
     * @param successStatuses the statuses whose responses are parsed; any other fails.
     */
    @NonNull
    public <T> Observable<Result<T>> execute(@NonNull final ResponseParser<T> parser,
            @NonNull final List<ResponseStatus> successStatuses) {
        // fromCallable runs the call on each subscription, so subscribing twice sends the request
        // twice; an exception from sending or parsing reaches onError.
        return Observable.fromCallable(new Callable<Result<T>>() {
            @Override
            public Result<T> call() {
                final NetworkResponse response =
                        LevelUpConnection.newInstance(context).send(request);
                if (successStatuses.contains(response.status)) {
                    return new Result<>(response, parser.parse(response));
                }
                // The byte argument only selects Result's failing constructor; its value is never
                // read.
                return new Result<>(response, (byte) 0);
            }
        });
    }
}
