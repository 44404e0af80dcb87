/*
 * Turns the current row of an order cursor into an Order. The constructor gives the base factory
 * the order content URI, resolved from the context. createFrom reads every column by name through
 * CursorUtils and passes the values to the Order constructor in a single positional call. Money
 * columns come back as MonetaryValue, the location and merchant ids as boxed Long, and all other
 * columns as String.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.storage.provider.OrderContract;

/**
 * Factory for creating an Order from a cursor.
 */
public final class OrderCursorFactory extends AbstractCursorModelFactory<Order> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public OrderCursorFactory(final Context context) {
        // The content URI is resolved from the context when the factory is built, then passed to
        // AbstractCursorModelFactory together with that context.
        super(context, OrderContract.getContentUri(context));
    }

    /**
     * Builds one Order from the cursor's current row. Each value is fetched by column name, so
     * what must stay in step with the Order class is the order of the constructor arguments below.
     */
    @Override
    protected Order createFrom(final Cursor cursor) {
        // Amount columns are read with optMonetaryValue and stay MonetaryValue objects, not raw
        // numbers, all the way into the Order.
        final MonetaryValue balanceAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "balance_amount");
        final String bundleClosedAt =
                CursorUtils.optString(cursor, "bundle_closed_at");
        final String bundleDescriptor =
                CursorUtils.optString(cursor, "bundle_descriptor");
        final MonetaryValue contributionAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "contribution_amount");
        final String contributionTargetName =
                CursorUtils.optString(cursor,
                        "contribution_target_name");
        // created_at is one of only two columns here, with uuid, read through getString instead of
        // an opt call. Timestamps like this one are kept as raw strings and are not parsed in this
        // factory.
        final String createdAt =
                CursorUtils.getString(cursor, "created_at");
        final MonetaryValue creditAppliedAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "credit_applied_amount");
        final MonetaryValue creditEarnedAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "credit_earned_amount");
        final MonetaryValue displayBalanceAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "display_balance_amount");
        final String locationExtendedAddress =
                CursorUtils.optString(cursor, "location_extended_address");
        final String locationLocality =
                CursorUtils.optString(cursor, "location_locality");
        final String locationName =
                CursorUtils.optString(cursor, "location_name");
        final String locationPostalCode =
                CursorUtils.optString(cursor, "location_postal_code");
        final String locationRegion =
                CursorUtils.optString(cursor, "location_region");
        final String locationStreetAddress =
                CursorUtils.optString(cursor, "location_street_address");
        // The id columns are read into a boxed Long through optLongNullable, so unlike a primitive
        // long the value can be null.
        final Long locationId =
                CursorUtils.optLongNullable(cursor, "location_id");
        final String merchantName =
                CursorUtils.optString(cursor, "merchant_name");
        final Long merchantId =
                CursorUtils.optLongNullable(cursor, "merchant_id");
        final String receiptImageUrl =
                CursorUtils.optString(cursor, "receipt_image_url");
        final String refundedAt =
                CursorUtils.optString(cursor, "refunded_at");
        final MonetaryValue requestedSpendAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "requested_spend_amount");
        final MonetaryValue requestedTotalAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "requested_total_amount");
        final MonetaryValue spendAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "spend_amount");
        final MonetaryValue tipAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "tip_amount");
        final MonetaryValue totalAmount =
                CursorUtils.optMonetaryValue(cursor,
                        "total_amount");
        final String transactedAt =
                CursorUtils.optString(cursor, "transacted_at");
        // uuid is the second column read with getString rather than an opt call.
        final String uuid = CursorUtils.getString(cursor, "uuid");

        // The constructor takes 27 positional values, and neighbouring arguments often share a
        // type (String or MonetaryValue). Swapping two of them still compiles, so any change to
        // the Order constructor must be repeated here in exactly the same order.
        return new Order(balanceAmount,
                bundleClosedAt,
                bundleDescriptor,
                contributionAmount,
                contributionTargetName,
                createdAt,
                creditAppliedAmount,
                creditEarnedAmount,
                displayBalanceAmount,
                locationExtendedAddress,
                locationLocality,
                locationName,
                locationPostalCode,
                locationRegion,
                locationStreetAddress,
                locationId,
                merchantName,
                merchantId,
                receiptImageUrl,
                refundedAt,
                requestedSpendAmount,
                requestedTotalAmount,
                spendAmount,
                tipAmount,
                totalAmount,
                transactedAt,
                uuid);
    }
}
