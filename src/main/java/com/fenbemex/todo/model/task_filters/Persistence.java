package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.database.DBPersistentAdapter;

/** This filter can be stored in database as singleton only */
public interface Persistence extends TaskFilter, DBPersistentAdapter.Persistable {

    /** create the filter as singleton in database */
    static Persistence createPersistentFilter(Class<? extends Persistence> clazz) {

        // Unchecked cast, needed because the adapter is typed to the Persistence interface and not
        // to the concrete class.
        final DBPersistentAdapter<Persistence> adapter = new DBPersistentAdapter<>((Class<Persistence>)clazz);
        return new PersistentHelper<>(adapter).createFilter();
    }

    /** helps filter to store own contents in database */
    class PersistentHelper<T extends Persistence> {

        DBPersistentAdapter<T> mAdapter;

        private PersistentHelper(DBPersistentAdapter<T> adapter) {
            mAdapter = adapter;
        }

        private Persistence createFilter() {

            // Order matters. Load the state first, then attach the helper, then set the default,
            // because setFilter calls update through the helper.
            mAdapter.getProxy().loadAsSingleton();
            final Persistence filter = mAdapter.getProxy().getPersist();
            filter.setHelper(this);
            // A null mSet means there is no stored state. Defaulting to off also stores that
            // state.
            if(((AbstractFilter)filter).mSet == null)
                filter.setFilter(false);  // loaded from db for the first time

            return filter;
        }

        void update() {
            mAdapter.getProxy().update();
        }
    }

    void setHelper(PersistentHelper helper);

    /** provide common logics storing the filter in the database */
    abstract class PersistentFilter extends AbstractFilter implements Persistence {

        transient PersistentHelper mHelper;

        public void setHelper(PersistentHelper helper) {
            mHelper = helper;
        }

        @Override
        public void setFilter(boolean apply) {
            super.setFilter(apply);
            // Every state change is written to the database immediately.
            mHelper.update();
        }

        @Override
        public void flip() {
            super.flip();
            mHelper.update();
        }
    }
}
