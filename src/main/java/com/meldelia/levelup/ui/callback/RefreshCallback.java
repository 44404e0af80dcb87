/*
 * Defines the steps of a worker request's callback. processResponse runs in the background to
 * parse and store; the start, finish and response hooks run on the main thread. Because callbacks
 * are parcelled, a subclass writes its fields in writeToParcel after calling super and reads them
 * back in the same order in its Parcel constructor. createCreator builds each subclass's CREATOR
 * from that constructor by reflection.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.NetworkResponse;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * Receives the response of a request that a {@code LevelUpWorkerFragment} runs. The worker keeps
 * its callback in its arguments, so a callback is Parcelable and must be a static class with a
 * constructor taking a {@link Parcel}.
 *
 * @param <T> the type of the processed result.
 */
public abstract class RefreshCallback<T extends Parcelable> implements Parcelable {

    /**
     * Used by subclasses with no parcelled state. The base writes nothing, so there is nothing to
     * read back.
     */
    protected RefreshCallback() {
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected RefreshCallback(@NonNull final Parcel in) {
    }

    /**
     * Build a {@link Parcelable.Creator} that rebuilds callbacks of {@code type} through their
     * constructor taking a {@link Parcel}.
     *
     * @param type the callback class.
     * @param <C> the callback type.
     * @return the creator.
     */
    @NonNull
    public static <C> Parcelable.Creator<C> createCreator(@NonNull final Class<C> type) {
        // The creator captures type and looks up the constructor on every createFromParcel call;
        // the constructor is not cached.
        return new Parcelable.Creator<C>() {
            @Override
            public C createFromParcel(final Parcel source) {
                try {
                    // getDeclaredConstructor also finds non-public constructors, and setAccessible
                    // lets newInstance call them. A missing constructor, or one that throws, ends
                    // in an IllegalStateException that keeps the cause.
                    final Constructor<C> constructor = type.getDeclaredConstructor(Parcel.class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(source);
                } catch (final Exception e) {
                    throw new IllegalStateException(type.getName()
                            + " needs a constructor taking a Parcel", e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public C[] newArray(final int size) {
                // Array.newInstance makes an array of the real class, so the cast to C[] holds at
                // runtime. newArray(3) gives an array of three nulls.
                return (C[]) Array.newInstance(type, size);
            }
        };
    }

    /**
     * Called on the main thread before the request is sent.
     *
     * @param activity the activity of the worker.
     */
    public void onRequestStarted(@NonNull final FragmentActivity activity) {
    }

    /**
     * Called on the main thread when the response is delivered, before
     * {@link #onResponse}.
     *
     * @param activity the activity of the worker.
     */
    public void onRequestFinished(@NonNull final FragmentActivity activity) {
    }

    /**
     * Called on a background thread with the response, to parse and store it.
     *
     * @param context the application context.
     * @param response the response.
     * @return the result handed to {@link #onResponse}.
     * @throws Exception when the response cannot be processed; a
     *         {@code LevelUpWorkerFragment.LevelUpResponseException} replaces the response that is
     *         delivered.
     */
    public abstract T processResponse(@NonNull Context context, @NonNull NetworkResponse response)
            throws Exception;

    /**
     * Called on the main thread with the response and the processed result.
     *
     * @param activity the activity of the worker.
     * @param response the response.
     * @param result the result of {@link #processResponse}, or {@code null}.
     * @param isCachedResponse whether the cache held rows before the response was processed.
     */
    public abstract void onResponse(@NonNull FragmentActivity activity,
            @NonNull NetworkResponse response, T result, boolean isCachedResponse);

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes nothing, just as the Parcel constructor reads nothing, so the two stay in step.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
