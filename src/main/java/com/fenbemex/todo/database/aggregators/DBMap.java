/*
 * Persists a Map as one parent record in MAP_OBJECTS plus one MAP_ITEMS row per entry, holding
 * MAP_ID, the key, the value and their type names so that read can rebuild both with the right
 * classes. mMap answers every query, while put, remove, clear and entry-set iterator removal also
 * insert, update or delete rows. add and deleteItem skip the database until the map has a record
 * id, and create then writes all cached entries. DBObject keys and values are created and deleted
 * with their rows, and mShadowSet keeps the stored key instances for removal and getKeyObject.
 */
package com.fenbemex.todo.database.aggregators;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.database.DBField;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.database.SQLTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Обертка для сохранения мапов в БД
 */

public abstract class DBMap<K, V> extends DBObject implements Map<K,V> {
    private static final String MAP_TABLE = "MAP_OBJECTS"; // данные о мапе хранятся в этой таблице
    static final String ITEM_TABLE = "MAP_ITEMS";   // элементы в этой таблице
    private static final String MAP_ID = "MAP_ID";   // внешний ключ к родительскому объекту
    private static final String KEY = "KEY";
    private static final String VALUE = "VALUE";

    /**
     * Column names holding each key's and value's type, derived by DBField from KEY and VALUE.
     * read uses them to pick the class for decoding.
     */
    private static final String KEY_TYPE = DBField.getColumnTypeName(KEY);
    private static final String VALUE_TYPE = DBField.getColumnTypeName(VALUE);

    private transient Map<K,V> mMap;
    private transient RetrievableSet<K> mShadowSet; // для получения ключа из мапа
    private transient SQLTable itemsTable; // таблица-описание дочерних элементов

    DBMap(Map<K,V> map) {
        super(MAP_TABLE);
        mMap = map;
        mShadowSet = new RetrievableSet<K>();
        itemsTable = new SQLTable(ITEM_TABLE,
                new SQLTable.Column(KEY, SQLTable.ColumnType.NUMERIC, false),
                new SQLTable.Column(KEY_TYPE, SQLTable.ColumnType.TEXT, false),
                new SQLTable.Column(VALUE, SQLTable.ColumnType.NUMERIC, false),
                new SQLTable.Column(VALUE_TYPE, SQLTable.ColumnType.TEXT, false),
                new SQLTable.Column(MAP_ID, SQLTable.ColumnType.INTEGER, true)
                );
    }

    @Override
    public long create() {
        // The parent record comes first, because createItem writes getRecordID() into MAP_ID and
        // does not check it. Entries cached before create are written here with the new id.
        super.create();
        for(Entry<K,V> e : entrySet())
            createItem(e.getKey(), e.getValue());
        return getRecordID();
    }

    @Override
    public void delete(){
        // Rows go before the parent, because deleteItem selects them by this map's record id and
        // skips all work when that id is 0.
        deleteAllItems();
        super.delete();
    }

    private void deleteAllItems(){
        for(K item : keySet())
            deleteItem(item);
    }

    private void updateItemValue(K key, V value){
        // Nothing is written when prepareFieldUpdate returns false for the old value from get(key)
        // and the new one. put calls this before mMap.put, so get still returns the old value. The
        // row is found by map id, key and key class.
        if (!DBObject.prepareFieldUpdate(get(key), value)) return;
        DBField.put(VALUE, value, DBField.getType(value), itemsTable.getCV());
        DBField.put(VALUE_TYPE, DBField.getType(value), itemsTable.getCV());
        itemsTable.update(SQLHelper.whereString(MAP_ID+"=? AND "+KEY+" =? AND "+KEY_TYPE+"=?", getRecordID(), key, key.getClass()));

    }

    @Override
    public void read(long id) {
        super.read(id);
        // In-memory state is replaced, not merged. If the items table does not exist, queryItems
        // gives null and the map stays empty.
        mMap.clear();
        mShadowSet.clear();
        SQLHelper.DBCursor c = queryItems();
        if (c == null) return;

        for (; !c.isAfterLast(); c.moveToNext()) {
            itemsTable.setCursor(c);
            // Each row carries its own type names, so keys and values of different classes in one
            // map are each decoded with their stored class.
            Class<?> keyType = DBField.getClass(KEY_TYPE, c);
            Class<?> valType = DBField.getClass(VALUE_TYPE, c);

            @SuppressWarnings("unchecked")
            K key = (K) DBField.get(KEY, keyType, c, this);
            @SuppressWarnings("unchecked")
            V val = (V) DBField.get(VALUE, valType, c, this);
            mMap.put(key, val);
        }
        mShadowSet.set(mMap.keySet());
        c.close();
    }

    SQLHelper.DBCursor queryItems(){
        // Returns null when the items table does not exist yet, so callers must check before using
        // the cursor.
        if (!itemsTable.doesTableExist()) return null;
        return itemsTable.query(MAP_ID+"="+getRecordID());
    }

    private void add(K k, V v) {
        // Before create there is no parent id, so the entry stays in memory and create writes it
        // later.
        if (getRecordID() > 0)
            createItem(k, v);
    }

    private void deleteItem(Object k){
        if (getRecordID() == 0) return;
        // get(k) must still find the value, so callers run this before removing the key from mMap.
        // A DBObject value is deleted along with the row.
        Object oVal = get(k);
                    // если нужно удаляем дочерние элементы
        if (DBField.isDBObject(oVal)) ((DBObject) oVal).delete();

        // для DBObject вместо объекта используется record_id
        Object obj = k;
        if (DBField.isDBObject(k)) {
            DBObject dbo = (DBObject) k;
            // A DBObject key is matched by its record id, which is captured before the key object
            // is deleted.
            obj = dbo.getRecordID();
            dbo.delete();
        }
        itemsTable.delete(SQLHelper.whereString(MAP_ID+"=? AND "+KEY+"=? AND "+KEY_TYPE+"=?", getRecordID(), obj, k.getClass()));
    }

