package com.brivivel.android.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each distinct key a stable long id, for adapters with stable ids.
 */
public class IdGenerator<T> {
    private final Map<T, Long> ids = new HashMap<>();
    private long nextId = 1;

    public synchronized long getId(T key) {
        Long id = ids.get(key);
        if (id == null) {
            id = nextId++;
            ids.put(key, id);
        }
        return id;
    }
}
