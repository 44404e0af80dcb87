/*
 * Base for loaders that query a content URI and turn the cursor into a model. loadInBackground
 * runs query, then parseCursor (or getEmptyValue), off the main thread. deliverResult keeps the
 * model in result and hasResult. onStartLoading registers a ForceLoadContentObserver on
 * getObservedUris, redelivers the kept model, and reloads if the content changed or nothing is
 * kept. onReset unregisters the observer and forgets the model. Subclasses that combine queries
 * override query and getObservedUris together.
 */
package com.meldelia.levelup.ui.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the rows of a provider URI and parses them into a model. The result is kept and the load
 * repeated whenever the rows under the URI change.
 *
 * @param <T> the model.
 */
public abstract class BaseCursorLoader<T> extends AsyncTaskLoader<T> {

    @NonNull
    private final Uri uri;

    @Nullable
    private final String selection;

    @Nullable
    private final String[] selectionArgs;

    @Nullable
    private final String sortOrder;

    /**
     * Made when loading starts (on the main thread): a loader may be built on a thread that has
     * no looper, where the observer's handler can't be made.
     */
    @Nullable
    private ForceLoadContentObserver observer;

    private T result;

    /**
     * A separate flag is needed because null can be a real result. Once a null has been delivered,
     * hasResult stays true, so the loader isn't reloaded just because the model is null.
     */
    private boolean hasResult;

    /**
     * @param context the context.
     * @param uri the URI of the rows.
     */
    public BaseCursorLoader(@NonNull final Context context, @NonNull final Uri uri) {
        this(context, uri, null, null, null);
    }

    /**
     * @param context the context.
     * @param uri the URI of the rows.
     * @param selection the selection.
     * @param selectionArgs the arguments of {@code selection}.
     * @param sortOrder the order of the rows.
     */
    public BaseCursorLoader(@NonNull final Context context, @NonNull final Uri uri,
            @Nullable final String selection, @Nullable final String[] selectionArgs,
            @Nullable final String sortOrder) {
        super(context);
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * @param cursor a cursor with at least one row.
     * @return the model read from the rows.
     */
    protected abstract T parseCursor(@NonNull Cursor cursor);

    /**
     * @return the result when there are no rows. {@code null} by default.
     */
    @Nullable
    protected T getEmptyValue() {
        return null;
    }

    /**
     * Query the rows. Subclasses may combine other queries.
     */
    Cursor query(@NonNull final ContentResolver contentResolver, @NonNull final Uri uri,
            @Nullable final String[] projection, @Nullable final String selection,
            @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        // loadInBackground always passes a null projection, so all columns are returned.
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * @return the URIs whose changes repeat the load: the URI of the rows. Subclasses that combine
     * other queries add the URIs of those.
     */
    Uri[] getObservedUris() {
        // A new array is made on each call; onStartLoading reads it once, when it registers the
        // observer.
        return new Uri[] {uri};
    }

    @Override
    public T loadInBackground() {
        final Cursor cursor = query(getContext().getContentResolver(), uri, null, selection,
                selectionArgs, sortOrder);

        // A provider may return a null cursor; that is treated like no rows.
        if (null == cursor) {
            return getEmptyValue();
        }

        try {
            // parseCursor only sees a non-empty cursor. The cursor is closed in the finally block
            // even if parsing throws, so the model must not keep a reference to it.
            return cursor.getCount() > 0 ? parseCursor(cursor) : getEmptyValue();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void deliverResult(final T data) {
        // After a reset, a load that finishes late is neither kept nor sent.
        if (isReset()) {
            return;
        }

        // The result is kept even while stopped, so the next start can deliver it at once without
        // a new load.
        result = data;
        hasResult = true;

        // Only a started loader passes results on; a stopped one holds the result until
        // onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // Registered once until reset. Because notifyForDescendants is true, changes under an
        // observed URI also count. The observer's change callback forces a load while started, or
        // flags the change for the next start.
        if (observer == null) {
            observer = new ForceLoadContentObserver();
            for (final Uri observedUri : getObservedUris()) {
                getContext().getContentResolver().registerContentObserver(observedUri, true, observer);
            }
        }

        // Redelivering first shows the kept model at once, while a reload may follow.
        if (hasResult) {
            deliverResult(result);
        }

        // takeContentChanged clears the flag left by a change that arrived while stopped. A load
        // also runs on the first start, when nothing is kept yet.
        if (takeContentChanged() || !hasResult) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the observer is removed and the kept result is cleared.
        onStopLoading();
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            // Cleared so that a later start registers a new observer.
            observer = null;
        }
        result = null;
        hasResult = false;
    }
}
