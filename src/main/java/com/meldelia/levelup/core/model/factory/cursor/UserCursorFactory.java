/*
 * Converts the current row of a user cursor into a User. Most columns map one to one by name.
 * custom_attributes is deserialized back into a map, and the gender text is turned into the
 * User.Gender enum. The values are then passed positionally to the User constructor.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.storage.provider.UserContract;

import java.util.Locale;
import java.util.Map;

/**
 * Factory for creating a User from a cursor.
 */
public final class UserCursorFactory extends AbstractCursorModelFactory<User> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public UserCursorFactory(final Context context) {
        super(context, UserContract.getContentUri(context));
    }

    @Override
    protected User createFrom(final Cursor cursor) {
        final String bornAt = CursorUtils.optString(cursor, "born_at");
        final boolean connectedToFacebook =
                CursorUtils.getBoolean(cursor, "connected_to_facebook");
        // This is an unchecked cast: the erased generic types are not verified here, so a map with
        // non-String entries fails only where an entry is used.
        @SuppressWarnings("unchecked")
        final Map<String, String> customAttributes =
                (Map<String, String>) CursorUtils.optSerializable(cursor,
                        "custom_attributes");
        final String customGender =
                CursorUtils.optString(cursor, "custom_gender");
        final boolean debitCardOnly =
                CursorUtils.getBoolean(cursor, "debit_card_only");
        final boolean developerModeEnabled =
                CursorUtils.getBoolean(
                        cursor, "developer_mode_enabled");
        final String email = CursorUtils.optString(cursor, "email");
        final String firstName = CursorUtils.optString(cursor, "first_name");
        final String rawGender = CursorUtils.optString(cursor, "gender");
        // The text is upper-cased with Locale.US so the result does not depend on the device
        // locale, which for example upper-cases i differently in Turkish. Input "female" is looked
        // up as "FEMALE". A null column leaves gender null, while text matching no constant throws
        // IllegalArgumentException.
        final User.Gender gender =
                rawGender != null ? User.Gender.valueOf(rawGender.toUpperCase(Locale.US)) : null;
        final MonetaryValue globalCreditAmount =
                CursorUtils.optMonetaryValue(cursor, "global_credit_amount");
        final Long id = CursorUtils.optLongNullable(cursor, "id");
        final String lastName = CursorUtils.optString(cursor, "last_name");
        final int merchantsVisitedCount =
                CursorUtils.getInt(cursor, "merchants_visited_count");
        final int orderCount = CursorUtils.getInt(cursor, "order_count");
        final String phone = CursorUtils.optString(cursor, "phone");
        final String termsAcceptedAt =
                CursorUtils.optString(cursor, "terms_accepted_at");
        final MonetaryValue totalSavingsAmount =
                CursorUtils.optMonetaryValue(cursor, "total_savings_amount");

        // developerModeEnabled is read early but passed last, so the argument order follows the
        // constructor, not the order of the reads. Keep it in step with any change to that
        // constructor.
        return new User(bornAt,
                connectedToFacebook,
                customAttributes,
                customGender,
                debitCardOnly,
                email,
                firstName,
                gender,
                globalCreditAmount,
                id,
                lastName,
                merchantsVisitedCount,
                orderCount,
                phone,
                termsAcceptedAt,
                totalSavingsAmount,
                developerModeEnabled);
    }
}
