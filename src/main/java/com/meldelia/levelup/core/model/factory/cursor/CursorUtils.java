/*
 * Static helpers that read one named column of the cursor's current row. They come in two
 * families. The get readers look the column up with getColumnIndexOrThrow and hand back whatever
 * the cursor returns. The opt readers go through optIndex and return null when the column is
 * absent or holds SQL null. Derived readers build booleans from ints, MonetaryValue from a long
 * cent amount, and objects from Java-serialized blobs. None of them move the cursor, so the caller
 * must position it first.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.MonetaryValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Reads columns of the current row of a cursor by name. The get methods need the column to be
 * present; the opt methods return null for a column that is absent or holds null.
 */
public final class CursorUtils {

    /**
     * Throwing here keeps the class static-only, even when the constructor is reached through
     * reflection.
     */
    private CursorUtils() {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    /**
     * @return the string in the column.
     * @throws IllegalArgumentException if the column does not exist.
     */
    public static String getString(@NonNull final Cursor cursor, @NonNull final String column) {
        // Only absence is checked here. A present column is passed straight to the cursor, so what
        // a SQL null yields is up to the cursor.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * @return the long in the column.
     * @throws IllegalArgumentException if the column does not exist.
     */
    public static long getLong(@NonNull final Cursor cursor, @NonNull final String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * @return the int in the column.
     * @throws IllegalArgumentException if the column does not exist.
     */
    public static int getInt(@NonNull final Cursor cursor, @NonNull final String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * @return the double in the column.
     * @throws IllegalArgumentException if the column does not exist.
     */
    public static double getDouble(@NonNull final Cursor cursor, @NonNull final String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * @return true if the column holds a non-zero int.
     * @throws IllegalArgumentException if the column does not exist.
     */
    public static boolean getBoolean(@NonNull final Cursor cursor, @NonNull final String column) {
        // Any non-zero int counts as true, so 1, -1 and 2 all read as true and only 0 reads as
        // false.
        return 0 != getInt(cursor, column);
    }

    /**
     * @return the string in the column, or null.
     */
    @Nullable
    public static String optString(@NonNull final Cursor cursor, @NonNull final String column) {
        final int index = optIndex(cursor, column);
        // The -1 from optIndex covers both an absent column and a SQL null, so callers cannot tell
        // the two apart.
        return -1 == index ? null : cursor.getString(index);
    }

    /**
     * @return the long in the column, or null.
     */
    @Nullable
    public static Long optLongNullable(@NonNull final Cursor cursor,
            @NonNull final String column) {
        final int index = optIndex(cursor, column);
        // Boxing into Long is what lets an absent or null column come back as null, where a
        // primitive long could not.
        return -1 == index ? null : cursor.getLong(index);
    }

    /**
     * @return the int in the column, or null.
     */
    @Nullable
    public static Integer optIntegerNullable(@NonNull final Cursor cursor,
            @NonNull final String column) {
        final int index = optIndex(cursor, column);
        return -1 == index ? null : cursor.getInt(index);
    }

    /**
     * @return true if the column holds a non-zero int, false for zero, or null.
     */
    @Nullable
    public static Boolean optBooleanNullable(@NonNull final Cursor cursor,
            @NonNull final String column) {
        final Integer value = optIntegerNullable(cursor, column);
        return null == value ? null : 0 != value;
    }

    /**
     * @return the amount in cents in the column as a {@link MonetaryValue}, or null.
     */
    @Nullable
    public static MonetaryValue optMonetaryValue(@NonNull final Cursor cursor,
            @NonNull final String column) {
        final Long amount = optLongNullable(cursor, column);
        // The long is used unscaled as cents. For example, a stored 1250 becomes a MonetaryValue
        // of 1250 cents.
        return null == amount ? null : new MonetaryValue(amount);
    }

    /**
     * @return the object stored in the column as Java-serialized bytes, or null.
     * @throws IllegalStateException if the bytes can't be read back.
     */
    @Nullable
    public static Serializable optSerializable(@NonNull final Cursor cursor,
            @NonNull final String column) {
        final int index = optIndex(cursor, column);
        if (-1 == index) {
            return null;
        }

        // The blob must hold the stream written for exactly one object, because readObject returns
        // only the first object in it.
        final byte[] bytes = cursor.getBlob(index);
        // try-with-resources closes the stream on every path, including when readObject throws.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Serializable) in.readObject();
        } catch (final IOException | ClassNotFoundException e) {
            // A corrupt stream and a class that cannot be found both end up as this unchecked
            // exception, so callers need no checked handling. The column name goes into the
            // message.
            throw new IllegalStateException("Can't read the serialized " + column, e);
        }
    }

    /**
     * @return the index of the column, or -1 if it is absent or holds null.
     */
    private static int optIndex(@NonNull final Cursor cursor, @NonNull final String column) {
        final int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a missing column. The || short-circuits, so isNull is never
        // called with -1.
        return (-1 == index || cursor.isNull(index)) ? -1 : index;
    }
}
