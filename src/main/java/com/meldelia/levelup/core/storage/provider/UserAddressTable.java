package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.UserAddress;

/**
 * This class holds the {@code URI}s and data structures for dealing with the {@code user_addresses} table.
 */
public final class UserAddressTable implements BaseColumns {

    /**
     * The name of table for user addresses.
     */
    public static final String TABLE_NAME = "user_addresses";

    /**
     * The column name for the address's ID.
     */
    public static final String COLUMN_NAME_ID = "id";

    /**
     * The column name for the address type.
     */
    public static final String COLUMN_NAME_ADDRESS_TYPE = "address_type";

    /**
     * The column name for the nickname.
     */
    public static final String COLUMN_NAME_NICKNAME = "nickname";

    /**
     * The column name for the business information.
     */
    public static final String COLUMN_NAME_BUSINESS_INFORMATION = "business_information";

    /**
     * The column name for the street address.
     */
    public static final String COLUMN_NAME_STREET_ADDRESS = "street_address";

    /**
     * The column name for the extended address.
     */
    public static final String COLUMN_NAME_EXTENDED_ADDRESS = "extended_address";

    /**
     * The column name for the locality.
     */
    public static final String COLUMN_NAME_LOCALITY = "locality";

    /**
     * The column name for the region.
     */
    public static final String COLUMN_NAME_REGION = "region";

    /**
     * The column name for the postal code.
     */
    public static final String COLUMN_NAME_POSTAL_CODE = "postal_code";

    /**
     * The column name for the latitude of this address.
     */
    public static final String COLUMN_NAME_LATITUDE = "latitude";

    /**
     * The column name for the longitude of this address.
     */
    public static final String COLUMN_NAME_LONGITUDE = "longitude";

    /**
     * Cached URI.
     */
    private static volatile Uri cachedUri;

    /**
     * A lock for the URI.
     */
    private static final Object[] lock = new Object[0];

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {

        // Cached double-checked build. The volatile field is re-read under the lock so the URI is
        // built once, and the first caller's context decides it.
        Uri uri = cachedUri;

        if (null == uri) {
            synchronized (lock) {
                uri = cachedUri;

                if (null == uri) {
                    uri = cachedUri = ProviderContract.getBaseUri(context)
                            .buildUpon()
                            .appendPath(TABLE_NAME)
                            .build();
                }
            }
        }

        return uri;
    }

    /**
     * Creates a {@link ContentValues} object from a {@link UserAddress}.
     *
     * @param address the address.
     * @return a {@link ContentValues} object suitable for passing to
     *         {@link ContentResolver#applyBatch(String, ArrayList)}.
     */
    public static ContentValues toContentValues(final UserAddress address) {

        // Eleven columns are put below. Their order does not matter, since the values are keyed by
        // column name.
        final ContentValues values = new ContentValues(9);

        // The enum is stored by name(), so renaming a constant changes the stored text for new
        // rows. getAddressType() must not return null.
        values.put(COLUMN_NAME_ADDRESS_TYPE, address.getAddressType().name());
        values.put(COLUMN_NAME_EXTENDED_ADDRESS, address.getExtendedAddress());
        values.put(COLUMN_NAME_ID, address.getId());
        values.put(COLUMN_NAME_LATITUDE, address.getLatitude());
        values.put(COLUMN_NAME_LOCALITY, address.getLocality());
        values.put(COLUMN_NAME_LONGITUDE, address.getLongitude());
        values.put(COLUMN_NAME_NICKNAME, address.getNickname());
        values.put(COLUMN_NAME_BUSINESS_INFORMATION, address.getBusinessInformation());
        values.put(COLUMN_NAME_POSTAL_CODE, address.getPostalCode());
        values.put(COLUMN_NAME_REGION, address.getRegion());
        values.put(COLUMN_NAME_STREET_ADDRESS, address.getStreetAddress());

        return values;
    }
}
