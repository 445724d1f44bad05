/*
 * Drives EventListActivity under Robolectric against the app's content providers. seed inserts
 * three events of gathering 1 over two days. The helpers start the activity, let its loaders run,
 * and read back the day tabs and the open tab's rows. The tests cover day tabs, search, rebuilding
 * on a finished-loading broadcast, the active label colours, and that chosen tracks and terms
 * narrow the list and still hold in a newly started activity. Filters are chosen through the real
 * picker activities, whose result pickTheFirstTwo hands back.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.data.providers.EventTermProvider;
import com.zenmebex.android.data.providers.EventTrackProvider;
import com.zenmebex.android.data.providers.ProvidersTest;
import com.zenmebex.android.data.providers.TermProvider;
import com.zenmebex.android.data.providers.TrackProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes alternating keys and values, which ProvidersTest.values stores as strings.
     */
    void insert(Uri uri, Object... keysAndValues) {
        resolver.insert(uri, ProvidersTest.values(keysAndValues));
    }

    @Before
    public void seed() {
        // sort_starts_at orders rows within a day, so Keynote (11) lists before Lunch (12).
        insert(EventProvider.getContentUri(1), "_id", 1, "title", "Keynote", "day", "May 1", "sort_starts_at", "11");
        insert(EventProvider.getContentUri(1), "_id", 2, "title", "Lunch", "day", "May 1", "sort_starts_at", "12");
        insert(EventProvider.getContentUri(1), "_id", 3, "title", "Workshop", "day", "May 2", "sort_starts_at", "20");
    }

    static <T extends Activity> T settle(T activity) throws InterruptedException {
        // Sixty rounds of idling the main looper and sleeping 25 ms, about 1.5 seconds, let
        // loaders finish and deliver results. Returning the activity allows chaining.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    static EventListActivity start() throws InterruptedException {
        // setup() runs create, start and resume and makes the activity visible, so menus and views
        // exist before settle runs.
        return settle(Robolectric.buildActivity(EventListActivity.class).setup().get());
    }

    static List<String> tabs(EventListActivity activity) {
        List<String> tabs = new ArrayList<>();
        RadioGroup group = activity.findViewById(R.id.tabs);
        // Every child of R.id.tabs is cast to RadioButton and read in tab order.
        for (int i = 0; i < group.getChildCount(); i++) {
            tabs.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return tabs;
    }

    /** The events listed by the open tab. */
    static List<String> rows(EventListActivity activity) {
        List<String> rows = new ArrayList<>();
        // Expects the open tab's content to be a ListView as the first child of R.id.tab_content.
        // Column 1 of each row's cursor is read as the title.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.tab_content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        }
        return rows;
    }

    static void select(EventListActivity activity, int tab) throws InterruptedException {
        ((RadioGroup) activity.findViewById(R.id.tabs)).getChildAt(tab).performClick();
        settle(activity);
    }

    /** Opens the picker of the menu item, checks its first two rows (of three) and confirms. */
    static void pickTheFirstTwo(EventListActivity activity, int itemId, Class<? extends TrackListActivity> pickerClass) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(itemId);
        // The menu click starts the picker for a result. Its intent is reused to build the picker
        // as Android would.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        TrackListActivity picker = settle(Robolectric.buildActivity(pickerClass, request).setup().get());
        // Checks positions 0 and 1 on the picker's list directly, without click events.
        picker.listView.setItemChecked(0, true);
        picker.listView.setItemChecked(1, true);
        // Child 3 comes after the three seeded rows, and clicking it is what confirms the choice.
        picker.listView.getChildAt(3).performClick();
        // Robolectric doesn't carry results between activities built separately, so the picker's
        // result intent is passed back by hand.
        shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle(activity);
    }

    @Test
    public void oneTabPerDayListsThatDaysEvents() throws Exception {
        EventListActivity activity = start();
        // One tab per distinct day, with the first tab open: May 1 lists Keynote and Lunch, and
        // May 2 lists Workshop.
        assertEquals(List.of("May 1", "May 2"), tabs(activity));
        assertEquals(List.of("Keynote", "Lunch"), rows(activity));
        select(activity, 1);
        assertEquals(List.of("Workshop"), rows(activity));
    }

    @Test
    public void searchNarrowsTabsAndRows() throws Exception {
        EventListActivity activity = start();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query. Days without a match are dropped too: only Workshop
        // contains "shop", so only May 2 remains.
        search.setQuery("shop", true);
        settle(activity);
        assertEquals(List.of("May 2"), tabs(activity));
        assertEquals(List.of("Workshop"), rows(activity));
    }

    @Test
    public void finishedLoadingOfEventsRebuildsTheTabs() throws Exception {
        EventListActivity activity = start();
        // The new event has no _id, so the provider assigns one. Inserting it alone must not
        // change the tabs.
        insert(EventProvider.getContentUri(1), "title", "Party", "day", "May 3", "sort_starts_at", "30");
        Intent finished = new Intent("ResourceDependency.FINISHED_LOADING_RESOURCE");
        // A finished-loading broadcast typed videos must leave the tabs as they were; only the
        // events type rebuilds them.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(finished.setType("videos"));
        settle(activity);
        assertEquals(List.of("May 1", "May 2"), tabs(activity));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(finished.setType("events"));
        settle(activity);
        assertEquals(List.of("May 1", "May 2", "May 3"), tabs(activity));
    }

    @Test
    public void activeLabelsTakeTheDesignsButtonColours() throws Exception {
        EventListActivity activity = start();
        // These are the exact colours the design sets for the tracks label background and the
        // filters text.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) activity.activeTracksView.getBackground()).getColor());
        assertEquals(Color.WHITE, activity.activeFiltersView.getCurrentTextColor());
    }

    @Test
    public void chosenTracksNarrowTheScheduleAndHoldAfterARestart() throws Exception {
        // Tracks A, B and C (11, 12, 13) are linked to Lunch, Workshop and Keynote. Picking A and
        // B keeps Lunch and Workshop, so both days stay as tabs and May 1 lists only Lunch.
        insert(TrackProvider.getContentUri(1), "track_id", 11, "name", "A", "position", 1);
        insert(TrackProvider.getContentUri(1), "track_id", 12, "name", "B", "position", 2);
        insert(TrackProvider.getContentUri(1), "track_id", 13, "name", "C", "position", 3);
        insert(EventTrackProvider.getContentUri(1), "event_id", 2, "track_id", 11);
        insert(EventTrackProvider.getContentUri(1), "event_id", 3, "track_id", 12);
        insert(EventTrackProvider.getContentUri(1), "event_id", 1, "track_id", 13);
        EventListActivity activity = start();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_track_filter).isVisible());
        pickTheFirstTwo(activity, R.id.action_track_filter, TrackListActivity.class);

        // The second screen is a fresh activity, so it must restore the choice without any state
        // from the first.
        for (EventListActivity screen : List.of(activity, start())) {
            assertEquals("Tracks: A, B", screen.activeTracksView.getText().toString());
            assertEquals(List.of("May 1", "May 2"), tabs(screen));
            assertEquals(List.of("Lunch"), rows(screen));
        }
    }

    @Test
    public void anEmptyTrackChoiceReopensThePickerWhenATrackIsRequired() throws Exception {
        EventListActivity activity = start();
        // Setting the flag directly sends the empty choice down the required-track path without a
        // picker round trip.
        activity.tracksRequired = true;
        activity.onTracksChanged(new HashMap<>());
        assertEquals(TrackListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An empty choice must not be stored as the selected tracks.
        assertEquals(null, activity.bundle.getSerializable("selected_tracks"));
    }

    @Test
    public void chosenTermsNarrowTheScheduleAndHoldAfterARestart() throws Exception {
        // Basic (100) and Expert (101) share the Level vocabulary, and Talk (200) is Format. With
        // Basic and Talk chosen, events need both 100 and 200, which only Keynote (event 1) has,
        // leaving just May 1.
        insert(TermProvider.getContentUri(1), "_id", 100, "name", "Basic", "vocabulary_id", 1, "vocabulary_name", "Level", "kind", "event");
        insert(TermProvider.getContentUri(1), "_id", 101, "name", "Expert", "vocabulary_id", 1, "vocabulary_name", "Level", "kind", "event");
        insert(TermProvider.getContentUri(1), "_id", 200, "name", "Talk", "vocabulary_id", 2, "vocabulary_name", "Format", "kind", "event");
        insert(EventTermProvider.getContentUri(1), "event_id", 1, "term_id", 100);
        insert(EventTermProvider.getContentUri(1), "event_id", 1, "term_id", 200);
        insert(EventTermProvider.getContentUri(1), "event_id", 2, "term_id", 100);
        insert(EventTermProvider.getContentUri(1), "event_id", 3, "term_id", 200);
        EventListActivity activity = start();
        pickTheFirstTwo(activity, R.id.action_term_filter, TermFilterActivity.class);

        for (EventListActivity screen : List.of(activity, start())) {
            assertEquals("Filters: Basic, Talk", screen.activeFiltersView.getText().toString());
            assertEquals(List.of("May 1"), tabs(screen));
            assertEquals(List.of("Keynote"), rows(screen));
        }
    }
}
