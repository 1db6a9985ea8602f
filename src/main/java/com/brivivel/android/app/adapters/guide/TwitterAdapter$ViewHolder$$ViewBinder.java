/*
 * Binds the six views of a tweet row into a TwitterAdapter.ViewHolder and clears them on unbind.
 * The holder is a plain object rather than a RecyclerView holder, but binding works in the same
 * way through the Finder's source.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class TwitterAdapter$ViewHolder$$ViewBinder<T extends TwitterAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each field is looked up as a required view and cast to its declared type. The retweeter line
   * is stored in the field usernameRt.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.rt_username, "field 'usernameRt'");
    target.usernameRt = finder.castView(view, R.id.rt_username, "field 'usernameRt'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.icon, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.icon, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.source, "field 'source'");
    target.source = finder.castView(view, R.id.source, "field 'source'");
  }

  /**
   * Setting all six fields to null lets the holder outlive its row without keeping the views.
   */
  @Override public void unbind(T target) {
    target.text = null;
    target.username = null;
    target.usernameRt = null;
    target.time = null;
    target.imageView = null;
    target.source = null;
  }
}
