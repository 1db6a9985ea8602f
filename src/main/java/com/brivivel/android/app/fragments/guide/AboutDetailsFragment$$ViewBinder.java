/*
 * Binds the about details fragment's web view and title view: bind looks each one up by id as a
 * required view, casts it and stores it on the target, and unbind clears both fields so the target
 * drops its view references.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AboutDetailsFragment$$ViewBinder<T extends AboutDetailsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'");
    target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitleView'"), R.id.title, "field 'mTitleView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.titleView = null;
  }
}
