package com.brivivel.android.app.utils;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.timeline.attachment.Mention;
import com.brivivel.confj9jxmu.R;

/**
 * Span for a mention in text. A tap opens the mentioned attendee's profile, and the span is drawn
 * in brivivel_blue.
 */
final class MentionsHelper$1 extends ClickableSpan {
    final BaseAppActivity activity ;
    final Mention mention;
    final Resources resources;

    MentionsHelper$1(BaseAppActivity activity, Mention mention, Resources resources) {
        this.activity = activity;
        this.mention = mention;
        this.resources = resources;
    }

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
}
