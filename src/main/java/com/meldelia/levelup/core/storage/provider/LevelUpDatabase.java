/*
 * Defines the app's SQLite schema and creates it. createTables builds one TableBuilder spec per
 * table, each started by table() with an _id primary key, and onCreate runs each spec's SQL in
 * list order when SQLiteOpenHelper first creates levelup.db. TABLES and TABLE_NAMES are fixed when
 * the class loads and are shared read-only. LevelUpProvider checks every URI against
 * getTableNames, so a table left out of createTables can't be reached through the provider.
 * addConfigurationRow seeds the single order_ahead_configuration row, and LevelUpProvider calls it
 * again to restore that row after a delete.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SQLite database behind {@link LevelUpProvider}: one table per contract or table class of
 * this package, each with an {@code _id} primary key and the columns that the writers write and
 * the cursor factories read.
 */
public final class LevelUpDatabase extends SQLiteOpenHelper {

    /**
     * The file name of the database.
     */
    private static final String DATABASE_NAME = "levelup.db";

    /**
     * The schema version.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The tables, in creation order.
     */
    private static final List<TableBuilder> TABLES = Collections.unmodifiableList(createTables());

    /**
     * The names of the tables.
     */
    private static final List<String> TABLE_NAMES = Collections.unmodifiableList(getNames());

    /**
     * Create the helper.
     *
     * @param context context.
     */
    public LevelUpDatabase(final Context context) {
        // A null CursorFactory gives the default cursors. SQLiteOpenHelper opens or creates the
        // file only on the first getReadableDatabase or getWritableDatabase call, so constructing
        // this is cheap and onCreate has not run yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The names of all tables; each is the first path segment of its table's URI.
     *
     * @return the table names.
     */
    public static List<String> getTableNames() {
        // The list is unmodifiable, so an add or remove by a caller throws
        // UnsupportedOperationException instead of changing which URIs LevelUpProvider accepts.
        return TABLE_NAMES;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema yet, and tables are created
        // in TABLES order.
        for (final TableBuilder table : TABLES) {
            // Each spec renders its own SQL statement; the configuration row below can only be
            // inserted after this loop has created its table.
            db.execSQL(table.toSql());
        }
        // The order-ahead configuration (and cart) table holds its one row from the start.
        addConfigurationRow(db);
    }

    /**
     * Add the one row of the order-ahead configuration (and cart) table, as it is at the start.
     *
     * @param db the database.
     */
    static void addConfigurationRow(final SQLiteDatabase db) {
        final ContentValues row = new ContentValues();
        // _id 1 is the same key OrderAheadConfigurationContract.Builder puts in its values, so the
        // builder's writes address this row; every other column starts as NULL.
        row.put(OrderAheadConfigurationContract._ID, 1);
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example
        // if a row with _id 1 is already there, and the result is not checked; LevelUpProvider
        // calls this only after its delete has removed rows from the table.
        db.insert(OrderAheadConfigurationContract.TABLE_NAME, null, row);
    }

    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION is higher than the version stored in
     * an existing file, so at version 1 it is not reached.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only one version exists.
    }

    /**
     * @return the names of {@link #TABLES}.
     */
    private static List<String> getNames() {
        final List<String> names = new ArrayList<>();

        // TABLES is read here during class initialization. It is declared above TABLE_NAMES, so
        // its initializer has already run; in the other order this loop would meet a null list.
        for (final TableBuilder table : TABLES) {
            // Names come out in creation order, users first and the web link table last, and
            // getTableNames returns them in that order.
            names.add(table.getTableName());
        }

        return names;
    }

    /**
     * Start a table with an {@code _id} INTEGER PRIMARY KEY.
     *
     * @param name the table's name.
     * @return the builder.
     */
    private static TableBuilder table(final String name) {
        // Every table gets BaseColumns._ID ("_id") this way, and that is the column the contracts'
        // _ID keys address; the caller appends the other columns in order.
        return new TableBuilder(name).addIntegerPrimaryKey(BaseColumns._ID);
    }

