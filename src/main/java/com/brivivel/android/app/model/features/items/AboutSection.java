/*
 * Holds one about page read from JSON and exposes its priority and its search text. searchBy
 * returns a fresh mutable list of title then content, with nulls kept, so any HTML markup in
 * content is searched as raw text.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of an about feature; content is HTML.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class AboutSection implements SearchableItem, HasPriority {

    public String id;
    public String type;
    public String title;
    public String content;
    public int priority;

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public List<String> searchBy() {
        return new ArrayList<>(Arrays.asList(title, content));
    }
}
