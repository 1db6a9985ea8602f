/*
 * Looks up the title text view, the pager and the pager container of a recent-attendees row and
 * stores them in the target holder, together with the avatar size read from dimension resources.
 * unbind clears the three view references but leaves avatarSize set.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class RecentAttendeesViewHolder$$ViewBinder<T extends RecentAttendeesViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is missing from the source view. castView
    // then converts the view to the field's declared type. The quoted text only labels the field
    // in those error messages.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.titleView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.pager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.pager_container, "field 'mPagerContainer'");
    target.pagerContainer = finder.castView(view, R.id.pager_container, "field 'mPagerContainer'");
    // The size is a dimension converted to whole pixels, so it already fits the screen density
    // when bindPage passes it to the avatar helper.
    target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.timeline_header_avatar_size);
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.pager = null;
    target.pagerContainer = null;
  }
}
