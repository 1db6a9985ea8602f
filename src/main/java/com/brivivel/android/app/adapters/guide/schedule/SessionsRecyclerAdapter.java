/*
 * Lays sessions out as a timeline. setItems inserts a LocalDateTime time header whenever a
 * session's start time differs from the previous session's. When day headers are on, it also
 * inserts a LocalDate day header whenever the day of year changes. getItemViewType maps Session,
 * LocalDateTime and any other item to types 0, 1 and 2, which choose the session row, clock header
 * and day header layouts and binding. setShowDayHeaders is read only by setItems, so it must be
 * called before it.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.SmallClockView;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import rx.functions.Action1;

public class SessionsRecyclerAdapter extends BaseSessionsAdapter {

    boolean showDayHeaders = false;

    public SessionsRecyclerAdapter(Context context,
                                   SessionReminderController reminderController) {
        super(context, reminderController);
    }

    @Override
    public SessionsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SessionViewHolder(
                    inflater.inflate(R.layout.adapter_item_session_new, parent, false));
        } else if (viewType == 1) {
            return new SessionHeaderViewHolder(
                    inflater.inflate(R.layout.adapter_item_session_header, parent, false));
        } else {
            return new SessionDayHeaderViewHolder(
                    inflater.inflate(R.layout.adapter_item_session_day_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(SessionsAdapterViewHolder holder, int position) {
        onBindViewHolder(holder, position, this::notifyItemChanged);
    }

    public void onBindViewHolder(SessionsAdapterViewHolder holder, int position, Action1<Integer> onReminderClicked) {
        if (holder instanceof SessionViewHolder) {
            SessionViewHolder sessionViewHolder = (SessionViewHolder) holder;
            Session session = (Session) items.get(position);
            bindSession(position, session, sessionViewHolder, onReminderClicked);
        } else if (holder instanceof SessionHeaderViewHolder) {
            SessionHeaderViewHolder sessionHeaderViewHolder = (SessionHeaderViewHolder) holder;
            LocalDateTime localDateTime = (LocalDateTime) items.get(position);

            // The header shows the start time both as formatted text and on the small clock.
            String formattedTime = Utils.formatLocalTime(context, localDateTime);

            sessionHeaderViewHolder.headerTextView.setText(formattedTime);

            // The getHour() and getMinute() values go to the clock as hour and minute.
            int hour = localDateTime.getHour();
            int min = localDateTime.getMinute();
            sessionHeaderViewHolder.clockView.setTime(hour, min);

            // Hidden only for the item at position 0 and set on every bind, since a recycled
            // holder may have been hidden before.
            sessionHeaderViewHolder.topLineView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof SessionDayHeaderViewHolder) {
            SessionDayHeaderViewHolder sessionDayHeaderViewHolder = (SessionDayHeaderViewHolder) holder;
            LocalDate date = (LocalDate) items.get(position);
            // Unlike the personal adapter, this title is recomputed on every bind.
            sessionDayHeaderViewHolder.headerTextView.setText(getDayHeaderTitle(date));
        }
    }

    public void setShowDayHeaders(boolean showDayHeaders) {
        this.showDayHeaders = showDayHeaders;
    }

    public void setItems(List<Session> sessionItems) {
        items.clear();

        // Starting at null means the first session always gets a time header, since equals(null)
        // is false.
        LocalDateTime timeHeader = null;
        int lastDay = -1;

        for (Session session : sessionItems) {
            LocalDateTime startTime = session.startTime;
            int day = startTime.getDayOfYear();

            // Example with day headers on: sessions at 09:00, 09:00 and 11:00 on one day give a
            // day header, a 09:00 header, a session, a session, an 11:00 header and a session.
            if (showDayHeaders && lastDay != day) {
                items.add(startTime.toLocalDate());
                lastDay = day;
            }

            // Equality covers the full date-time, so the same clock time on the next day still
            // gets its own header.
            if (!startTime.equals(timeHeader)) {
                items.add(startTime);
                timeHeader = startTime;
            }

            items.add(session);
        }

        notifyDataSetChanged();
    }

    /**
     * Extends the base types with 2 for everything that is neither a Session nor a LocalDateTime.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Session) {
            return 0;
        } else if (item instanceof LocalDateTime){
            return 1;
        } else {
            return 2;
        }
    }

    static class SessionHeaderViewHolder extends SessionsAdapterViewHolder {

        @Bind(R.id.header_text_view)
        TextView headerTextView;
        @Bind(R.id.clock_view)
        SmallClockView clockView;
        @Bind(R.id.top_line)
        View topLineView;

        public SessionHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SessionDayHeaderViewHolder extends SessionsAdapterViewHolder {

        @Bind(R.id.header_text_view)
        TextView headerTextView;

        public SessionDayHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
