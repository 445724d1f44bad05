/*
 * Serves a gathering's videos_terms rows at gatherings/<id>/videos_terms only, with no item path
 * registered. After the base class's change notification, it also notifies VideoProvider's Uri for
 * the same gathering, so observers of videos learn that their terms changed.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class VideoTermProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + VideoTermProvider.class.getSimpleName();
    private static final int GATHERING_VIDEOS_TERMS = 1;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos_terms", GATHERING_VIDEOS_TERMS);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/videos_terms");
    }

    @Override
    String getPrimaryTableName() {
        return "videos_terms";
    }

    @Override
    void notifyChange(int matched, Uri uri) {
        super.notifyChange(matched, uri);
        getContentResolver().notifyChange(VideoProvider.getContentUri(getGatheringId(uri)), null);
    }
}
