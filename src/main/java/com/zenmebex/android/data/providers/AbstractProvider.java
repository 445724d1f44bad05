/*
 * Base ContentProvider whose subclasses name a primary table and a UriMatcher. Query, insert,
 * update and delete check the Uri against the matcher and take the gathering id from the second
 * path segment. They open that gathering's database through a shared helper, which creates the
 * schema from the schema.sql asset on first use. An item Uri adds an _id condition on the primary
 * table. Each write is followed by a change notification on the Uri, and query results are
 * registered on it so observers reload. Subclasses can add joins through prepareQuery, switch
 * inserts to replace, and change what is notified.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Serves one table of a gathering's database through Uris of the form
 * gatherings/&lt;gathering id&gt;/&lt;table&gt;[/&lt;row id&gt;]. Each gathering has its own database.
 */
public abstract class AbstractProvider extends ContentProvider {

    /** One open helper per database file, shared by all providers. */
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<>();

    /**
     * Must reject Uris that are not for this provider; match turns NO_MATCH into an exception.
     */
    abstract UriMatcher getUriMatcher();

    abstract String getPrimaryTableName();

    /** Whether an insert that conflicts with a row replaces it. */
    boolean insertOrReplace() {
        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The path is gatherings/<id>/<table>, so segment 1 is the id, e.g. gatherings/42/events gives
     * 42; a non-numeric segment throws NumberFormatException.
     */
    long getGatheringId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    SQLiteDatabase getDatabase(long gatheringId) {
        Context context = getContext();
        // One database file per gathering, e.g. gathering_42.db.
        String path = context.getDatabasePath("gathering_" + gatheringId + ".db").getPath();
        // The lock keeps concurrent calls for the same file from creating two helpers.
        synchronized (HELPERS) {
            SQLiteOpenHelper helper = HELPERS.get(path);
            if (helper == null) {
                helper = new SQLiteOpenHelper(context, path, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // Splits the schema at each semicolon and skips empty pieces, such as the
                        // one after the last statement; schema.sql must therefore have no
                        // semicolon inside a statement.
                        try (Scanner schema = new Scanner(context.getAssets().open("schema.sql")).useDelimiter(";")) {
                            while (schema.hasNext()) {
                                String statement = schema.next().trim();
                                if (!statement.isEmpty()) {
                                    db.execSQL(statement);
                                }
                            }
                        } catch (IOException e) {
                            // An unreadable schema aborts creation with an unchecked exception.
                            throw new IllegalStateException(e);
                        }
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { /* one version */ }
                };
                HELPERS.put(path, helper);
            }
            // The database is opened inside the lock; onCreate runs here the first time the file
            // is created.
            return helper.getWritableDatabase();
        }
    }

    void prepareQuery(QueryExecution queryExecution) { /* the primary table alone */ }

    long insert(int matchResult, Uri uri, ContentValues values) {
        SQLiteDatabase database = getDatabase(getGatheringId(uri));
        // replace deletes any conflicting row before inserting; both calls return -1 on failure.
        return insertOrReplace() ? database.replace(getPrimaryTableName(), null, values)
                : database.insert(getPrimaryTableName(), null, values);
    }

    void notifyChange(int matched, Uri uri) {
        // Observers of this Uri, including cursors returned by query, are told to reload.
        getContentResolver().notifyChange(uri, null);
    }

    /** Keeps rows whose local change is not yet sent out of the caller's where. */
    String addDirtyAtCondition(String where) {
        // concatenateWhere joins both parts with AND, and an empty or null where yields the
        // dirty_at condition alone.
        return DatabaseUtils.concatenateWhere(where, "dirty_at IS NULL");
    }

    private int match(Uri uri) {
        int matched = getUriMatcher().match(uri);
        if (matched == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return matched;
    }

    private boolean isItem(Uri uri) {
        // An item Uri, gatherings/<id>/<table>/<row id>, has four segments; the list form has
        // three.
        return uri.getPathSegments().size() == 4;
    }

    /** An item Uri narrows the where to its row. */
    private String itemWhere(Uri uri, String where) {
        // The _id is qualified with the table name so it stays unambiguous after joins added by
        // prepareQuery.
        return isItem(uri) ? DatabaseUtils.concatenateWhere(where, getPrimaryTableName() + "._id = ?") : where;
    }

    private String[] itemArgs(Uri uri, String[] args) {
        // The row id goes after the caller's arguments, matching the ? that itemWhere appends at
        // the end.
        return isItem(uri) ? DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()}) : args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The result is ignored; the call only rejects unknown Uris.
        match(uri);
        QueryExecution queryExecution = new QueryExecution(getPrimaryTableName(), projection,
                itemWhere(uri, selection), itemArgs(uri, selectionArgs), sortOrder);
        // Runs after the item condition is built, so subclass joins see the full where.
        prepareQuery(queryExecution);
        Cursor cursor = queryExecution.execute(getDatabase(getGatheringId(uri)));
        // Ties the cursor to this Uri, so notifyChange after a write makes loaders reload.
        cursor.setNotificationUri(getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matched = match(uri);
        long id = insert(matched, uri, values);
        notifyChange(matched, uri);
        // A failed insert gives -1 and is reported as null; otherwise the id is appended, e.g.
        // …/events with 7 gives …/events/7.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int matched = match(uri);
        // The change is notified even when no row was affected.
        int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values, itemWhere(uri, where), itemArgs(uri, whereArgs));
        notifyChange(matched, uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int matched = match(uri);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(), itemWhere(uri, where), itemArgs(uri, whereArgs));
        notifyChange(matched, uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // An item Uri gives e.g. vnd.android.cursor.item/vnd.events; a list Uri gives the dir
        // type.
        return (isItem(uri) ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + getPrimaryTableName();
    }
}
