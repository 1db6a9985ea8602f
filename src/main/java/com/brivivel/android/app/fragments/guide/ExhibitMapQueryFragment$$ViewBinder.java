/*
 * Binds the frame layout that hosts the exhibit map image after the parent query binder has bound
 * its own views; unbind lets the parent clear its fields first and then drops the frame layout
 * reference.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife.Finder;

import com.brivivel.android.app.fragments.base.BaseQueryFragment$$ViewBinder;
import com.brivivel.confj9jxmu.R;

public class ExhibitMapQueryFragment$$ViewBinder<T extends ExhibitMapQueryFragment> extends BaseQueryFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.frameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.exhibit_map_layout, "field 'mFrameLayout'"), R.id.exhibit_map_layout, "field 'mFrameLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.frameLayout = null;
  }
}
