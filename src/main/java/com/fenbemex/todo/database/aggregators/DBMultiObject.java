/*
 * Base for aggregates holding several values: DBObject stores the parent record under the given
 * table name, and each value gets one mItemTable row with PARENT_ID, VALUE and its class in
 * CLASS_TYPE. Rows are written in one transaction by create and removed together by delete, in
 * both cases only when getRefCounter() is 1. Single rows go through createItem and deleteItem,
 * which do nothing while the record id is 0 and call onUpdate after writing. Values that are
 * DBObjects are created or deleted together with their rows.
 */
package com.fenbemex.todo.database.aggregators;

import android.database.Cursor;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.database.DBField;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.database.SQLTable;
import com.fenbemex.todo.database.Transactions;

import java.util.Iterator;

/**
 * Базовый класс для аггрегат, которые содержат несколько значений
 */
abstract class DBMultiObject<E> extends DBObject implements Iterable<E> {
    static final String PARENT_ID = "PARENT_ID";
    static final String VALUE = "VALUE";
    static final String CLASS_TYPE = DBField.getColumnTypeName(VALUE);

    transient SQLTable mItemTable;

    DBMultiObject(String parentName, SQLTable itemTable){
        super(parentName);
        mItemTable = itemTable;
    }

    @Override
    public long create(){
        // The parent record must exist first, since createItem returns at once while getRecordID()
        // is 0.
        super.create();
        if (getRefCounter() == 1)   // дочерние объекты добавляются только первоинициатором
            createAllItems();
        return getRecordID();
    }

    @Override
    public void delete(){
        if (getRefCounter() == 1)
            deleteAllItems();
        super.delete();
    }

    public E getItem(Cursor c){
        // The class name stored in CLASS_TYPE selects how VALUE is decoded.
        @SuppressWarnings("unchecked")
        Class<E> vc = (Class<E>)DBField.getClass(CLASS_TYPE, c);
        return (E)DBField.get(VALUE, vc, c, this);
    }

    SQLHelper.DBCursor queryItems(){
        return mItemTable.query(PARENT_ID + "=" + getRecordID(), "_ID");
    }


    void createItem(E e) {
        if (getRecordID() == 0) return;
        if (DBField.isDBObject(e)) ((DBObject) e).create();

        // storeFields can be overridden, so a subclass can add columns to the same row before
        // insert. The values sit in mItemTable's content values until insert.
        storeFields(e, DBField.getType(e));
        mItemTable.insert();
        onUpdate();
    }


    void storeFields(E e, Class<?> type){
        DBField.put(PARENT_ID, getRecordID(), mItemTable.getCV());
        DBField.put(VALUE, e, type, mItemTable.getCV());
        DBField.put(CLASS_TYPE, type, mItemTable.getCV());
    }

    void deleteItem(Object obj){
        if (getRecordID() == 0) return;
        Object elemRef;
        // если DBO, то вместо объекта нужно использовать record_id
        if (DBField.isDBObject(obj)){
            DBObject iObj = (DBObject)obj;
            elemRef = iObj.getRecordID();
            iObj.delete();
        } else
            elemRef = obj;
        mItemTable.delete(SQLHelper.whereString(VALUE + "=? AND " + PARENT_ID + "=? AND " + CLASS_TYPE + "=?", elemRef, this, DBField.getType(obj)));
        // одинаковые строки можно хранить. и удалять все.
        onUpdate();
    }

    void deleteAllItems(){
        if (getRecordID() == 0) return;
        for(E item : this)
            if (DBField.isDBObject(item))
                ((DBObject) item).delete();

        // Nested DBObjects are deleted one at a time above, and the rows themselves go in one
        // delete by PARENT_ID.
        mItemTable.delete(PARENT_ID+"="+getRecordID());
    }

    void createAllItems() {
        // All inserts share one transaction.
        Transactions.beginTransaction();
        for (E item : this) {
            createItem(item);
        }
        Transactions.commitTransaction();
    }

    boolean equalItems(Iterable<E> iterable){
        // Walks the argument and this object in step. It returns false at the first unequal pair
        // or if this object runs out first, and true otherwise: this [a,b,c] against [a,b] gives
        // true, and against [a,b,c,d] gives false.
        Iterator<E> iterator = iterator();
        for(E item : iterable)
            if (iterator.hasNext() && TObjects.eq(item, iterator.next()));
            else return false;

        return true;
    }

    @Override
    public void invalidateCache(){
        super.invalidateCache();
        for(E e : this)
            if (DBField.isDBObject(e))
                ((DBObject)e).invalidateCache();
    }
}
