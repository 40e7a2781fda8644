/*
 * Exposes a database-backed list as a Deque. Adding at either end writes an item row whose _INDEX
 * column mirrors the element's position, and removing from either end goes through removeElement.
 * A front insert first shifts every stored _INDEX up with updateIndexes and then stores the new
 * row at 0, while an append lets storeFields use size()-1. Read-only deque queries are answered
 * from the wrapped LinkedList.
 */
package com.fenbemex.todo.database.aggregators;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Класс-обертка LinkedList.
 * LinkedList рассматривается как Deque.
 */
public class DBLinkedList<T> extends DBList<LinkedList<T>, T> implements Deque<T>, Cloneable {

    /**
     * Конструктор
     */
    public DBLinkedList(){
        super(new LinkedList<T>());
    }

    @Override
    public void addFirst(T t) {
        mCollection.addFirst(t);
        // Must run before createItem. The shift covers every row with _INDEX >= 0, so the new row
        // would be moved too if it were already stored, and the call leaves mStoredIndex at 0 for
        // storeFields. Example: with rows a=0 and b=1, addFirst(c) makes a=1 and b=2, then stores
        // c at 0.
        updateIndexes(0, true);
        createItem(t);
    }

    @Override
    public void addLast(T t) {
        // The element joins mCollection before createItem, so storeFields sees the grown size and
        // writes size()-1, for example 2 for a third element.
        mCollection.addLast(t);
        createItem(t);
    }

    @Override
    public boolean offerFirst(T t) {
        notSupported();
        return mCollection.offerFirst(t);
    }

    @Override
    public boolean offerLast(T t) {
        notSupported();
        return mCollection.offerLast(t);
    }

    @Override
    public T removeFirst() {
        if (size() == 0) throw new NoSuchElementException();
        T e = getFirst();
        removeElement(e);
        // The rows after the first move down by one, as in DBList.remove.
        updateIndexes(0, false);
        return e;
    }

    @Override
    public T removeLast() {
        // No index update is needed at the tail, because no row has a higher _INDEX than the last
        // one.
        if (size() == 0) throw new NoSuchElementException();
        T e = getLast();
        removeElement(e);
        return e;
    }

    @Override
    public T pollFirst() {
        notSupported();
        return mCollection.pollFirst();
    }

    @Override
    public T pollLast() {
        notSupported();
        return mCollection.pollLast();
    }

    @Override
    public T getFirst() {
        return mCollection.getFirst();
    }

    @Override
    public T getLast() {
        return mCollection.getLast();
    }

    @Override
    public T peekFirst() {
        return mCollection.peekFirst();
    }

    @Override
    public T peekLast() {
        return mCollection.peekLast();
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        notSupported();
        return mCollection.removeFirstOccurrence(o);
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        notSupported();
        return mCollection.removeLastOccurrence(o);
    }

    @Override
    public boolean offer(T t) {
        notSupported();
        return mCollection.offer(t);
    }

    @Override
    public T remove() {
        notSupported();
        return mCollection.remove();
    }

    @Override
    public T poll() {
        notSupported();
        return mCollection.poll();
    }

    @Override
    public T element() {
        return mCollection.element();
    }

    @Override
    public T peek() {
        return mCollection.peek();
    }

    @Override
    public void push(T t) {
        notSupported();
        mCollection.push(t);
    }

    @Override
    public T pop() {
        notSupported();
        return mCollection.pop();
    }

    @NonNull
    @Override
    public Iterator<T> descendingIterator() {
        return mCollection.descendingIterator();
    }
}
