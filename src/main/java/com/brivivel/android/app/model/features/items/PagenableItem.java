package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A page of a PagenableFeature: a news feed, a twitter query or an exhibit map image. getArg is
 * what the page's query fragment gets as BaseQueryFragment.PARAM_ARG.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class PagenableItem implements HasPriority {

    public String id;
    public String type;
    public String name;
    public String icon;
    public int priority;

    @Override
    public int getPriority() {
        return priority;
    }

    public abstract String getArg();
}
