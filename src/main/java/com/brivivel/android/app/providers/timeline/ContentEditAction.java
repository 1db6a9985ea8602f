package com.brivivel.android.app.providers.timeline;

import com.brivivel.android.app.model.timeline.attachment.Attachment;

import java.util.List;

/**
 * A pending edit of a post or photo: the new text and attachments, the revision it applies to
 * (the new one once sent) and how the sending goes.
 */
public class ContentEditAction {

    public final String id;
    public String rev;
    public SendingStatus status;
    public final String text;
    public final List<Attachment> attachments;
    public final boolean photo;

    public ContentEditAction(String id, String rev, SendingStatus status, String text,
                             List<Attachment> attachments, boolean photo) {
        this.id = id;
        this.rev = rev;
        this.status = status;
        this.text = text;
        this.attachments = attachments;
        this.photo = photo;
    }
}
