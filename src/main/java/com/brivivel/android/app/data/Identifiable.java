package com.brivivel.android.app.data;

/**
 * An item known by its id and type.
 */
public interface Identifiable {
    String getId();

    String getType();
}
