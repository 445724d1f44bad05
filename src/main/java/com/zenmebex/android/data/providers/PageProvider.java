/*
 * Lets AbstractProvider serve a gathering's pages table, at gatherings/<id>/pages for the
 * collection and gatherings/<id>/pages/<pageId> for single rows.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class PageProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + PageProvider.class.getSimpleName();
    private static final int GATHERING_PAGES = 1, ITEM_PAGE = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/pages", GATHERING_PAGES);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/pages/#", ITEM_PAGE);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/pages");
    }

    public static Uri getContentUri(long gatheringId, long pageId) {
        // Builds the item form. For example, gathering 2 and page 8 give .../gatherings/2/pages/8,
        // which URI_MATCHER resolves to ITEM_PAGE.
        return ContentUris.withAppendedId(getContentUri(gatheringId), pageId);
    }

    @Override UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override String getPrimaryTableName() {
        return "pages";
    }
}
