package com.brivivel.android.app.model.features.guide.page;

import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Twitter: one tab per search query; a query starting with @ shows that user's timeline.
 */
public class TwitterFeature extends PagenableFeature<TwitterFeature.Query> {

    public List<Query> queries = new ArrayList<>();

    @Override
    public List<Query> getItems() {
        return queries;
    }

    public static class Query extends PagenableItem {
        public String query;

        @Override
        public String getArg() {
            return query;
        }
    }
}
