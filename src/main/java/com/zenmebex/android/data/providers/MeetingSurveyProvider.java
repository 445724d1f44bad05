/*
 * Points AbstractProvider at the meetings_surveys table for collection and item Uris under
 * gatherings/<id>/meetings_surveys. It has no notifyChange override, so unlike EventSurveyProvider
 * it sends only the base class's notification.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

final public class MeetingSurveyProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + MeetingSurveyProvider.class.getSimpleName();
    private static final int GATHERING_MEETINGS_SURVEYS = 1, ITEM_MEETING_SURVEY = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys", GATHERING_MEETINGS_SURVEYS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys/#", ITEM_MEETING_SURVEY);
    }

    /**
     * Only the collection Uri helper exists; an item Uri is formed by appending the row id, e.g.
     * with ContentUris.withAppendedId.
     */
    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/meetings_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "meetings_surveys";
    }
}
