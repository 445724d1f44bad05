/*
 * Exposes the terms table of a gathering at two URI patterns: the whole list, and one row given by
 * a trailing numeric id. AbstractProvider handles queries and writes through the matcher and table
 * name given here.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Serves terms rows per gathering: each term with its vocabulary and the kind it applies to.
 */
public class TermProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + TermProvider.class.getSimpleName();
    /**
     * Match codes returned by URI_MATCHER; they only need to differ from each other and from
     * NO_MATCH.
     */
    private static final int GATHERING_TERMS = 1, ITEM_TERM = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/terms", GATHERING_TERMS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/terms/#", ITEM_TERM);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/terms");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "terms";
    }
}
