/*
 * Binds the fragment's views after the base binder has run. It finds the required empty-text view,
 * casts it and stores it in mEmptyTextView, then forwards item clicks on the list to
 * target.onItemClick. unbind calls the base unbind first and then clears that one field.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.fragments.base.BaseQueryFragment$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class TwitterQueryFragment$$ViewBinder<T extends TwitterQueryFragment> extends BaseQueryFragment$$ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.mEmptyTextView = (TextView) finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
    // The list view is looked up only to attach the click listener, so no field is kept for it
    // here; the description names the target method in ButterKnife's error message if the view is
    // absent.
    view = (View) finder.findRequiredView(source, R.id.list, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEmptyTextView = null;
  }
}
