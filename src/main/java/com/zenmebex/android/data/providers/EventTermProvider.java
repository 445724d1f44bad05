/*
 * Exposes the events_terms table, which links events to terms, at one URI pattern per gathering
 * with no per-item path. AbstractProvider does the querying and writing, using the matcher and
 * table name returned here.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Serves events_terms rows per gathering. Changes also notify EventProvider for that gathering.
 */
public class EventTermProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + EventTermProvider.class.getSimpleName();
    private static final int GATHERING_EVENTS_TERMS = 1;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_terms", GATHERING_EVENTS_TERMS);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_terms");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events_terms";
    }

    @Override
    void notifyChange(int matched, Uri uri) {
        super.notifyChange(matched, uri);
        // Event lists whose conditions read events_terms must reload when links change, so a
        // change under gatherings/4/events_terms also notifies EventProvider's URI for gathering
        // 4.
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
