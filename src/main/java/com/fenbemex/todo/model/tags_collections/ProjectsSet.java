package com.fenbemex.todo.model.tags_collections;

/**
 * Список проектов. Используется при добавлении проекта к задаче
 */
public class ProjectsSet extends TagsSet{
	private static ProjectsSet sProjectsSet;

	/**
	 * Lazily created singleton. No start projects, so a new set holds only the empty tag.
	 */
	public static ProjectsSet getInstance() {
		if (sProjectsSet == null)
			sProjectsSet = new ProjectsSet();
		return sProjectsSet;
	}
}
