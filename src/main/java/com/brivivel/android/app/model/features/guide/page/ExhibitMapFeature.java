/*
 * Lists exhibit maps, one page each. Each map's url is also the argument its page receives through
 * getArg. The list starts empty when the JSON has no maps key.
 */
package com.brivivel.android.app.model.features.guide.page;

import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibit maps: one tab per map image url.
 */
public class ExhibitMapFeature extends PagenableFeature<ExhibitMapFeature.ExhibitMap> {

    public List<ExhibitMap> maps = new ArrayList<>();

    @Override
    public List<ExhibitMap> getItems() {
        return maps;
    }

    public static class ExhibitMap extends PagenableItem {
        public String url;

        @Override
        public String getArg() {
            return url;
        }
    }
}
