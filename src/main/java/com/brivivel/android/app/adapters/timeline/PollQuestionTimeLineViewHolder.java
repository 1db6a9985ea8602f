/*
 * Shows a quick poll question as a timeline row with up to five answer buttons and a submit
 * button, then sends the chosen answer. bindView fills the buttons from the entry's options,
 * clears any selection, and restores one saved in the adapter's custom store under "poll:" plus
 * the entry id. selectOption, wired to each button by the binder, checks one button, enables
 * submit and saves the index under that same key. submit checks the network, votes behind the
 * adapter's login action, and on success updates the entry's voted, votedAt, stat and votes before
 * asking the adapter for a poll update.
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
import com.brivivel.android.app.widget.QuickPollButton;
import com.brivivel.conference.R;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PollQuestionTimeLineViewHolder extends TimelineViewHolder {

    /**
     * Set by the companion binder; bindView and selectOption rely on buttons holding exactly five
     * entries in item order.
     */
    TextView questionTextView;
    TextView timeTextView;
    View submitButton;
    List<QuickPollButton> buttons;

    private QuickPollEntry mQuickPollEntry;
    /**
     * Zero-based index of the checked option, or -1 when none is checked; submit sends it
     * unchanged.
     */
    private int selected = -1;

    protected PollQuestionTimeLineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter, ViewGroup parent) {
        super(baseSocialContentAdapter, createView(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    protected void bindView(TimeLineItem item, Context context) {
        final QuickPollTimeLineItem timeLineItem = (QuickPollTimeLineItem) item;

        mQuickPollEntry = timeLineItem.entry;
        questionTextView.setText(timeLineItem.entry.question);

        List<String> options = timeLineItem.entry.options;
        // Fixed at five to match the five bound buttons, so options beyond the fifth are never
        // shown and unused buttons are hidden with GONE. Every button is unchecked because the
        // holder may be reused for another poll.
        for (int i = 0; i < 5; i++) {
            QuickPollButton button = buttons.get(i);
            if (i < options.size()) {
                button.setVisibility(View.VISIBLE);
                button.setText(options.get(i));
            } else {
                button.setVisibility(View.GONE);
            }
            button.setChecked(false);
        }

        // Resetting before the restore means a recycled holder never carries another poll's choice
        // or an enabled submit button.
        selected = -1;
        submitButton.setEnabled(false);

        // Restore the option the user picked earlier for this poll
        Integer selection = (Integer) getBaseSocialContentAdapter().getCustomStore().get("poll:" + mQuickPollEntry.id);
        // The stored value is the index i written by selectOption, so buttons.get(selection) picks
        // the same button; calling selectOption writes that same value back to the store.
        if (selection != null) {
            selectOption(buttons.get(selection));
        }
        timeTextView.setText(Utils.getRelativeTimeSpanString(timeLineItem.getTimeStamp().getTime(), context));
    }

    private static View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup frameLayout = inflateContainer(parent);
        return inflater.inflate(R.layout.timeline_poll_question, frameLayout, true);
    }

    /**
     * Compares by reference, so only a view from buttons is selected. Any other view unchecks
     * every button and leaves selected and the submit button unchanged.
     */
    protected void selectOption(View view) {
        for (int i = 0; i < buttons.size(); i++) {
            QuickPollButton button = buttons.get(i);
            if (view == button) {
                selected = i;
                button.setChecked(true);
                submitButton.setEnabled(true);
                getBaseSocialContentAdapter().getCustomStore().put("poll:" + mQuickPollEntry.id, i);
            } else {
                button.setChecked(false);
            }
        }
    }

    protected void submit() {
        Context context = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert), context.getString(R.string.no_internet_connection));
            return;
        }

        // The vote runs only once the adapter's login action calls back. The entry and selection
        // are copied at that point, so the result handlers keep updating that entry even if the
        // holder is rebound meanwhile.
        getBaseSocialContentAdapter().loginedAction(attendee -> {
            final QuickPollEntry questionEntry = mQuickPollEntry;
            final int selectedItem = selected;
            // Sends the zero-based selected index; results are observed on the main thread because
            // the handlers touch the adapter and show alerts.
            getBaseSocialContentAdapter().mSocialProvider.vote(mQuickPollEntry.id, selected)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            aVoid -> {
                                // Stored one-based, so 0 can mean no vote. For example, picking
                                // the second button (index 1) records voted 2, and stat key 2 is
                                // raised by one, starting from 0 when absent.
                                questionEntry.voted = selectedItem + 1;
                                long votedAt = System.currentTimeMillis();
                                questionEntry.votedAt = votedAt;
                                if (questionEntry.stat == null) {
                                    questionEntry.stat = new HashMap<Integer, Integer>();
                                }
                                Integer vote = questionEntry.stat.get(questionEntry.voted);
                                if (vote == null) {
                                    vote = 0;
                                }
                                questionEntry.stat.put(questionEntry.voted, ++vote);

                                // For a non-public poll, the vote time is saved under the thanks
                                // holder's PREFIX plus the poll id.
                                if (!questionEntry.isPublic) {
                                    getBaseSocialContentAdapter().getCustomStore().put(PollThanksTimeLineViewHolder.PREFIX + questionEntry.id, votedAt);
                                }
                                questionEntry.votes++;
                                getBaseSocialContentAdapter().requestUpdate(BaseSocialContentAdapter.UpdateRequest.POLLS);
                                Timber.d("Submited quick poll item %d for %s", selectedItem, questionEntry.id);
                            },
                            throwable -> {
                                Timber.e(throwable, "Error while voting for %s with selected item %d", questionEntry.id, selectedItem);
                                Utils.showAlert(getBaseSocialContentAdapter().getContext(), getBaseSocialContentAdapter().getContext().getString(R.string.failed));
                            }
                    );
        });
    }
}
