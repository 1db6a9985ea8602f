package com.brivivel.android.app.model;

import java.util.List;

/**
 * Shape of every paged list result: {items: [...], cursor: string|null}. A null cursor means the
 * last page.
 */
public class ListResponse<T> {

    public List<T> items;
    public String cursor;
}
