/*
 * Binds the feature web view fragment's navigation bar and buttons after the parent binder has
 * bound the web view and progress layout. The navigation bar container and the back and forward
 * buttons become fields. Back, forward, share and refresh each get a debounced click listener that
 * calls the matching fragment method. Unbinding clears the three fields after the parent clears
 * its own.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.brivivel.confj9jxmu.R;

public class WebViewFeatureFragment$$ViewBinder<T extends WebViewFeatureFragment> extends WebViewFragment$$ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    // The parent binding runs first, so webView and progressLayout are set before any click can
    // reach handlers that use them.
    super.bind(finder, target, source);
    target.navigationBarContainer = (View) finder.findRequiredView(source, R.id.navigation_bar, "field 'mNavigationBarContainer'");
    View view;
    // If the view is missing, findRequiredView fails, and the quoted text names what needed it in
    // that failure.
    view = (View) finder.findRequiredView(source, R.id.go_back, "field 'mGoBack' and method 'onBackClick'");
    target.goBackButton = (ImageButton) finder.castView(view, R.id.go_back, "field 'mGoBack'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onBackClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.go_forward, "field 'mGoForward' and method 'onForwardClick'");
    target.goForwardButton = (ImageButton) finder.castView(view, R.id.go_forward, "field 'mGoForward'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onForwardClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.share, "method 'onShareClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onShareClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.refresh, "method 'onRefreshClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRefreshClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.navigationBarContainer = null;
    target.goBackButton = null;
    target.goForwardButton = null;
  }
}
