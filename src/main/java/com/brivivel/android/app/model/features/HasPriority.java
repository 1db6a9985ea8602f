package com.brivivel.android.app.model.features;

/**
 * Things ordered by the priority the config gives them (DataUtils.PriorityComparator).
 */
public interface HasPriority {

    int getPriority();
}
