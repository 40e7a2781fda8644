/*
 * Binds one field of a persisted object, reached by reflection, to a column of that object's
 * SQLTable. It also holds the static per-type conversions between Java values, ContentValues and a
 * Cursor. put() writes the field's value into the table's ContentValues, and get() reads the
 * column from the table's cursor. Both record the value as the cached value. Fields declared as
 * Object, and DBObject references, also use a companion column with a _TYPE_ suffix that stores a
 * class name, so the row can be read back into the right type.
 */
package com.fenbemex.todo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TObjects;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

public class DBField {
	private final Field		mField;
	private final String    mColumnName;
	private final Object    mParent;

	private Object          mCachedValue;

	private final SQLTable	mSQLTable;

	DBField(Object aParent, @NonNull Field aField, SQLTable table) {
		mField = aField;
		mParent = aParent;
		mColumnName = DBUtils.getDBCompatName(aField.getName());
		mSQLTable = table;

		mField.setAccessible(true);
	}

	DBField(Class parentReflection, @NonNull DBObject parent, String fieldName) {
		this(parent, getFieldFromParent(parentReflection, fieldName), parent.getSQLTable());
	}

	private static Field getFieldFromParent(Class parentReflection, String fieldName) {
		try {
			return parentReflection.getDeclaredField(fieldName);
		}catch(NoSuchFieldException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return mColumnName;
	}


	private Class<?> getFieldType() {
		Object value = getValue();
		// The runtime class of the current value wins over the declared type, so an Object field
		// holding a String is treated as STRING. A null value falls back to the declared type.
		return value == null ? mField.getType() : value.getClass();
	}

	public void put() {
		// Only fields declared exactly as Object go through putCommon, which adds the _TYPE_
		// column. A DBObject value still gets its type column from the DB_OBJECT case of the plain
		// put.
		if(mField.getType() != Object.class){
			put(mColumnName, setCachedValue(getValue()), getFieldType(), mSQLTable.getCV());
		} else {
			putCommon(mColumnName, setCachedValue(getValue()), getFieldType(), mSQLTable.getCV());
		}
	}

	public Object get() {
		// A field declared as Object is read by the type stored in its row, not by its current value.
		return setCachedValue(get(mColumnName, mField.getType() == Object.class ? Object.class : getFieldType(), mSQLTable.getCursor(), mParent));
	}

	Object getValue() {
		try {
			return mField.get(mParent);
		} catch (IllegalAccessException e) {
			throw new Error(e);
		}
	}

	void setValue(Object aValue) {
		try {
			mField.set(mParent, aValue);
		} catch (IllegalAccessException e) {
			throw new Error(e);
		}
	}

	Object getCachedValue() {
		return mCachedValue;
	}

	private Object setCachedValue(Object value){
		// Stored-field and calendar values are cached through TObjects.clone, because these are
		// mutable objects the field could change in place. Other values are cached as they are.
		if (value != null && TObjects.in(DBFieldType.getType(getFieldType()),
				new DBFieldType[] {DBFieldType.STORED_FIELD, DBFieldType.CALENDAR})) {
			mCachedValue = TObjects.clone(value);
		} else {
			mCachedValue = value;
		}

		return value;
	}

	public static void put(String key, Object value, Class<?> cls, ContentValues cv) {
		if(value == null) {
			// A null value stores SQL NULL whatever its type; the String cast only selects the
			// overload.
			put(key, (String)null, cv);
		} else {
			switch (DBFieldType.getType(cls)) {
				case STRING:
					put(key, (String) value, cv);
					break;
				case INTEGER:
					put(key, (Integer) value, cv);
					break;
				case LONG:
					put(key, (Long) value, cv);
					break;
				case BOOLEAN:
					put(key, (Boolean) value, cv);
					break;
				case CALENDAR:
					put(key, (Calendar) value, cv);
					break;
				case CLASS:
					put(key, (Class) value, cv);
					break;
				case ENUM:
					put(key, (Enum) value, cv);
					break;
				case _UUID:
					put(key, (UUID) value, cv);
					break;
				case STORED_FIELD:
					put(key, (StoredField) value, cv);
					break;
				case DB_OBJECT:
					put(key, (DBObject) value, cv);
					break;
				// Reached only for a value whose class is Object itself, and nothing is written.
				case COMMON:

					break;
			}
		}
	}

	public static Object get(String key, Class<?> cls, Cursor cursor, Object parent) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column. A NULL
		// column returns null before the switch, so no converter sees NULL.
		final int columnIndex = cursor.getColumnIndexOrThrow(key);

		if (cursor.isNull(columnIndex)) { return null; }

		switch(DBFieldType.getType(cls)) {
			case STRING:
				return getString(key, cursor);
			case INTEGER:
				return getInteger(key, cursor);
			case LONG:
				return getLong(key, cursor);
			case BOOLEAN:
				return getBoolean(key, cursor);
			case CALENDAR:
				return getCalendar(key, cursor);
			case CLASS:
				return getClass(key, cursor);
			case ENUM:
				return getEnum(key, (Class)cls, cursor);
			case _UUID:
				return getUUID(key, cursor);
			case STORED_FIELD:
				return getStoredObject(key, (Class)cls, cursor, parent);
			case DB_OBJECT:
				return getDBObject(key, cursor);
			case COMMON:
				return getCommon(key, cursor, parent);
		}
		return null;
	}

