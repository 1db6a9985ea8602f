/*
 * Binds the seven views a PlaceFragment uses: the name and address text views, the map pin image,
 * the bookmark button, and the floating action menu with its bookmark and navigate buttons. Every
 * lookup is required, so binding fails if the layout lacks one. The quoted descriptions use names
 * that differ from the fields, such as mActionsFam for actionsMenu, and serve only as labels in
 * ButterKnife's error for a missing view.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class PlaceFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.guide.PlaceFragment> implements ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.address_text_view, "field 'mAddressTextView'");
    target.addressTextView = finder.castView(view, R.id.address_text_view, "field 'mAddressTextView'");
    view = finder.findRequiredView(source, R.id.map_pin, "field 'mMapPin'");
    target.mapPin = finder.castView(view, R.id.map_pin, "field 'mMapPin'");
    view = finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarksButton'");
    target.bookmarksButton = finder.castView(view, R.id.bookmark_button, "field 'bookmarksButton'");
    view = finder.findRequiredView(source, R.id.menu_fab, "field 'mActionsFam'");
    target.actionsMenu = finder.castView(view, R.id.menu_fab, "field 'mActionsFam'");
    view = finder.findRequiredView(source, R.id.menu_bookmarks, "field 'mBookmarksButton'");
    target.bookmarksFab = finder.castView(view, R.id.menu_bookmarks, "field 'mBookmarksButton'");
    view = finder.findRequiredView(source, R.id.menu_navigate, "field 'mNavigationButton'");
    target.navigationFab = finder.castView(view, R.id.menu_navigate, "field 'mNavigationButton'");
  }

  /**
   * Clears every bound field. The fragment retains its instance across configuration changes, so
   * without this it would keep holding views from a destroyed layout.
   */
  @Override public void unbind(T target) {

    target.nameTextView = null;
    target.addressTextView = null;
    target.mapPin = null;
    target.bookmarksButton = null;
    target.actionsMenu = null;
    target.bookmarksFab = null;
    target.navigationFab = null;
  }
}
