/*
 * Serves the events_surveys table of one gathering through Uris of the form
 * gatherings/<id>/events_surveys, optionally followed by a row id. The base AbstractProvider does
 * the work using the matcher and table name given here. After each change notification, the same
 * gathering's EventProvider Uri is also notified.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

final public class EventSurveyProvider extends AbstractProvider {

    /**
     * AUTHORITY is declared before URI_MATCHER and the static block, so static initialisation has
     * already set it when addURI reads it.
     */
    public static String AUTHORITY = "org.seven24.gd.conferences." + EventSurveyProvider.class.getSimpleName();
    private static final int GATHERING_EVENTS_SURVEYS = 1, ITEM_EVENT_SURVEY = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys", GATHERING_EVENTS_SURVEYS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys/#", ITEM_EVENT_SURVEY);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events_surveys";
    }

    @Override
    void notifyChange(int matched, Uri uri) {
        super.notifyChange(matched, uri);
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
