package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;

/**
 * This class holds the URIs and data structures for dealing with the {@code RecentlyCompletedOrderTable}.
 */
public final class RecentlyCompletedOrderTable implements BaseColumns {

    /**
     * Cached URI.
     */
    private static volatile Uri cachedUri;

    /**
     * Don't allow construction.
     */
    private RecentlyCompletedOrderTable() {
    }

    /**
     * Name of the ID column of this table.
     *
     * @return the name of the ID column.
     */
    public static String getIdColumn() {
        // BaseColumns._ID, i.e. "_id". Used for both the primary key column and the preset value
        // in OrderValues.
        return BaseColumns._ID;
    }

    /**
     * Creates the {@code TableBuilder} that describes this table.
     *
     * @return the table builder.
     */
    public static TableBuilder createTable() {
        // The table name here must match the path segment in getContentUri. Column names are
        // repeated as literals in toContentValues and fromCursor, so a rename must change all
        // three places.
        final TableBuilder tableBuilder = new TableBuilder("recently_completed_orders");
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid.
        tableBuilder.addIntegerPrimaryKey(getIdColumn());
        tableBuilder.addColumn("order_number", ColumnType.TEXT, TableBuilder.CONSTRAINT_NOT_NULL);
        tableBuilder.addColumn("order_url", ColumnType.TEXT, TableBuilder.CONSTRAINT_NOT_NULL);
        tableBuilder.addColumn("ready_time", ColumnType.INTEGER, TableBuilder.CONSTRAINT_NOT_NULL);
        tableBuilder.addColumn("merchant_name", ColumnType.TEXT, TableBuilder.CONSTRAINT_NOT_NULL);
        // The three feedback columns accept NULL, so an order with no feedback yet can be stored.
        tableBuilder.addColumn("comment_feedback", ColumnType.TEXT, TableBuilder.CONSTRAINT_NONE);
        tableBuilder.addColumn("on_time_feedback", ColumnType.BOOLEAN, TableBuilder.CONSTRAINT_NONE);
        tableBuilder.addColumn("rating_feedback", ColumnType.INTEGER, TableBuilder.CONSTRAINT_NONE);
        tableBuilder.addColumn("feedback_submitted", ColumnType.BOOLEAN, TableBuilder.CONSTRAINT_NOT_NULL);
        return tableBuilder;
    }

    /**
     * Return a fully-qualified {@link Uri} to this table.
     *
     * @param qualifiedContext fully-qualified {@link Context}.
     * @return a {@link Uri}.
     */
    public static Uri getContentUri(final Context qualifiedContext) {

        Uri uri = cachedUri;
        if (null == uri) {
            // Locks on the class object, unlike the other tables, which lock a private array.
            synchronized (RecentlyCompletedOrderTable.class) {
                uri = cachedUri;
                if (null == uri) {
                    uri = cachedUri = ProviderContract.getBaseUri(
                            qualifiedContext).buildUpon().appendPath("recently_completed_orders").build();
                }
            }
        }

        return uri;
    }

    /**
     * Holder of the {@link ContentValues} of a single recently completed order, with its ID preset.
     */
    public static final class OrderValues {

        /**
         * The values.
         */
        final ContentValues values = new ContentValues(8);

        /**
         * Create the container.
         */
        public OrderValues() {
            // Every values object carries _id 1, so the primary key allows at most one row built
            // here in the table at a time.
            values.put(getIdColumn(), 1);
        }
    }

    /**
     * Creates a {@link ContentValues} object from a {@link RecentlyCompletedOrder}.
     *
     * @param recentlyCompletedOrder the recently completed order.
     * @return a {@link ContentValues} object suitable for passing to
     * {@link ContentResolver#insert(Uri, ContentValues)}.
     */
    public static ContentValues toContentValues(final RecentlyCompletedOrder recentlyCompletedOrder) {

        final OrderValues orderValues = new OrderValues();
        final String orderNumber = recentlyCompletedOrder.getOrderNumber();
        orderValues.values.put("order_number", orderNumber);
        final String orderUrl = recentlyCompletedOrder.getOrderUrl();
        orderValues.values.put("order_url", orderUrl);
        final long readyTime = recentlyCompletedOrder.getReadyTime();
        orderValues.values.put("ready_time", readyTime);
        final String merchantName = recentlyCompletedOrder.getMerchantName();
        orderValues.values.put("merchant_name", merchantName);
        final String commentsFeedback = recentlyCompletedOrder.getCommentsFeedback();
        orderValues.values.put("comment_feedback", commentsFeedback);
        final Boolean onTimeFeedback = recentlyCompletedOrder.onTimeFeedback();
        // A null Boolean or Integer is put as a null value and stored as SQL NULL in the nullable
        // columns.
        orderValues.values.put("on_time_feedback", onTimeFeedback);
        final Integer ratingsFeedback = recentlyCompletedOrder.getRatingsFeedback();
        orderValues.values.put("rating_feedback", ratingsFeedback);
        final boolean feedbackSubmitted = recentlyCompletedOrder.feedbackSubmitted();
        orderValues.values.put("feedback_submitted", feedbackSubmitted);

        return orderValues.values;
    }

    /**
     * Creates a new {@link RecentlyCompletedOrder} from a row at the cursor's current position.
     *
     * @param cursor the cursor.
     * @return A {@link RecentlyCompletedOrder} object.
     */
    public static RecentlyCompletedOrder fromCursor(final Cursor cursor) {
        // Reads the row at the cursor's current position, so the cursor must already be moved onto
        // a row. The required getters are used for NOT NULL columns and the opt variants for the
        // nullable feedback columns.
        final String orderNumber = CursorUtils.getString(cursor, "order_number");
        final String orderUrl = CursorUtils.getString(cursor, "order_url");
        final long readyTime = CursorUtils.getLong(cursor, "ready_time");
        final String merchantName = CursorUtils.getString(cursor, "merchant_name");
        final String commentFeedback = CursorUtils.optString(cursor, "comment_feedback");
        final Boolean onTimeFeedback = CursorUtils.optBooleanNullable(cursor, "on_time_feedback");
        final Integer ratingFeedback = CursorUtils.optIntegerNullable(cursor, "rating_feedback");
        final boolean feedbackSubmitted = CursorUtils.getBoolean(cursor, "feedback_submitted");
        return new RecentlyCompletedOrder(orderNumber, orderUrl, readyTime, merchantName,
                commentFeedback, onTimeFeedback, ratingFeedback, feedbackSubmitted);
    }
}
