/*
 * Binds the one required recycler view of a SpeakersFragment after the parent binder has bound its
 * own views, and clears that reference on unbind so the fragment stops holding the view.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.fragments.base.AbstractFeatureFragment$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class SpeakersFragment$$ViewBinder<T extends SpeakersFragment> extends AbstractFeatureFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The layout must contain R.id.recycler_view, because findRequiredView fails with this
    // description when the view is missing.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
