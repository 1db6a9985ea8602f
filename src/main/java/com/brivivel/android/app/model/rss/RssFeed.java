package com.brivivel.android.app.model.rss;

import java.util.Date;
import java.util.List;

/**
 * A news feed as the feed service returns it (responseData.feed).
 */
public class RssFeed {

    public List<RssEntry> entries;

    public static class RssEntry {
        public String title;
        public String link;
        public String content;
        public String contentSnippet;
        public Date publishedDate;
        // Filled in on the device from the first image in content.
        public String imageURL;
    }
}
