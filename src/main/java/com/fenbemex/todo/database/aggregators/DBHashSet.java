/*
 * Adds no behaviour to DBSet except backing it with a new HashSet.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.HashSet;

public class DBHashSet<T> extends DBSet<HashSet<T>, T> {

    public DBHashSet() {
        super(new HashSet<T>());
    }
}
