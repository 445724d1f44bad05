/*
 * Serves a gathering's social_objects table through collection and item Uris, with
 * AbstractProvider doing the storage and insertOrReplace() returning true. Columns supplies two
 * alternative SQL projection terms for a liked column: one computed from the likes table and one
 * fixed at 0.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class SocialObjectProvider extends AbstractProvider {

    public interface Columns extends BaseColumns {

        /**
         * This correlated subquery returns the entity_id of one likes row with the same id and
         * kind and a NULL removed_at, and NULL if none exists. For example, object 12 with a live
         * like gives liked = 12. It needs social_objects in the outer FROM.
         */
        String LIKED =
                "(SELECT entity_id " +
                        "FROM likes " +
                        "WHERE likes.removed_at IS NULL " +
                        "AND likes.entity_id = social_objects._id " +
                        "AND likes.kind = social_objects.kind " +
                        "LIMIT 1) AS liked";

        /**
         * This form skips the likes lookup and yields a constant 0 in the same liked column.
         */
        String NOT_LIKED = "0 AS liked";

    }

    public static String AUTHORITY = "org.seven24.gd.conferences." + SocialObjectProvider.class.getSimpleName();
    private static final int GATHERING_SOCIAL_OBJECTS = 1, ITEM_SOCIAL_OBJECT = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", GATHERING_SOCIAL_OBJECTS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", ITEM_SOCIAL_OBJECT);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
    }

    public static Uri getContentUri(long gatheringId, long socialObjectId) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), socialObjectId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "social_objects";
    }

    @Override
    boolean insertOrReplace() {
        return true;
    }
}
