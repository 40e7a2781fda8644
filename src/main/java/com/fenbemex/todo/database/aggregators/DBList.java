/*
 * Base for persisted lists: mCollection keeps the order in memory, and each item row in mItemTable
 * carries an _INDEX column holding the element's position. updateIndexes keeps stored positions in
 * step by shifting, in one UPDATE, every row of this parent at or after a position up or down by
 * one. storeFields writes the new row's _INDEX from the pending insert position in mStoredIndex
 * or, for an append, from size()-1. Removals therefore take the position while the element is
 * still in mCollection and close the gap afterwards.
 */
package com.fenbemex.todo.database.aggregators;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.DBField;
import com.fenbemex.todo.database.DBOpenHelper;
import com.fenbemex.todo.database.SQLHelper;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Базовый класс списка сохраняемого в БД
 */
abstract class DBList<L extends List<E>, E> extends DBCollection<L, E> implements List<E> {
    /**
     * A value of -1 means the next stored element is appended. updateIndexes sets it for an insert,
     * and the next storeFields call uses it once and resets it to -1.
     */
    private transient int mStoredIndex = -1; // вставляемая позиция

    DBList(L list){
        super(list);
    }

    @Override
    public boolean remove(Object o) {
        if (!contains(o))
            return false;

        // The index is taken while the element is still listed, and the stored instance at that
        // position is what gets removed. All rows at or after that index then shift down, so
        // _INDEX 2 and 3 become 1 and 2 when index 1 is removed. The contains check above keeps
        // the index from being -1.
        int index = indexOf(o);
        removeElement(get(index));
        updateIndexes(index, false);
        return true;
    }

    @Override
    void storeFields(E e, Class<?> type) {
        // The base fills PARENT_ID, VALUE and CLASS_TYPE, and only _INDEX is added here. A pending
        // position must be below size(), which already counts the new element. It is cleared after
        // one use, so the next store appends again.
        super.storeFields(e, type);

        if (mStoredIndex >= 0) {  // вставка в заданную позицию
            TSystem.approveThat(mStoredIndex < size());
            DBField.put("_INDEX", mStoredIndex, mItemTable.getCV());
            mStoredIndex = -1;
        } else {  // добавить в конец
            DBField.put("_INDEX", size() - 1, mItemTable.getCV());
        }
    }

    @Override
    SQLHelper.DBCursor queryItems(){
        // Selects this list's rows as the base does, but passes _INDEX where the base passes _ID.
        return mItemTable.query("PARENT_ID=" + getRecordID(), "_INDEX");
    }

    // пересчитать все индексы последующих элементов
    void updateIndexes(int index, boolean inc){
        // Only an insert leaves its position for the next stored element; a removal leaves none.
        mStoredIndex = inc ? index : -1;

        SQLHelper h = new SQLHelper(DBOpenHelper.getInstance());
        // Before any item is stored the table may not exist, so there is nothing to shift.
        // mStoredIndex is already set above, so the coming insert still gets its position.
        if (!h.doesTableExist(mItemTable.getTableName())) return;

                    // update <table> set _INDEX = _INDEX + 1 where PARENT_ID=? and _INDEX>=?
        h.execRawSQL("update "+ mItemTable.getTableName() + " set " +
                "_INDEX" + "="+ "_INDEX" + (inc ? "+" : "-") + "1 where " +
                SQLHelper.whereString("PARENT_ID=? AND _INDEX>=?", getRecordID(), index));

    }
    // ---- реализация методов List ---
    @Override
    public boolean addAll(int index, @NonNull Collection<? extends E> c) {
        notSupported();
        return mCollection.addAll(index, c);
    }

    @Override
    public E get(int index) {
        return mCollection.get(index);
    }

    @Override
    public E set(int index, E element) {
        notSupported();
        return mCollection.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        notSupported();
        mCollection.add(index, element);
    }

    @Override
    public E remove(int index) {
        notSupported();
        return mCollection.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return mCollection.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return mCollection.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        return new ListIterator<E>() {
            ListIterator<E> mIterator = mCollection.listIterator();
            E mCurrent;

            @Override
            public boolean hasNext() {
                return mIterator.hasNext();
            }

            @Override
            public E next() {
                mCurrent = mIterator.next();
                return mCurrent;
            }

            @Override
            public boolean hasPrevious() {
                return mIterator.hasPrevious();
            }

            @Override
            public E previous() {
                mCurrent = mIterator.previous();
                return mCurrent;
            }

            @Override
            public int nextIndex() {
                return mIterator.nextIndex();
            }

            @Override
            public int previousIndex() {
                return mIterator.previousIndex();
            }

            @Override
            public void remove() {
                // Taken before mIterator.remove, since afterwards the element is gone from
                // mCollection.
                int i = indexOf(mCurrent);
                mIterator.remove();
                deleteItem(mCurrent);
                updateIndexes(i, false);
            }

            @Override
            public void set(E e) {
                notSupported();
            }

            @Override
            public void add(E e) {
                notSupported();
            }
        };
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int index) {
        // при желании можно по аналогии с предыдущим иетратором
        notSupported();
        return mCollection.listIterator(index);
    }

    /**
     * The view is over mCollection, so changes made through it alter the in-memory list without
     * reaching the item table or updateIndexes.
     */
    @NonNull
    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // sublist может быть только проекцией на исходный список
        return mCollection.subList(fromIndex, toIndex);
    }
}
