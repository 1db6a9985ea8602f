/*
 * Backs a sticky-header list of notifications grouped by event. swap drops notifications already
 * cleared in the briefcase store, records the order in which events first appear, and passes the
 * rest to the base adapter. getHeaderId maps each row to its event's index, so rows of one event
 * share a header. bindView fills a row as a like, reply or mention story, or as an announcement.
 * getHeaderView shows the event card, or the app's own name and icon, with a two-tap clear control
 * that records a clear and runs swap again. getHeaderView reads mEventCardMap, so swap must run
 * before headers are drawn.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.attendee.LikeStory;
import com.brivivel.android.app.model.attendee.ReplyStory;
import com.brivivel.android.app.model.briefcase.NotificationClearBriefcase;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.notifications.Announcement;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import timber.log.Timber;

public class NotificationsAdapter extends ImmutableListCustomViewAdapter<Notification, NotificationsAdapter.NotificationViewHolder> implements StickyListHeadersAdapter {

    /**
     * Event id to card, replaced on each swap. It stays null until the first swap.
     */
    private Map<String, EventCard> mEventCardMap;

    private final BriefcaseHelper mBriefcaseHelper;

    private final String mAppName;
    private final Drawable mAppIcon;
    private final int secondaryColor;

    /**
     * Event ids in the order they first appear in the list given to swap. Events whose
     * notifications are all filtered out are still listed.
     */
    private List<String> events = new ArrayList<>();

    /**
     * Builds letter avatars that serve as fallbacks when a badge has no usable icon.
     */
    private final AvatarUtils.AvatarHoldersHelper<NotificationsAdapter.NotificationViewHolder> mLettersAvatarHelper;

    public NotificationsAdapter(Context context, AppMetadataHelper metadataHelper, BriefcaseHelper briefcaseHelper) {
        super(context, R.layout.adapter_item_notification, NotificationsAdapter.NotificationViewHolder.class);
        mAppName = metadataHelper.getApplicationName();
        mAppIcon = metadataHelper.getApplicationIconDrawable();
        mBriefcaseHelper = briefcaseHelper;
        secondaryColor = context.getResources().getColor(R.color.default_text_sub_title_color);

        mLettersAvatarHelper = new AvatarUtils.AvatarHoldersHelper<>();
    }

    public void swap(List<Notification> items, Map<String, EventCard> eventCardMap) {
        mEventCardMap = eventCardMap;

        Set<String> addedEvents = new HashSet<>();

        events = new ArrayList<>();
        List<Notification> notificationsFiltered = new ArrayList<>();

        // event id -> last cleared notification version for that event
        final Map<String, String> clearExpectedVersionMap = new HashMap<>();
        mBriefcaseHelper.forEach(NotificationClearBriefcase.class, briefcase -> {
            // "nc:clear" is 8 characters, so the event id is taken from index 9 onward, skipping
            // the prefix and one character after it.
            String event = briefcase.id.substring("nc:clear".length() + 1);
            String version = briefcase.attrs.version;
            // If two clear records name the same event, whichever forEach visits last wins.
            clearExpectedVersionMap.put(event, version);
        });

        for (final Notification item : items) {
            // Each event is recorded before the clear check, so header indexes follow every input
            // item.
            if (!addedEvents.contains(item.getEvent())) {
                addedEvents.add(item.getEvent());
                events.add(item.getEvent());
            }

            // skip notifications that were already cleared for their event
            final String clearVersion = clearExpectedVersionMap.get(item.getEvent());
            // The item is kept when its event has no clear record, or when its id sorts after the
            // cleared version as a string. With version "n5", id "n7" is kept while "n5" and "n3"
            // are dropped. The comparison is by string, so "n10" sorts before "n9".
            if (clearVersion == null || clearVersion.compareTo(item.getId()) < 0) {
                notificationsFiltered.add(item);
            }
        }

        super.swap(notificationsFiltered);
    }


    /**
     * Fills a recycled row. Every field a branch sets is set again on each bind, so stale values
     * from a previous item do not carry over.
     */
    @Override
    protected void bindView(NotificationsAdapter.NotificationViewHolder holder, Notification item, final int position, final View view, final ViewGroup parent) {
        final Context context = getContext();
        if (item instanceof AbstractStory) {
            AbstractStory story = (AbstractStory) item;

            final Badge badge = story.entry.actor.badge;

            // Picks the post wording when the story targets a timeline post, and the photo wording
            // otherwise.
            final boolean isPostTimeLine = story.entry.target instanceof TimeLinePostContentEntry;

            String verb;
            int backgroundId;
            int iconId;
            if (story instanceof LikeStory) {
                verb = context.getString(isPostTimeLine ? R.string.s_liked_your_post : R.string.s_liked_your_photo);
                backgroundId = R.drawable.notification_like_circle;
                iconId = R.drawable.ic_notification_like;
            } else if (story instanceof ReplyStory) {
                verb = context.getString(isPostTimeLine ? R.string.s_commented_your_post : R.string.s_commented_your_photo);
                backgroundId = R.drawable.notification_circle;
                iconId = R.drawable.ic_notification_comment;
            } else {
                verb = context.getString(isPostTimeLine ? R.string.s_mentioned_you_in_post : R.string.s_mentioned_you_in_photo);
                backgroundId = R.drawable.notification_circle;
                iconId = R.drawable.ic_mention;
            }

            SpannableStringBuilder verbSpannable = new SpannableStringBuilder(verb);
            // The verb is drawn in the secondary colour and the actor's name in white.
            verbSpannable.setSpan(new ForegroundColorSpan(secondaryColor), 0, verbSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder nameSpannable = new SpannableStringBuilder(badge.attrs.name);
            nameSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, nameSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Swaps the "%s" placeholder in the verb for the coloured name, keeping both spans in
            // the result.
            CharSequence infoText = TextUtils.replace(verbSpannable, new String[]{"%s"}, new CharSequence[]{nameSpannable});

            holder.text.setText(infoText);

            // The letter avatar is the default shown when the badge icon is missing or fails to
            // load. nullSafe yields null when badge.attrs is null.
            BitmapDrawable defaultAvatar = mLettersAvatarHelper.getAvatarDrawable(context, holder, holder.mainIcon, badge, holder.avatarSize);

            AvatarUtils.loadAvatarOrDefault(context,
                    Utils.nullSafe(() -> badge.attrs.icon, null),
                    holder.mainIcon, defaultAvatar);

            holder.smallIcon.setImageResource(iconId);
            holder.smallIcon.setBackgroundResource(backgroundId);
            // The small icon is shown explicitly because announcement rows hide it and views are
            // reused.
            holder.smallIcon.setVisibility(View.VISIBLE);
        } else if (item instanceof Announcement) {
            Announcement announcement = (Announcement) item;

            holder.text.setText(announcement.entry.text);
            holder.smallIcon.setVisibility(View.GONE);
            holder.mainIcon.setImageResource(R.drawable.ic_alert);
        }

        // The relative time is set for every notification type.
        holder.time.setText(Utils.getRelativeTimeSpanString(item.getTimeStamp().getTime(), getContext()));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final NotificationsAdapter.HeaderViewHolder holder;

        // A recycled header already carries its holder in its tag. A new one is inflated, tagged
        // and bound once.
        if (convertView != null) {
            holder = (NotificationsAdapter.HeaderViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.event_notification_header, parent, false);

            holder = new NotificationsAdapter.HeaderViewHolder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        }

        final Notification item = getItem(position);
        // With no card for the event, the header falls back to the app's icon and name.
        final EventCard card = mEventCardMap.get(item.getEvent());

        if (card != null) {
            // nullSafe yields null when any link to the crop URL is missing, and an empty URL
            // becomes null too. Picasso then shows the event placeholder.
            Picasso.with(getContext()).load((String) Utils.nullSafe(() -> Utils.nullIfEmptyString(card.icon.origin.cropUrl))).placeholder(R.drawable.placeholder_event_header).error(R.drawable.placeholder_event_header).fit().into(holder.icon);
        } else {
            holder.icon.setImageDrawable(mAppIcon);
        }

        holder.name.setText(card != null ? card.name : mAppName);

        Timber.d("getHeaderView");

        // Resets the header to its first state, since a recycled header may still be showing the
        // confirmation button.
        holder.clearButton.setVisibility(View.VISIBLE);
        holder.clearConfirmationButton.setVisibility(View.GONE);

        holder.clearButton.setOnClickListener(
                v -> {
                    Timber.d("setOnClickListener");
                    // The first tap swaps in the confirmation button. After 2300 ms the clear
                    // button comes back, so the confirmation lapses unless it is tapped in time.
                    Utils.crossfade(holder.clearConfirmationButton, holder.clearButton);

                    holder.clearButton.getHandler().postDelayed(
                            () -> {
                                Timber.d("postDelayed()");
                                Utils.crossfade(holder.clearButton, holder.clearConfirmationButton);
                            }, 2300
                    );
                }
        );

        holder.clearConfirmationButton.setOnClickListener(
                v -> {
                    // Captures the event of the row this header was bound for, not the row being
                    // tapped.
                    String event;
                    event = item.getEvent();

                    Notification notification = null;
                    // Takes the first notification of this event in the current list as the one
                    // handed to clearNotification.
                    for (Notification i : getItems()) {
                        if (TextUtils.equals(event, i.getEvent())) {
                            notification = i;
                            break;
                        }
                    }

                    if (notification != null) {
                        mBriefcaseHelper.clearNotification(notification);
                        // Runs swap again on the current items so the stored clear filters out
                        // this event's notifications. The events list is rebuilt from what
                        // remains.
                        swap(getItems(), mEventCardMap);
                    } else Timber.e("Something wrong, we can not find notification for event %s", event);
                }
        );

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same event share an id. An event missing from events gives -1.
        return events.indexOf(getItem(position).getEvent());
    }

    /**
     * Views filled by the header binder.
     */
    public static class HeaderViewHolder {
        ImageView icon;
        TextView name;
        View clearButton;
        View clearConfirmationButton;
    }

    /**
     * Views and avatar size filled by the row binder.
     */
    public static class NotificationViewHolder {
        ImageView mainIcon;
        ImageView smallIcon;
        TextView text;
        TextView time;
        int avatarSize;
    }
}
