/*
 * Binds the news list fragment's views on top of the base query fragment's bindings. It stores the
 * required empty-text view in the target and forwards item clicks on the list to the target's
 * onItemClick. Unbinding clears only the empty-text field, after the base class clears its own.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;

import com.brivivel.confj9jxmu.R;

public class NewsQueryFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.guide.NewsQueryFragment> extends com.brivivel.android.app.fragments.base.BaseQueryFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
    // The list view must be an AdapterView, because it is cast to one so the click listener can be
    // installed.
    view = finder.findRequiredView(source, R.id.list, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
    super.unbind(target);

    target.emptyTextView = null;
  }
}