    private void createItem(K k, V v) {
        Class<?> keyType = DBField.getType(k);
        Class<?> valType = DBField.getType(v);

        // Nested objects are created before the row is filled, so their record ids exist when KEY
        // and VALUE are put.
        if (DBField.isDBObject(k)) ((DBObject) k).create();
        if (DBField.isDBObject(v)) ((DBObject) v).create();

        DBField.put(MAP_ID, getRecordID(), itemsTable.getCV());
        DBField.put(KEY_TYPE, keyType, itemsTable.getCV());
        DBField.put(VALUE_TYPE, valType, itemsTable.getCV());
        DBField.put(KEY, k, keyType, itemsTable.getCV());
        DBField.put(VALUE, v, valType, itemsTable.getCV());

        itemsTable.insert();
    }

    @Override
    public void invalidateCache() {
        super.invalidateCache();
        for(K k : keySet())
            if (DBField.isDBObject(k))
                ((DBObject)k).invalidateCache();
        for(V v : values())
            if (DBField.isDBObject(v))
                ((DBObject)v).invalidateCache();
    }


    @Override
    public int hashCode() {
        return super.hashCode() + mMap.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The content check passes obj itself to mMap.equals, which compares it through the Map
        // interface that DBMap implements.
        return super.equals(obj) && mMap.equals(obj);
    }

    public K getKeyObject(K k){
        // Returns the instance actually held as a key equal to k, or null when none is held, even
        // when the lookup uses an equal but different object.
        return mShadowSet.getElement(k);
    }

    @Override
    public int size() {
        return mMap.size();
    }

    @Override
    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return mMap.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return mMap.get(key);
    }

    @Override
    public V put(K key, V value) {
        // New key: the row is inserted (only once the map is created), the key instance is
        // shadowed, and mMap.put returns null. Existing key with a different value: the row is
        // updated and the previous value is returned. Equal value: nothing is written and the
        // given value is returned.
        if (!containsKey(key)) {
            add(key, value);
            mShadowSet.put(key);
            return mMap.put(key, value);
        } else if (!TObjects.eq(value, get(key))) {
            updateItemValue(key, value);
            return mMap.put(key, value);
        }

        return value;
    }

    @Override
    public V remove(Object key) {
        if (mMap.containsKey(key)) {
            // The stored key instance, not the argument, goes to deleteItem. The row is deleted
            // before mMap.remove so get(key) still returns the value. An absent key returns null
            // without touching the database.
            deleteItem(mShadowSet.remove(key));
            return mMap.remove(key);
        }
        return null;
    }

    @Override
    public void putAll(@NonNull Map<? extends K, ? extends V> m) {
        DBCollection.notSupported();
        mMap.putAll(m);
    }

    @Override
    public void clear() {
        // Rows go first, since deleteAllItems walks keySet and needs the values. Memory and the
        // shadow set are cleared afterwards.
        deleteAllItems();
        mMap.clear();
        mShadowSet.clear();
    }

    @NonNull
    @Override
    public Set<K> keySet() {
        return mMap.keySet();
    }

    @NonNull
    @Override
    public Collection<V> values() {
        return mMap.values();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public @NonNull
    Set<Map.Entry<K, V>> entrySet() {
        // Only iterator().remove() here also deletes the item row. Every other method works on
        // mMap's entry set directly.
        return new Set<Entry<K,V>>() {
            @Override
            public int size() {
                return mMap.entrySet().size();
            }

            @Override
            public boolean isEmpty() {
                return mMap.entrySet().isEmpty();
            }

            @Override
            public boolean contains(Object o) {
                return mMap.entrySet().contains(o);
            }

            @NonNull
            @Override
            public Iterator<Entry<K, V>> iterator() {
                return new Iterator<Entry<K, V>>() {
                    Iterator<Entry<K, V>> mIterator = mMap.entrySet().iterator();
                    K mKey;

                    @Override
                    public boolean hasNext() {
                        return mIterator.hasNext();
                    }

                    @Override
                    public Entry<K, V> next() {
                        Entry<K, V> e = mIterator.next();
                        // Remembered so remove() knows which key the last returned entry holds.
                        mKey = e.getKey();
                        return e;
                    }

                    @Override
                    public void remove() {
                        // As in DBMap.remove: the row goes while get() still finds the value, and
                        // the key leaves the shadow set.
                        deleteItem(mShadowSet.remove(mKey));
                        mIterator.remove();
                    }
                };
            }

            @NonNull
            @Override
            public Object[] toArray() {
                return mMap.entrySet().toArray();
            }

            @NonNull
            @Override
            public <T> T[] toArray(@NonNull T[] a) {
                return mMap.entrySet().toArray(a);
            }

            @Override
            public boolean add(Entry<K, V> kvEntry) {
                return mMap.entrySet().add(kvEntry);
            }

            @Override
            public boolean remove(Object o) {
                return mMap.entrySet().remove(o);
            }

            @Override
            public boolean containsAll(@NonNull Collection<?> c) {
                return mMap.entrySet().containsAll(c);
            }

            @Override
            public boolean addAll(@NonNull Collection<? extends Entry<K, V>> c) {
                return mMap.entrySet().addAll(c);
            }

            @Override
            public boolean retainAll(@NonNull Collection<?> c) {
                return mMap.entrySet().retainAll(c);
            }

            @Override
            public boolean removeAll(@NonNull Collection<?> c) {
                return mMap.entrySet().removeAll(c);
            }

            @Override
            public void clear() {
                mMap.entrySet().clear();

            }
        };
    }
}
