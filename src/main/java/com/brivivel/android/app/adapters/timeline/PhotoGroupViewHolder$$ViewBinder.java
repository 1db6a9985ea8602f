/*
 * Binds a PhotoGroupViewHolder to its layout through ButterKnife's Finder. After the parent binder
 * fills the shared fields, it looks up the pager and its container by id and casts them into the
 * holder, then loads the like and reply color lists from resources.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.res.Resources;
import android.view.View;

import com.brivivel.conference.R;

public class PhotoGroupViewHolder$$ViewBinder<T extends PhotoGroupViewHolder> extends ContentViewHolder$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.pager_container, "field 'mPagerContainer'");
    target.pagerContainer = finder.castView(view, R.id.pager_container, "field 'mPagerContainer'");

    Resources res = finder.getContext(source).getResources();
    target.likeColors = res.getColorStateList(R.color.color_like_photo);
    target.replyColors = res.getColorStateList(R.color.color_reply_photo);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Unbind nulls only the two views; the color lists stay on the holder.
    target.viewPager = null;
    target.pagerContainer = null;
  }
}
