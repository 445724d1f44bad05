/*
 * Serves a gathering's likes at gatherings/<id>/likes and gatherings/<id>/likes/<likeId>. Inserts
 * are limited to the collection Uri and written with SQLiteDatabase.replace, so a row that clashes
 * on a unique key replaces the old one. Deletes are narrowed by addDirtyAtCondition before the
 * base delete runs.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.Arrays;

public class LikeProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + LikeProvider.class.getSimpleName();
    private static final int GATHERING_LIKES = 1, ITEM_LIKE = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes", GATHERING_LIKES);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes/#", ITEM_LIKE);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/likes");
    }

    public static Uri getContentUri(long gatheringId, long entityId) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), entityId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "likes";
    }

    @Override
    long insert(int matchResult, Uri uri, ContentValues values) {
        // Only GATHERING_LIKES may insert. An item Uri such as gatherings/5/likes/9 throws.
        String[] allowedIdMatchesToInsert = new String[] { Integer.toString(GATHERING_LIKES) };
        // The match code is compared as a string with the allowed list. GATHERING_LIKES gives "1",
        // which is found, so the insert goes ahead.
        if( !(Arrays.asList(allowedIdMatchesToInsert).contains(Integer.toString(matchResult))) ) {
            throw new IllegalArgumentException( "Unsupported URI for insertion: "
                    + uri );
        }
        // replace returns the new row id, or -1 if the write fails.
        return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // The caller's where clause passes through addDirtyAtCondition first, so the base delete
        // works with that combined condition.
        return super.delete(uri, addDirtyAtCondition(where), whereArgs);
    }
}
