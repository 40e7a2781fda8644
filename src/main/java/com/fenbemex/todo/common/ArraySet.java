package com.fenbemex.todo.common;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A small synchronized set in insertion order whose membership is by identity (==), not equals,
 * since its DBObjects have content-based and mutable equals. Iteration walks a snapshot, so an
 * observer may unregister while the observers are notified.
 */
public class ArraySet<E> extends AbstractSet<E> {
    private final ArrayList<E> mItems = new ArrayList<>();

    @Override
    public synchronized boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public synchronized boolean add(E e) {
        if (contains(e))
            return false;
        mItems.add(e);
        return true;
    }

    @Override
    public synchronized boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0)
            return false;
        mItems.remove(i);
        return true;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> c) {
        boolean changed = false;
        for (Object o : c)
            changed |= remove(o);
        return changed;
    }

    @Override
    public synchronized int size() {
        return mItems.size();
    }

    @Override
    public synchronized Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(mItems)).iterator();
    }

    private int indexOf(Object o) {
        for (int i = 0; i < mItems.size(); ++i)
            if (mItems.get(i) == o)
                return i;
        return -1;
    }
}
