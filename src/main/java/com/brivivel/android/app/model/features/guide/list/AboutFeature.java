/*
 * Holds the event's about sections as its items. postParseValidate replaces a JSON null with an
 * empty list, so getItems returns a list once it has run.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.AboutSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Text pages about the event; sections hold HTML.
 */
public class AboutFeature extends Feature implements HasItems<AboutSection> {

    /**
     * The initializer covers a missing key; only an explicit null in the JSON needs the later
     * check.
     */
    public List<AboutSection> sections = new ArrayList<>();

    @Override
    public void postParseValidate() {
        super.postParseValidate();
        if (sections == null) {
            sections = new ArrayList<>();
        }
    }

    @Override
    public List<AboutSection> getItems() {
        return sections;
    }
}
