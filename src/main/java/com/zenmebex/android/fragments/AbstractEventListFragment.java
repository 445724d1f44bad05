/*
 * Shows event titles of the active gathering in a ListView, loaded by a CursorLoader from
 * EventProvider. onCreateView builds the list and adapter, onViewCreated starts loader 0 with the
 * fragment's arguments, and onCreateLoader lets the subclass's prepareQuery extend columns,
 * conditions, args and order before it builds the query. The static queryConditions turns filter
 * keys of a bundle into SQL conditions with ? placeholders, for subclasses to call from
 * prepareQuery. Cursors reach the adapter in onLoadFinished and are dropped on reset.
 */
package com.zenmebex.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.activities.FeatureActivity;
import com.zenmebex.android.data.providers.EventProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lists the active gathering's events, by start, as narrowed by prepareQuery.
 */
public abstract class AbstractEventListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreateView. The loader callbacks use it, so the view must exist before a load
     * finishes.
     */
    private SimpleCursorAdapter adapter;

    /**
     * Fills projection, conditions (joined with AND), their args and the order from the arguments.
     */
    protected abstract void prepareQuery(Bundle arguments, List<String> projection, List<String> conditions, List<String> args, List<String> order);

    /**
     * Turns the keys of bundle into conditions on events, their values into args: "query" (the
     * title contains it), "dayCondition" (that day), "selected_tracks" (linked to any of those
     * tracks) and "selected_terms" (for each vocabulary, linked to any of its terms).
     */
    public static void queryConditions(Bundle bundle, List<String> conditions, List<String> args) {
        String query = bundle.getString("query");
        // Wrapping the text in % on both sides matches it anywhere in the title, e.g. "shop"
        // matches "Workshop". The text is bound as an argument, not spliced into the SQL.
        if (!TextUtils.isEmpty(query)) {
            conditions.add("title LIKE ?");
            args.add("%" + query + "%");
        }
        // Only the key's presence is checked, so the condition is added whatever the value is.
        if (bundle.containsKey("dayCondition")) {
            conditions.add("day = ?");
            args.add(bundle.getString("dayCondition"));
        }
        // Only the map's keys are used, as track ids; its values are ignored here.
        Map<?, ?> tracks = (Map<?, ?>) bundle.getSerializable("selected_tracks");
        if (tracks != null && !tracks.isEmpty()) {
            addLinkCondition("events_tracks", "track_id", tracks.keySet(), conditions, args);
        }
        Map<?, ?> terms = (Map<?, ?>) bundle.getSerializable("selected_terms");
        // Each vocabulary adds its own condition, so terms within a vocabulary are ORed and
        // vocabularies are ANDed. For example, {Level: [100], Format: [200]} keeps only events
        // linked to both term 100 and term 200.
        for (Object vocabularyTerms : terms == null ? Collections.emptySet() : terms.values()) {
            // An empty vocabulary adds no condition and so doesn't narrow the list.
            if (!((Collection<?>) vocabularyTerms).isEmpty()) {
                addLinkCondition("events_terms", "term_id", (Collection<?>) vocabularyTerms, conditions, args);
            }
        }
    }

    private static void addLinkCondition(String linkTable, String column, Collection<?> ids, List<String> conditions, List<String> args) {
        // Adds one placeholder per id, e.g. three track ids give "_id IN (SELECT event_id FROM
        // events_tracks WHERE track_id IN (?, ?, ?))".
        conditions.add("_id IN (SELECT event_id FROM " + linkTable + " WHERE " + column + " IN ("
                + TextUtils.join(", ", Collections.nCopies(ids.size(), "?")) + "))");
        // Ids are appended as strings in the collection's iteration order, right after any earlier
        // args. That keeps each arg aligned with its ? in the AND-joined conditions.
        for (Object id : ids) {
            args.add(String.valueOf(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On re-creation, initLoader reuses an existing loader with id 0 instead of starting a new
        // query.
        LoaderManager.getInstance(this).initLoader(0, getArguments(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        // Mutable, so prepareQuery can append. CursorAdapter needs _id, and title is the column
        // the adapter shows.
        List<String> projection = new ArrayList<>(List.of("_id", "title"));
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // By default rows are ordered by start, ascending; prepareQuery may append keys or change
        // this list.
        List<String> order = new ArrayList<>(List.of("sort_starts_at ASC"));
        prepareQuery(arguments, projection, conditions, args, order);
        // The host must be a FeatureActivity, or the cast throws ClassCastException.
        long gatheringId = ((FeatureActivity) requireActivity()).getActiveGathering().getId();
        // Conditions and order lists are joined in insertion order, which keeps conditions in the
        // order their args were added.
        return new CursorLoader(requireContext(), EventProvider.getContentUri(gatheringId), projection.toArray(new String[0]),
                TextUtils.join(" AND ", conditions), args.toArray(new String[0]), TextUtils.join(", ", order));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor doesn't close the previous cursor; the loader that produced it manages it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }
}
