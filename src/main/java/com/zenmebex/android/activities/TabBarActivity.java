/*
 * Base for screens whose tabs are built from the rows of a cursor. onCreate sets the subclass
 * layout, which must contain the views tabs and tab_content. updateTabs then turns each row into a
 * radio button that carries its fragment as a tag, and shows the first tab's fragment. Subclasses
 * supply the layout, the tab cursor and the fragment for each row, and may set
 * resourceLoadedReceiver so that onDestroy unregisters it. Feature id 0 is passed up, so the
 * feature is found as the first of its type.
 */
package com.zenmebex.android.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.Feature;

/**
 * A screen with a bar of tabs, one per row of queryTabs(); the selected tab shows its fragment.
 */
public abstract class TabBarActivity extends FeatureActivity {

    /**
     * Left null when nothing was registered; onDestroy then skips unregistering.
     */
    BroadcastReceiver resourceLoadedReceiver;

    TabBarActivity(String featureType, boolean trackOnResume) {
        super(0L, featureType, trackOnResume);
    }

    abstract int getContentViewId();

    /** A cursor with the columns tab_identifier and tab_label, one row per tab. */
    abstract Cursor queryTabs();

    /**
     * Called once per row while the cursor is positioned on it, so the implementation may read
     * that row's other columns. Moving the cursor would change which rows the loop visits.
     */
    abstract Fragment getTabFragment(String tabIdentifier, String tabLabel, Cursor cursor);

    /** Refreshes the tabs once this feature's resources have finished loading. */
    public abstract void registerResourceLoaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Tabs are built only after setContentView, because updateTabs looks up R.id.tabs in that
        // layout.
        updateTabs();
    }

    @Override
    protected void onDestroy() {
        if (resourceLoadedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resourceLoadedReceiver);
        }
        super.onDestroy();
    }

    void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    Feature getEventsFeature() {
        // Id 0 makes the lookup take the first feature of type events.
        return getActiveGathering().getFeature(0, "events");
    }

    /** Rebuilds the tab bar from queryTabs() and selects the first tab. */
    void updateTabs() {
        RadioGroup tabs = findViewById(R.id.tabs);
        // The listener is detached while the buttons are rebuilt and set again at the end, so the
        // fragment swap runs only for the final check.
        tabs.setOnCheckedChangeListener(null);
        tabs.removeAllViews();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.tab_content);
        if (shown != null) {
            // The previous tab's fragment is removed, so a rebuild that finds no rows leaves the
            // content area empty; commitAllowingStateLoss lets this run even after the state is
            // saved.
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }

        // try-with-resources closes the cursor after the loop, so fragments must copy any row data
        // they need while being created.
        try (Cursor cursor = queryTabs()) {
            while (cursor.moveToNext()) {
                RadioButton tab = new RadioButton(this);
                tab.setId(View.generateViewId());
                tab.setText(cursor.getString(cursor.getColumnIndexOrThrow("tab_label")));
                // The fragment rides on the button's tag, so the change listener can find it from
                // the checked id alone.
                tab.setTag(getTabFragment(cursor.getString(cursor.getColumnIndexOrThrow("tab_identifier")), tab.getText().toString(), cursor));
                tabs.addView(tab);
            }
        }

        tabs.setOnCheckedChangeListener((group, checkedId) -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, (Fragment) group.findViewById(checkedId).getTag()).commitAllowingStateLoss());
        if (tabs.getChildCount() > 0) {
            // Checking the first button fires the listener just set, which puts that tab's
            // fragment into tab_content; with no rows nothing is shown.
            tabs.check(tabs.getChildAt(0).getId());
        }
    }
}
