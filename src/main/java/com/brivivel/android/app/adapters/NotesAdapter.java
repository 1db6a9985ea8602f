/*
 * Turns a list of notes into rows grouped under sticky day headers, and keeps a multi-row
 * selection keyed by list position. bindView fills each row from the note's text, time and tags,
 * and switches the row's layout between normal and selection mode. getHeaderView and getHeaderId
 * both read the note timestamp, in seconds, to draw and to group the day headers. Selection
 * changes go through selectView, toggleSelection or removeSelection, and each of them makes the
 * rows rebind. Taps on rows and on tags go to one optional OnNoteClickListener, which receives the
 * row position.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.adapters.note.TagsAdapter;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.utils.Truss;
import com.brivivel.confj9jxmu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotesAdapter extends ImmutableListCustomViewAdapter<NoteBriefcase, NotesAdapter.NoteViewHolder>
        implements StickyListHeadersAdapter {

    /**
     * Shared by getHeaderView and getHeaderId, each of which sets its time from the note before
     * reading fields, so no value carries over between calls.
     */
    private Calendar mCalendar;

    /**
     * These static formats use the default locale found when the class loads, and give the full
     * month name and the full weekday name for headers.
     */
    public static final SimpleDateFormat MONTH_DATE_FORMAT = new SimpleDateFormat("MMMM", Locale.getDefault());
    public static final SimpleDateFormat DAY_OF_WEEK_DATE_FORMAT = new SimpleDateFormat("EEEE", Locale.getDefault());

    /**
     * Holds only true entries, because selectView deletes a position when it is unselected, so its
     * size is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * When set, the last row hides its separators; the setter does not notify, so the change shows
     * at the next rebind.
     */
    private boolean mHideBottomLine;

    private NotesAdapter.OnNoteClickListener mOnNoteClickListener;

    public NotesAdapter(Context context, List<NoteBriefcase> briefcases) {
        super(context, R.layout.adapter_item_note, briefcases, NotesAdapter.NoteViewHolder.class);

        mCalendar = Calendar.getInstance();
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    protected void bindView(NotesAdapter.NoteViewHolder holder, final NoteBriefcase item, final int position, View itemView, ViewGroup parent) {
        // Selection mode is on whenever any row is selected. Every row, not just the selected
        // ones, then shows the selection bar with a selected or unselected icon.
        if (isInSelectionMode()) {
            holder.leftBarSelection.setVisibility(View.VISIBLE);
            holder.leftBar.setVisibility(View.GONE);

            if (mSelectedItemsIds.get(position)) {
                holder.selectionIcon.setImageResource(R.drawable.ic_note_selection_selected);
            } else {
                holder.selectionIcon.setImageResource(R.drawable.ic_note_selection_unselected);
            }
        } else {
            holder.leftBarSelection.setVisibility(View.GONE);
            holder.leftBar.setVisibility(View.VISIBLE);
        }

        holder.description.setText(item.attrs.text);

        // Timestamps are in seconds, so they are multiplied by 1000 to get milliseconds; only the
        // time of day is shown here, while the day appears in the header.
        String date = DateUtils.formatDateTime(getContext(), item.timestamp * 1000L, DateUtils.FORMAT_SHOW_TIME);
        holder.timeView.setText(date);
        holder.timeView2.setText(date);

        // A recycled row still holds the tag views of its previous note, so they are removed
        // before this note's tags are added.
        holder.tagsView.removeAllViews();

        // separator
        if (mHideBottomLine) {
            holder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            holder.bottomLine2.setVisibility(position == getCount() - 1 ? isInSelectionMode() ? View.INVISIBLE : View.GONE : View.VISIBLE);
            holder.bottomLine3.setVisibility(position == getCount() - 1 ? isInSelectionMode() ? View.INVISIBLE : View.GONE : View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.bottomLine2.setVisibility(View.VISIBLE);
            holder.bottomLine3.setVisibility(View.VISIBLE);
        }

        if (item.attrs.tags.isEmpty()) {
            holder.tagsView.setVisibility(View.GONE);
            holder.topLineHasTag.setVisibility(View.GONE);
            holder.topLineNoTag.setVisibility(View.VISIBLE);

            if (isInSelectionMode()) {
                // In selection mode without tags, the description fills the content height and is
                // centred vertically; forceLayout marks the views so the changed params are
                // measured again.
                holder.leftBarSelection.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.content.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.description.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.description.setGravity(Gravity.CENTER_VERTICAL);

                holder.content.forceLayout();
                holder.leftBarSelection.forceLayout();
            } else {
                // Outside selection mode the heights go back to wrap content with top-left text,
                // which undoes any selection layout a recycled row still carries.
                holder.description.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.content.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.description.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.description.setGravity(Gravity.TOP | Gravity.LEFT);

                holder.content.forceLayout();
            }

        } else {
            if (isInSelectionMode()) {
                // With tags in selection mode, the selection bar stretches to the full row height
                // while the content wraps around the text and the tags.
                holder.leftBarSelection.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.content.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.description.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.description.setGravity(Gravity.TOP | Gravity.LEFT);

                holder.content.forceLayout();
                holder.leftBarSelection.forceLayout();
            }

            holder.tagsView.setVisibility(View.VISIBLE);
            holder.topLineHasTag.setVisibility(View.VISIBLE);
            holder.topLineNoTag.setVisibility(View.GONE);

            for (NoteTag t : item.attrs.tags) {
                // Each tag gets its own holder, built and filled by the TagsAdapter helpers with
                // no parent passed.
                TagsAdapter.TagViewHolder hnd = TagsAdapter.createTagHolder(getContext(), null);
                TagsAdapter.bindTagHolder(hnd, t);

                FrameLayout fl = new FrameLayout(getContext());
                // Padding on the wrapper's right and bottom puts space between tags, using the
                // margin read by the view binder.
                fl.setPadding(0, 0, holder.extraSmallMargin, holder.extraSmallMargin);

                ViewGroup.LayoutParams flLp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                fl.addView(hnd.rootContainer, flLp);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.tagsView.addView(fl, params);
            }
            // The tag container gets the same click and long-click forwarding as the row, so taps
            // that land on tags still reach the listener.
            holder.tagsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnNoteClickListener != null) {
                        mOnNoteClickListener.onNoteClick(position);
                    }
                }
            });
            holder.tagsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnNoteClickListener != null) {
                        mOnNoteClickListener.onNoteLongClick(position);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        // Selected rows get a green tint, also applied to both time views so their backgrounds
        // match; other rows go back to transparent with grey time backgrounds.
        if (mSelectedItemsIds.get(position)) {
            itemView.setBackgroundColor(0xffe7f2df);

            holder.timeView.setBackgroundColor(0xffe7f2df);
            holder.timeView2.setBackgroundColor(0xffe7f2df);
        } else {
            itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            holder.timeView.setBackgroundColor(0xfff2f5f7);
            holder.timeView2.setBackgroundColor(0xfff2f5f7);
        }

        // Listeners are set again on each bind and capture the final position, so a recycled row
        // reports its current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnNoteClickListener != null) {
                    mOnNoteClickListener.onNoteClick(position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnNoteClickListener != null) {
                    mOnNoteClickListener.onNoteLongClick(position);
                }
                return true;
            }
        });
    }

    public void setOnNoteClickListener(NotesAdapter.OnNoteClickListener onNoteClickListener) {
        mOnNoteClickListener = onNoteClickListener;
    }

    public void setHideBottomLine(boolean hideBottomLine) {
        mHideBottomLine = hideBottomLine;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout is inflated only when no recycled view is passed in; otherwise the
        // given view is refilled for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_header_note, null);
        }

        mCalendar.setTime(new Date(getItem(position).timestamp * 1000L));
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        TextView textView = (TextView) convertView.findViewById(R.id.day);
        TextView dayOfWeek = (TextView) convertView.findViewById(R.id.day_of_week);

        View topLine = convertView.findViewById(R.id.top_line);
        View selectionDivider1 = convertView.findViewById(R.id.selection_divider_1);
        View selectionDivider2 = convertView.findViewById(R.id.selection_divider_2);
        if (isInSelectionMode()) {
            selectionDivider1.setVisibility(View.VISIBLE);
            selectionDivider2.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(0xffffffff);
        } else {
            selectionDivider1.setVisibility(View.GONE);
            selectionDivider2.setVisibility(View.GONE);
            convertView.setBackgroundColor(0x00000000);
        }


        // The first header hides its top line but keeps its space by using INVISIBLE.
        if (position == 0) {
            topLine.setVisibility(View.INVISIBLE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

        String dayStr = String.valueOf(day);
        // Single-digit days get a leading zero, so day 7 shows as "07".
        textView.setText(dayStr.length() == 1 ? "0" + dayStr : dayStr);

        long mills = getItem(position).timestamp * 1000L;
        // The month name and the comma after it are bold, and the weekday appended after popSpan
        // is plain.
        Truss truss = new Truss();
        truss.pushSpan(new StyleSpan(Typeface.BOLD));
        truss.append(MONTH_DATE_FORMAT.format(mills));
        truss.append(", ");
        truss.popSpan();
        truss.append(DAY_OF_WEEK_DATE_FORMAT.format(mills));
        dayOfWeek.setText(truss.build());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Year and day of year (1..366) in the device zone, so the same calendar day in two
        // different years yields different header ids.
        mCalendar.setTime(new Date(getItem(position).timestamp * 1000L));
        // Day 45 of year Y gives Y*1000 + 45, and because the day part stays below 1000, no id
        // reaches the range of the next year.
        return mCalendar.get(Calendar.YEAR) * 1000L + mCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public void toggleSelection(int position) {
        // Flips the stored state; a position that is absent reads as false and so becomes
        // selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection
    public void removeSelection() {
        // The array is replaced rather than cleared, so an array taken earlier from getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Scans positions 0 to getCount()-1 and stops at the first selected one; it runs on each row
     * and header bind.
     */
    private boolean isInSelectionMode() {
        boolean selectionMode = false;
        for (int i = 0; i < getCount(); i++) {
            if (mSelectedItemsIds.get(i)) {
                selectionMode = true;
                break;
            }
        }
        return selectionMode;
    }

    public void selectView(int position, boolean value) {
        // Unselected positions are deleted rather than stored as false, which keeps size equal to
        // the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes a caller makes alter the selection without a rebind.
        return mSelectedItemsIds;
    }

    /**
     * Both callbacks receive the row's list position, not an identifier of the note.
     */
    public interface OnNoteClickListener {
        void onNoteClick(int position);

        void onNoteLongClick(int position);
    }

    /**
     * The view binder fills these fields; extraSmallMargin is a size in pixels, not a view.
     */
    public static class NoteViewHolder {
        TextView timeView;
        TextView timeView2;
        TextView description;
        ViewGroup tagsView;
        View topLineNoTag;
        View topLineHasTag;
        View bottomLine;
        View bottomLine2;
        View bottomLine3;
        View content;
        View leftBarSelection;
        View leftBar;
        ImageView selectionIcon;
        int extraSmallMargin;
    }
}
