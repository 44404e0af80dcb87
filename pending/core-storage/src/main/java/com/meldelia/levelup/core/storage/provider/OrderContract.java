package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.Order;

/**
 * The {@code URI} and values of the {@code orders} table (the transaction history), keyed on
 * {@code uuid}.
 */
public final class OrderContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "orders";

    /**
     * Don't allow construction.
     */
    private OrderContract() {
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
     * Creates a {@link ContentValues} object from an {@link Order}; {@code OrderCursorFactory}
     * reads it back.
     *
     * @param order the order.
     * @return the values.
     */
    public static ContentValues toContentValues(final Order order) {
        final ContentValues values = new ContentValues(27);

        ContentValuesUtil.put(values, "balance_amount", order.getBalanceAmount());
        values.put("bundle_closed_at", order.getBundleClosedAt());
        values.put("bundle_descriptor", order.getBundleDescriptor());
        ContentValuesUtil.put(values, "contribution_amount", order.getContributionAmount());
        values.put("contribution_target_name", order.getContributionTargetName());
        values.put("created_at", order.getCreatedAt());
        ContentValuesUtil.put(values, "credit_applied_amount", order.getCreditAppliedAmount());
        ContentValuesUtil.put(values, "credit_earned_amount", order.getCreditEarnedAmount());
        ContentValuesUtil.put(values, "display_balance_amount", order.getDisplayBalanceAmount());
        values.put("location_extended_address", order.getLocationExtendedAddress());
        values.put("location_locality", order.getLocationLocality());
        values.put("location_name", order.getLocationName());
        values.put("location_postal_code", order.getLocationPostalCode());
        values.put("location_region", order.getLocationRegion());
        values.put("location_street_address", order.getLocationStreetAddress());
        values.put("location_id", order.getLocationWebServiceId());
        values.put("merchant_name", order.getMerchantName());
        values.put("merchant_id", order.getMerchantId());
        values.put("receipt_image_url", order.getReceiptImageUrl());
        values.put("refunded_at", order.getRefundedAt());
        ContentValuesUtil.put(values, "requested_spend_amount", order.getRequestedSpendAmount());
        ContentValuesUtil.put(values, "requested_total_amount", order.getRequestedTotalAmount());
        ContentValuesUtil.put(values, "spend_amount", order.getSpendAmount());
        ContentValuesUtil.put(values, "tip_amount", order.getTipAmount());
        ContentValuesUtil.put(values, "total_amount", order.getTotalAmount());
        values.put("transacted_at", order.getTransactedAt());
        values.put("uuid", order.getUuid());

        return values;
    }
}
