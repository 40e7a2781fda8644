/*
 * A process-wide cache of loaded database objects, keyed by class and record id, with a validity
 * flag per entry. load returns the cached instance when present and re-reads it in place if it is
 * marked invalid. Otherwise load makes a new object with the factory and reads it. get and isValid
 * treat invalid entries as absent.
 */
package com.fenbemex.todo.database;

import android.support.annotation.NonNull;

import java.util.HashMap;

class DBCache {
	private static final DBCache sInstance = new DBCache();

	interface DBObjectFactory<T extends DBObject> {
		@NonNull T create();
	}

	static class CacheKey {
		Class<?>    mObjectClass;
		long        mRecordId;

		CacheKey(Class<?> aClass, long aRecordId) {
			mRecordId = aRecordId;
			mObjectClass = aClass;
		}

		CacheKey(DBObject object) {
			mRecordId = object.getRecordID();
			mObjectClass = object.getStoredObjectType();
		}

		@Override
		public int hashCode() {
			// Only the low 16 bits of the record id enter the hash. Ids 4464 and 70000 share a
			// hash code and are told apart by equals.
			return (mObjectClass.hashCode() * 0x10000 + (short) mRecordId);
		}

		@Override
		public boolean equals(Object rhs) {
			if (rhs == null || !(rhs instanceof CacheKey)) { return false; }
			CacheKey lhs = (CacheKey) rhs;

			return mObjectClass.equals(lhs.mObjectClass) && mRecordId == lhs.mRecordId;
		}

		@Override
		public String toString() {
			return mObjectClass.getSimpleName() + ":" + mRecordId;
		}
	}

	static class CacheElement {
		boolean isValid = true;
		DBObject mObject;

		CacheElement(DBObject object) {
			mObject = object;
		}
	}

	private HashMap<CacheKey, CacheElement> mCache = new HashMap<>();

	static DBCache getInstance() {
		return sInstance;
	}

	void put(DBObject object) {
		if (object.getRecordID() == 0) {
			throw new AssertionError("trying to put an object that does not exist in the database");
		}

		// Only saved objects (non-zero id) may be cached, and each key only once. On a duplicate,
		// the new element has already replaced the old one when the error is thrown.
		CacheElement prev = mCache.put(new CacheKey(object), new CacheElement(object));
		if (prev != null) {
			throw new AssertionError("trying to put to cache an existing object [" + object.getClass().getSimpleName() + "]." +
					" Possible causes: using read() instead of load(); trying to save existing object to DB ");
		}
	}

	DBObject get(Class<? extends DBObject> aClass, long aRecordID) {
		CacheKey key = new CacheKey(aClass, aRecordID);

		CacheElement ce = mCache.get(key);
		return (ce != null && ce.isValid) ? ce.mObject : null;
	}

	void validate(DBObject object, boolean isValid) {
		// The object must already be cached. Otherwise the lookup returns null and the assignment
		// throws.
		CacheElement ce = mCache.get(new CacheKey(object));
		ce.isValid = isValid;
	}

	void remove(DBObject object) {
		mCache.remove(new CacheKey(object));
	}

	boolean isValid(DBObject object) {
		CacheElement ce= mCache.get(new CacheKey(object));
		return ce != null && ce.isValid;
	}

	<T extends DBObject> T load(@NonNull Class<?> aClass, long aRecordID, @NonNull DBObjectFactory<T> factory) {
		CacheKey key = new CacheKey(aClass, aRecordID);
		CacheElement ce = mCache.get(key);

		T result;
		// A new object is read here but is not added to the cache by this method.
		if (ce == null) {
			result = factory.create();
			result.read(aRecordID);
		} else {
			result = (T)ce.mObject;
			if (!ce.isValid) {
				result.read(aRecordID);
			}
		}

		return result;
	}
}
