/*
 * Lazily created single set of context tags; the constructor seeds it from the starting contexts
 * when no stored set exists.
 */
package com.fenbemex.todo.model.tags_collections;

import com.fenbemex.todo.common.ResourceConstants;

/**
 * Список контекстов. Используется при добавлении контекста к задаче
 */
public class ContextsSet extends TagsSet{
	private static ContextsSet sContextsSet;

	public static ContextsSet getInstance() {
		if (sContextsSet == null)
			sContextsSet = new ContextsSet();
		return sContextsSet;
	}

	/**
	 * Runs only when the loaded set is empty, right after the empty tag is added.
	 */
	@Override
	void onFirstCreate() {
		for (String context : ResourceConstants.START_CONTEXTS)
			add(context);
	}
}
