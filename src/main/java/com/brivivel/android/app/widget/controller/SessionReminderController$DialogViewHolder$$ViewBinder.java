/*
 * Fills the reminder dialog holder's buttons list with four required views and clears the list
 * again on unbind.
 */
package com.brivivel.android.app.widget.controller;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class SessionReminderController$DialogViewHolder$$ViewBinder<T extends SessionReminderController.DialogViewHolder> implements ViewBinder<T> {
	@Override public void bind(Finder finder, T target, Object source) {
		// The order here is 10, 30, 60, then no reminder, and it must match the options array that
		// showReminderDialog reads by button position.
		target.buttons = Finder.listOf(new View[]{
				(View) finder.findRequiredView(source, R.id.reminder_10, "field 'buttons'"),
				(View) finder.findRequiredView(source, R.id.reminder_30, "field 'buttons'"),
				(View) finder.findRequiredView(source, R.id.reminder_60, "field 'buttons'"),
				(View) finder.findRequiredView(source, R.id.reminder_no, "field 'buttons'")});
	}
	
	@Override public void unbind(T target) {
		target.buttons = null;
	}
}
