/*
 * Wires a NotesFragment's views from an inflated source through the ButterKnife finder: bind looks
 * up each required view by resource id, casts it to the field's type and stores it on the target,
 * then attaches a click listener that forwards to the fragment's onNewNoteClick. unbind nulls the
 * stored view fields so the fragment drops them; the click listener stays set on its view.
 */
package com.brivivel.android.app.fragments.note;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class NotesFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.note.NotesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method in the error raised when a required id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.listView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    // Stored as a plain View, so no cast is needed.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.swipe_layout_1, "field 'mSwipeRefreshLayout1'");
    target.swipeRefreshLayout1 = finder.castView(view, R.id.swipe_layout_1, "field 'mSwipeRefreshLayout1'");
    view = finder.findRequiredView(source, R.id.swipe_layout_2, "field 'mSwipeRefreshLayout2'");
    target.swipeRefreshLayout2 = finder.castView(view, R.id.swipe_layout_2, "field 'mSwipeRefreshLayout2'");
    view = finder.findRequiredView(source, R.id.new_note, "method 'onNewNoteClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onNewNoteClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyView = null;
    target.toolbar = null;
    target.swipeRefreshLayout1 = null;
    target.swipeRefreshLayout2 = null;
  }
}
