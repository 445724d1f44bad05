/*
 * Shows one page feature's body in a WebView. The feature id comes from the "feature_id" Intent
 * extra when the constructor left it at 0. A CursorLoader fetches that feature's page row from the
 * gathering's page provider. When loading finishes, the body column is shown and the view is
 * tracked. The WebView's state is saved and restored across activity recreation.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.data.providers.PageProvider;
import com.zenmebex.android.databinding.PageViewBinding;
import com.zenmebex.android.util.WebViews;

import java.util.Locale;

/**
 * Activity for viewing Page features.
 */
public class PageActivity extends FeatureActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private PageViewBinding binding;

    public PageActivity() {
        super(0L, "pages", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate and getFeature, which depend on featureId. If the
        // extra is missing, the id stays 0.
        if (featureId == 0) {
            featureId = getIntent().getLongExtra("feature_id", 0);
        }

        super.onCreate(savedInstanceState);
        binding = PageViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(getFeature().getLabel());

        WebViews.setupWebView(this, binding.pageBody);

        getLoaderManagerInstance().initLoader(generateLoaderId(), getIntent().getExtras(), this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's own state, such as its history, in the same Bundle that
        // onRestoreInstanceState later reads.
        binding.pageBody.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        binding.pageBody.restoreState(savedInstanceState);
    }

    @Override
    String getTrackingScreen() {
        return String.format("%s/show", featureType);
    }

    @Override
    String getTrackingTitle() {
        return String.format("%s", getTitle());
    }

    @Override
    String getTrackingPath() {
        // The path combines the fixed number 2454, the gathering id and featureId. Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "/apps/%d/gatherings/%d/pages/%d", 2454, getActiveGathering().getId(), featureId);
    }

    // Loader Methods

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this,
                PageProvider.getContentUri(getActiveGathering().getId()),
                new String[]{"_id", "body"},
                "feature_id = ?", new String[]{String.valueOf(featureId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Index 1 is "body" in the projection. An empty cursor shows nothing, but the view is
        // still tracked.
        if (data.moveToFirst()) {
            WebViews.displayFragment(this, binding.pageBody, data.getString(1));
        }

        trackView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { /* no implementation */ }

}
