/*
 * Base class for collections kept in the database: an in-memory Collection is mirrored by rows in
 * COLLECTION_ITEMS under a record in COLLECTIONS. add writes an item row only when the in-memory
 * add reports a change, and removeElement deletes a row only when the in-memory remove succeeded.
 * clear deletes every row, then empties memory. read refills the collection from the rows in
 * cursor order, and the bulk mutators addAll, removeAll and retainAll throw
 * UnsupportedOperationException.
 */
package com.fenbemex.todo.database.aggregators;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.database.SQLTable;

import java.util.Collection;
import java.util.Iterator;

abstract class DBCollection <C extends Collection<E>, E> extends DBMultiObject<E> implements Collection<E> {
    private static final String COLLECTION_TABLE = "COLLECTIONS";
    static final String ITEMS_TABLE = "COLLECTION_ITEMS";
    static final String IDX = "_INDEX";

    /**
     * Transient, because the elements are persisted as item rows rather than as a field.
     */
    transient C mCollection;

    private static SQLTable itemsTable() {
        return new SQLTable(ITEMS_TABLE,
                new SQLTable.Column("VALUE", SQLTable.ColumnType.NUMERIC, false),
                new SQLTable.Column("PARENT_ID", SQLTable.ColumnType.INTEGER, true),
                new SQLTable.Column(CLASS_TYPE, SQLTable.ColumnType.TEXT, false),
                new SQLTable.Column(IDX, SQLTable.ColumnType.INTEGER, false)// индекс элемента в коллекции
        );
    }

    /**
     * Subclasses pass in the concrete empty collection they wrap.
     */
    DBCollection(C c) {
        super(COLLECTION_TABLE, itemsTable());
        mCollection = c;
    }

    @Override
    public void read(long recordId) {
        super.read(recordId);

        SQLHelper.DBCursor cursor = queryItems();
        // Cleared first so that reading again does not duplicate elements.
        mCollection.clear();
        while (!cursor.isAfterLast()) {
            mCollection.add(getItem(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    // для сохраненного объекта смена коллекции полностью переписывает ее элементы в БД
    public void setCollection(C c) {
        // Before the record exists, only the in-memory collection changes.
        if (getRecordID() == 0)
            mCollection = c;
        else {
            deleteAllItems();
            mCollection = c;
            createAllItems();
        }
    }

    @Override
    public DBCollection clone() {
        DBCollection collection;
        try {
            collection = (DBCollection) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
        // Replaces the collection reference copied by super.clone with getShallowCopy, so the
        // clone does not share the original's collection object.
        collection.mCollection = getShallowCopy();
        return collection;
    }

    public C getShallowCopy() {
        return TObjects.clone(mCollection);
    }

    @Override
    public abstract boolean remove(Object o);

    @Override
    public boolean add(E e) {
        boolean result = mCollection.add(e);
        // When the collection rejects an element, for example a duplicate in a HashSet, no row is
        // written.
        if (result) createItem(e);

        return result;
    }

    void removeElement(E e) {
        if (mCollection.remove(e)) deleteItem(e);
    }

    @Override
    public int size() {
        return mCollection.size();
    }

    @Override
    public boolean isEmpty() {
        return mCollection.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return mCollection.contains(o);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return mCollection.iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return mCollection.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] ts) {
        return mCollection.toArray(ts);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return mCollection.containsAll(collection);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        // notSupported always throws, so the line after it never runs.
        notSupported();
        return mCollection.addAll(collection);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        notSupported();
        return mCollection.removeAll(collection);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        notSupported();
        return mCollection.retainAll(collection);
    }

    @Override
    public void clear() {
        // Item rows are deleted before the in-memory collection is emptied.
        deleteAllItems();
        mCollection.clear();
    }

    @Override
    public int hashCode() {
        return super.hashCode() + mCollection.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return mCollection.equals(obj);
    }

    static void notSupported() {
        throw new UnsupportedOperationException();
    }
}
