/*
 * Shows the active gathering's events as tabs, one tab per distinct day, and narrows them by a
 * search query, term filters and tracks. The shared `bundle` holds the current query, selected
 * terms and selected tracks. Each listener writes its value there, drops any day condition and
 * calls updateTabs. queryTabs returns the matching days, and getTabFragment gives each day a
 * PagedEventListFragment built from a copy of that bundle plus the day. Picker results reach the
 * two delegates through onActivityResult, and the delegates call back into this activity. Each
 * selection is then shown in a label and saved as JSON in application preferences under the
 * gathering id.
 */
package com.zenmebex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.zenmebex.android.R;
import com.zenmebex.android.action_providers.ISearchActionObserver;
import com.zenmebex.android.action_providers.SearchActionProvider;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.fragments.AbstractEventListFragment;
import com.zenmebex.android.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class EventListActivity extends TabBarActivity implements ISearchActionObserver, TermFilterActivity.ITermFilterListener, TrackListActivity.ITrackListener {

    /**
     * The initial capacity of 3 matches the three keys the listeners store here: query,
     * selected_terms and selected_tracks.
     */
    Bundle bundle = new Bundle(3);
    TextView activeTracksView;
    TextView activeFiltersView;
    /**
     * Read in onCreate. When true, an empty track selection reopens the track picker instead of
     * being applied.
     */
    boolean tracksRequired;
    TrackListActivity.TracksDelegate tracksDelegate;
    TermFilterActivity.TermFilterDelegate termFilterDelegate;

    /**
     * The delegates are built here, before onCreate, with the featureType set by the super
     * constructor. Registering this activity as their listener routes their results to
     * onTracksChanged and onFilterChanged.
     */
    public EventListActivity() {

        super("events", true);
        tracksDelegate = new TrackListActivity.TracksDelegate(this, featureType);
        tracksDelegate.addListener(this);

        termFilterDelegate = new TermFilterActivity.TermFilterDelegate(this, featureType);
        termFilterDelegate.addListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracksRequired = getEventsFeature().isTrackRequired();
        activeTracksView = findViewById(R.id.active_tracks);
        activeFiltersView = findViewById(R.id.active_filters);
        // Called after the label views are found, so refreshes from the receiver run against a
        // fully set-up activity.
        registerResourceLoaded();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_searchable_tab_bar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each delegate only gets results that carry its own extra. A null data Intent reaches
        // neither delegate.
        if (data != null && data.hasExtra("selected_terms")) {
            termFilterDelegate.onActivityResult(requestCode, resultCode, data);
        }

        if (data != null && data.hasExtra("selected_tracks")) {
            tracksDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_filter_menu, menu);
        initializeOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each menu manager gets its own id from generateLoaderId. Reusing one id would make
     * initLoader hand the second manager the first one's loader.
     */
    protected void initializeOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchActionProvider searchActionProvider = new SearchActionProvider(this, searchMenuItem);
        searchActionProvider.setSearchObserver(this); // to listen to search queries
        searchActionProvider.setHint(R.string.hint_search);
        // Both callbacks return true, which lets the search action view expand and collapse
        // normally.
        searchActionProvider.setOnActionExpandListener(new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return true;
            }
        });

        TrackListActivity.TrackMenuItemManager trackMenuItemManager = new TrackListActivity.TrackMenuItemManager(this, tracksDelegate, menu, getActiveGathering().getId());
        getLoaderManagerInstance().initLoader(generateLoaderId(), null, trackMenuItemManager);

        TermFilterActivity.FilterMenuItemManager filterMenuItemManager = new TermFilterActivity.FilterMenuItemManager(this, termFilterDelegate, menu, getActiveGathering().getId(), "event");
        getLoaderManagerInstance().initLoader(generateLoaderId(), null, filterMenuItemManager);

    }

    // Handles the filter icon on the navigation bar click event.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The track and term items open their pickers through the delegates. The chosen values
        // come back later through onActivityResult.
        if (item.getItemId() == R.id.action_track_filter) {
            tracksDelegate.startActivity();
            return true;
        } else if (item.getItemId() == R.id.action_term_filter) {
            termFilterDelegate.startActivity("event");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void registerResourceLoaded() {
    /*
     * Refreshes the tabs once the resources of this feature have finished loading.
     */
        resourceLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Type is null-checked first, so broadcasts without a type are ignored. Only the
                // broadcast for this activity's feature type refreshes the tabs.
                if (intent.getType() != null && intent.getType().equals(featureType)) {
                    updateTabs();
                }
            }

        };

        // The broadcast carries the feature type as its data type, which only a filter with a data type matches.
        registerLocalBroadcastReceiver(resourceLoadedReceiver, IntentFilter.create("ResourceDependency.FINISHED_LOADING_RESOURCE", "*/*"));
    }

    @Override
    protected void applyDesignCustomizations() {
        super.applyDesignCustomizations();
        ColorMap colors = getCurrentDesign().getColors();
        int textColor = colors.getColor(ColorMap.TextColor.BUTTON);

        // The views are only looked up after super.onCreate returns, so any call made before then
        // sees them as null.
        if (activeTracksView != null) {
            activeTracksView.setBackgroundColor(colors.getColor("button_bg"));
            activeTracksView.setTextColor(textColor);
        }

        if (activeFiltersView != null) {
            activeFiltersView.setBackgroundColor(colors.getColor("button_bg"));
            activeFiltersView.setTextColor(textColor);
        }
    }

    @Override
    Fragment getTabFragment(String tabIdentifier, String tabLabel, Cursor cursor) {
        // Copying keeps the per-tab dayCondition out of the shared bundle. Because of that, one
        // day's tab does not restrict the other tabs or the next tab query.
        Bundle args = new Bundle();
        args.putAll(bundle);

        args.putString("dayCondition", tabIdentifier);

        Fragment fragment = new PagedEventListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSearch(String query) {
        bundle.putString("query", query);
        // Keeps the shared bundle free of a day restriction, so the tab query covers every day
        // that matches the new query.
        bundle.remove("dayCondition");
        updateTabs();
    }

    @Override
    public void onFilterChanged(Map<Long, List<Long>> filterResult) {
        // putSerializable needs a Serializable, hence the cast. A map that is not a HashMap would
        // throw ClassCastException here.
        bundle.putSerializable("selected_terms", (HashMap) filterResult);
        bundle.remove("dayCondition");

        updateActiveFiltersLabel(filterResult);
        saveFilters(filterResult);

        updateTabs();
    }

    @Override
    public void onTracksChanged(Map<Long, String> selectedTrackResult) {
        // Returns before the bundle, label or preferences are touched, so the previous track
        // selection stays in effect while the picker is shown again.
        if (selectedTrackResult.isEmpty() && tracksRequired) {
            tracksDelegate.startActivity();
            return;
        }
        
        bundle.putSerializable("selected_tracks", (HashMap) selectedTrackResult);
        bundle.remove("dayCondition");

        updateActiveTracksLabel(selectedTrackResult);
        saveTracks(selectedTrackResult);

        updateTabs();
    }

    /**
     * The label is hidden and cleared for a null or empty map. Otherwise only ids that the
     * delegate can name are listed. For example, with ids {4, 7} and a name known only for 4 as
     * "Keynote", the label becomes "<title>: Keynote".
     */
    void updateActiveTracksLabel(Map<Long, String> trackResults) {
        if (trackResults == null || trackResults.isEmpty()) {
            activeTracksView.setVisibility(View.GONE);
            activeTracksView.setText(null);
        } else {
            activeTracksView.setVisibility(View.VISIBLE);

            LongSparseArray<String> trackNames = tracksDelegate.getTrackNamesMap();

            final List<String> trackLabels = new ArrayList<>();
            for (Long id : trackResults.keySet()) {
                String name = trackNames.get(id);
                if (name != null) {
                    trackLabels.add(name);
                }
            }

            // For tracks "Keynote" and "Workshop" this yields "<tracks dialog title>: Keynote,
            // Workshop".
            String trackList = String.format("%s: %s", getString(R.string.tracks_dialog_title), TextUtils.join(", ", trackLabels));
            activeTracksView.setText(trackList);
        }
    }

    void updateActiveFiltersLabel(Map<Long, List<Long>> filterResult) {
        if (filterResult == null || filterResult.isEmpty()) {
            activeFiltersView.setVisibility(View.GONE);
            activeFiltersView.setText(null);
        } else {

            LongSparseArray<String> termNames = termFilterDelegate.getTermNamesMap();
            activeFiltersView.setVisibility(View.VISIBLE);

            final List<String> termLabels = new ArrayList<>();

            // Terms from all vocabularies are flattened into one list. Vocabulary ids are not
            // shown, and term ids with no known name are skipped.
            for (List<Long> vocabTerms : filterResult.values()) {
                for (Long vocabTerm : vocabTerms) {
                    String term = termNames.get(vocabTerm);
                    if (term != null) {
                        termLabels.add(term);
                    }
                }
            }

            String filterList = String.format("%s: %s", getString(R.string.filter_dialog_title), TextUtils.join(", ", termLabels));
            activeFiltersView.setText(filterList);
        }
    }

    /**
     * Only the track ids are kept, as keys with empty values, so {3:"A", 9:"B"} is stored as
     * {"3":"","9":""}. With gathering 12 the key reads "gatherings/12/" followed by the delegate's
     * key. Locale.US keeps the digits ASCII.
     */
    void saveTracks(Map<Long, String> trackResults) {
        final Map<String, String> trackResultMap = new HashMap<>();
        for (Long id : trackResults.keySet()) {
            trackResultMap.put(id.toString(), "");
        }
        String savedTracks = new JSONObject(trackResultMap).toString();
        String key = String.format(Locale.US, "gatherings/%d/%s", getActiveGathering().getId(), tracksDelegate.savedTracksKey());
        PreferencesHelper preferences = PreferencesHelper.sharedApplicationPreferences(this);
        preferences.put(key, savedTracks);
        preferences.commit();
    }

    /**
     * Ids become strings, and each term list becomes a JSON array. For example, {5:[11,12]} is
     * stored as {"5":["11","12"]} under the gathering-scoped key from the term delegate.
     */
    void saveFilters(Map<Long, List<Long>> filterResults) {
        final Map<String, List<String>> filterResultMap = new HashMap<>();

        for (Map.Entry<Long, List<Long>> vocabEntry : filterResults.entrySet()) {
            Long vocabId = vocabEntry.getKey();
            List<Long> termIds = vocabEntry.getValue();
            List<String> convertedTermIds = new ArrayList<>();

            for (Long termId : termIds) {
                convertedTermIds.add(termId.toString());
            }

            filterResultMap.put(vocabId.toString(), convertedTermIds);
        }

        String savedFilters = new JSONObject(filterResultMap).toString();
        String key = String.format(Locale.US, "gatherings/%d/%s", getActiveGathering().getId(), termFilterDelegate.savedFiltersKey());
        PreferencesHelper preferences = PreferencesHelper.sharedApplicationPreferences(this);
        preferences.put(key, savedFilters);
        preferences.commit();
    }

    @Override
    Cursor queryTabs() {
        List<String> projection = new ArrayList<>();
        List<String> tabConditions = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();

        // Both columns come from day, so DISTINCT over the row yields exactly one row per day. The
        // aliases match getTabFragment's tabIdentifier and tabLabel.
        projection.add("DISTINCT day AS tab_identifier");
        projection.add("day AS tab_label");

        // These are the same conditions the list fragments apply, so a day only gets a tab when it
        // has events matching the current query, terms and tracks.
        AbstractEventListFragment.queryConditions(bundle, tabConditions, selectionArgs);

        // Conditions are joined with AND. The day tabs follow ascending sort_starts_at.
        return getContentResolver().query(EventProvider.getContentUri(getActiveGathering().getId()), projection.toArray(new String[0]),
                TextUtils.join(" AND ", tabConditions), selectionArgs.toArray(new String[0]), "sort_starts_at ASC");
    }

    /**
     * Event list shown in a single day tab; public so it can be instantiated.
     */
    public static class PagedEventListFragment extends AbstractEventListFragment {

        /**
         * Manipulate the provided parameters to customize the query.
         *
         * @param arguments  Fragment arguments.
         * @param projection Array to hold projection values.
         * @param conditions Array to hold query conditions.
         * @param args       Array to hold query selection arguments.
         * @param order      Array to hold query order sorts.
         */
        @Override
        protected void prepareQuery(Bundle arguments, List<String> projection, List<String> conditions, List<String> args, List<String> order) {
            // Only the conditions built from the arguments are added, including this tab's
            // dayCondition. Projection and order are left unchanged.
            AbstractEventListFragment.queryConditions(arguments, conditions, args);
        }
    }

}
