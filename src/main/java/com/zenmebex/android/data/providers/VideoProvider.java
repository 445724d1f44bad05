/*
 * Exposes the videos table of a gathering at a list URI and at an item URI with a trailing numeric
 * id. The matcher and table name returned here drive the shared code in AbstractProvider.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Serves videos rows per gathering.
 */
public class VideoProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + VideoProvider.class.getSimpleName();
    private static final int GATHERING_VIDEOS = 1, ITEM_VIDEO = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos", GATHERING_VIDEOS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos/#", ITEM_VIDEO);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/videos");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "videos";
    }
}
