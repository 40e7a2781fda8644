/*
 * Stores a multi-dimensional array with any element type. A record in ARRAYS keeps the size of
 * each level, written as a blob through IntArray, and each leaf element becomes a row in
 * ARRAY_ITEMS linked by PARENT_ID. calculateArrayConfiguration takes the sizes and level classes
 * from the array's first branch. read expects super.read to have restored mSizes and mItemClass,
 * rebuilds the level classes, and fills nested arrays depth-first from the item rows. The iterator
 * returns leaves in row-major order by turning a flat position into one index per level.
 */
package com.fenbemex.todo.database.aggregators;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.database.DBField;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.database.SQLTable;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/* Работа с массивами произвольной размерности.
 */

public class DBArray extends DBMultiObject {
    private static final String ARRAY_TABLE = "ARRAYS";
    private static final String ITEMS_TABLE = "ARRAY_ITEMS";

    /**
     * Each call builds a fresh table wrapper, and PARENT_ID is indexed because the items are
     * looked up by their parent record.
     */
    private static SQLTable itemsTable() {
        return new SQLTable(ITEMS_TABLE,
                new SQLTable.Column("VALUE", SQLTable.ColumnType.NUMERIC, false),
                new SQLTable.Column("PARENT_ID", SQLTable.ColumnType.INTEGER, true),
                new SQLTable.Column(CLASS_TYPE, SQLTable.ColumnType.TEXT, false)
        );
    }

    /**
     * Transient, because the contents live in item rows and are rebuilt by read.
     */
    private transient Object[] mArray; // многомерный массив
    /**
     * Length of each level, so new Integer[2][3] gives [2, 3].
     */
    private IntArray mSizes = new IntArray();
    /**
     * Leaf class, for example Integer for an Integer[][].
     */
    private Class<?> mItemClass;
    /**
     * Array class for each level, for example [Integer[], Integer] for an Integer[][].
     */
    private transient Class[] mClasses;

    public DBArray() {
        super(ARRAY_TABLE, itemsTable());
    }

    public DBArray(Object[] array) {
        super(ARRAY_TABLE, itemsTable());
        store(array);
    }

    public Object[] getArray() {
        return mArray;
    }

    public void setArray(Object[] array) {
        if (getRecordID() != 0)
            throw new AssertionError("Trying to set an array for object with a DB-reference");
        mArray = array;
        calculateArrayConfiguration();
    }

    private void store(Object[] array) {
        // A record id of 0 means nothing is stored yet, so create writes the record; otherwise the
        // old item rows are replaced under the same record.
        if (getRecordID() == 0) {
            mArray = array;
            calculateArrayConfiguration();
            create();
        } else {
            deleteAllItems();
            mArray = array;
            calculateArrayConfiguration();
            createAllItems();
        }
    }

    @NonNull
    @Override
    public Iterator iterator() {
        return new Itr();
    }

    @Override
    public void read(long recordId) {
        super.read(recordId);
        // With no stored sizes there is no array to rebuild.
        if (mSizes == null) return;
        mClasses = new Class[mSizes.getArray().length];
        setClasses(0);
        SQLHelper.DBCursor cursor = queryItems();
        mArray = readArray(0, cursor);
        cursor.close();
    }

    private Object[] readArray(int level, Cursor cursor) {
        Object[] result = (Object[]) Array.newInstance(mClasses[level], mSizes.getArray()[level]);

        // Leaves consume cursor rows one by one, so row order must match row-major leaf order.
        if (level == mSizes.getArray().length - 1) { // это элементы на последнем уровне
            for (int i = 0; i < mSizes.getArray()[level]; i++){
                // Fewer rows than the product of the sizes throws instead of leaving nulls.
                if (cursor.isAfterLast())
                    throw new AssertionError("The array size mismatches to DB table");
                result[i] = getItem(cursor);
                cursor.moveToNext();
            }

        } else { // это промежуточные уровни
            for (int i = 0; i < mSizes.getArray()[level]; i++){
                // Each sub-array reads all of its leaves before the next one starts, which fills
                // the array in row-major order.
                result[i] = readArray(level+1, cursor);
            }
        }

        return result;
    }

    private class Itr implements Iterator {
        int curPos;
        int limit = 1;

        Itr(){
            if (mSizes.getArray() == null ) return;

            // общее число элементов на последнем уровне
            for(int size: mSizes.getArray()) limit *= size;
        }

        @Override
        public boolean hasNext() {
            return mSizes.array != null && curPos < limit;
        }

