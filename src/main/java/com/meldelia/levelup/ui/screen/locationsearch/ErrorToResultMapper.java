/*
 * Converts any error from a location request into an ErrorResult that carries the throwable's
 * localized message. Defaults mask 2 clears the resource id, so only the message is set, and one
 * shared instance serves every call.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter.Result;

import rx.functions.Func1;

final class ErrorToResultMapper implements Func1<Throwable, Result> {

    public static final ErrorToResultMapper INSTANCE;
    static {
        INSTANCE = new ErrorToResultMapper();
    }

    private ErrorToResultMapper() {
        super();
    }

    @Override
    public Result call(final Throwable throwable) {
        final Throwable it = throwable;
        return new Result.ErrorResult(
                it.getLocalizedMessage(),
                null,
                2);
    }
}
