/*
 * Persisted set that keeps, beside the wrapped set, a RetrievableSet of the exact element
 * instances, so remove hands removeElement the stored instance instead of the equal argument. The
 * shadow set is refilled whenever the collection is replaced or read back.
 */
package com.fenbemex.todo.database.aggregators;

import java.util.Set;

/**
 * Базовый класс set
 */
abstract class DBSet<S extends Set<E>, E> extends DBCollection<S, E> implements Set<E> {
    private transient RetrievableSet<E> mShadowSet = new RetrievableSet<>();   // для получения из Set

    DBSet(S set){
        super(set);
    }

    @Override
    public boolean add(E e) {
        // An element already present is neither passed to super.add nor shadowed again.
        if (!mCollection.contains(e) && super.add(e)) {
            mShadowSet.put(e);
            return true;
        }
        return false;
    }

    @Override
    public void setCollection(S collection){
        super.setCollection(collection);
        mShadowSet.set(collection);
    }

    @Override
    public boolean remove(Object o) {
        if (!mShadowSet.contains(o)) return false;

        // удаляется экземпляр, хранящийся в множестве
        removeElement(mShadowSet.remove(o));
        return true;
    }

    @Override
    public void read(long id){
        super.read(id);
        mShadowSet.set(mCollection);
    }
}