    /**
     * @return the table specs.
     */
    private static List<TableBuilder> createTables() {
        // A short alias that keeps the column lines readable; CONSTRAINT_NONE adds no constraint
        // to a column.
        final int none = TableBuilder.CONSTRAINT_NONE;
        final List<TableBuilder> tables = new ArrayList<>();

        // Each column's type is the ColumnType given. The "id" column is separate from _id, so a
        // row's own id value and its local row key are held apart and can differ.
        tables.add(table("users")
                .addColumn("born_at", ColumnType.TEXT, none)
                .addColumn("connected_to_facebook", ColumnType.BOOLEAN, none)
                .addColumn("custom_attributes", ColumnType.BLOB, none)
                .addColumn("custom_gender", ColumnType.TEXT, none)
                .addColumn("debit_card_only", ColumnType.BOOLEAN, none)
                .addColumn("developer_mode_enabled", ColumnType.BOOLEAN, none)
                .addColumn("email", ColumnType.TEXT, none)
                .addColumn("first_name", ColumnType.TEXT, none)
                .addColumn("gender", ColumnType.TEXT, none)
                .addColumn("global_credit_amount", ColumnType.INTEGER, none)
                .addColumn("id", ColumnType.INTEGER, none)
                .addColumn("last_name", ColumnType.TEXT, none)
                .addColumn("merchants_visited_count", ColumnType.INTEGER, none)
                .addColumn("order_count", ColumnType.INTEGER, none)
                .addColumn("phone", ColumnType.TEXT, none)
                .addColumn("terms_accepted_at", ColumnType.TEXT, none)
                .addColumn("total_savings_amount", ColumnType.INTEGER, none));

        // user_state and orders are named only by string literals here; a URI that spells them
        // differently is refused by LevelUpProvider.getTable.
        tables.add(table("user_state")
                .addColumn("campaign_id", ColumnType.INTEGER, none)
                .addColumn("current_cycle_percent_complete", ColumnType.REAL, none)
                .addColumn("current_cycle_visit_number", ColumnType.INTEGER, none)
                .addColumn("num_qualified_visits", ColumnType.INTEGER, none)
                .addColumn("num_visits_from_next_reward", ColumnType.INTEGER, none)
                .addColumn("visit_number_of_next_reward", ColumnType.INTEGER, none));

        // Amounts in orders are INTEGER columns, while timestamps such as created_at and
        // transacted_at are TEXT, so they are stored as strings and not as numbers.
        tables.add(table("orders")
                .addColumn("balance_amount", ColumnType.INTEGER, none)
                .addColumn("bundle_closed_at", ColumnType.TEXT, none)
                .addColumn("bundle_descriptor", ColumnType.TEXT, none)
                .addColumn("contribution_amount", ColumnType.INTEGER, none)
                .addColumn("contribution_target_name", ColumnType.TEXT, none)
                .addColumn("created_at", ColumnType.TEXT, none)
                .addColumn("credit_applied_amount", ColumnType.INTEGER, none)
                .addColumn("credit_earned_amount", ColumnType.INTEGER, none)
                .addColumn("display_balance_amount", ColumnType.INTEGER, none)
                .addColumn("location_extended_address", ColumnType.TEXT, none)
                .addColumn("location_locality", ColumnType.TEXT, none)
                .addColumn("location_name", ColumnType.TEXT, none)
                .addColumn("location_postal_code", ColumnType.TEXT, none)
                .addColumn("location_region", ColumnType.TEXT, none)
                .addColumn("location_street_address", ColumnType.TEXT, none)
                .addColumn("location_id", ColumnType.INTEGER, none)
                .addColumn("merchant_name", ColumnType.TEXT, none)
                .addColumn("merchant_id", ColumnType.INTEGER, none)
                .addColumn("receipt_image_url", ColumnType.TEXT, none)
                .addColumn("refunded_at", ColumnType.TEXT, none)
                .addColumn("requested_spend_amount", ColumnType.INTEGER, none)
                .addColumn("requested_total_amount", ColumnType.INTEGER, none)
                .addColumn("spend_amount", ColumnType.INTEGER, none)
                .addColumn("tip_amount", ColumnType.INTEGER, none)
                .addColumn("total_amount", ColumnType.INTEGER, none)
                .addColumn("transacted_at", ColumnType.TEXT, none)
                .addColumn("uuid", ColumnType.TEXT, none));

        tables.add(table("payment_preference")
                .addColumn("force_two_touch_in_store", ColumnType.BOOLEAN, none)
                .addColumn("preload", ColumnType.BOOLEAN, none)
                .addColumn("preload_reload_threshold_amount", ColumnType.INTEGER, none)
                .addColumn("preload_value_amount", ColumnType.INTEGER, none));

        // Tables named through a contract constant stay in step with that contract: renaming
        // TABLE_NAME renames the table and its accepted URI together, because getTableNames is
        // built from these specs.
        tables.add(table(AppConstantsContract.TABLE_NAME)
                .addColumn(AppConstantsContract.COLUMN_JSON, ColumnType.TEXT, none));

        // merchant_id and json come from LoyaltyContract. No UNIQUE constraint is put on
        // merchant_id, so the schema allows several rows for one merchant.
        tables.add(table(LoyaltyContract.TABLE_NAME)
                .addColumn(LoyaltyContract.COLUMN_MERCHANT_ID, ColumnType.INTEGER, none)
                .addColumn(LoyaltyContract.COLUMN_JSON, ColumnType.TEXT, none));

        // No writer or cursor factory names columns of this table yet.
        tables.add(table("order_ahead"));
        // The campaign table mixes a literal "id" INTEGER column with the contract's JSON column.
        tables.add(table(CampaignContract.TABLE_NAME)
                .addColumn("id", ColumnType.INTEGER, none)
                .addColumn(CampaignContract.COLUMN_JSON, ColumnType.TEXT, none));

        // metadata is a BLOB, while the other payment method fields are TEXT, BOOLEAN or INTEGER.
        tables.add(table("payment_methods")
                .addColumn("description", ColumnType.TEXT, none)
                .addColumn("force_two_touch_in_store", ColumnType.BOOLEAN, none)
                .addColumn("monthly_billing_day", ColumnType.INTEGER, none)
                .addColumn("monthly_transaction_limit_amount", ColumnType.INTEGER, none)
                .addColumn("payment_preference_type", ColumnType.TEXT, none)
                .addColumn("preload_reload_threshold_amount", ColumnType.INTEGER, none)
                .addColumn("preload_value_amount", ColumnType.INTEGER, none)
                .addColumn("type", ColumnType.TEXT, none)
                .addColumn("metadata", ColumnType.BLOB, none));

        // This literal name must equal OrderAheadCartItemTable.TABLE_NAME, and the columns that
        // cartItemTable adds are the keys that class's toContentValues writes.
        tables.add(cartItemTable("order_ahead_cart_items"));

        // The first fifteen columns are the keys LocationContract.toContentValues writes. The name
        // must stay equal to LocationContract.TABLE_NAME for that contract's URI to be accepted.
        tables.add(table("locations")
                .addColumn("id", ColumnType.INTEGER, none)
                .addColumn("merchant_id", ColumnType.INTEGER, none)
                .addColumn("merchant_name", ColumnType.TEXT, none)
                .addColumn("name", ColumnType.TEXT, none)
                .addColumn("phone", ColumnType.TEXT, none)
                .addColumn("street_address", ColumnType.TEXT, none)
                .addColumn("extended_address", ColumnType.TEXT, none)
                .addColumn("locality", ColumnType.TEXT, none)
                .addColumn("region", ColumnType.TEXT, none)
                .addColumn("postal_code", ColumnType.TEXT, none)
                .addColumn("latitude", ColumnType.REAL, none)
                .addColumn("longitude", ColumnType.REAL, none)
                .addColumn("hours", ColumnType.TEXT, none)
                .addColumn("pickup_menu_url", ColumnType.TEXT, none)
                .addColumn("delivery_menu_url", ColumnType.TEXT, none)
                // Selected on by NearbyLocationsLoaderCallbacks.
                .addColumn("categories", ColumnType.TEXT, none));

        // The name matches OrderAheadConfigurationContract.TABLE_NAME, which onCreate and
        // LevelUpProvider.delete rely on to seed this table's single row; the first thirteen
        // columns are the ones that contract's Builder writes.
        tables.add(table("order_ahead_configuration")
                .addColumn("cart_location_id", ColumnType.INTEGER, none)
                .addColumn("delivery_address_id", ColumnType.INTEGER, none)
                .addColumn("displayed_upsell_ids", ColumnType.TEXT, none)
                .addColumn("fulfillment_type", ColumnType.TEXT, none)
                .addColumn("last_cart_add_at", ColumnType.INTEGER, none)
                .addColumn("last_delivery_address_id", ColumnType.INTEGER, none)
                .addColumn("last_pickup_location_id", ColumnType.INTEGER, none)
                .addColumn("menu_url", ColumnType.TEXT, none)
                .addColumn("order_completion_url", ColumnType.TEXT, none)
                .addColumn("selected_ready_time", ColumnType.INTEGER, none)
                .addColumn("special_instructions", ColumnType.TEXT, none)
                .addColumn("tip_dollars", ColumnType.INTEGER, none)
                .addColumn("tip_percent", ColumnType.INTEGER, none)
                // The cart row of CartContract is this row.
                .addColumn("pickup_location_id", ColumnType.INTEGER, none)
                .addColumn("delivery_menu_url", ColumnType.TEXT, none)
                .addColumn("default_tip_percent", ColumnType.INTEGER, none));

        tables.add(table("order_settings")
                .addColumn("pickup_time", ColumnType.INTEGER, none)
                .addColumn("tip_percent", ColumnType.INTEGER, none)
                .addColumn("fulfillment_type", ColumnType.TEXT, none)
                .addColumn("special_instructions", ColumnType.TEXT, none));

        // The two flags are OR-ed together, so the constraints are bit flags. With content_id NOT
        // NULL and UNIQUE, LevelUpProvider.insert, which uses insertOrThrow, throws for a null or
        // repeated content_id instead of adding a row.
        tables.add(table("payment_eligibility")
                .addColumn("content_id", ColumnType.TEXT,
                        TableBuilder.CONSTRAINT_NOT_NULL | TableBuilder.CONSTRAINT_UNIQUE)
                .addColumn("timestamp", ColumnType.INTEGER, none));

        tables.add(table("payment_tokens")
                .addColumn("id", ColumnType.INTEGER, none)
                .addColumn("data", ColumnType.TEXT, none)
                .addColumn("action", ColumnType.TEXT, none)
                .addColumn("message", ColumnType.TEXT, none));

        // Nothing in the schema keeps key unique, so inserting the same key twice keeps both rows;
        // a caller that wants one value per key has to update instead of insert.
        tables.add(table("preferences")
                .addColumn("key", ColumnType.TEXT, none)
                .addColumn("value", ColumnType.TEXT, none));

        // This spec comes from RecentlyCompletedOrderTable and not from a local builder chain, but
        // like the others its name joins TABLE_NAMES and the table is created at this position.
        tables.add(RecentlyCompletedOrderTable.createTable());

        // Unlike most tables here, rewards stores its id as TEXT.
        tables.add(table("rewards")
                .addColumn("created_at", ColumnType.TEXT, none)
                .addColumn("custom_attributes", ColumnType.BLOB, none)
                .addColumn("description", ColumnType.TEXT, none)
                .addColumn("expires_at", ColumnType.TEXT, none)
                .addColumn("id", ColumnType.TEXT, none)
                .addColumn("pausable", ColumnType.BOOLEAN, none)
                .addColumn("paused", ColumnType.BOOLEAN, none)
                .addColumn("source_campaign_id", ColumnType.INTEGER, none)
                .addColumn("tags", ColumnType.TEXT, none)
                .addColumn("title", ColumnType.TEXT, none)
                .addColumn("transferable", ColumnType.BOOLEAN, none)
                .addColumn("transfer_required", ColumnType.BOOLEAN, none)
                .addColumn("usable", ColumnType.BOOLEAN, none)
                .addColumn("usable_as_credit", ColumnType.BOOLEAN, none)
                .addColumn("usable_now", ColumnType.BOOLEAN, none)
                .addColumn("value_remaining_amount", ColumnType.INTEGER, none));

        tables.add(table("scans")
                .addColumn("data", ColumnType.TEXT, none));

        // user_addresses repeats the address layout of locations, with REAL latitude and
        // longitude.
        tables.add(table("user_addresses")
                .addColumn("id", ColumnType.INTEGER, none)
                .addColumn("address_type", ColumnType.TEXT, none)
                .addColumn("nickname", ColumnType.TEXT, none)
                .addColumn("business_information", ColumnType.TEXT, none)
                .addColumn("street_address", ColumnType.TEXT, none)
                .addColumn("extended_address", ColumnType.TEXT, none)
                .addColumn("locality", ColumnType.TEXT, none)
                .addColumn("region", ColumnType.TEXT, none)
                .addColumn("postal_code", ColumnType.TEXT, none)
                .addColumn("latitude", ColumnType.REAL, none)
                .addColumn("longitude", ColumnType.REAL, none));

        tables.add(table(WebLinkContract.TABLE_NAME)
                .addColumn(WebLinkContract.COLUMN_LOCATION_ID, ColumnType.INTEGER, none)
                .addColumn(WebLinkContract.COLUMN_JSON, ColumnType.TEXT, none));

        // The list returned here is mutable; the TABLES field wraps it in an unmodifiable view.
        return tables;
    }

    /**
     * A table of cart items; its {@code _id} is the item's id.
     *
     * @param name the table's name.
     * @return the builder.
     */
    private static TableBuilder cartItemTable(final String name) {
        final int none = TableBuilder.CONSTRAINT_NONE;
        // Built through table(), so an item's id is its _id. option_ids_to_quantities is a BLOB,
        // and OrderAheadCartItemTable writes it through ContentValuesUtil.put.
        return table(name)
                .addColumn("amount", ColumnType.INTEGER, none)
                .addColumn("description", ColumnType.TEXT, none)
                .addColumn("menu_item_id", ColumnType.INTEGER, none)
                .addColumn("name", ColumnType.TEXT, none)
                .addColumn("option_ids_to_quantities", ColumnType.BLOB, none)
                .addColumn("quantity", ColumnType.INTEGER, none)
                .addColumn("special_instructions", ColumnType.TEXT, none)
                .addColumn("upsell_id", ColumnType.INTEGER, none);
    }
}
