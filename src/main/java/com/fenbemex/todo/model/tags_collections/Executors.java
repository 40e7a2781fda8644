/*
 * Keeps the executors that can be assigned to tasks as one persisted singleton, mapping each name
 * to its usage statistics. Adding a known name bumps its use count and last-used time. clearUnused
 * drops names that no task refers to once they have been idle long enough, and the wait grows with
 * the use count. The constructor puts the shared empty tag into an empty map, and clearUnused
 * skips it.
 */
package com.fenbemex.todo.model.tags_collections;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBMap;
import com.fenbemex.todo.database.aggregators.DBTreeMap;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Список исполнителей. Используется при добавлении исполнителя к задаче
 */
public class Executors extends DBObject implements Tags {
	private static Executors sExecutors;
	private static final int DAYS_MINIMAL = 12;     // минимально сколько нужно ждать перед удалением в днях
	private static final int DAYS_RATIO = 2;        // сколько дней ожидания добавляется за каждое использование

	private DBTreeMap<StringContainer, Statistics> mExecutorMap = new DBTreeMap<>(); // тут учитывается время последнего использования и количество использований


	public static Executors getInstance() {
		if (sExecutors == null)
			sExecutors = new Executors();
		return sExecutors;
	}

	private Executors(){
		// Stored state is loaded first, so only a map that is still empty gets the empty tag.
		loadAsSingleton();

		if (mExecutorMap.isEmpty())
			mExecutorMap.put(EMPTY_TAG, new Statistics());
	}

	public DBMap<StringContainer, Statistics> getExecutorMap() {
		return mExecutorMap;
	}

	@Override
	public Set<StringContainer> getTags() {
		return mExecutorMap.keySet();
	}

	@Override
	public boolean add(StringContainer executor) {
		if (executor == null || executor.isEmpty())
			return false;

		// The caller's object is trimmed in place, so padded names hit the same entry; a new name
		// stores that very object as the key.
		executor.trim();
		Statistics stat = mExecutorMap.get(executor);
		if (stat == null)
			mExecutorMap.put(executor, new Statistics());
		else
			stat.touch();

		return true;
	}

	@Override
	public boolean remove(StringContainer object) {
		return mExecutorMap.remove(object) !=null;
	}

	@Override
	public boolean rename(StringContainer old, String newName) {
		// The key object is removed, renamed and re-added, so its old statistics are dropped and
		// add starts fresh ones, unless the trimmed new name already exists, in which case that
		// entry is touched.
		if (TextUtils.empty(newName) ||
							contains(newName))
			return false;

		mExecutorMap.remove(old);
		old.setString(newName);
		add(old);
		return true;
	}

	@Override
	public boolean contains(String tag) {
		// Fetches the stored key equal to the tag, then also requires an exact string match.
		StringContainer tmp = getOriginal(new StringContainer(tag));
		return (tmp != null && tmp.toString().equals(tag));
	}

	public StringContainer getOriginal(StringContainer tmp) {
		return getExecutorMap().getKeyObject(tmp);
	}

	/**
	 * Удалить неиспользуемые. Нужно, чтоб не засорялось списка одноразовыми исполнителями
	 */
	public int clearUnused() {
		if (!Settings.getEtc().executorsAutoClear.get())
			return 0;

		int count = 0;
		for (Iterator<Map.Entry<StringContainer, Statistics>> it = mExecutorMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<StringContainer, Statistics> eStat = it.next();
			Statistics stat = eStat.getValue();
			StringContainer executor = eStat.getKey();

			// Identity check: the shared empty tag object is never removed.
			if (executor == Tags.EMPTY_TAG)
				continue;

			boolean used = false;
			for (Task task : TaskList.getTasks()) {
				// Compared by reference, so a task counts only if it holds this very key object.
				if (task.getExecutor() == executor) {
					used = true;
					break;
				}
			}

			// The idle limit is 12 days plus 2 per use; for example, an unused executor with 3
			// uses is removed after more than 12+2*3=18 days since its last use.
			if (!used && TCalendar.now().intervalFrom(Calendar.DAY_OF_MONTH, stat.mLastUsed) > DAYS_MINIMAL + DAYS_RATIO*stat.mUsedCount) {
				TSystem.debug(this, eStat.getKey() + " was removed");
				it.remove();
				count++;
			}
		}
		return count;
	}

	/**
	 * Starts at one use stamped with the creation time; touch adds a use, restamps the time and
	 * persists the change.
	 */
	static class Statistics extends DBObject {
		Integer mUsedCount = 1;             // сколько раз использовался
		TCalendar mLastUsed = TCalendar.now();       // когда последний раз использовался

		private void touch() {
			mUsedCount++;
			mLastUsed = TCalendar.now();
			update();
		}
	}
}
