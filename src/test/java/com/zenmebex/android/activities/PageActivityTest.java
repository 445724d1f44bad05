/*
 * Checks PageActivity started with a feature_id extra. It takes its title from the feature, loads
 * that feature's body from PageProvider into the page_body WebView, and logs one trackView message
 * with screen, title and path. With no page row for the feature, the WebView loads nothing, while
 * the title and tracking message still appear.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.PageProvider;
import com.zenmebex.android.data.providers.ProvidersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    static PageActivity start(long featureId) throws InterruptedException {
        // Reuses EventListActivityTest.settle so the page loader has finished before the
        // assertions run.
        return EventListActivityTest.settle(Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("feature_id", featureId)).setup().get());
    }

    @Test
    public void showsTheFeaturesPageAndTracksIt() throws Exception {
        // Stores a body for feature 2 of gathering 1 before the activity starts.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(PageProvider.getContentUri(1), ProvidersTest.values("feature_id", 2, "body", "<p>Welcome</p>"));
        PageActivity activity = start(2);
        assertEquals("About", activity.getTitle());
        // Checks that the loaded HTML contains the stored fragment, allowing for a wrapper around
        // it.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.page_body)).getLastLoadDataWithBaseURL().data.contains("<p>Welcome</p>"));
        // ShadowLog captures Log calls. The first trackView message must name the pages/show
        // screen, the title, and a path ending in gathering 1 and page 2.
        assertEquals("screen=pages/show title=About path=/apps/2454/gatherings/1/pages/2", ShadowLog.getLogsForTag("trackView").get(0).msg);
    }

    @Test
    public void aPageWithoutARowStaysEmptyAndIsTracked() throws Exception {
        PageActivity activity = start(3);
        assertEquals("Venue", activity.getTitle());
        // Null means loadDataWithBaseURL was never called on this WebView.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.page_body)).getLastLoadDataWithBaseURL());
        assertEquals("screen=pages/show title=Venue path=/apps/2454/gatherings/1/pages/3", ShadowLog.getLogsForTag("trackView").get(0).msg);
    }
}
