/*
 * Binds the left menu layout's views to LeftMenuFragment fields and connects each clickable view
 * to a fragment method. bind looks up each required view in source, casts it where the field type
 * is narrower than View, and installs a listener that forwards to the target. It finally reads the
 * menu background color from the source's resources. unbind clears the same view references, so
 * the fragment must be bound before any of those fields or handlers are used.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class LeftMenuFragment$$ViewBinder<T extends LeftMenuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description text when the id is missing from the
   * inflated layout, so every view listed here must exist in fragment_left_menu; the quoted field
   * and method names only feed that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_list_view, "field 'mMenuListView' and method 'onItemClick'");
    target.menuListView = finder.castView(view, R.id.menu_list_view, "field 'mMenuListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    target.createAccountPanel = finder.findRequiredView(source, R.id.create_account_panel, "field 'mCreateAccountLayout'");
    view = finder.findRequiredView(source, R.id.back_to_events_list_container, "field 'backToEventsView' and method 'onBackToEventsListClick'");
    target.backToEventsContainer = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap triggers this navigation only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackToEventsListClick();
        }
      });
    view = finder.findRequiredView(source, R.id.powered_by_brivivel_container, "field 'poweredByBrivivelContainer' and method 'onPoweredByBrivivelClick'");
    target.poweredByBrivivelContainer = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPoweredByBrivivelClick();
        }
      });
    // Looked up and cast in a single expression because the arrow has no handler and needs no
    // local reference afterwards.
    target.backToEventsArrow = finder.castView(finder.findRequiredView(source, R.id.back_to_events_arrow, "field 'backToEventsArrow'"), R.id.back_to_events_arrow, "field 'backToEventsArrow'");
    view = finder.findRequiredView(source, R.id.profile_container, "field 'profileContainer' and method 'onProfileClick'");
    target.profileContainer = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onProfileClick();
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'searchView' and method 'onSeachClick'");
    target.searchView = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSeachClick();
        }
      });
    target.poweredByBrivivelInfo = finder.castView(finder.findRequiredView(source, R.id.powered_by_brivivel_info, "field 'poweredByBrivivelInfo'"), R.id.powered_by_brivivel_info, "field 'poweredByBrivivelInfo'");
    target.poweredByBrivivelImage = finder.castView(finder.findRequiredView(source, R.id.powered_by_brivivel, "field 'poweredByBrivivel'"), R.id.powered_by_brivivel, "field 'poweredByBrivivel'");
    view = finder.findRequiredView(source, R.id.create_account_layout, "field 'createProfileButton' and method 'onProfileClicked'");
    target.createProfileButton = finder.castView(view, R.id.create_account_layout, "field 'createProfileButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onProfileClicked();
        }
      });
    target.statusBarPaddingView = finder.findRequiredView(source, R.id.status_bar_padding_view, "field 'statusBarPaddingView'");
    target.rootLayout = finder.castView(finder.findRequiredView(source, R.id.left_menu_layout, "field 'rootLayout'"), R.id.left_menu_layout, "field 'rootLayout'");
    // The color is resolved once, at bind time, through the source's context;
    // updateBackToEventsColor later blends the app color over this value.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.menuBackgroundColor = res.getColor(R.color.bg_left_menu);
  }

  /**
   * Only view references are cleared: menuBackgroundColor is a primitive and keeps its value, and
   * the listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.menuListView = null;
    target.createAccountPanel = null;
    target.backToEventsContainer = null;
    target.poweredByBrivivelContainer = null;
    target.backToEventsArrow = null;
    target.profileContainer = null;
    target.searchView = null;
    target.poweredByBrivivelInfo = null;
    target.poweredByBrivivelImage = null;
    target.createProfileButton = null;
    target.statusBarPaddingView = null;
    target.rootLayout = null;
  }
}
