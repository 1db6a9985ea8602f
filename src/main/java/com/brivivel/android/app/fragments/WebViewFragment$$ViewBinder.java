/*
 * Binds the base fragment's web view and progress layout from its layout and clears both on
 * unbind; the feature binder calls this before binding its own views.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Both views are required. A layout that lacks either id makes binding fail with the quoted
    // field named.
    view = (View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.webView = (WebView) finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = (ProgressLayout) finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progressLayout = null;
  }
}
