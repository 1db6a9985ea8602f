package com.brivivel.android.app.model.features.items;

import java.util.List;

/**
 * An item search can find; searchBy gives the texts a query is matched against.
 */
public interface SearchableItem {

    List<String> searchBy();
}
