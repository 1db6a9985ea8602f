/*
 * Shows a web address in a WebView under a coloured navigation bar whose back, forward, open and
 * reload buttons drive the page. newInstance always marks the content as a URL, so the parent
 * installs the page client. That client calls updateNavigationButtons after each finished load,
 * which keeps button icons and enabled states in step with the history. Cookies are switched on in
 * onCreate, and the bar colour comes from the injected application preferences. Zoom settings are
 * applied after the parent's setup.
 */
package com.brivivel.android.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;

import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import timber.log.Timber;
import javax.inject.Inject;

public class WebViewFeatureFragment extends WebViewFragment implements AppStageInjectable {

    /**
     * Source of the navigation bar colour, filled through injectMembers; it must be set before
     * onViewCreated reads it.
     */
    @ForApplication
    @Inject SharedPreferences applicationPreferences;

    View navigationBarContainer;

    ImageButton goBackButton;

    ImageButton goForwardButton;

    public static WebViewFeatureFragment newInstance(String title, String urlContent) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_URL_CONTENT, urlContent);
        // Always true here, so the parent loads urlContent as an address and sets the download
        // listener and page client.
        args.putBoolean(PARAM_IS_URL, true);

        WebViewFeatureFragment fragment = new WebViewFeatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // createInstance has to come before getInstance. Any failure is only logged, and the
            // fragment goes on without the cookie setting.
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance();
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            Timber.e(e, "cookies");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to the fixed default value when no "app_color" entry has been stored.
        int appColor = applicationPreferences.getInt("app_color", -14377763);
        navigationBarContainer.setBackgroundColor(appColor);
        navigationBarContainer.setVisibility(View.VISIBLE);

        // These run after the parent's setup, so they replace its disabled built-in zoom controls
        // with enabled ones.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public String getTitle(Context context) {
        return getArguments().getString(PARAM_TITLE);
    }

    @Override
    protected void updateNavigationButtons(String url) {
        // Called from the parent's onPageFinished. Each button shows the active or disabled icon
        // and is enabled only when the history allows that move.
        if (webView.canGoBack()) {
            goBackButton.setImageResource(R.drawable.ic_web_view_back);
        } else {
            goBackButton.setImageResource(R.drawable.ic_web_view_back_disabled);
        }
        goBackButton.setEnabled(webView.canGoBack());

        if (webView.canGoForward()) {
            goForwardButton.setImageResource(R.drawable.ic_web_view_forward);
        } else {
            goForwardButton.setImageResource(R.drawable.ic_web_view_forward_disabled);
        }
        goForwardButton.setEnabled(webView.canGoForward());
    }

    public void onBackClick() {
        webView.goBack();
    }

    public void onForwardClick() {
        webView.goForward();
    }

    public void onShareClick() {
        // Before any page has loaded there is no URL, and the click does nothing.
        if (webView.getUrl() != null) {
            // Hands the current address to another app as an ACTION_VIEW intent. If no app can
            // handle it, the user sees an alert instead of a crash.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webView.getUrl()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showAlert(getActivity(), getActivity().getString(R.string.cant_find_app_to_open_link));
            }
        }
    }

    public void onRefreshClick() {
        webView.reload();
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }
}
