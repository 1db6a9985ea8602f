/*
 * Binds the documents list view and wires its item clicks: bind finds the required list by id,
 * stores it on the target and sets a listener that forwards each click to the target's
 * onItemClick; unbind clears only the list field.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class DocumentsFragment$$ViewBinder<T extends DocumentsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.listView = (ListView) finder.castView(view, R.id.list, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
