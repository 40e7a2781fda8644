/*
 * Adds no behaviour to DBMap except backing it with a new HashMap.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.HashMap;

public class DBHashMap<K, V> extends DBMap<K, V> {

    public DBHashMap() {
        super(new HashMap<K, V>());
    }
}
