/*
 * Term picker built on the track picker. It swaps in a query over the gathering's terms of the
 * kind given in the intent. It reads the checked ids from every vocabulary of the incoming
 * selected_terms, and groups the checked rows by vocabulary id in the result. TermFilterDelegate,
 * held by a feature screen, starts the picker with the current choice, takes the result in
 * onActivityResult and pushes the new choice to its listeners. FilterMenuItemManager is the loader
 * callback that fills the delegate's term names, toggles the filter item and, the first time,
 * restores a choice saved in preferences as JSON.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.Menu;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.TermProvider;
import com.zenmebex.android.util.PreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Picker of the terms for a kind, grouped by vocabulary, the current choice checked. Confirming
 * returns RESULT_OK with selected_terms, vocabulary id to term ids.
 */
public class TermFilterActivity extends TrackListActivity {

    public interface ITermFilterListener {
        void onFilterChanged(Map<Long, List<Long>> filterResult);
    }

    @Override
    Cursor query(long gatheringId) {
        // Column order matters: getResult reads the term id from index 0 and the vocabulary id
        // from index 2. The list shows the combined label, e.g. vocabulary Topic and term Android
        // give "Topic: Android".
        return getContentResolver().query(TermProvider.getContentUri(gatheringId),
                new String[]{"_id", "vocabulary_name || ': ' || name AS label", "vocabulary_id"},
                "kind = ?", new String[]{getIntent().getStringExtra("kind")}, "vocabulary_name, name");
    }

    @Override
    Set<?> selectedIds() {
        Map<?, ?> selected = (Map<?, ?>) getIntent().getSerializableExtra("selected_terms");
        Set<Object> ids = new HashSet<>();
        // With no extra an empty set is used, so nothing starts checked. Ids from all vocabularies
        // are merged because each row is matched by term id alone.
        for (Object terms : selected == null ? Set.of() : selected.values()) {
            ids.addAll((List<?>) terms);
        }
        return ids;
    }

