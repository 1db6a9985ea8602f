/*
 * Base for schedule adapters that show one flat list mixing Session rows with header values.
 * Subclasses fill items, pick layouts and bind headers. This class supplies view types, stable
 * ids, the shared binding of a session row, and the bold day title used by day headers.
 * bindSession reports a reminder click through a callback that gets the row position, so each
 * subclass decides how to refresh. today, yesterday and tomorrow are computed once at
 * construction, and every day title is compared against them.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.IdGenerator;
import com.brivivel.android.app.utils.Truss;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.SessionNowView;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;

import rx.functions.Action1;

public abstract class BaseSessionsAdapter extends RecyclerView.Adapter<BaseSessionsAdapter.SessionsAdapterViewHolder> {

    protected final Context context;
    protected LayoutInflater inflater;

    protected SessionReminderController reminderController;

    /**
     * Holds Session objects and header values in display order; subclasses rebuild it and then
     * notify, and every position-based method here reads from it.
     */
    protected List<Object> items = new ArrayList<>();

    /**
     * Fixed at construction; getDayHeaderTitle compares against these fields, not against the date
     * at bind time.
     */
    private final LocalDate today = LocalDate.now();
    private final LocalDate yesterday = today.minusDays(1);
    private final LocalDate tomorrow =  today.plusDays(1);

    protected BaseSessionsAdapter.SessionClickListener sessionClickListener;

    final Locale locale;

    private final DateTimeFormatter mDateAndMonthFormatter;

    public BaseSessionsAdapter(Context context, SessionReminderController reminderController) {
        this.context = context;
        this.reminderController = reminderController;
        inflater = LayoutInflater.from(context);

        // Stable ids let RecyclerView match rows across notifyDataSetChanged, so getItemId must
        // keep returning the same id for the same item.
        setHasStableIds(true);

        locale = this.context.getResources().getConfiguration().locale;
        // Two-digit day of month followed by the full month name, spelled in the configured
        // locale.
        mDateAndMonthFormatter = DateTimeFormatter.ofPattern("dd MMMM", locale);
    }

    protected void bindSession(final int position, final Session session,
                               final SessionViewHolder viewHolder,
                               final Action1<Integer> onReminderClicked) {
        final String startTime = Utils.formatLocalTime(context, session.startTime);
        final String endTime = Utils.formatLocalTime(context, session.endTime);

        Utils.setValueOrHide(session.title, viewHolder.titleTextView);
        if (viewHolder.startTimeTextView != null) {
            viewHolder.startTimeTextView.setText(startTime);
        }
        viewHolder.endTimeTextView.setText(endTime);
        viewHolder.locationTextView.setText(session.location);
        // INVISIBLE rather than GONE keeps the location's space in the row when the location is
        // empty or null.
        viewHolder.locationTextView.setVisibility(TextUtils.isEmpty(session.location) ? View.INVISIBLE : View.VISIBLE);

        Utils.setupSessionTracksColors(context, viewHolder.tracksView, session);

        // The lambda captures the position this row was bound at, so onReminderClicked receives
        // that index.
        reminderController.bindBookmarkButton(session,
                viewHolder.reminderButton, viewHolder.reminderMinutesTextView, () -> onReminderClicked.call(position));

        if (sessionClickListener != null) {
            viewHolder.itemView.setOnClickListener(v -> sessionClickListener.onSessionClicked(session, position));
        }

        if (viewHolder.mSessionNowView != null) {
            viewHolder.mSessionNowView.setInterval(
                    session.startTime, session.endTime, session.zoneId);
        }
    }

    public void setSessionClickListener(BaseSessionsAdapter.SessionClickListener sessionClickListener) {
        this.sessionClickListener = sessionClickListener;
    }

    /**
     * Starts from the full weekday name in the adapter's locale. It swaps in the today, yesterday
     * or tomorrow string when the date matches one of the dates fixed at construction. Only the
     * label and the ", " separator are bold; the day and month follow in normal weight, for
     * example a bold "Today, " followed by the formatted date.
     */
    public CharSequence getDayHeaderTitle(LocalDate date) {
        String title = date.getDayOfWeek().getDisplayName(TextStyle.FULL, locale);

        if (today.isEqual(date)) {
            title = context.getString(R.string.today);
        } else if (yesterday.isEqual(date)) {
            title = context.getString(R.string.yesterday);
        } else if (tomorrow.isEqual(date)) {
            title = context.getString(R.string.tomorrow);
        }

        String dateAndMonthString = date.format(mDateAndMonthFormatter);

        return new Truss()
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .append(title)
                .append(", ")
                .popSpan()
                .append(dateAndMonthString)
                .build();
    }

    private IdGenerator<String> mIdGenerator = new IdGenerator<>();

    @Override
    public long getItemId(int position) {
        // Each item is reduced to a string key for IdGenerator. A Session uses its id, a
        // LocalDateTime header uses its epoch milliseconds read as UTC, and anything else uses
        // toString. Two header entries with the same date-time therefore produce the same key
        // string.
        Object o = items.get(position);
        if (o instanceof Session) {
            return mIdGenerator.getId(((Session) o).id);
        } else if (o instanceof LocalDateTime) {
            LocalDateTime localDateTime = (LocalDateTime) o;
            String str = Long.toString(localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli());
            return mIdGenerator.getId(str);
        } else {
            return mIdGenerator.getId(o.toString());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only two types here: 0 for a Session and 1 for every other item; a subclass that needs
        // more types overrides this.
        Object item = items.get(position);
        if (item instanceof Session) {
            return 0;
        } else {
            return 1;
        }
    }

    protected static class SessionViewHolder extends BaseSessionsAdapter.SessionsAdapterViewHolder {
        @Bind(R.id.title_text_view)
        TextView titleTextView;
        @Nullable
        @Bind(R.id.start_time_text_view)
        TextView startTimeTextView;
        @Bind(R.id.end_time_text_view)
        TextView endTimeTextView;
        @Bind(R.id.location_text_view)
        TextView locationTextView;
        @Bind(R.id.tracks_view)
        TracksCirclesView tracksView;
        @Bind(R.id.reminder_button)
        ImageView reminderButton;
        @Bind(R.id.reminder_minutes_text_view)
        TextView reminderMinutesTextView;
        @Nullable
        @Bind(R.id.now_view)
        SessionNowView mSessionNowView;

        public SessionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SessionsAdapterViewHolder extends RecyclerView.ViewHolder {
        public SessionsAdapterViewHolder(View itemView) {
            super(itemView);

            // Binding here means a subclass's @Bind fields are already set as soon as its
            // super(itemView) call returns.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SessionClickListener {
        void onSessionClicked(Session session, int position);
    }
}
