/*
 * A persisted set whose elements are kept in a TreeSet, in sorted order.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.TreeSet;

/**
 * Класс-обертка TreeSet
 */
@SuppressWarnings("unused")
public class DBTreeSet<E> extends DBSet<TreeSet<E>, E> {
    public DBTreeSet(){
        super(new TreeSet<E>());
    }
}
