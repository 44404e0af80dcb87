package com.meldelia.levelup.core.storage.provider;

/**
 * A builder to create SQLite CREATE TABLE statements.
 */
public final class TableBuilder {

    /**
     * Constraint flags are single bits combined with |. For example, CONSTRAINT_PK |
     * CONSTRAINT_NOT_NULL = 0x3 yields " PRIMARY KEY NOT NULL". Output order is always PK, NOT
     * NULL, UNIQUE, AUTOINCREMENT. SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY
     * column.
     */
    public static final int CONSTRAINT_NONE = 0x0;
    public static final int CONSTRAINT_PK = 0x1;
    public static final int CONSTRAINT_NOT_NULL = 0x2;
    public static final int CONSTRAINT_UNIQUE = 0x4;
    public static final int CONSTRAINT_AUTOINCREMENT = 0x8;

    /**
     * Column types.
     */
    public static final class ColumnType {
        /**
         * None.
         */
        public static final int NONE = 1;
        /**
         * Blobs.
         */
        public static final int BLOB = 2;
        /**
         * Boolean as 1 or 0 integer.
         */
        public static final int BOOLEAN = 3;
        /**
         * Integers.
         */
        public static final int INTEGER = 4;
        /**
         * Numeric.
         */
        public static final int NUMERIC = 5;
        /**
         * Reals.
         */
        public static final int REAL = 6;
        /**
         * Text.
         */
        public static final int TEXT = 7;

        /**
         * Cache values array.
         */
        private static final int[] VALUES = new int[] { NONE, BLOB, BOOLEAN, INTEGER, NUMERIC, REAL, TEXT };

        /**
         * Return newly-created copy of {@link ColumnType#VALUES}.
         *
         * @return A copy of the {@link ColumnType#VALUES} array
         */
        public static int[] values() {
            // Returns a copy so callers cannot change the cached array.
            return VALUES.clone();
        }

        /**
         * Don't allow instantiation.
         */
        protected ColumnType() {
        }
    }

    /**
     * Name of the table we're referencing.
     */
    private final String tableName;

    /**
     * Definition of columns and their potential constraints (type, flags, etc.); empty if no columns were added.
     */
    private final StringBuilder columnDefs = new StringBuilder();

    /**
     * Has a column been added to {@link #columnDefs}? {@code true} if so, {@code false} if not. Mainly useful to
     * know whether or not to add a ',' to separate column definitions.
     *
     * @see #columnDefs
     */
    private boolean hasColumnDefs;

    /**
     * A table constraint to be placed after {@link #columnDefs}.
     *
     * @see #columnDefs
     */
    private final String tableConstraint;

    /**
     * Construct a table builder.
     *
     * @param tableName name of the table; must be valid identifier.
     * @throws IllegalArgumentException if {@code tableName} is empty.
     */
    public TableBuilder(final String tableName) {
        // A null table constraint means toSql adds nothing after the columns.
        this(tableName, null);
    }

    /**
     * Add a primary key integer column to this {@link TableBuilder}.
     *
     * @param columnName name of the column.
     * @return the table builder.
     * @see #addColumn(String, int, int)
     */
    public final TableBuilder addIntegerPrimaryKey(final String columnName) {
        // In SQLite, INTEGER PRIMARY KEY makes the column an alias for the rowid.
        addColumn(columnName, ColumnType.INTEGER, CONSTRAINT_PK);
        return this;
    }

    /**
     * Create a builder with an (optional) table constraint.
     *
     * @param tableName name of the table.
     * @param tableConstraint table-level constraint, or {@code null} if none.
     */
    private TableBuilder(final String tableName, final String tableConstraint) {

        // Only emptiness is checked, and a whitespace-only name counts as empty. A null name
        // throws NullPointerException from trim().
        if (tableName.trim().length() == 0) {
            throw new IllegalArgumentException("tableName must not be empty");
        } else {
            this.tableName = tableName;
            this.tableConstraint = tableConstraint;
        }
    }

