/*
 * Fills NotificationSettingsFragment's two switch fields from ids in source and clears them in
 * unbind. findRequiredView needs both ids to be present, and castView narrows each view to
 * SwitchCompat. No listeners are attached here, because the fragment sets its own change
 * listeners.
 */
package com.brivivel.android.app.fragments.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class NotificationSettingsFragment$$ViewBinder<T extends NotificationSettingsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.push_notifications_switch, "field 'pushNotificationsSwitch'");
    target.pushNotificationsSwitch = finder.castView(view, R.id.push_notifications_switch, "field 'pushNotificationsSwitch'");
    view = finder.findRequiredView(source, R.id.sounds_switch, "field 'soundsSwitch'");
    target.soundsSwitch = finder.castView(view, R.id.sounds_switch, "field 'soundsSwitch'");
  }

  @Override public void unbind(T target) {
    target.pushNotificationsSwitch = null;
    target.soundsSwitch = null;
  }
}
