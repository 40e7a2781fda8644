package com.fenbemex.todo.database;

import com.fenbemex.todo.common.ArraySet;
import com.fenbemex.todo.common.TSystem;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Set;

public class DBOTransactions extends Transactions.BaseTransactions {
	/**
	 * One set of changed objects per nested transaction level. The innermost level is on top.
	 */
	private Deque<ArraySet<DBObject>> mChangedSetStack = new LinkedList<>();

	void onChange(DBObject object) {
		// Changes made outside a transaction are not tracked.
		if(!Transactions.inTransaction()) { return; }

		mChangedSetStack.peek().add(object);
	}

	@Override
	public void begin() {
		super.begin();
		mChangedSetStack.push(new ArraySet<DBObject>());
	}

	@Override
	public void commit() {
		super.commit();
		ArraySet<DBObject> obsoleteSet = mChangedSetStack.pop();

		// A nested commit merges its changes into the enclosing level, so an outer rollback still
		// restores them.
		if(!mChangedSetStack.isEmpty()) {
			mChangedSetStack.peek().addAll(obsoleteSet);
		}
	}

	@Override
	public void rollback() {
		super.rollback();
		ArraySet<DBObject> obsoleteSet = mChangedSetStack.pop();
		// Objects are restored first and stay in the parent level, so a rollback there restores
		// them to its own start too.
		sync(obsoleteSet);

		if(!mChangedSetStack.isEmpty()) {
			mChangedSetStack.peek().addAll(obsoleteSet);
		}
	}

	/**
	 * Only the innermost transaction level is checked.
	 */
	public boolean dataWasChanged() { return Transactions.inTransaction() && !mChangedSetStack.peek().isEmpty(); }

	// synchronize the container data and the Database after rollback
	private void sync(Set<DBObject> changedRecords) {
		// all changed records should be in the cache at this point
		// reset active objects and invalidate cached objects
		for(DBObject object: changedRecords) {
			boolean recordExists = object.queryRecord();
			object.releaseCursor();

			// A row missing after rollback was created inside the rolled-back transaction, so the
			// object is reset. Otherwise its cache entry is invalidated and re-read below.
			if(!recordExists) {
				TSystem.debug(this, "reset: " + object);
				object.reset();
			} else {
				object.invalidateCache();
			}
		}

		// restore active container objects from database or cache that could invalidate after rollback
		for(DBObject object: changedRecords) {
			// All invalidation finishes before any re-read. Loading references during a re-read
			// then cannot return a cache entry that is still stale.
			if(object.getRecordID() != 0 && !DBCache.getInstance().isValid(object)) {
				TSystem.debug(this, "re-read: " + object);
				object.read(object.getRecordID());
			}
		}
	}



}
