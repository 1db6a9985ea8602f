/*
 * Binds the note fragment's message field and tags list through ButterKnife: findRequiredView
 * fetches each view by resource id from the given source, castView casts it, and the result goes
 * into the fragment's package-private field.
 */
package com.brivivel.android.app.fragments.note;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brivivel.conference.R;

public class NewNoteFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.note.NewNoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.messageEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.message_edit_text, "field 'mMessageEditText'"), R.id.message_edit_text, "field 'mMessageEditText'");
    target.tagsRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.tags_recycler_view, "field 'mRecyclerView'"), R.id.tags_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Nulling both fields drops the view references after unbinding; onPrepareOptionsMenu checks
   * messageEditText for null before using it.
   */
  @Override public void unbind(T target) {
    target.messageEditText = null;
    target.tagsRecyclerView = null;
  }
}