	// the following functions encapsulate the differences in access to the table field depending on it type
	public static String getString(String key, Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow(key));
	}

	public static void put(String key, String value, ContentValues cv) {
		cv.put(key, value);
	}

	public static Integer getInteger(String key, Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(key));
	}

	public static void put(String key, Integer value, ContentValues cv) {
		cv.put(key, value);
	}

	public static Long getLong(String key, Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(key));
	}

	public Long getLong() {
		return getLong(mColumnName, mSQLTable.getCursor());
	}

	public static void put(String key, Long value, ContentValues cv) {
		cv.put(key, value);
	}

	public static void put(String key, Boolean value, ContentValues cv) {
		// Booleans are stored as 1 or 0, and getBoolean treats only 1 as true.
		put(key, value ? 1 : 0, cv);
	}

	public static Boolean getBoolean(String key, Cursor cursor) {
		return getInteger(key, cursor) == 1;
	}

	public static Calendar getCalendar(String key, Cursor cursor) {
		return new TCalendar(getLong(key, cursor));
	}

	public static void put(String key, Calendar value, ContentValues cv) {
		put(key, value.getTimeInMillis(), cv);
	}

	public static Class<?> getClass(String key, Cursor cursor) {
		String className = getString(key, cursor);

		if(className == null) { return null; }
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new Error("Object Class not found\n" + e.toString());
		}
	}

	public static void put(String key, Class<?> value, ContentValues cv) {
		put(key, value.getName(), cv);
	}

	public static <T extends Enum<T>> T getEnum(String key, Class<T> enumType, Cursor cursor) {
		// Enums are stored by name(), so renaming a constant makes valueOf throw for old rows.
		return Enum.valueOf(enumType, getString(key, cursor));
	}

	public static void put(String key, Enum<?> value, ContentValues cv) {
		put(key, value.name(), cv);
	}

	public static UUID getUUID(String key, Cursor cursor) {
		ByteBuffer buffer = getBlob(key, cursor);
		// The 16-byte blob holds the least significant half first, matching the order put writes.
		long lsb = buffer.getLong();
		long msb = buffer.getLong();

		return new UUID(msb, lsb);
	}

	public static void put(String key, UUID value, ContentValues cv) {
		ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES * 2);
		buffer.putLong(value.getLeastSignificantBits());
		buffer.putLong(value.getMostSignificantBits());
		cv.put(key, buffer.array());
	}

	public static <T extends StoredField> T getStoredObject(String key, Class<StoredField<T>> cls, Cursor cursor, Object seed) {
		StoredField<T> result = TObjects.createInstance(cls);

		return result.get(key, cursor, seed);
	}

	public static void put(String key, StoredField value, ContentValues cv) {
		value.put(key, cv);
	}

	public static DBObject getDBObject(String key, Cursor cursor) {
		long id = getLong(key, cursor);
		// Record id 0 means no reference. Otherwise the class name in the companion _TYPE_ column
		// selects the class for DBObject.load.
		if(id == 0) { return null; }

		final Class<?> cls = getClass(getColumnTypeName(key), cursor);
		return DBObject.load((Class<? extends DBObject>)cls, id);
	}

	public static void put(String key, DBObject value, ContentValues cv) {
		put(key, value.getRecordID(), cv);
		put(getColumnTypeName(key), value.getClass(), cv);
	}

	public static Object getCommon(String key, Cursor cursor, Object seed) {
		// For example, an Object field holding Integer 5 is saved as x = 5 and x_TYPE_ =
		// "java.lang.Integer". Here that class is read back, and get dispatches to getInteger.
		Class<?> cls = getClass(getColumnTypeName(key), cursor);
		return get(key, cls, cursor, seed);
	}

	public static void putCommon(String key, Object value, Class<?> cls, ContentValues cv) {
		put(key, value, cls, cv);							// saved value
		// getType maps null to Object.class, so a null value still records a type name.
		put(getColumnTypeName(key), getType(value), cv);	// saved value type
	}

	public static boolean isDBObjectType(Class<?> fieldClass) {
		boolean result =  DBObject.class.isAssignableFrom(fieldClass) || fieldClass == Object.class;

		if(result && StoredField.class.isAssignableFrom(fieldClass)) {
			throw new AssertionError("Not allowed to inherit from the DBObject and StoredField at the same time");
		}

		return result;
	}

	public static Class<?> getType(Object obj) {
		return obj == null ? Object.class : obj.getClass();
	}

	public static boolean isDBObject(Object obj) {
		return obj != null && isDBObjectType(obj.getClass());
	}


	SQLTable.ColumnType getDBColumnType() {
		// Follows the current value's runtime class when it is set, so an Object field holding a
		// String gives TEXT rather than NUMERIC.
		switch (DBFieldType.getType(getFieldType())) {
			case STRING:
			case CLASS:
			case ENUM:
				return SQLTable.ColumnType.TEXT;
			case INTEGER:
			case LONG:
			case BOOLEAN:
			case CALENDAR:
			case DB_OBJECT:
				return SQLTable.ColumnType.INTEGER;
			case _UUID:
				return SQLTable.ColumnType.BLOB;
			case STORED_FIELD:
			case COMMON:
				return SQLTable.ColumnType.NUMERIC;
			default:
				throw new AssertionError("undefined type");
		}
	}

	public boolean isDBObject() {
		return isDBObjectType(getFieldType());
	}

	public String getColumnName() {
		return mColumnName;
	}

	String getColumnTypeName() {
		// Decided by the declared type alone, so DBObject and Object fields get a name even while
		// their value is null.
		return isDBObjectType(mField.getType()) ? getColumnTypeName(mColumnName) : null;
	}

	public static String getColumnTypeName(String name) {
		return name + "_TYPE_";
	}
	public static ByteBuffer getBlob(String key, Cursor cursor) {
		byte[] array = cursor.getBlob(cursor.getColumnIndexOrThrow(key));
		// flip sets the limit to the blob length and the position to 0, so reads start at the
		// first byte.
		ByteBuffer buffer = ByteBuffer.allocate(array.length);
		buffer.put(array);
		((Buffer) buffer).flip();

		return buffer;
	}

	/**
	 * The contract for value types that persist themselves in a column. put writes into
	 * ContentValues, and get fills from a cursor and returns the result. asClauseParam gives the
	 * text used as a query argument, and clone feeds the cached value.
	 */
	public interface StoredField<T extends StoredField> extends Cloneable {
		T get(String key, Cursor cursor, Object seed);
		void put(String key, ContentValues cv);
		String asClauseParam();
		Object clone();
		boolean equals(Object rhs);
	}
}
