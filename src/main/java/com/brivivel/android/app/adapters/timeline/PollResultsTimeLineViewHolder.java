/*
 * Shows a poll's outcome as a timeline row. It displays the question and its relative time, one
 * bar per option with its share of all votes, the user's own choice as a letter, and a
 * plural-aware vote count. All values come from the entry's options, stat, votes and voted fields,
 * the same fields the question holder updates after a vote.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.PollResultProgress;
import com.brivivel.conference.R;

import java.util.HashMap;
import java.util.List;

public class PollResultsTimeLineViewHolder extends TimelineViewHolder {
    TextView questionTextView;
    TextView timeTextView;
    TextView yourVoteTextView;
    TextView totalVotesTextView;
    List<PollResultProgress> items;

    /**
     * Maps a one-based voted value to its label, so voted 1 shows A and voted 5 shows E.
     */
    private static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E"};

    protected PollResultsTimeLineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter, ViewGroup parent) {
        super(baseSocialContentAdapter, createView(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    protected void bindView(TimeLineItem item, Context context) {
        QuickPollTimeLineItem timeLineItem = (QuickPollTimeLineItem) item;
        QuickPollEntry entry = timeLineItem.entry;
        List<String> options = entry.options;
        HashMap<Integer, Integer> stat = entry.stat;

        questionTextView.setText(timeLineItem.entry.question);
        timeTextView.setText(Utils.getRelativeTimeSpanString(timeLineItem.getTimeStamp().getTime(), context));

        int votes = entry.votes;
        // Only the first five options get a bar, one per bound view; bars without an option are
        // hidden with GONE.
        for (int i = 0; i < 5; i++) {
            PollResultProgress progress = items.get(i);
            if (i < options.size()) {
                progress.setVisibility(View.VISIBLE);
                progress.setText(options.get(i));
                if (votes > 0) {
                    // Stats are keyed by 1-based option number
                    Integer value = stat.get(i + 1);
                    if (value != null) {
                        // Integer percent rounded down; with 3 votes for this option out of 7, 3 *
                        // 100 / 7 gives 42. The votes > 0 check keeps this from dividing by zero.
                        progress.setProgress(value * 100 / votes);
                    } else {
                        progress.setProgress(0);
                    }
                } else {
                    progress.setProgress(0);
                }
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the row's space when the user has not voted.
        if (entry.voted > 0) {
            yourVoteTextView.setText(String.format(context.getString(R.string.your_vote), LETTERS[entry.voted - 1]));
            yourVoteTextView.setVisibility(View.VISIBLE);
        } else {
            yourVoteTextView.setVisibility(View.INVISIBLE);
        }

        // votes picks the plural form and also fills the count placeholder in the format.
        totalVotesTextView.setText(context.getResources().getQuantityString(R.plurals.votes, votes, votes));
    }

    private static View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup frameLayout = inflateContainer(parent);
        return inflater.inflate(R.layout.timeline_poll_results, frameLayout, true);
    }
}
