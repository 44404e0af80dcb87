/*
 * Carries the cache target of a worker request (its content URI, selection and selection
 * arguments) in a fragment's arguments Bundle and across parcelling. putArguments writes the three
 * values under class-scoped keys and the Bundle constructor reads them back, so both must use the
 * same keys. hasCachedContent is the one mutable piece. It starts false when built from arguments
 * and is carried through a parcel as an int, so a flag set before the helper is parcelled comes
 * back with it.
 */
package com.meldelia.levelup.ui.fragment.cache;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.util.BundleKeys;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The cache a {@code LevelUpWorkerFragment} request refreshes: the URI, selection and selection
 * arguments of the rows, and whether rows were present before the response was processed.
 */
public final class CacheHelper implements Parcelable {

    /**
     * Keys are built from this class so they do not collide with other entries stored in the same
     * arguments Bundle.
     */
    private static final String CACHE_URI_ARG = BundleKeys.argumentKey(CacheHelper.class,
            "cacheUri");
    private static final String CACHE_WHERE_ARG = BundleKeys.argumentKey(CacheHelper.class,
            "cacheWhere");
    private static final String CACHE_WHERE_ARGS_ARG = BundleKeys.argumentKey(CacheHelper.class,
            "cacheWhereArgs");

    /** The URI of the cached rows, or {@code null} when the request has no cache. */
    public final Uri cacheUri;

    /** The selection of the cached rows. */
    public final String cacheWhere;

    /** The arguments of {@link #cacheWhere}. */
    public final String[] cacheWhereArgs;

    /** Whether the cache held rows before the response was processed. */
    public final AtomicBoolean hasCachedContent;

    /**
     * @param arguments the arguments that {@link #putArguments} filled.
     */
    public CacheHelper(final Bundle arguments) {
        cacheUri = arguments.getParcelable(CACHE_URI_ARG);
        cacheWhere = arguments.getString(CACHE_WHERE_ARG);
        cacheWhereArgs = arguments.getStringArray(CACHE_WHERE_ARGS_ARG);
        // A helper made from arguments starts by assuming no cached rows until the flag is set.
        hasCachedContent = new AtomicBoolean(false);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: URI, selection, arguments,
     * then flag. Changing one order without the other misreads the parcel.
     */
    private CacheHelper(final Parcel in) {
        cacheUri = in.readParcelable(Uri.class.getClassLoader());
        cacheWhere = in.readString();
        cacheWhereArgs = in.createStringArray();
        hasCachedContent = new AtomicBoolean(in.readInt() != 0);
    }

    /**
     * Put the cache of a request into a fragment's arguments.
     *
     * @param arguments the arguments to fill.
     * @param cacheUri the URI of the cached rows, or {@code null}.
     * @param cacheWhere the selection of the cached rows.
     * @param cacheWhereArgs the arguments of {@code cacheWhere}.
     */
    public static void putArguments(final Bundle arguments, final Uri cacheUri,
            final String cacheWhere, final String[] cacheWhereArgs) {
        arguments.putParcelable(CACHE_URI_ARG, cacheUri);
        arguments.putString(CACHE_WHERE_ARG, cacheWhere);
        arguments.putStringArray(CACHE_WHERE_ARGS_ARG, cacheWhereArgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(cacheUri, flags);
        dest.writeString(cacheWhere);
        dest.writeStringArray(cacheWhereArgs);
        // Stored as 1 for true and 0 for false; the reading constructor treats any non-zero int as
        // true.
        dest.writeInt(hasCachedContent.get() ? 1 : 0);
    }

    /**
     * Required by Parcelable so the framework can rebuild a helper from a parcel through the
     * private constructor.
     */
    public static final Parcelable.Creator<CacheHelper> CREATOR =
            new Parcelable.Creator<CacheHelper>() {
                @Override
                public CacheHelper createFromParcel(final Parcel in) {
                    return new CacheHelper(in);
                }

                @Override
                public CacheHelper[] newArray(final int size) {
                    return new CacheHelper[size];
                }
            };
}
