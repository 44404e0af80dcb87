package com.meldelia.levelup.ui.fragment;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;

import com.meldelia.levelup.ui.util.IdGenerator;

import java.util.List;

/**
 * Abstract base for {@link LoaderManager.LoaderCallbacks} that load lists of merchant locations
 * for an {@link AbstractLocationsBaseListFragment}.
 *
 * @param <T> The type of {@link Parcelable} being handled by this {@link
 *        LoaderManager.LoaderCallbacks}.
 */
public abstract class AbstractLocationsLoaderCallbacks<T extends Parcelable>
        implements LoaderManager.LoaderCallbacks<List<T>> {

    /**
     * The (arbitrary) ID given to the loader.
     */
    public static final int LOADER_ID = IdGenerator.generate();

    /**
     * The fragment that is registered for this LoaderManager.
     */
    protected final AbstractLocationsBaseListFragment fragment;

    /**
     * Instantiates a new object with the {@link AbstractLocationsBaseListFragment} as the target.
     *
     * @param fragment The {@link AbstractLocationsBaseListFragment} that is registered for this
     *        LoaderManager.
     */
    public AbstractLocationsLoaderCallbacks(
            @NonNull final AbstractLocationsBaseListFragment fragment) {
        // The fragment is kept for the lifetime of these callbacks, and subclasses use it for
        // context and to deliver results. LOADER_ID is shared by all subclasses because it is
        // static here.
        this.fragment = fragment;
    }
}
