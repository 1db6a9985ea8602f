/*
 * Lists the news feeds to show, one page each. getItems hands the feeds list to PagenableFeature,
 * and each Feed gives its url as the page argument. feeds starts as an empty list, which stays in
 * place when the JSON has no feeds key.
 */
package com.brivivel.android.app.model.features.guide.page;

import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * News: one tab per RSS or Atom feed url.
 */
public class NewsFeature extends PagenableFeature<NewsFeature.Feed> {

    public List<Feed> feeds = new ArrayList<>();

    @Override
    public List<Feed> getItems() {
        return feeds;
    }

    public static class Feed extends PagenableItem {
        public String url;

        @Override
        public String getArg() {
            return url;
        }
    }
}
