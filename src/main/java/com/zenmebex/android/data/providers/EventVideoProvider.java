/*
 * Serves a gathering's events_videos rows at gatherings/<id>/events_videos, with no item path
 * registered. Queries are widened with a join so each link row comes back together with its
 * video's columns.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

public class EventVideoProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + EventVideoProvider.class.getSimpleName();
    private static final int GATHERING_EVENTS_VIDEOS = 1;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_videos", GATHERING_EVENTS_VIDEOS);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_videos");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events_videos";
    }

    @Override
    void prepareQuery(QueryExecution queryExecution) {
        // The base preparation runs first. The join then pairs each events_videos row with the
        // videos row whose _id equals its video_id.
        super.prepareQuery(queryExecution);
        queryExecution.appendJoin("videos", "events_videos.video_id = videos._id");
    }
}