        @Override
        public Object next(){
            int rest = limit;
            int pos = 0;
            Object[] curArray = mArray;
            int curDim = -1;
            // Example with sizes [2, 3] and curPos 4: at level 0 rest is 3, curDim is 1 and pos
            // becomes 3, so curArray is mArray[1]; at level 1 rest is 1 and curDim is 1, which
            // returns mArray[1][1].
            for (int i = 0; i < mSizes.getArray().length; i++){
                rest /= mSizes.getArray()[i]; // число элементов последнего уровня в одном элементе текущего уровня
                curDim = (curPos - pos) / rest;
                pos += curDim * rest; // увеличиваем текущую позицию подсчитанным шагом на уровне rest
                if (i < mSizes.getArray().length - 1) curArray = (Object[]) curArray[curDim];
            }

            curPos++;
            return curArray[curDim];
        }
    }

    @Override
    public DBArray clone() {
        try {
            DBArray object = (DBArray) super.clone();
            // Rebuilds the nested structure using this object's sizes and classes, and clones each
            // leaf with TObjects.clone.
            if (mArray != null) object.mArray = copyArray(mArray, 0);
            return object;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    private Object[] copyArray(Object[] array, int level){
        Object[] result = (Object[]) Array.newInstance(mClasses[level], mSizes.getArray()[level]);

        if (level == mSizes.getArray().length - 1) {  // это элементы на последнем уровне
            for (int i = 0; i < mSizes.getArray()[level]; i++) {
                result[i] = TObjects.clone(array[i]);
            }
        } else { // это промежуточные уровни
            for (int i = 0; i < mSizes.getArray()[level]; i++) {
                result[i] = copyArray((Object[]) array[i], level + 1);
            }
        }
        return result;
    }

    // this method has non-local side effects, it changes mClasses[] variable
    private Class setClasses(int level) {
        // Fills classes from the leaf upward, so item Integer with two levels gives Integer at
        // level 1 and Integer[].class, taken from a one-element array, at level 0.
        if (level == mSizes.getArray().length - 1)
            mClasses[level] = mItemClass;
        else
            mClasses[level] = Array.newInstance(setClasses(level + 1), 1).getClass();
        return mClasses[level];
    }

    // this method has non-local side effects, it changes mSizes, mClasses[] and mItemClass variables
    private void calculateArrayConfiguration(){
        ArrayList<Integer> sizes = new ArrayList<>();
        ArrayList<Class> list = new ArrayList<>();
        Class c = mArray.getClass();
        Object o = mArray;
        // For an Integer[2][3] the loop collects classes [Integer[], Integer] and sizes [2, 3],
        // then leaves Integer as the item class.
        while (c.isArray()) {
            c = c.getComponentType();
            list.add(c);
            // An empty or missing inner array gives size 0 for its level and the levels below.
            sizes.add(o == null ? 0 : ((Object[]) o).length);
            o = (o == null || ((Object[]) o).length == 0) ? null : ((Object[]) o)[0];
        }
        mItemClass = c;
        mSizes.setArray(sizes.toArray(new Integer[sizes.size()]));
        mClasses = list.toArray(new Class[list.size()]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DBArray) {
            DBArray dba = (DBArray) obj;
            // Sizes, level classes and items must all match.
            return Arrays.equals(mSizes.getArray(), dba.mSizes.getArray()) &&
                    Arrays.equals(mClasses, dba.mClasses) &&
                    equalItems(dba);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for(Object o: this) hash += o.hashCode();
        return hash;
    }

    /**
     * Stores the Integer[] as a blob of 4-byte big-endian ints, so [2, 3] takes 8 bytes.
     */
    static class IntArray implements DBField.StoredField<IntArray> {
        Integer[] array;

        @Override
        public void put(String columnName, ContentValues cv) {
            if (array == null) cv.put(columnName, (Byte) null);
            else {
                ByteBuffer buffer = ByteBuffer.allocate(array.length * Integer.SIZE/Byte.SIZE);
                for(int i: array) buffer.putInt(i);
                cv.put(columnName, buffer.array());
            }
        }

        @Override
        public IntArray get(String columnName, Cursor cursor, Object o) {
            ByteBuffer buffer = DBField.getBlob(columnName, cursor);
            // The element count is recovered as blob length divided by 4.
            array = new Integer[buffer.array().length/(Integer.SIZE/Byte.SIZE)];
            for(int i = 0; i < array.length; i++) array[i] = buffer.getInt();
            return this;
        }

        @Override
        public String asClauseParam() {
            // Sizes cannot be used in a where clause.
            throw new Error("not supported");
        }

        @Override
        public Object clone() {
            try {
                IntArray object = (IntArray)super.clone();
                if (array != null)
                    object.array = Arrays.copyOf(array, array.length);
                return object;
            } catch (CloneNotSupportedException e) {
                throw new Error(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return !(obj == null || !(obj instanceof IntArray)) &&
                    Arrays.equals(array, ((IntArray) obj).array);
        }

        public Integer[] getArray() {
            return array;
        }

        public void setArray(Integer[] array) {
            this.array = array;
        }
    }
}
