/*
 * Binds the empty and no-content text views of the feature fragment layout and clears them on
 * unbind.
 */
package com.brivivel.android.app.fragments.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AbstractFeatureFragment$$ViewBinder<T extends AbstractFeatureFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the combined root view that onCreateView passes in, or binding fails
    // and names the quoted field.
    view = (View) finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.emptyTextView = (TextView) finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
    view = (View) finder.findRequiredView(source, R.id.no_content, "field 'mNoContentTextView'");
    target.noContentTextView = (TextView) finder.castView(view, R.id.no_content, "field 'mNoContentTextView'");
  }

  @Override public void unbind(T target) {
    target.emptyTextView = null;
    target.noContentTextView = null;
  }
}