    @Override
    Intent getResult() {
        HashMap<Long, ArrayList<Long>> selected = new HashMap<>();
        // Walks every row until moveToPosition fails past the end; list position i matches cursor
        // row i because the confirm button is a footer.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (listView.isItemChecked(i)) {
                // Rows are grouped by vocabulary id, e.g. checked terms 5 and 7 of vocabulary 2
                // give {2: [5, 7]}.
                selected.computeIfAbsent(cursor.getLong(2), vocabulary -> new ArrayList<>()).add(cursor.getLong(0));
            }
        }
        return new Intent().putExtra("selected_terms", selected);
    }

    /**
     * Opens the picker for a feature's screen and hands its result to the listeners.
     */
    public static class TermFilterDelegate {

        /**
         * Differs from REQUEST_TRACKS (1), so a screen that uses both delegates can tell the
         * results apart.
         */
        static final int REQUEST_TERMS = 2;
        private final FeatureActivity activity;
        private final String featureType;
        private final List<ITermFilterListener> listeners = new ArrayList<>();
        private final LongSparseArray<String> termNames = new LongSparseArray<>();
        /** The current choice; null until one is made or restored. */
        HashMap<Long, List<Long>> selectedTerms;

        public TermFilterDelegate(FeatureActivity activity, String featureType) {
            this.activity = activity;
            this.featureType = featureType;
        }

        public void addListener(ITermFilterListener listener) {
            listeners.add(listener);
        }

        public void startActivity(String kind) {
            // The current choice, possibly null, goes along so the picker opens with those terms
            // checked; the gathering id picks which database is queried.
            activity.startActivityForResult(new Intent(activity, TermFilterActivity.class)
                    .putExtra("gathering_id", activity.getActiveGathering().getId())
                    .putExtra("kind", kind)
                    .putExtra("selected_terms", selectedTerms), REQUEST_TERMS);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled picker, or any other request code, leaves the choice unchanged.
            if (requestCode == REQUEST_TERMS && resultCode == RESULT_OK) {
                setSelectedTerms((HashMap<Long, List<Long>>) data.getSerializableExtra("selected_terms"));
            }
        }

        void setSelectedTerms(HashMap<Long, List<Long>> terms) {
            // Stored before notifying, so listeners that read selectedTerms see the new value; the
            // map is empty when nothing was checked.
            selectedTerms = terms;
            for (ITermFilterListener listener : listeners) {
                listener.onFilterChanged(terms);
            }
        }

        /** The kind's term ids to names, filled by FilterMenuItemManager. */
        public LongSparseArray<String> getTermNamesMap() {
            return termNames;
        }

        public String savedFiltersKey() {
            // Relative key; FilterMenuItemManager prefixes it with gatherings/<id>/ so each
            // gathering keeps its own saved choice.
            return featureType + "/selected_terms";
        }
    }

    /**
     * Loads the kind's terms into the delegate's names, shows the filter item if there are any, and
     * applies the saved choice once.
     */
    public static class FilterMenuItemManager implements LoaderManager.LoaderCallbacks<Cursor> {

        private final FeatureActivity activity;
        private final TermFilterDelegate delegate;
        private final Menu menu;
        private final long gatheringId;
        private final String kind;

        public FilterMenuItemManager(FeatureActivity activity, TermFilterDelegate delegate, Menu menu, long gatheringId, String kind) {
            this.activity = activity;
            this.delegate = delegate;
            this.menu = menu;
            this.gatheringId = gatheringId;
            this.kind = kind;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only the id and name of the terms of this kind, unordered, are needed for the names
            // map.
            return new CursorLoader(activity, TermProvider.getContentUri(gatheringId),
                    new String[]{"_id", "name"}, "kind = ?", new String[]{kind}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            LongSparseArray<String> names = delegate.getTermNamesMap();
            // Cleared first so a reload drops terms that no longer exist.
            names.clear();
            // moveToPosition(-1) rewinds, since a loader may deliver a cursor that was already
            // read.
            for (data.moveToPosition(-1); data.moveToNext(); ) {
                names.put(data.getLong(0), data.getString(1));
            }
            // The filter item is hidden when the kind has no terms.
            menu.findItem(R.id.action_term_filter).setVisible(names.size() > 0);

            String saved = PreferencesHelper.sharedApplicationPreferences(activity)
                    .getString(String.format(Locale.US, "gatherings/%d/%s", gatheringId, delegate.savedFiltersKey()));
            // The saved choice is applied only while there is none yet, so a reload never
            // overwrites a choice picked in this session.
            if (delegate.selectedTerms == null && saved != null) {
                HashMap<Long, List<Long>> terms = new HashMap<>();
                try {
                    // Expected shape is an object of vocabulary id to an array of term ids, e.g.
                    // {"2": ["5", "7"]} gives {2: [5, 7]}. Each id is read as a string and parsed,
                    // so a non-numeric id throws NumberFormatException.
                    JSONObject vocabularies = new JSONObject(saved);
                    for (Iterator<String> ids = vocabularies.keys(); ids.hasNext(); ) {
                        String vocabularyId = ids.next();
                        JSONArray termIds = vocabularies.getJSONArray(vocabularyId);
                        List<Long> vocabularyTerms = new ArrayList<>();
                        for (int i = 0; i < termIds.length(); i++) {
                            vocabularyTerms.add(Long.parseLong(termIds.getString(i)));
                        }
                        terms.put(Long.parseLong(vocabularyId), vocabularyTerms);
                    }
                } catch (JSONException e) {
                    // A malformed saved value throws an unchecked exception instead of applying a
                    // partial choice.
                    throw new IllegalStateException(e);
                }
                // Goes through setSelectedTerms so the listeners also receive the restored choice.
                delegate.setSelectedTerms(terms);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) { /* the names stay */ }
    }
}
