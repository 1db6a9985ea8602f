/*
 * Binds a MentionsFragment to its layout. The mention field and the list go into the fragment's
 * fields, a tap on a list row calls onItemClick with that row's position, and the exit button
 * calls onExitClick. unbind clears only the two fields, because the exit button is never stored.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class MentionsFragment$$ViewBinder<T extends MentionsFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.mention, "field 'mMention'"), R.id.mention, "field 'mMention'");
    target.mentionEditText = (EditText) view;
    // The list is looked up once and serves both as the field value and as the source of row
    // clicks.
    view = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'"), R.id.list, "field 'mListView'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
        ) {
          target.onItemClick(position);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.exit, "method 'onExitClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onExitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mentionEditText = null;
    target.listView = null;
  }
}
