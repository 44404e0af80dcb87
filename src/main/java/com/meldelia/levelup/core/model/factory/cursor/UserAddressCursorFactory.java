/*
 * Builds a UserAddress from the current cursor row. It converts the stored address type text back
 * to its enum and reads the remaining columns by name.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.storage.provider.UserAddressTable;

/**
 * A factory for creating user addresses.
 */
public final class UserAddressCursorFactory extends AbstractCursorModelFactory<UserAddress> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public UserAddressCursorFactory(final Context context) {
        super(context, UserAddressTable.getContentUri(context));
    }

    @Override
    protected UserAddress createFrom(final Cursor cursor) {
        // Enum.valueOf needs the exact constant name. Stored text with different case, or a name
        // matching no constant, throws IllegalArgumentException, and null throws
        // NullPointerException. The column must therefore hold names taken from this same enum.
        final UserAddress.AddressType addressType =
                UserAddress.AddressType.valueOf(CursorUtils.getString(cursor,
                        "address_type"));
        final String extendedAddress =
                CursorUtils.optString(cursor, "extended_address");
        final long id = CursorUtils.getLong(cursor, "id");
        final double latitude =
                CursorUtils.getDouble(cursor, "latitude");
        final String locality =
                CursorUtils.getString(cursor, "locality");
        final double longitude =
                CursorUtils.getDouble(cursor, "longitude");
        final String nickname =
                CursorUtils.optString(cursor, "nickname");
        final String businessInformation =
                CursorUtils.optString(cursor, "business_information");
        final String postalCode =
                CursorUtils.getString(cursor, "postal_code");
        final String region =
                CursorUtils.getString(cursor, "region");
        final String streetAddress =
                CursorUtils.getString(cursor, "street_address");

        // The arguments are positional. nickname and business_information are both optional
        // strings placed side by side, so a swap would still compile and the order must match the
        // constructor exactly.
        return new UserAddress(addressType,
                extendedAddress,
                id,
                latitude,
                locality,
                longitude,
                nickname,
                businessInformation,
                postalCode,
                region,
                streetAddress);
    }
}
