/*
 * A ButterKnife view binder for the group row holder that looks up the required bookmarks_count
 * and feature_name views in the source, casts both to TextView, and stores them in bookmarksCount
 * and featureName. unbind sets both fields back to null.
 */
package com.brivivel.android.app.adapters.bookmarks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class BookmarksAdapter$GroupItemViewHolder$$ViewBinder<T extends BookmarksAdapter.GroupItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so the group row layout must contain both ids or binding fails
    // and names the field.
    view = (View) finder.findRequiredView(source, R.id.bookmarks_count, "field 'bookmarksCount'");
    target.bookmarksCount = (TextView) finder.castView(view, R.id.bookmarks_count, "field 'bookmarksCount'");
    view = (View) finder.findRequiredView(source, R.id.feature_name, "field 'featureName'");
    target.featureName = (TextView) finder.castView(view, R.id.feature_name, "field 'featureName'");
  }

  @Override public void unbind(T target) {
    // Clears the injected views so the holder keeps no references to them.
    target.bookmarksCount = null;
    target.featureName = null;
  }
}
