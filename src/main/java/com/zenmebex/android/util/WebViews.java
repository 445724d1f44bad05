package com.zenmebex.android.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViews {

    /** Links open inside the WebView. */
    public static void setupWebView(Activity activity, WebView webView) {
        webView.setWebViewClient(new WebViewClient());
    }

    /** Shows an HTML fragment, e.g. "&lt;p&gt;Hello&lt;/p&gt;", as a whole page. */
    public static void displayFragment(Activity activity, WebView webView, String html) {
        webView.loadDataWithBaseURL(null, "<html><body>" + html + "</body></html>", "text/html", "utf-8", null);
    }
}
