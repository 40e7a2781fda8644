/*
 * Keeps a task's comment history as a persisted list, newest first; add prepends a timestamped
 * entry and getActual reads the head.
 */
package com.fenbemex.todo.model.task_fields;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBLinkedList;

/**
 * Коментарии с историей
 */
public class Comments extends DBObject {

	private DBLinkedList<Description> mList = new DBLinkedList<>();

	public DBLinkedList<Description> getList() {
		return mList;
	}

	/**
	 * Самый свежий коментарий или null
	 */
	public Description getActual() {
		return mList.isEmpty() ? null : mList.getFirst();
	}

	public boolean add(String description) {
		boolean bResult = false;
		if (isValidDesc(description)) {
			// addFirst keeps the newest comment at the head, which getActual relies on.
			mList.addFirst(new Description(description));
			bResult = true;
		}
		return bResult;
	}

	public static boolean isValidDesc(String description) {
		return !TextUtils.empty(description);
	}

	public static class Description extends DBObject{
		private String mComment;
		private TCalendar mDate;

		/**
		 * Leaves the comment and the date null; the private constructor stamps the current time.
		 */
		public Description() {}

		private Description(String comment) {
			mComment = comment;
			mDate = TCalendar.now();
		}

		public TCalendar getDate() {
			return mDate;
		}
		public String getComment() {
			return mComment;
		}
		@Override
		public String toString() {
			return getComment();
		}

		/**
		 * Empty text is ignored without notice, and the date is not refreshed by an edit.
		 */
		public void setComment(String comment) {
			if (Comments.isValidDesc(comment)) {
				mComment = comment;
				update();
			}
		}
	}
}
