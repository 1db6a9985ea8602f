/*
 * Post content whose attrs hold the text. The constructor presets type to "post".
 */
package com.brivivel.android.app.model.timeline;

public class TimeLinePostContentEntry extends AbstractTimeLineContentEntry {

    public PostAttrs attrs;

    public TimeLinePostContentEntry() {
        super(TimeLinePost.TYPE);
    }

    public static class PostAttrs {
        public String text;
    }
}
