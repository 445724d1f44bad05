/*
 * Binds AbstractProvider to the tracks table at gatherings/<id>/tracks and
 * gatherings/<id>/tracks/<rowId>, and lists the table's columns in Columns.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + TrackProvider.class.getSimpleName();
    private static final int GATHERING_TRACKS = 1, ITEM_TRACK = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", GATHERING_TRACKS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", ITEM_TRACK);
    }

    /**
     * Only the collection Uri is built here; item Uris are formed by appending the row id.
     */
    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "tracks";
    }

    /**
     * Every name carries the tracks. prefix, so it stays unambiguous when the table is joined.
     * Here _ID hides BaseColumns._ID with the qualified tracks._id.
     */
    public interface Columns extends BaseColumns {
        String TRACK_ID = "tracks.track_id";
        String NAME = "tracks.name";
        String POSITION = "tracks.position";
        String COLOR = "tracks.color";
        String _ID = "tracks._id";
    }
}
