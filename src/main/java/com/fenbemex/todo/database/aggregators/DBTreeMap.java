/*
 * A persisted map whose in-memory entries are kept in a TreeMap, sorted by key.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.TreeMap;

/**
 * Класс-обертка TreeMap.
 */
@SuppressWarnings("unused")
public class DBTreeMap<K, V> extends DBMap<K, V> {
    public DBTreeMap(){
        super(new TreeMap<K, V>());
    }
}
