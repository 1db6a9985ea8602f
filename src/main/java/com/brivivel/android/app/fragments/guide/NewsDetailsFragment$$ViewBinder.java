/*
 * Finds the web view and the time and title text views in the given source, casts each one to its
 * widget type and stores it on the news details fragment. Every lookup is required, so a layout
 * missing any of the three ids fails while binding. unbind sets the three fields back to null.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class NewsDetailsFragment$$ViewBinder<T extends NewsDetailsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.webView = (WebView) finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.time_text_view, "field 'mTime'");
    target.timeView = (TextView) finder.castView(view, R.id.time_text_view, "field 'mTime'");
    view = (View) finder.findRequiredView(source, R.id.title_text_view, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title_text_view, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.timeView = null;
    target.titleView = null;
  }
}