    /**
     * Add a column to this {@link TableBuilder}.
     *
     * @param columnName name of the column.
     * @param columnType type of the column.
     * @param constraintFlags constraint flags ORed together.
     * @return the table builder.
     * @throws IllegalArgumentException if illegal {@code columnType}.
     */
    final TableBuilder addColumn(final String columnName, final int columnType,
            final int constraintFlags) {

        final String columnTypeString;
        // Valid types are 1 to 7. Any other value, including 0, throws before anything is
        // appended, so a rejected call leaves the builder unchanged.
        switch (columnType) {
        case ColumnType.NONE:
            columnTypeString = "NONE";
            break;
        case ColumnType.BLOB:
            columnTypeString = "BLOB";
            break;
        case ColumnType.BOOLEAN:
            columnTypeString = "BOOLEAN";
            break;
        case ColumnType.INTEGER:
            columnTypeString = "INTEGER";
            break;
        case ColumnType.NUMERIC:
            columnTypeString = "NUMERIC";
            break;
        case ColumnType.REAL:
            columnTypeString = "REAL";
            break;
        case ColumnType.TEXT:
            columnTypeString = "TEXT";
            break;
        default:
            throw new IllegalArgumentException("Illegal DBColumnType");
        }

        /*
         * If we've already added one, add a comma before adding the next one.
         */
        if (hasColumnDefs) {
            columnDefs.append(',');
        }

        // The column name is double-quoted, e.g. ("id", INTEGER, CONSTRAINT_PK) gives "id" INTEGER
        // PRIMARY KEY.
        columnDefs.append('"')
            .append(columnName)
            .append("\" ")
            .append(columnTypeString);

        // The > 0 test works because each flag is a single positive bit.
        if ((constraintFlags & CONSTRAINT_PK) > 0) {
            columnDefs.append(" PRIMARY KEY");
        }

        if ((constraintFlags & CONSTRAINT_NOT_NULL) > 0) {
            columnDefs.append(" NOT NULL");
        }

        if ((constraintFlags & CONSTRAINT_UNIQUE) > 0) {
            columnDefs.append(" UNIQUE");
        }

        if ((constraintFlags & CONSTRAINT_AUTOINCREMENT) > 0) {
            columnDefs.append(" AUTOINCREMENT");
        }

        // Set only after a column is fully appended, so the next column gets a leading comma.
        hasColumnDefs = true;
        return this;
    }

    /**
     * Name of the table.
     *
     * @return the table name.
     */
    final String getTableName() {
        return tableName;
    }

    @Override
    public final String toString() {
        // This is for debugging only and is not valid SQL. Use toSql to build the statement.
        return String.format(
                "SQLiteTableBuilder [mTableName=%s, mColumnDef=%s, mTableConstraint=%s]",
                tableName,
                columnDefs,
                tableConstraint);
    }

    /**
     * Convert this table builder into a SQL create statement.
     *
     * @return A string containing the SQL statement
     */
    public final String toSql() {

        final StringBuilder s = new StringBuilder();

        // Example: table t with a INTEGER PK and b TEXT NOT NULL gives CREATE TABLE "t" ("a"
        // INTEGER PRIMARY KEY,"b" TEXT NOT NULL). No trailing semicolon is added. The builder is
        // not changed, so this can be called repeatedly.
        s.append("CREATE TABLE \"")
            .append(tableName)
            .append("\" ")
            .append('(')
            .append(columnDefs);

        /*
         * If we have a table constraint, add a comma if a column has been
         * added. Then add the table constraint.
         */
        if (null != tableConstraint) {

            // The comma is only needed between columns and the constraint, so a constraint with no
            // columns gets no leading comma.
            if (hasColumnDefs) {
                s.append(',');
            }

            s.append(tableConstraint);
        }

        s.append(")");

        return s.toString();
    }
}
