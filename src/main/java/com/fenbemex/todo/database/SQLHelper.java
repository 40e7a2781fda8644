/*
 * Runs SQL on the database handed out by a DBOwner and logs each statement through SQLDebug. query
 * wraps results in DBCursor, which counts cursors open across the whole process and is positioned
 * on the first row. whereString builds WHERE text by inlining argument values in place of each
 * '?'. Every returned cursor must be closed, directly or through countNClose, or the shared count
 * climbs toward its limit.
 */
package com.fenbemex.todo.database;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenbemex.todo.common.TextUtils;

/**
 * Объект, облегчающий работу с SQL таблицами
 */
public class SQLHelper {

    public interface DBOwner {
        /** возвращает открытую БД */
        public SQLiteDatabase getOpenedDB();
    }

    /** БД, в которой хранится таблица */
    private DBOwner mDBOwner;

    public SQLHelper(DBOwner dbOwner) {
        mDBOwner = dbOwner;
    }

    SQLiteDatabase db() {
        // The database is requested from the owner on each call rather than kept here.
        return mDBOwner.getOpenedDB();
    }

    /** Позволяет выполнить любой SQL запрос */
    public void execRawSQL(String sql) {
        SQLDebug.log(sql);
        db().execSQL(sql);
    }

    /** Выполняет запрос и возвращает курсор, установленный на первую запись */
    DBCursor query(String table, String[] columns, String selection, String[] selectionArgs,
                   String groupBy, String having, String orderBy) {
        // The logged text only imitates the query: columns and arguments are joined with ';' and
        // arguments are shown in brackets, not substituted.
        SQLDebug.log(SQLDebug.SELECT, "SELECT " + (columns == null ? "*" : TextUtils.itrToString(columns, ';')) + " FROM " + table +
                (selection != null ? " WHERE " + selection : "") +
                (selectionArgs != null ? " [" + TextUtils.itrToString(selectionArgs, ';') + "] " : "") +
                (groupBy != null ? " GROUP BY " + groupBy : "") +
                (having != null ? " HAVING " + having : "") +
                (orderBy != null ? " ORDER BY " + orderBy : ""));

        DBCursor cursor = new DBCursor(db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
        SQLDebug.log(SQLDebug.CURSORS, "found " + cursor.getCount() + " row(s).");

        if (DBCursor.getNumOpenCursors() > 1)
            SQLDebug.log(SQLDebug.CURSORS, "There are " + DBCursor.getNumOpenCursors() + " open cursors");

        // On an empty result moveToFirst returns false and no row is current, so callers check
        // getCount first.
        cursor.moveToFirst();
        return cursor;
    }

    /** Возвращает true, если таблица {@code tableName} уже есть в БД */
    public boolean doesTableExist(String tableName) {
        // Looks the name up among sqlite_master rows of type table; countNClose closes the cursor.
        return query("sqlite_master", null, whereString("type=? AND name=?", "table", tableName), null, null, null, null)
                .countNClose() > 0;
    }

    /**
     * Подставляет аргументы в условие WHERE
     *
     * @param str   условие WHERE с параметрами '?', например "type=? AND name=?"
     * @param args  аргументы, замещающие каждый '?' по порядку; для null подставляется " IS NULL"
     * @return str в приемлимом для {@code SQLiteDataBase} виде
     */
    public static String whereString(String str, Object... args) {
        StringBuilder sb = new StringBuilder();

        // i walks the template and j the arguments; each '?' consumes the next argument, so fewer
        // arguments than '?' marks throws ArrayIndexOutOfBoundsException.
        for(int i=0, j=0; i<str.length(); ++i) {
            if(str.charAt(i) == '?') {
                if(args[j] == null) {
                    // For null the character before '?' is removed: "name=?" becomes "name" plus "
                    // IS NULL", giving "name IS NULL".
                    sb.deleteCharAt(sb.length()-1);
                    sb.append(" IS NULL");
                } else {
                    switch (DBFieldType.getType(args[j].getClass())) {
                        case DB_OBJECT:
                            // A DBObject is matched by its record id, e.g. an object with id 7
                            // inserts 7.
                            sb.append(String.valueOf(((DBObject) args[j]).getRecordID()));
                            break;
                        case INTEGER:
                        case LONG:
                            sb.append(String.valueOf(args[j]));
                            break;
                        case STRING:
                            // Strings, class names and stored-field parameters are quoted and
                            // escaped by DatabaseUtils, so "table" becomes the literal 'table'.
                            DatabaseUtils.appendEscapedSQLString(sb, (String) args[j]);
                            break;
                        case CLASS:
                            DatabaseUtils.appendEscapedSQLString(sb, ((Class<?>) args[j]).getName());
                            break;
                        case STORED_FIELD:
                            DatabaseUtils.appendEscapedSQLString(sb, ((DBField.StoredField) args[j]).asClauseParam());
                            break;
                        default:
                            throw new AssertionError("SQLTable.whereString: Class [" + args[j].getClass().getSimpleName() + "] is not supported");
                    }
                }
                ++j;

            } else {
                sb.append(str.charAt(i));
            }
        }

        return sb.toString();
    }

    /** Курсор, ведущий учет числа открытых курсоров */
    public static class DBCursor extends CursorWrapper {

        /**
         * Limit on DBCursor instances open at once, shared by all of them through the static
         * counter.
         */
        private static int MAX_OPENED_CURSORS = 10;

        // число открытых курсоров
        private static int sCursors;


        DBCursor(Cursor cursor) {
            super(cursor);
            ++sCursors;
            // With ten already open, the eleventh pushes the count to 11; closing it restores 10
            // before the assertion is thrown.
            if (sCursors > MAX_OPENED_CURSORS) {
                close();
                throw new AssertionError("There are too much opened cursors");
            }
        }

        /**
         * Возвращает число полученных данных и закрывает курсор
         *
         * @return число полученных записей данным запросом
         */
        public int countNClose() {
            int res = getCount();
            close();
            return res;
        }

        @Override
        public void close() {
            // Repeated close calls are ignored so the counter drops exactly once per cursor.
            if (isClosed())
                return;
            super.close();
            --sCursors;

            SQLDebug.log(SQLDebug.CURSORS, "cursor closed. " + sCursors + " cursor(s) left");
        }

        static int getNumOpenCursors() {
            return sCursors;
        }
    }
}
