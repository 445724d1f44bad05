/*
 * Maps a gathering's media_objects table to gatherings/<id>/media_objects and to item Uris below
 * it. Storage is left to AbstractProvider, and this class returns true from its insertOrReplace()
 * hook.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class MediaObjectProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + MediaObjectProvider.class.getSimpleName();
    private static final int GATHERING_MEDIA_OBJECT = 1, ITEM_MEDIA_OBJECT = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", GATHERING_MEDIA_OBJECT);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", ITEM_MEDIA_OBJECT);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
    }

    public static Uri getContentUri(long gatheringId, long mediaObjectId) {
        // withAppendedId adds the id as the last segment. For example, gathering 3 and object 7
        // give .../gatherings/3/media_objects/7, which URI_MATCHER maps to ITEM_MEDIA_OBJECT.
        return ContentUris.withAppendedId(getContentUri(gatheringId), mediaObjectId  );
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "media_objects";
    }

    @Override
    boolean insertOrReplace() {
        return true;
    }
}
