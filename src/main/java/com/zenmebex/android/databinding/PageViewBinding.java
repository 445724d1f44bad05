/*
 * Inflates the page_view layout once and keeps its root and its page_body WebView, so callers
 * don't look the view up again.
 */
package com.zenmebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zenmebex.android.R;

/**
 * View binding for res/layout/page_view.xml.
 */
public final class PageViewBinding {

    private final View rootView;
    public final WebView pageBody;

    private PageViewBinding(View rootView, WebView pageBody) {
        this.rootView = rootView;
        this.pageBody = pageBody;
    }

    public View getRoot() {
        return rootView;
    }

    public static PageViewBinding inflate(LayoutInflater inflater) {
        // This inflates with no parent, so the caller must add getRoot() to a container, and the
        // root's XML layout params are not applied.
        View root = inflater.inflate(R.layout.page_view, null, false);
        return new PageViewBinding(root, root.findViewById(R.id.page_body));
    }
}
