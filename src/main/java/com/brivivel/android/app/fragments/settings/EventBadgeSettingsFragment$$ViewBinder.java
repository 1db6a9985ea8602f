/*
 * Binds the view with id progress_layout from the given source to the target fragment's
 * progressLayout field, and clears that field again on unbind.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class EventBadgeSettingsFragment$$ViewBinder<T extends EventBadgeSettingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
      //noinspection ResourceType
      View progress_layout = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
      target.progressLayout = (ProgressLayout) finder.castView(progress_layout, R.id.progress_layout, "field 'mProgressLayout'");
    }

    @Override
    public void unbind(T target) {
      target.progressLayout = null;
    }
  }
