package com.zenmebex.android.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.zenmebex.android.data.configuration.Design;
import com.zenmebex.android.data.configuration.Feature;
import com.zenmebex.android.data.configuration.Gathering;

import java.util.Locale;

/**
 * A screen that shows one feature of the active gathering.
 */
public abstract class FeatureActivity extends FragmentActivity {

    long featureId;
    final String featureType;
    /** Whether the view is tracked each time the screen is shown; otherwise the subclass tracks it. */
    private final boolean trackOnResume;
    private Gathering activeGathering;
    private int lastLoaderId;

    FeatureActivity(long featureId, String featureType, boolean trackOnResume) {
        this.featureId = featureId;
        this.featureType = featureType;
        this.trackOnResume = trackOnResume;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's views exist by now.
        applyDesignCustomizations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trackOnResume) {
            trackView();
        }
    }

    public Gathering getActiveGathering() {
        if (activeGathering == null) {
            activeGathering = Gathering.getActive(this);
        }
        return activeGathering;
    }

    public Feature getFeature() {
        return getActiveGathering().getFeature(featureId, featureType);
    }

    public Design getCurrentDesign() {
        return getActiveGathering().getDesign();
    }

    public LoaderManager getLoaderManagerInstance() {
        return LoaderManager.getInstance(this);
    }

    public int generateLoaderId() {
        return ++lastLoaderId;
    }

    /** Colours this screen's own views with the design. */
    protected void applyDesignCustomizations() { /* the base has no views of its own */ }

    /** There is no analytics service here: the view goes to the Android log. */
    void trackView() {
        Log.i("trackView", String.format("screen=%s title=%s path=%s", getTrackingScreen(), getTrackingTitle(), getTrackingPath()));
    }

    String getTrackingScreen() {
        return featureType;
    }

    String getTrackingTitle() {
        return String.valueOf(getTitle());
    }

    String getTrackingPath() {
        return String.format(Locale.US, "/gatherings/%d/%s", getActiveGathering().getId(), featureType);
    }
}
