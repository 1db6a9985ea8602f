package com.brivivel.android.app.model.timeline;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class TimeLinePhotoContentEntry extends AbstractTimeLineContentEntry {

    public PhotoAttrs attrs;

    public TimeLinePhotoContentEntry() {
        super(TimeLinePhoto.TYPE);
    }

    /**
     * title is the caption, url the uploaded image. localImageUri is the picked image while it
     * is being sent.
     */
    public static class PhotoAttrs {
        public String title;
        public String url;

        @JsonIgnore
        public Uri localImageUri;
    }
}
