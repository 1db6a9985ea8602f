/*
 * Something that exposes its entries as a list of T.
 */
package com.brivivel.android.app.model.features;

import java.util.List;

public interface HasItems<T> {

    List<T> getItems();
}
