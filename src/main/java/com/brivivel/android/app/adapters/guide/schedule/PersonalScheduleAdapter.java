/*
 * Lists a personal schedule, optionally grouping sessions under a header for each new start day.
 * setItems rebuilds items, inserting the first session's start time of each day as a LocalDateTime
 * header before that day's sessions. View type 1 then inflates the header layout and binds it to a
 * day title from getDayHeaderTitle, cached per date. setShowHeaders is read only by setItems, so
 * it must be called before it.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import rx.functions.Action1;

public class PersonalScheduleAdapter extends BaseSessionsAdapter {

    /**
     * Entries are kept for the adapter's lifetime; a title depends only on its date and on the
     * dates fixed when the adapter was built.
     */
    private final Map<LocalDate, CharSequence> titlesCache = new HashMap<>();

    private boolean showHeaders = true;

    public PersonalScheduleAdapter(Context context,
                                   SessionReminderController reminderController) {
        super(context, reminderController);
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    @Override
    public SessionsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SessionViewHolder(
                    inflater.inflate(R.layout.adapter_item_session_personal, parent, false));
        } else {
            return new SessionHeaderViewHolder(
                    inflater.inflate(R.layout.adapter_item_session_header_personal, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(SessionsAdapterViewHolder holder, int position) {
        // A reminder click calls notifyItemChanged on the clicked position, so that row is
        // rebound.
        onBindViewHolder(holder, position, this::notifyItemChanged);
    }

    public void onBindViewHolder(SessionsAdapterViewHolder holder, int position, Action1<Integer> onReminderClicked) {
        if (holder instanceof SessionViewHolder) {
            SessionViewHolder sessionViewHolder = (SessionViewHolder) holder;
            Session session = (Session) items.get(position);
            bindSession(position, session, sessionViewHolder, onReminderClicked);
        } else if (holder instanceof SessionHeaderViewHolder) {
            SessionHeaderViewHolder sessionHeaderViewHolder = (SessionHeaderViewHolder) holder;

            LocalDateTime dateTime = (LocalDateTime) items.get(position);
            // Only the date part of the header's start time is used, so all headers of one day
            // share a cache entry.
            LocalDate date = dateTime.toLocalDate();

            CharSequence title = titlesCache.get(date);
            if (title == null) {
                title = getDayHeaderTitle(date);
                titlesCache.put(date, title);
            }
            sessionHeaderViewHolder.headerTextView.setText(title);
        }
    }

    public void setItems(List<Session> sessionItems) {
        items.clear();
        // Without headers, items holds exactly the given sessions in their given order.
        if (!showHeaders) {
            items.addAll(sessionItems);
            notifyDataSetChanged();
            return;
        }

        // -1 means the first session opens a header, provided its getDayOfYear() value differs from -1.
        int lastDay = -1;
        // With headers on, sessions at 09:00 and 14:00 on one day and at 10:00 on the next give:
        // header, session, session, header, session.
        for (Session session : sessionItems) {
            LocalDateTime startTime = session.startTime;
            int day = startTime.getDayOfYear();

            // A header is added only when getDayOfYear() differs from the previous session's value. The input
            // is expected to be sorted by start time; otherwise the same day can get repeated
            // headers.
            if (lastDay != day) {
                // The header value is the start time of the first session of that day.
                items.add(session.startTime);
                lastDay = day;
            }

            items.add(session);
        }

        notifyDataSetChanged();
    }

    static class SessionHeaderViewHolder extends SessionsAdapterViewHolder {

        @Bind(R.id.header_text_view)
        TextView headerTextView;

        public SessionHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
