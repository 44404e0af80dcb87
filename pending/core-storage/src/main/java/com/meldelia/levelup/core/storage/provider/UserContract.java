package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.User;

import java.util.Locale;

/**
 * The {@code URI} and values of the {@code users} table, which holds the logged-in user.
 */
public final class UserContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "users";

    /**
     * Don't allow construction.
     */
    private UserContract() {
    }

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {
        return ProviderContract.getTableUri(context, TABLE_NAME);
    }

    /**
     * Creates a {@link ContentValues} object from a {@link User}; {@code UserCursorFactory} reads
     * it back.
     *
     * @param user the user.
     * @return the values.
     */
    public static ContentValues toContentValues(final User user) {
        final ContentValues values = new ContentValues(17);

        values.put("born_at", user.getBornAt());
        values.put("connected_to_facebook", user.getConnectedToFacebook());
        ContentValuesUtil.put(values, "custom_attributes", user.getCustomAttributes());
        values.put("custom_gender", user.getCustomGender());
        values.put("debit_card_only", user.getDebitCardOnly());
        values.put("developer_mode_enabled", user.developerModeEnabled());
        values.put("email", user.getEmail());
        values.put("first_name", user.getFirstName());
        // Stored in lower case; the cursor factory upper-cases it for Gender.valueOf.
        values.put("gender", null == user.getGender()
                ? null : user.getGender().name().toLowerCase(Locale.US));
        ContentValuesUtil.put(values, "global_credit_amount", user.getGlobalCreditAmount());
        values.put("id", user.getId());
        values.put("last_name", user.getLastName());
        values.put("merchants_visited_count", user.getMerchantsVisitedCount());
        values.put("order_count", user.getOrderCount());
        values.put("phone", user.getPhone());
        values.put("terms_accepted_at", user.getTermsAcceptedAt());
        ContentValuesUtil.put(values, "total_savings_amount", user.getTotalSavingsAmount());

        return values;
    }
}
