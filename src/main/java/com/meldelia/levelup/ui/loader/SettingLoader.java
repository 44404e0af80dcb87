package com.meldelia.levelup.ui.loader;

import android.content.Context;

import com.meldelia.levelup.core.storage.ContentPreferences;
import com.meldelia.levelup.core.storage.provider.PreferenceTable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A loader for loading primitive data types. Observes the content uri value via a content observer to receive updates.
 * 
 * @param <T> the primitive value type to parse and set (String, Integer, Boolean, etc...).
 */
public final class SettingLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> {
    /**
     * The key for this value.
     */
    private final String key;
    /**
     * The content observer to force load.
     */
    private final SettingObserver contentObserver = new SettingObserver(this);
    /**
     * The value loaded by this {@code SettingLoader}.
     */
    private final AtomicReference<T> value = new AtomicReference<T>();
    /**
     * Was the value set?
     */
    private final AtomicBoolean valueSet = new AtomicBoolean();

    /**
     * The type of the value.
     */
    private final Class<T> valueType;

    /**
     * Required public constructor.
     * 
     * @param key the setting key.
     * @param valueType the type of the value(String, Integer, Boolean, etc...).
     * @param context context for the loader.
     */
    public SettingLoader(@android.support.annotation.NonNull final String key,
            @android.support.annotation.NonNull final Class<T> valueType,
            @android.support.annotation.NonNull final Context context) {
        super(context);
        this.key = key;
        this.valueType = valueType;
    }

    @android.support.annotation.Nullable
    @Override
    public T loadInBackground() {
        // Each load reads the preference again, so a forced load picks up the latest stored value.
        return readValue(getContext());
    }

    @Override
    public void deliverResult(@android.support.annotation.Nullable final T result) {
        // While the loader is reset the result is neither cached nor passed on.
        if (isReset()) {
            return;
        }

        // The value is cached before delivery, so onLoadInBackground() can return it even when it is
        // not passed to super.deliverResult.
        value.set(result);
        valueSet.set(true);
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public void onContentChanged() {
        // Cleared before delegating, so a later onLoadInBackground() falls back to super until a new result
        // arrives.
        clearValue();
        super.onContentChanged();
    }

    @Override
    protected T onLoadInBackground() {
        // valueSet separates a loaded null from no value yet. A loaded null is returned as null
        // rather than falling back.
        return valueSet.get() ? value.get() : super.onLoadInBackground();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        // Removes the observer registered in onStartLoading(), so the loader stops reacting to preference
        // changes once this runs.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);

        clearValue();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Register for changes to the stored preferences.
        getContext().getContentResolver().registerContentObserver(
                PreferenceTable.getContentUri(getContext()),
                true, contentObserver);

        if (takeContentChanged()) {
            clearValue();
        }

        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        getContext().getContentResolver().unregisterContentObserver(contentObserver);

        cancelLoad();
    }

    /**
     * Clears the value and marks it as not set.
     */
    private void clearValue() {
        value.set(null);
        valueSet.set(false);
    }

    /**
     * Read the preference being observed.
     * 
     * @param pContext the context to resolve the preference with.
     * @return the preference value, or {@code null} if it could not be retrieved.
     */
    @android.support.annotation.Nullable
    private T readValue(@android.support.annotation.NonNull final Context pContext) {
        final T result;
        // Every setting is stored as a string and converted to valueType here. A missing key gives
        // null.
        final String primitiveValue = ContentPreferences.getString(pContext, key, null);

        if (null == primitiveValue) {
            result = null;
        } else {
            T newResult = null;
            // A value that does not parse as the requested number type yields null instead of an
            // exception. For example, Integer with "12" gives 12, but "1.5" gives null.
            try {
                // Only these seven types are converted. Any other valueType leaves the result
                // null.
                if (valueType.equals(String.class)) {
                    newResult = (T) primitiveValue;
                } else if (valueType.equals(Integer.class)) {
                    newResult = (T) Integer.valueOf(primitiveValue);
                } else if (valueType.equals(Double.class)) {
                    newResult = (T) Double.valueOf(primitiveValue);
                } else if (valueType.equals(Float.class)) {
                    newResult = (T) Float.valueOf(primitiveValue);
                } else if (valueType.equals(Short.class)) {
                    newResult = (T) Short.valueOf(primitiveValue);
                } else if (valueType.equals(Long.class)) {
                    newResult = (T) Long.valueOf(primitiveValue);
                } else if (valueType.equals(Boolean.class)) {
                    // Boolean.valueOf never throws. Only "true", in any letter case, gives true;
                    // "1" or "yes" give false.
                    newResult = (T) Boolean.valueOf(primitiveValue);
                }
            } catch (final NumberFormatException e) {
                new StringBuilder("Error parsing primitive value of type: ").append(
                        valueType.getSimpleName());
            }
            result = newResult;
        }
        return result;
    }
}
