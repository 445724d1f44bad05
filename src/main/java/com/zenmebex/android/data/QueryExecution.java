/*
 * Holds the arguments of one SQLite query so a provider can widen the table expression before it
 * runs. Joins are appended to tables, then execute hands all the parts to SQLiteQueryBuilder.
 */
package com.zenmebex.android.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * The parts of one provider query: tables, projection, selection, arguments and order.
 */
public class QueryExecution {

    /**
     * Not final because appendJoin extends it in place.
     */
    String tables;
    final String[] projection;
    final String selection;
    final String[] selectionArgs;
    final String sortOrder;

    public QueryExecution(String tables, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.tables = tables;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** Joins table on condition; rows without a match stay. */
    public void appendJoin(String table, String condition) {
        // Each call appends at the end, so joins keep call order, e.g. events becomes "events LEFT
        // JOIN tracks ON …".
        tables += " LEFT JOIN " + table + " ON " + condition;
    }

    public Cursor execute(SQLiteDatabase database) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tables);
        // No group-by or having clause; the selection and its arguments are passed as given.
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }
}
