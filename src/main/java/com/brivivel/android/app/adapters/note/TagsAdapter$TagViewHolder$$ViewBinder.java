/*
 * Fills a TagViewHolder from its item layout. bind looks up the four views by id, failing with the
 * quoted field name when one is missing, casts them to the holder's field types and reads four
 * dimension resources as pixel sizes. unbind clears only the view references and leaves the int
 * sizes in place.
 */
package com.brivivel.android.app.adapters.note;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

@SuppressWarnings("all")
public class TagsAdapter$TagViewHolder$$ViewBinder<T extends TagsAdapter.TagViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tag_view, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.session_track_color, "field 'sessionTrackColor'");
    target.sessionTrackColor = finder.castView(view, R.id.session_track_color, "field 'sessionTrackColor'");
    // The sizes come from the source view's context, so they follow that context's density and
    // resource qualifiers.
    Resources res = finder.getContext(source).getResources();
    target.iconSize = res.getDimensionPixelSize(R.dimen.icon_tag);
    target.smallMargin = res.getDimensionPixelSize(R.dimen.small_margin);
    target.extraSmallMargin = res.getDimensionPixelSize(R.dimen.extra_small_margin);
    target.extraExtraSmallMargin = res.getDimensionPixelSize(R.dimen.extra_extra_small_margin);
  }

  @Override
  public void unbind(T target) {
    target.rootContainer = null;
    target.tagView = null;
    target.icon = null;
    target.sessionTrackColor = null;
  }
}
