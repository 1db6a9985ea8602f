package com.brivivel.android.app.fragments.settings;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.functions.Action1;

/**
 * Loads each avatar URL (null for none) into the avatar view through BadgePanelFragment$2$1. The
 * target is kept here because Picasso holds targets only weakly; requests are tagged with the
 * fragment, which cancels them with its view.
 */
class BadgePanelFragment$2 implements Action1<String> {
  final BadgePanelFragment fragment;
  private Target target;

  BadgePanelFragment$2(BadgePanelFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void call(String url)
  {
    target = new BadgePanelFragment$2$1(this, url);
    Picasso.with(fragment.getActivity()).load(url).tag(fragment).into(target);
  }
}
