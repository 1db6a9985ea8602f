/*
 * Binds BarcodeScannerFragment's scanner view and progress layout by id, failing when either is
 * missing. Unbinding nulls both so the fragment keeps no view references once its view is gone.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BarcodeScannerFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.eventbrite.BarcodeScannerFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scanner_view, "field 'mScannerView'");
    target.mScannerView = finder.castView(view,
        R.id.scanner_view, "field 'mScannerView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view,
        R.id.progress_layout, "field 'mProgressLayout'");
  }

  @Override public void unbind(T target) {
    target.mScannerView = null;
    target.mProgressLayout = null;
  }
}
