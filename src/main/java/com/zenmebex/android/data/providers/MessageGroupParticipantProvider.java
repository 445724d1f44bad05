/*
 * Serves a gathering's message_groups_participants table through collection and item Uris, and
 * lists the table's column names in Columns for building projections and selections. Storage goes
 * through AbstractProvider, and this class returns true from its insertOrReplace() hook.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class MessageGroupParticipantProvider extends AbstractProvider {

    public static String AUTHORITY = "org.seven24.gd.conferences." + MessageGroupParticipantProvider.class.getSimpleName();
    private static final int GATHERING_MESSAGE_GROUP_PARTICIPANTS = 1;
    private static final int ITEM_MESSAGE_GROUP_PARTICIPANT = 2;
    public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/message_groups_participants", GATHERING_MESSAGE_GROUP_PARTICIPANTS);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/message_groups_participants/#", ITEM_MESSAGE_GROUP_PARTICIPANT);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/message_groups_participants");
    }

    public static Uri getContentUri(long gatheringId, long messageGroupParticipantId) {
        // For example, gathering 4 and participant row 11 give
        // .../gatherings/4/message_groups_participants/11, which is matched as
        // ITEM_MESSAGE_GROUP_PARTICIPANT.
        return ContentUris.withAppendedId(getContentUri(gatheringId), messageGroupParticipantId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "message_groups_participants";
    }

    @Override
    public boolean insertOrReplace() { return true; }

    /**
     * Extending BaseColumns adds _ID and _COUNT to these names. The values are unqualified column
     * names, so a joined query may need to add the table prefix.
     */
    public interface Columns extends BaseColumns {

        public static final String MESSAGE_GROUP_ID = "message_group_id";
        public static final String PARTICIPANT_ID = "participant_id";
        public static final String PARTICIPANT_KIND = "participant_kind";
        public static final String POSITION = "position";
        public static final String NAME = "name";
        public static final String PHOTO_URL = "photo_url";
        public static final String IS_CURRENT_USER = "is_current_user";
    }
}
