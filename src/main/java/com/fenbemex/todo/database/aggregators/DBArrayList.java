/*
 * Adds no behaviour to DBList except backing it with a new ArrayList.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.ArrayList;

public class DBArrayList<T> extends DBList<ArrayList<T>, T> {

    public DBArrayList() {
        super(new ArrayList<T>());
    }
}
