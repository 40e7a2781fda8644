package com.fenbemex.todo.common;

import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.database.SQLTable;

/**
 * A string container whose text never changes. getObject gives the instance stored for a text,
 * the same one that references read from the database resolve to, so it can be recognised by
 * identity.
 */
public class ImmutableStringContainer extends StringContainer {

    private ImmutableStringContainer() {
    }

    private ImmutableStringContainer(String str) {
        super(str);
    }

    /**
     * Loads the stored row with this text through the cache, or stores a new one. The new row
     * keeps the reference made here, so it outlives every task that points to it.
     */
    public static StringContainer getObject(String str) {
        ImmutableStringContainer result = new ImmutableStringContainer(str);
        SQLHelper.DBCursor cursor = result.getSQLTable().query(SQLHelper.whereString(STRING_DB_FIELD + "=?", str));
        long id = cursor.getCount() > 0 ? cursor.getLong(cursor.getColumnIndex(SQLTable.ID)) : 0;
        cursor.close();

        if (id != 0)
            return DBObject.load(ImmutableStringContainer.class, id);
        result.create();
        return result;
    }

    @Override
    public void setString(String str) {
        throw new UnsupportedOperationException("immutable string");
    }

    @Override
    public void setCaseSens(boolean isCaseSens) {
        throw new UnsupportedOperationException("immutable string");
    }
}
