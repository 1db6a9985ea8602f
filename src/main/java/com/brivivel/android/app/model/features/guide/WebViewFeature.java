package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.base.Feature;

/**
 * A web page shown inside the app.
 */
public class WebViewFeature extends Feature {

    public WebView webview;

    public static class WebView {
        public String url;
    }
}
