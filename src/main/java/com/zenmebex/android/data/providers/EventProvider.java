/*
 * Provider for the events table. It registers the list and single-row Uri patterns under its own
 * authority and builds the list Uri for a gathering; all other behaviour comes from
 * AbstractProvider.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Serves events rows per gathering.
 */
public class EventProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + EventProvider.class.getSimpleName();
    /**
     * Match codes, passed to insert and notifyChange as the matched value.
     */
    private static final int GATHERING_EVENTS = 1, ITEM_EVENT = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // # matches only a numeric segment, so the gathering and row ids must be numbers.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events", GATHERING_EVENTS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events/#", ITEM_EVENT);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events";
    }
}
