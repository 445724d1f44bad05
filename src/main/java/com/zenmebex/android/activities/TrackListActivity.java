/*
 * Multi-choice list that shows one row per track of the gathering named in the intent. It checks
 * the rows whose ids are keys of the incoming selected_tracks. The footer button returns the
 * checked tracks as a map of id to name. query, selectedIds and getResult are the hooks the term
 * picker overrides, and they share the listView and cursor fields set in onCreate. TracksDelegate
 * starts the picker for a feature screen and passes its result to listeners. TrackMenuItemManager
 * loads track names for the menu and restores a saved choice on the first load.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.TrackProvider;
import com.zenmebex.android.util.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Picker of the gathering's tracks, the current choice checked. Confirming returns RESULT_OK with
 * selected_tracks, track id to name.
 */
public class TrackListActivity extends FragmentActivity {

    public interface ITrackListener {
        void onTracksChanged(Map<Long, String> selectedTracks);
    }

    /**
     * Set in onCreate; getResult reads the check state at each row position.
     */
    ListView listView;
    /** Rows with _id and label, in list order. */
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gathering id 0 is used when the extra is missing.
        cursor = query(getIntent().getLongExtra("gathering_id", 0));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(view -> {
            setResult(RESULT_OK, getResult());
            finish();
        });
        // Added as a footer so rows keep positions 0 to n-1 and line up with cursor positions in
        // the loop below and in getResult.
        listView.addFooterView(confirm);
        // The cursor must expose _id and label; both query implementations provide them through
        // column aliases.
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, cursor,
                new String[]{"label"}, new int[]{android.R.id.text1}, 0));
        Set<?> selectedIds = selectedIds();
        // Restores check marks by testing each row's id, read as a long, against the incoming ids,
        // so those ids must be Long for contains to match.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            listView.setItemChecked(i, selectedIds.contains(cursor.getLong(0)));
        }
        setContentView(listView);
    }

    Cursor query(long gatheringId) {
        // Aliases the track id to _id, which CursorAdapter requires, and the name to label, which
        // the row shows; rows follow the tracks' position order.
        return getContentResolver().query(TrackProvider.getContentUri(gatheringId),
                new String[]{TrackProvider.Columns.TRACK_ID + " AS _id", TrackProvider.Columns.NAME + " AS label"},
                null, null, TrackProvider.Columns.POSITION);
    }

    Set<?> selectedIds() {
        Map<?, ?> selected = (Map<?, ?>) getIntent().getSerializableExtra("selected_tracks");
        // Only the keys, the track ids, decide which rows start checked.
        return selected == null ? Set.of() : selected.keySet();
    }

    Intent getResult() {
        HashMap<Long, String> selected = new HashMap<>();
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (listView.isItemChecked(i)) {
                // Stores the name shown in the row, so listeners get names without another query.
                selected.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return new Intent().putExtra("selected_tracks", selected);
    }

    /**
     * Opens the picker for a feature's screen and hands its result to the listeners.
     */
    public static class TracksDelegate {

        /**
         * Request code that onActivityResult matches; the term picker uses 2.
         */
        static final int REQUEST_TRACKS = 1;
        private final FeatureActivity activity;
        private final String featureType;
        private final List<ITrackListener> listeners = new ArrayList<>();
        private final LongSparseArray<String> trackNames = new LongSparseArray<>();
        /** The current choice; null until one is made or restored. */
        HashMap<Long, String> selectedTracks;

        public TracksDelegate(FeatureActivity activity, String featureType) {
            this.activity = activity;
            this.featureType = featureType;
        }

        public void addListener(ITrackListener listener) {
            listeners.add(listener);
        }

        public void startActivity() {
            // The current choice, possibly null, goes along so the picker opens with it checked.
            activity.startActivityForResult(new Intent(activity, TrackListActivity.class)
                    .putExtra("gathering_id", activity.getActiveGathering().getId())
                    .putExtra("selected_tracks", selectedTracks), REQUEST_TRACKS);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancel, or any other request code, leaves the choice unchanged.
            if (requestCode == REQUEST_TRACKS && resultCode == RESULT_OK) {
                setSelectedTracks((HashMap<Long, String>) data.getSerializableExtra("selected_tracks"));
            }
        }

        void setSelectedTracks(HashMap<Long, String> tracks) {
            // Stored before the listeners run, so they also see the new choice through
            // selectedTracks.
            selectedTracks = tracks;
            for (ITrackListener listener : listeners) {
                listener.onTracksChanged(tracks);
            }
        }

        /** The gathering's track ids to names, filled by TrackMenuItemManager. */
        public LongSparseArray<String> getTrackNamesMap() {
            return trackNames;
        }

        public String savedTracksKey() {
            // TrackMenuItemManager prefixes this with gatherings/<id>/, giving a preference key
            // per gathering and feature.
            return featureType + "/selected_tracks";
        }
    }

    /**
     * Loads the tracks into the delegate's names, shows the track item if there are any, and applies
     * the saved choice once.
     */
    public static class TrackMenuItemManager implements LoaderManager.LoaderCallbacks<Cursor> {

        private final FeatureActivity activity;
        private final TracksDelegate delegate;
        private final Menu menu;
        private final long gatheringId;

        public TrackMenuItemManager(FeatureActivity activity, TracksDelegate delegate, Menu menu, long gatheringId) {
            this.activity = activity;
            this.delegate = delegate;
            this.menu = menu;
            this.gatheringId = gatheringId;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Same id and name columns, in position order, as the picker uses; here they fill the
            // names map.
            return new CursorLoader(activity, TrackProvider.getContentUri(gatheringId),
                    new String[]{TrackProvider.Columns.TRACK_ID, TrackProvider.Columns.NAME}, null, null, TrackProvider.Columns.POSITION);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            LongSparseArray<String> names = delegate.getTrackNamesMap();
            // Cleared so tracks removed since the last load drop out of the map.
            names.clear();
            // Rewinds first, since a loader can hand back a cursor that was already read.
            for (data.moveToPosition(-1); data.moveToNext(); ) {
                names.put(data.getLong(0), data.getString(1));
            }
            // The track item shows only when the gathering has tracks.
            menu.findItem(R.id.action_track_filter).setVisible(names.size() > 0);

            String saved = PreferencesHelper.sharedApplicationPreferences(activity)
                    .getString(String.format(Locale.US, "gatherings/%d/%s", gatheringId, delegate.savedTracksKey()));
            // Restores only while no choice exists, so a reload never replaces one made in this
            // session.
            if (delegate.selectedTracks == null && saved != null) {
                HashMap<Long, String> tracks = new HashMap<>();
                try {
                    // Only the keys of the saved JSON object count, e.g. {"3": …, "8": …} selects
                    // tracks 3 and 8, whose names come from the map just loaded.
                    for (Iterator<String> ids = new JSONObject(saved).keys(); ids.hasNext(); ) {
                        long id = Long.parseLong(ids.next());
                        // A saved id with no loaded track gets null, since LongSparseArray.get
                        // returns null for a missing key.
                        tracks.put(id, names.get(id));
                    }
                } catch (JSONException e) {
                    // A malformed saved value throws instead of applying a partial choice.
                    throw new IllegalStateException(e);
                }
                delegate.setSelectedTracks(tracks);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) { /* the names stay */ }
    }
}
