package com.brivivel.android.app.model.features.base;

import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.List;

/**
 * A feature shown as tabs, one page per item.
 */
public abstract class PagenableFeature<T extends PagenableItem> extends Feature {

    public abstract List<T> getItems();
}
