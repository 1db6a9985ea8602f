/*
 * Wires the poll question holder to its inflated layout. bind looks up the question text, time
 * text, submit button and five option views by id and stores them in the holder's fields. It also
 * attaches click handlers that forward to submit or selectOption, and unbind clears those fields.
 * Each lookup uses ButterKnife's required finder, so a layout lacking any of these ids fails at
 * bind time with the quoted description instead of leaving a field null.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.QuickPollButton;
import com.brivivel.conference.R;

public class PollQuestionTimeLineViewHolder$$ViewBinder<T extends PollQuestionTimeLineViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.question, "field 'mQuestionTextView'"), R.id.question, "field 'mQuestionTextView'");
    target.questionTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'"), R.id.time_text_view, "field 'mTimeTextView'");
    target.timeTextView = (TextView) view;
    // The submit view is kept as a plain View, not cast to a subtype, because only enabling it and
    // handling its clicks are needed.
    view = (View) finder.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'submit'");
    target.submitButton = (View) view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // submit is not fired twice by one double tap.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.item_1, "method 'itemClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Passes the clicked view itself, so selectOption finds its index by identity within
          // buttons; the same handler repeats for item_2 through item_5.
          target.selectOption(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.item_2, "method 'itemClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectOption(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.item_3, "method 'itemClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectOption(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.item_4, "method 'itemClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectOption(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.item_5, "method 'itemClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectOption(p0);
        }
      });
    // Looks the five option ids up a second time to build the ordered list. Position 0 to 4
    // matches item_1 to item_5, which is the index selectOption stores and bindView uses. Each
    // view must be a QuickPollButton or the cast fails.
    target.buttons = ButterKnife.Finder.listOf((QuickPollButton) finder.findRequiredView(source, R.id.item_1, "field 'mButtons'"), (QuickPollButton) finder.findRequiredView(source, R.id.item_2, "field 'mButtons'"), (QuickPollButton) finder.findRequiredView(source, R.id.item_3, "field 'mButtons'"), (QuickPollButton) finder.findRequiredView(source, R.id.item_4, "field 'mButtons'"), (QuickPollButton) finder.findRequiredView(source, R.id.item_5, "field 'mButtons'"));
  }

  /**
   * Drops only the field references; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.questionTextView = null;
    target.timeTextView = null;
    target.submitButton = null;
    target.buttons = null;
  }
}
