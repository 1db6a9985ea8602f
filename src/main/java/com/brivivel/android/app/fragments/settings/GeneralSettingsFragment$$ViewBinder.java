/*
 * Binds GeneralSettingsFragment to its views. bind looks up each id in source through the Finder,
 * stores three views in fragment fields and attaches click listeners that call fragment methods,
 * and unbind clears those same three fields. Because every lookup uses findRequiredView, bind
 * needs each listed id to be present in source; the text passed with each id names the field or
 * method that the view serves.
 */
package com.brivivel.android.app.fragments.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class GeneralSettingsFragment$$ViewBinder<T extends GeneralSettingsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // One lookup serves two purposes: the view fills mLogout and also forwards its clicks to
    // onLogoutClick.
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'onLogoutClick'");
    target.mLogout = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.private_messages_switch, "field 'privateMessagesSwitch'");
    // castView narrows the found view to the field's type, which is SwitchCompat here and TextView
    // for changeEmailPasswd.
    target.privateMessagesSwitch = finder.castView(view, R.id.private_messages_switch, "field 'privateMessagesSwitch'");
    view = finder.findRequiredView(source, R.id.profile_email_pswd_edit_settings, "field 'changeEmailPasswd'");
    target.changeEmailPasswd = finder.castView(view, R.id.profile_email_pswd_edit_settings, "field 'changeEmailPasswd'");
    // The remaining four views are only click targets and no field keeps them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.private_policy, "method 'openPrivatePolicy'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.openPrivatePolicy();
      }
    });
    view = finder.findRequiredView(source, R.id.terms_of_services, "method 'openTermsOfServices'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.openTermsOfServices();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_edit_settings, "method 'onEditProfile'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.onEditProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.notifications_settings, "method 'onEditNotifications'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v
      ) {
        target.onEditNotifications();
      }
    });
  }

  /**
   * Only the three field references are cleared; the click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.mLogout = null;
    target.privateMessagesSwitch = null;
    target.changeEmailPasswd = null;
  }
}
