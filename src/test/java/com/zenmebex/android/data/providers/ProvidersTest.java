/*
 * Exercises the content providers through the application's ContentResolver. It checks row scoping
 * by gathering and item URI, update and delete by item, and refusal of unmatched URIs. It also
 * checks change notifications that spread from link tables to event and video lists, the video
 * join for event videos, and the replace and removal rules of social objects and likes. values
 * builds ContentValues from alternating keys and values and is shared with the activity tests.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    public static ContentValues values(Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value is stored as its String.valueOf form, so 1 becomes "1" and null becomes
            // "null". An odd number of arguments throws ArrayIndexOutOfBoundsException.
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return values;
    }

    /** The last column of each row. */
    List<String> rows(Uri uri, String... projection) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            while (cursor.moveToNext()) {
                // Reads by position, so the wanted column must come last in the projection. Rows
                // come in the provider's default order.
                rows.add(cursor.getString(projection.length - 1));
            }
        }
        return rows;
    }

    @Test
    public void eachGatheringAndItemUriKeepsToItsRows() {
        resolver.insert(PageProvider.getContentUri(1), values("feature_id", 2, "body", "one"));
        resolver.insert(PageProvider.getContentUri(2), values("feature_id", 2, "body", "two"));
        // insert returns the new row's item URI, which is used below to query, update and delete
        // just that row.
        Uri item = resolver.insert(PageProvider.getContentUri(1), values("feature_id", 3, "body", "three"));
        // Gathering 2's row, though it has the same feature_id, stays out of gathering 1's list.
        assertEquals(List.of("one", "three"), rows(PageProvider.getContentUri(1), "body"));
        assertEquals(List.of("two"), rows(PageProvider.getContentUri(2), "body"));
        assertEquals(List.of("three"), rows(item, "body"));

        // update and delete through the item URI each report exactly one affected row.
        assertEquals(1, resolver.update(item, values("body", "new"), null, null));
        assertEquals(List.of("one", "new"), rows(PageProvider.getContentUri(1), "body"));
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(List.of("one"), rows(PageProvider.getContentUri(1), "body"));
    }

    @Test
    public void unmatchedUrisAndLikeItemInsertsAreRefused() {
        // EventTrackProvider has no item pattern, so appending an id gives a URI its matcher
        // rejects.
        Uri eventTrackItem = EventTrackProvider.getContentUri(1).buildUpon().appendPath("5").build();
        assertThrows(IllegalArgumentException.class, () -> resolver.query(eventTrackItem, null, null, null, null));
        // LikeProvider's two-id URI is refused for inserts, which must go to the list URI.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(LikeProvider.getContentUri(1, 5), values("entity_id", 5)));
    }

    @Test
    public void linkChangesAlsoNotifyEventsAndVideos() {
        ShadowContentResolver shadow = shadowOf(resolver);
        resolver.insert(EventTrackProvider.getContentUri(4), values("event_id", 1, "track_id", 2));
        // The insert must send the event-list notification second, at index 1.
        assertEquals(EventProvider.getContentUri(4), shadow.getNotifiedUris().get(1).uri);
        resolver.delete(VideoTermProvider.getContentUri(4), null, null);
        // The delete adds two notifications after the insert's two, and the second of them, at
        // index 3, must be the video list of gathering 4.
        assertEquals(VideoProvider.getContentUri(4), shadow.getNotifiedUris().get(3).uri);
    }

    @Test
    public void eventVideosComeWithTheirVideo() {
        resolver.insert(VideoProvider.getContentUri(1), values("_id", 7, "title", "Opening"));
        resolver.insert(EventVideoProvider.getContentUri(1), values("event_id", 1, "video_id", 7));
        // The projection names a column of the videos table, so the event-videos query must join
        // each link row to its video.
        assertEquals(List.of("Opening"), rows(EventVideoProvider.getContentUri(1), "videos.title"));
    }

    @Test
    public void likesAreLiveReplacedAndKeptWhileDirty() {
        Uri socialObjects = SocialObjectProvider.getContentUri(1);
        resolver.insert(socialObjects, values("_id", 5, "kind", "event"));
        resolver.insert(socialObjects, values("_id", 6, "kind", "event"));
        // Inserting _id 6 again replaces the row instead of adding one, so two ids remain and 6
        // now has kind video.
        resolver.insert(socialObjects, values("_id", 6, "kind", "video"));
        assertEquals(List.of("5", "6"), rows(socialObjects, "_id"));
        assertEquals(List.of("video"), rows(SocialObjectProvider.getContentUri(1, 6), "kind"));

        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 5, "kind", "event", "removed_at", "now"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 6, "kind", "video", "dirty_at", "now"));
        assertEquals(List.of("5", "6"), rows(LikeProvider.getContentUri(1), "entity_id"));
        // LIKED is null for 5, whose like is marked removed, and 6 for 6, whose like is only
        // dirty.
        assertEquals(Arrays.asList(null, "6"), rows(socialObjects, SocialObjectProvider.Columns.LIKED));
        // Inserting 5 again without removed_at replaces the removed like, so 5 counts as liked
        // again.
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 5, "kind", "event"));
        assertEquals(List.of("5", "6"), rows(socialObjects, SocialObjectProvider.Columns.LIKED));

        // Deleting every like removes only one row, because the dirty like for 6 is kept.
        assertEquals(1, resolver.delete(LikeProvider.getContentUri(1), null, null));
        assertEquals(List.of("6"), rows(LikeProvider.getContentUri(1), "entity_id"));
    }
}
