/*
 * Shows a single about section. The factory stores the feature title, section title and HTML
 * content in the arguments. onViewCreated puts the section title into the title view and renders
 * the content inside the base.html asset template in a web view. Links whose scheme is not http or
 * https are handed to the activity instead of loading in the page.
 */
package com.brivivel.android.app.fragments.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class AboutDetailsFragment extends BaseAppFragment {

    WebView webView;

    TextView titleView;

    /**
     * Base URL for the loaded page, so relative links in the content resolve under this scheme
     * and, being neither http nor https, reach the activity through the link handler below.
     */
    private static final String APP_SCHEME = "brivivel://app/";

    private static final String PARAM_FEATURE_TITLE = "AboutDetailsFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_CONTENT = "AboutDetailsFragment.PARAM_CONTENT";
    private static final String PARAM_TITLE = "AboutDetailsFragment.PARAM_TITLE";

    public static AboutDetailsFragment newInstance(String featureTitle, String title, String content) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_TITLE, featureTitle);
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_CONTENT, content);
        AboutDetailsFragment fragment = new AboutDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_details;
    }

    @Override
    public String getTitle(Context context) {
        // The screen title comes from the feature title argument, while the section title goes
        // into titleView instead.
        return getArguments().getString(PARAM_FEATURE_TITLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String content = getArguments().getString(PARAM_CONTENT);
        Utils.setValueOrHide(getArguments().getString(PARAM_TITLE), titleView);

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            // This request-based callback exists only from API 21, so older versions do not
            // intercept links here. Returning true after stopLoading keeps the web view from
            // loading the URI, and a null scheme is routed to the activity as well.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                        view.stopLoading();
                        getBaseActivity().openUri(uri);
                        return true;
                    }
                }
                return false;
            }
        });
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String stubHtml = Utils.loadAssetTextAsString(getBaseActivity(), "base.html");
        // String.replace throws on a null replacement, so missing content becomes an empty string
        // and the placeholder is simply removed.
        content = TextUtils.isEmpty(content) ? "" : content;
        stubHtml = stubHtml.replace("###CONTENT###", content);

        webView.loadDataWithBaseURL(APP_SCHEME, stubHtml, "text/html", "utf-8", null);
    }

}
