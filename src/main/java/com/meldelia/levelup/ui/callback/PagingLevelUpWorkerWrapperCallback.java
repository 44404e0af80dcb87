/*
 * Delegates every callback step to a wrapped RefreshCallback while recording paging state from
 * each response: the page result, the next page URI from the response, and whether paging has
 * ended. The fields are public, so the code driving the pages can read nextUri to request the
 * following page and stop once doneLoading is true. The state travels with the callback through
 * writeToParcel and the Parcel constructor, which must read the fields in the order they were
 * written.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.NetworkResponse;

/**
 * Wraps the callback of one page of a paged list: the wrapped callback handles each page, and
 * this one keeps the page's result and the URI of the next page, read from the response.
 *
 * @param <T> the type of a page.
 */
public class PagingLevelUpWorkerWrapperCallback<T extends Parcelable> extends RefreshCallback<T> {

    /**
     * The page callback is parcelled right after the superclass state, so it must be Parcelable
     * itself.
     */
    @NonNull
    private final RefreshCallback<T> wrapped;

    /** The URI of the next page, or {@code null} after the last page. */
    @Nullable
    public Uri nextUri;

    /** Whether the last page was loaded. */
    public boolean doneLoading;

    /** The result of the latest page, set once it is processed. */
    @Nullable
    public T result;

    /**
     * @param wrapped the callback of each page.
     */
    public PagingLevelUpWorkerWrapperCallback(@NonNull final RefreshCallback<T> wrapped) {
        super();
        this.wrapped = wrapped;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    @SuppressWarnings("unchecked")
    public PagingLevelUpWorkerWrapperCallback(@NonNull final Parcel in) {
        super(in);
        // This class's loader is used for both the wrapped callback and the result, so their
        // classes must be visible to it.
        final ClassLoader classLoader = getClass().getClassLoader();
        wrapped = in.readParcelable(classLoader);
        nextUri = in.readParcelable(Uri.class.getClassLoader());
        // The flag is written as 1 or 0 and read back as true for any nonzero value.
        doneLoading = in.readInt() != 0;
        // The unchecked cast relies on the parcel holding a T written by writeToParcel.
        result = (T) in.readParcelable(classLoader);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The order here must match the Parcel constructor: wrapped, nextUri, doneLoading, result.
        // Changing one side alone misreads every field after the change.
        dest.writeParcelable(wrapped, flags);
        dest.writeParcelable(nextUri, flags);
        dest.writeInt(doneLoading ? 1 : 0);
        dest.writeParcelable(result, flags);
    }

    @Override
    public void onRequestStarted(@NonNull final FragmentActivity activity) {
        // Start and finish are forwarded unchanged, so the page callback's own hooks still run.
        wrapped.onRequestStarted(activity);
    }

    @Override
    public void onRequestFinished(@NonNull final FragmentActivity activity) {
        wrapped.onRequestFinished(activity);
    }

    /**
     * Process the page with the wrapped callback, and keep its result and the next page's URI.
     */
    @Override
    public T processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) throws Exception {
        // The wrapped callback does the parsing and storing. If it throws, none of the paging
        // fields change.
        final T page = wrapped.processResponse(context, response);
        result = page;
        nextUri = response.getNextPageUri();
        // doneLoading is true exactly when getNextPageUri returned null, so after the last page
        // nextUri and doneLoading agree.
        doneLoading = null == nextUri;
        return page;
    }

    @Override
    public void onResponse(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final T result,
            final boolean isCachedResponse) {
        wrapped.onResponse(activity, response, result, isCachedResponse);
        // onComplete runs only after the wrapped onResponse returns, so a subclass sees the page
        // already handled.
        onComplete(activity);
    }

    /**
     * Called after the wrapped callback handled a page. Does nothing by default.
     *
     * @param activity the activity of the worker.
     */
    public void onComplete(@NonNull final FragmentActivity activity) {
    }
}
