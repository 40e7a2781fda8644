package com.fenbemex.todo.common;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.Iterator;

/**
 * object cache table by integers id
 *
 */

public class Table<T> implements Iterable<T>{

    /**
     * put the object to table
     *
     * @param obj object
     * @return id of stored object (pass this id to pull() )
     */
    public int put(T obj){
        // Ids start at 0, rise by one and are never reused, so keys always grow and append adds at
        // the end.
        mArray.append(mNextId, obj);
        return mNextId++;
    }

    /** pull the object from table
     *
     * @param id id
     * @return object
     */
    public T pull(int id){
        // An unknown id returns null and removes nothing.
        T ret = get(id);
        remove(id);
        return ret;
    }

    /** get the object from table
     *
     * @param id id
     * @return object
     */
    public T get(int id){
        return mArray.get(id);
    }

    /** remove object from table
     *
     * @param id id
     */
    public void remove(int id){
        mArray.delete(id);
    }

    /** get size of the table
     *
     * @return size
     */
    public int size(){
        return mArray.size();
    }

    /** find id of the object
     *
     * @param obj object
     * @return id
     */
    public int findId(T obj){
        final int index = mArray.indexOfValue(obj);
        // SparseArray.indexOfValue compares by reference, not equals. No id is ever -1, so -1
        // safely means not found.
        return (index != -1) ? mArray.keyAt(index) : -1;
    }

    /** получить итератор для перечисления
     *
     * @return итератор
     */
    @Override @NonNull
    public Iterator<T> iterator(){
        // Walks by position in ascending id order. Removing entries while iterating shifts later
        // ones down.
        return new Iterator<T>() {
            int index = 0;
            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public T next() {
               return get(mArray.keyAt(index++));
            }
        };
    }

    private SparseArray<T> mArray = new SparseArray<>();
    private int mNextId = 0;

}
