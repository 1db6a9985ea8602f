package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.Mention;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mentions of attendees in post text. A mention reads as the name alone in the text (as the server's posts
 * do; the mentions screen puts its own "@" before a mention it edits) and travels as a
 * Mention attachment with the attendee's id and name; while editing it is an AttendeeSpan.
 */
public class MentionsHelper {
    private final Context mContext;

    public MentionsHelper(Context context) {
        mContext = context;
    }

    /** The name marked as a mention of the attendee. */
    public CharSequence mentionForAttendee(String attendeeId, String name) {
        SpannableString mention = new SpannableString(name);
        mention.setSpan(new AttendeeSpan(attendeeId, ContextCompat.getColor(mContext, R.color.brivivel_blue)),
                0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mention;
    }

    /** The text for editing, with each mention turned back into an AttendeeSpan. */
    public CharSequence buildEditableText(String text, List<Mention> mentions) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        for (Mention mention : mentions) {
            if (TextUtils.isEmpty(mention.name)) {
                continue;
            }
            final String mark = mention.name;
            final int start = text.indexOf(mark, from);
            if (start < 0) {
                continue;
            }
            builder.setSpan(new AttendeeSpan(mention.id, ContextCompat.getColor(mContext, R.color.brivivel_blue)),
                    start, start + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + mark.length();
        }
        return builder;
    }

    /** The mentions in the text, in the order they appear: each attendee's id and the name shown. */
    public static List<Attachment> findMentions(Spanned text) {
        final AttendeeSpan[] spans = text.getSpans(0, text.length(), AttendeeSpan.class);
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        final List<Attachment> mentions = new ArrayList<>();
        for (AttendeeSpan span : spans) {
            String shown = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            mentions.add(new Mention(span.attendeeId, shown.startsWith("@") ? shown.substring(1) : shown));
        }
        return mentions;
    }

    /** The post text with each mention a link to the attendee's profile. */
    public static CharSequence markMentions(String text, List<Attachment> attachments, final BaseAppActivity activity) {
        if (text == null) {
            return "";
        }
        if (attachments == null || attachments.isEmpty()) {
            return text;
        }
        final Resources resources = activity.getResources();
        final SpannableString result = new SpannableString(text);
        int from = 0;
        for (Attachment attachment : attachments) {
            if (!(attachment instanceof Mention)) {
                continue;
            }
            final Mention mention = (Mention) attachment;
            if (TextUtils.isEmpty(mention.name)) {
                continue;
            }
            final String mark = mention.name;
            final int start = text.indexOf(mark, from);
            if (start < 0) {
                continue;
            }
            // A tap opens the mentioned attendee's profile, and the span is drawn in brivivel_blue.
            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    activity.switchContent(
                            new AttendeeProfileFragmentBuilder(mention.id)
                                    .build());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(resources.getColor(R.color.brivivel_blue));
                    // The mention is shown by colour only, without the default link underline.
                    ds.setUnderlineText(false);
                }
            }, start, start + mark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + mark.length();
        }
        return result;
    }

    /** Marks a mention while the text is edited; it knows the attendee's id. */
    public static class AttendeeSpan extends ForegroundColorSpan {
        public final String attendeeId;

        public AttendeeSpan(String attendeeId, int color) {
            super(color);
            this.attendeeId = attendeeId;
        }
    }
}
