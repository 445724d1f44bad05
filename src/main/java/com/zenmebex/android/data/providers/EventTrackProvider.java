/*
 * Exposes a gathering's events_tracks rows at gatherings/<id>/events_tracks. Only that collection
 * path is registered, so an item path such as gatherings/5/events_tracks/3 gets
 * UriMatcher.NO_MATCH. Each change is followed by a notification on EventProvider's Uri for the
 * same gathering id, so observers of events re-query.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class EventTrackProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + EventTrackProvider.class.getSimpleName();
    private static final int GATHERING_EVENTS_TRACKS = 1;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_tracks", GATHERING_EVENTS_TRACKS);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events_tracks";
    }

    @Override
    void notifyChange(int matched, Uri uri) {
        super.notifyChange(matched, uri);
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
