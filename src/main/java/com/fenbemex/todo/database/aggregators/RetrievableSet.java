/*
 * Keeps each element as both key and value of a HashMap, so a lookup with any equal object returns
 * the instance that was stored. getElement and remove give null when nothing equal is held.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Вспомогательный класс для возможности извлечения объекта из Set, а не просто проверки на его наличие
 */
public class RetrievableSet<E> {
    private HashMap<E,E> mMap = new HashMap<>();

    public RetrievableSet(){}

    public RetrievableSet(Set<E> set){
        this();
        set(set);
    }

    public void put(E e){
        // For an equal element already held, HashMap keeps the original key but replaces the value
        // with this instance.
        mMap.put(e, e);
    }

    public E remove(Object o){
        return mMap.remove(o);
    }

    public void set(Set<E> set){
        mMap.clear();
        for(E e: set)
            put(e);
    }

    public boolean contains(Object o){
        return mMap.containsKey(o);
    }

    public void clear(){
        mMap.clear();
    }

    public E getElement(E e){
        return mMap.get(e);
    }

    public Collection<E> getElements(){
        return mMap.values();
    }
}
