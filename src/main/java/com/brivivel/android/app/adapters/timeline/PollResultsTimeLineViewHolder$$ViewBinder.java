/*
 * Binds the poll results holder's views by id: the question, time, your-vote and total-votes text
 * views, plus five PollResultProgress bars collected in order from item_1 to item_5. unbind clears
 * the same fields. A missing id or a view of the wrong type fails during bind.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.PollResultProgress;
import com.brivivel.conference.R;

public class PollResultsTimeLineViewHolder$$ViewBinder<T extends PollResultsTimeLineViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.question, "field 'mQuestionTextView'"), R.id.question, "field 'mQuestionTextView'");
    target.questionTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'"), R.id.time_text_view, "field 'mTimeTextView'");
    target.timeTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.your_vote_text_view, "field 'mYourVoteTextView'"), R.id.your_vote_text_view, "field 'mYourVoteTextView'");
    target.yourVoteTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.votes_text_view, "field 'mTotalVotesTextView'"), R.id.votes_text_view, "field 'mTotalVotesTextView'");
    target.totalVotesTextView = (TextView) view;
    // List order is the option order; bindView reads position i as option i and looks up its count
    // under stat key i + 1.
    target.items = ButterKnife.Finder.listOf((PollResultProgress) finder.findRequiredView(source, R.id.item_1, "field 'mItems'"), (PollResultProgress) finder.findRequiredView(source, R.id.item_2, "field 'mItems'"), (PollResultProgress) finder.findRequiredView(source, R.id.item_3, "field 'mItems'"), (PollResultProgress) finder.findRequiredView(source, R.id.item_4, "field 'mItems'"), (PollResultProgress) finder.findRequiredView(source, R.id.item_5, "field 'mItems'"));
  }

  /**
   * Only the references are cleared; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.questionTextView = null;
    target.timeTextView = null;
    target.yourVoteTextView = null;
    target.totalVotesTextView = null;
    target.items = null;
  }
}
