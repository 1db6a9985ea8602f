/*
 * Fills the view fields of a ProgressLayout from its inflated hierarchy and clears them again.
 * bind looks up each id in source through the Finder, which fails with the quoted field
 * description if the view is absent, and casts the typed ones; unbind nulls every field that bind
 * set.
 */
package com.brivivel.android.app.widget;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class ProgressLayout$$ViewBinder<T extends ProgressLayout> implements ViewBinder<T> {

  @Override
  public void bind(Finder finder, T target, Object source) {
    // The two containers stay plain View because only their visibility and click handling are
    // used. ProgressLayout calls bind only after adding widget_progress_layout, so these ids must
    // exist in that layout.
    target.emptyContainer = finder.findRequiredView(source, R.id.no_content, "field 'mEmptyContainer'");
    target.emptyTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.no_content_tv, "field 'mEmptyTextView'"), R.id.no_content_tv, "field 'mEmptyTextView'");
    target.progressContainer = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressView'");
    target.progressCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.progress_count, "field 'mProgressCount'"), R.id.progress_count, "field 'mProgressCount'");
    target.progressBar = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    target.progressWheel = (ProgressWheel) finder.castView(finder.findRequiredView(source, R.id.progress_wheel, "field 'mProgressWheel'"), R.id.progress_wheel, "field 'mProgressWheel'");
  }

  @Override
  public void unbind(T target) {
    target.emptyContainer = null;
    target.emptyTextView = null;
    target.progressContainer = null;
    target.progressCount = null;
    target.progressBar = null;
    target.progressWheel = null;
  }
}
