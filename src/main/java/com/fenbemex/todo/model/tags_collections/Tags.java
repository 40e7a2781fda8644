/*
 * Common contract for the tag collections: add, remove, rename, look up by text, and a shared
 * empty-tag object that implementations compare against.
 */
package com.fenbemex.todo.model.tags_collections;

import com.fenbemex.todo.common.ImmutableStringContainer;
import com.fenbemex.todo.common.StringContainer;

import java.util.Set;

public interface Tags {
	StringContainer EMPTY_TAG = ImmutableStringContainer.getObject("");     //один общий обекст пустого тэга

	boolean add(StringContainer object);
	boolean remove(StringContainer object);
	boolean rename(StringContainer old, String newName);
	boolean contains(String tag);
	Set<StringContainer> getTags();
}
