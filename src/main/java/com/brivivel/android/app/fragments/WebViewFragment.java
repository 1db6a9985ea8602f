/*
 * Displays either a web address or a raw HTML string in a WebView with a progress layout, as
 * chosen by the fragment arguments. onViewCreated reads the content and the URL flag; empty
 * content shows the error state and loads nothing. For addresses, it installs a download listener
 * and a page client. The client switches the progress layout between busy and content and calls
 * the updateNavigationButtons hook, which does nothing here. Lifecycle overrides pause and resume
 * the WebView, then detach and destroy it.
 */
package com.brivivel.android.app.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class WebViewFragment extends BaseAppFragment {
    /**
     * Argument keys shared with subclasses; onViewCreated and getTitle read the values back.
     */
    protected static final String PARAM_TITLE = "WebViewFragment.PARAM_TITLE";
    protected static final String PARAM_URL_CONTENT = "WebViewFragment.PARAM_URL_CONTENT";
    protected static final String PARAM_IS_URL = "WebViewFragment.PARAM_IS_URL";

    WebView webView;

    ProgressLayout progressLayout;

    public static WebViewFragment newInstance(String title, String content, boolean isUrl) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_URL_CONTENT, content);
        args.putBoolean(PARAM_IS_URL, isUrl);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        boolean isUrl = args.getBoolean(PARAM_IS_URL);
        String urlContent = args.getString(PARAM_URL_CONTENT);

        // Null or empty content switches to the error state and returns before any WebView setup
        // or load.
        if (TextUtils.isEmpty(urlContent)) {
            progressLayout.switchState(ProgressLayout.State.ERROR);
            return;
        }

        // add the http part if missed
        if (isUrl && !urlContent.startsWith("http") && !urlContent.startsWith("file")) {
            urlContent = "http://" + urlContent;
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // Only the address path gets the download listener and page client, so
        // updateNavigationButtons never runs for HTML content.
        if (isUrl) {
            webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Downloads are not saved by the WebView; they go to another app as an
                    // ACTION_VIEW intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app can open this address
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressLayout.switchState(ProgressLayout.State.CONTENT);
                    updateNavigationButtons(url);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning the default keeps navigation inside this WebView, and the busy
                    // state stays until onPageFinished.
                    progressLayout.switchState(ProgressLayout.State.BUSY);
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });

            webView.loadUrl(urlContent);

        } else {
            // HTML strings skip the busy state and show content at once; with a null base URL,
            // relative links have nothing to resolve against.
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            progressLayout.switchState(ProgressLayout.State.CONTENT);
            webView.loadDataWithBaseURL(null,
                    urlContent,
                    "text/html",
                    "utf-8",
                    null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before it is destroyed, so a destroyed view is
        // not left in the view tree; the null check skips all of this when no WebView is set.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle(Context context) {
        return getArguments().getString(PARAM_TITLE);
    }

    /**
     * Hook called after each finished page load of an address.
     */
    protected void updateNavigationButtons(String url) {
        // overridden in the WebViewFeatureFragment
    }
}
