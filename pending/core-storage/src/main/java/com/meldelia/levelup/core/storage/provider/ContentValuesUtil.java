package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.MonetaryValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts values that have no {@link ContentValues} form of their own.
 */
public final class ContentValuesUtil {

    /**
     * Don't allow construction.
     */
    private ContentValuesUtil() {
    }

    /**
     * Put a map as a serialized {@link HashMap} (a BLOB), or null.
     *
     * @param values the values to put into.
     * @param key the column.
     * @param map the map, may be null.
     */
    public static void put(final ContentValues values, final String key, final Map<?, ?> map) {
        putSerializable(values, key, null == map ? null : new HashMap<>(map));
    }

    /**
     * Put a list as a serialized {@link ArrayList} (a BLOB), or null.
     *
     * @param values the values to put into.
     * @param key the column.
     * @param list the list, may be null.
     */
    public static void put(final ContentValues values, final String key, final List<?> list) {
        putSerializable(values, key, null == list ? null : new ArrayList<>(list));
    }

    /**
     * Put a monetary value as its amount in minor units (an INTEGER), or null.
     *
     * @param values the values to put into.
     * @param key the column.
     * @param value the value, may be null.
     */
    public static void put(final ContentValues values, final String key, final MonetaryValue value) {
        if (null == value) {
            values.putNull(key);
        } else {
            values.put(key, value.getAmount());
        }
    }

    /**
     * Put a value serialized (a BLOB), or null; {@code CursorUtils.optSerializable} reads it.
     *
     * @param values the values to put into.
     * @param key the column.
     * @param value the value, may be null.
     */
    private static void putSerializable(final ContentValues values, final String key,
            final Serializable value) {
        if (null == value) {
            values.putNull(key);
            return;
        }

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (final IOException e) {
            throw new IllegalArgumentException(e);
        }

        values.put(key, bytes.toByteArray());
    }
}
