/*
 * Stores a Persistable that does not extend DBObject by wrapping it in a DBProxy. The DBProxy
 * binds the object's own fields by reflection and uses a table named after the object's class. The
 * adapter keeps the proxy in its mProxy field and writes only its record id. When read back, it
 * resolves that id to a proxy through DBCache, keyed by the persisted class.
 */
package com.fenbemex.todo.database;

import com.fenbemex.todo.common.TObjects;

/**
 * Класс-обертка для хранения в БД объектов {@code Persistable}, которые не наследуют {@link DBObject}.<br />
 * Поля такого объекта сохраняются через {@code DBProxy}.
 */
public class DBPersistentAdapter<T extends DBPersistentAdapter.Persistable> extends DBObject {

    public static class DBProxy<T extends  Persistable> extends DBObject {

        private transient T mPersistObject;

        /**
         * Throwing here means a proxy can exist only around an already built persistable.
         */
        DBProxy() {
            throw new Error("DBProxy must be created by DBPersistentAdapter object only");
        }

        DBProxy(T persist) {
            mSQLTable = new SQLTable(persist.getClass().getSimpleName());
            // Binding runs from the persisted class up to Object, so every non-static,
            // non-transient field of that object becomes a column, while mPersistObject itself is
            // transient and skipped.
            bind(persist.getClass(), Object.class, persist);
            mSQLTable.setColumns(getColumns());
            mPersistObject = persist;
        }

        public T getPersist() {
            return mPersistObject;
        }

        @Override
        Class<?> getStoredObjectType() {
            // Reports the persisted class rather than DBProxy, so records are typed by the wrapped
            // object.
            return mPersistObject.getClass();
        }
    }
    
    public static interface Persistable {
    }

    private Class<T> mPersistObjectClass;
    private DBProxy<T> mProxy;

    public DBPersistentAdapter(Class<T> persistClass) {
        mPersistObjectClass = persistClass;
        T obj = TObjects.createInstance(mPersistObjectClass);
        mProxy = new DBProxy<T>(obj);
    }

    private DBPersistentAdapter() { }

    public DBProxy<T> getProxy() {
        return mProxy;
    }

    @Override
    protected void readField(DBField f) {
        // The mProxy column holds the proxy's record id. The proxy is reused from the cache when
        // present, otherwise it is built around a fresh instance. Every other column takes the
        // default read.
        if (f.getColumnName().equals(DBUtils.getDBCompatName("mProxy"))) {
            long id = f.getLong();
            mProxy = DBCache.getInstance().load(mPersistObjectClass, id, () ->{
                T p = TObjects.createInstance(mPersistObjectClass);
                return new DBProxy<T>(p);
            });
        } else {
            super.readField(f);
        }
    }
}
