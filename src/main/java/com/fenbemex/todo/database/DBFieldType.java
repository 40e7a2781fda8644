/*
 * Maps a Java type to the storage category that DBField's get, put and column-type switches
 * dispatch on.
 */
package com.fenbemex.todo.database;

import java.util.Calendar;
import java.util.UUID;

enum DBFieldType {
		INTEGER,
		LONG,
		BOOLEAN,
		STRING,
		ENUM,
		CLASS,
		CALENDAR,
		_UUID,
		STORED_FIELD,
		DB_OBJECT,
		COMMON;

		static DBFieldType getType(Class<?> aClass) {

			// Checked first, so a DBObject subclass is DB_OBJECT even if it also matches a later
			// test. String, the boxed types, Class and UUID must match exactly, while Calendar,
			// Enum and StoredField accept subclasses.
			if(DBObject.class.isAssignableFrom(aClass)) { return DB_OBJECT; }

			if(aClass == String.class) { return STRING; }

			if(aClass == Integer.class) { return INTEGER; }

			if(aClass == Long.class) { return LONG; }

			if(aClass == Boolean.class) { return BOOLEAN; }

			if(Calendar.class.isAssignableFrom(aClass)) { return CALENDAR; }

			if(aClass == Class.class) { return CLASS; }

			if(Enum.class.isAssignableFrom(aClass)) { return ENUM; }

			if(aClass == UUID.class) { return _UUID; }

			if (DBField.StoredField.class.isAssignableFrom(aClass)) { return STORED_FIELD; }

			if(aClass == Object.class) { return COMMON; }

			throw new AssertionError("Type [" + aClass.getName() + "] does not supported.");
		}
}
