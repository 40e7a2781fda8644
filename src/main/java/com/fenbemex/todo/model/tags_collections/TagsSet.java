package com.fenbemex.todo.model.tags_collections;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBTreeSet;

import java.util.TreeSet;

/**
 * Базовый класс для тэгов: проекты, контексты
 */
public abstract class TagsSet extends DBObject implements Tags{
	private DBTreeSet<StringContainer> mSet = new DBTreeSet<>();
	private transient StringContainer mLastAdded;

	TagsSet() {
		loadAsSingleton();

		// Only a set that is empty after loading gets the empty tag, followed by the subclass's
		// start items.
		if (mSet.isEmpty()) {
			mSet.add(EMPTY_TAG);
			onFirstCreate();
		}
	}
	public boolean contains(String tag) {
		return mSet.contains(new StringContainer(tag));
	}
	public boolean add(String tag) {
		return add(new StringContainer(tag));
	}

	@Override public boolean add(StringContainer tag) {
		if (tag == null || mSet.contains(tag))
			return false;

		// Trims the caller's own object, which becomes the stored element.
		tag.trim();         //уберем пробелы
		// A tag that equals a stored one once trimmed is not added.
		if (!mSet.add(tag))
			return false;
		// Kept in memory only (transient), so it is not persisted.
		mLastAdded = tag;
		return true;
	}

	@Override public boolean remove(StringContainer tag) {
		//проверим, не принадлежит ли удаляемый тэг до сих пор одной из задач
		TSystem.approveThat(mSet.getRecordID() == 0 || mSet.getRefCounter() == 1, "attempt to delete the tag, possibly belonging to the task");
		return mSet.remove(tag);
	}
	@Override public boolean rename(StringContainer old, String newTag) {
		if (TextUtils.empty(newTag) ||
							contains(newTag))
			return false;

		//переименование = удаление + добавление с новым именем
		mSet.remove(old);
		old.setString(newTag);
		mSet.add(old);
		return true;
	}

	public StringContainer getLastAdded() {
		return mLastAdded;
	}

	@Override
	public TreeSet<StringContainer> getTags() {
		return mSet.getShallowCopy();
	}

	void onFirstCreate(){}
}
