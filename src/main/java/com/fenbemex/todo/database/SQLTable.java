/*
 * Wraps one SQLite table, adding lazy table creation and logging around the SQLHelper calls.
 * Callers fill the shared ContentValues from getCV(), then call insert or update, and each of
 * these clears the values once it succeeds. insert, insertEmpty, query and delete catch the first
 * failure, create the table from the Column list and run the statement once more. update has no
 * such retry. A table built with the one-argument constructor needs setColumns before anything can
 * create it.
 */
package com.fenbemex.todo.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.SQLHelper.DBCursor;

// Wrapper for SQLHelper adapted to a particular table
public class SQLTable {
    /**
     * Used in the id clauses and in max(_ID), and matches the "_ID INTEGER PRIMARY KEY
     * AUTOINCREMENT" column that createTable writes.
     */
    public static final String ID = "_ID"; // это имя используется как название поля в таблице для _id по умолчанию.

    private final String mTableName;
    /**
     * Shared write buffer: insert and update clear it only after they succeed, so values must be
     * put again before each write.
     */
    private ContentValues mContentValues = new ContentValues();
    private SQLHelper mSQLHelper;
    /**
     * Holds the last cursor returned by query; getCursor hands it out only while it is still open.
     */
    private DBCursor mCursor;
    /**
     * Stays null after the one-argument constructor until setColumns is called, and createTable
     * refuses to run without it.
     */
    private Column[] mColumns;

    public SQLTable(String tableName, Column... columns) {
        this(tableName);
        mColumns = columns;
    }

    public SQLTable(String tableName) { // для таблиц, создание с которых определяется не здесь
        mTableName = DBUtils.getDBCompatName(tableName);
        // Each table gets its own SQLHelper over the object from DBOpenHelper.getInstance().
        mSQLHelper = new SQLHelper(DBOpenHelper.getInstance());
    }

    // задание полей, если они не были переданы в конструктор
    void setColumns(Column[] columns){
        mColumns = columns;
    }

    public SQLiteDatabase db() {return mSQLHelper.db(); }

    public long insert() {
        // Empty values throw AssertionError before the database is touched.
        assertCVNotNull("insert");
        long id;
        SQLDebug.log(SQLDebug.INSERT, "INSERT INTO "+ mTableName +" VALUES: ( "+ mContentValues.toString() + " )");

        try {
            // insertOrThrow raises SQLException when the table is missing; the retry uses insert,
            // which returns -1 on failure instead of throwing.
            id = db().insertOrThrow(mTableName, null, mContentValues);
        } catch (SQLException e) { // таблица еще не создана
            createTable();
            id = db().insert(mTableName, null, mContentValues); // без try-catch, т.к. уже проверили что таблица существует
        }

        SQLDebug.log(SQLDebug.INSERT, "id="+id);
        if (id == -1) throw new AssertionError("insertion failed");
        // Cleared only on success, because a failed insert throws above and leaves the values in
        // place.
        mContentValues.clear();
        return id;
    }

    // вставляет пустую запись и возвращает максимальный id в таблице
    long insertEmpty(){
        // DEFAULT VALUES gives each column its default, and _ID gets the next autoincrement value.
        String sql = "INSERT INTO " + mTableName + " DEFAULT VALUES;";
        SQLDebug.log(SQLDebug.INSERT, sql);
        try {
            db().execSQL(sql);
        } catch (SQLException e) {
            createTable();
            db().execSQL(sql);
        }

        // The new id is read back as max(_ID), since the autoincrement key gives the newest row
        // the largest id.
        DBCursor cursor = mSQLHelper.query(mTableName, new String[]{"max("+ID+")"}, null, null, null, null, null);
        long id = cursor.getLong(0);
        SQLDebug.log(SQLDebug.INSERT, "id="+id);
        cursor.close();
        return id;
    }

    public DBCursor queryById(long id) {
        // The id goes straight into the clause, so id 5 becomes "_ID = 5".
        return query(ID + " = " + id);
    }

    public DBCursor query() {
        return query(null);
    }

    public DBCursor query(String selection) {
        return query(selection, null);
    }

    public DBCursor query(String selection, String orderBy) {

        try {
            // A null column list selects every column, and a null selection returns every row.
            mCursor = mSQLHelper.query(mTableName, null, selection, null, null, null, orderBy);
        } catch (SQLException e) { // таблица еще не создана
            createTable();
            mCursor = mSQLHelper.query(mTableName, null, selection, null, null, null, orderBy);
        }
        return mCursor;
    }

    int update(long id) { return update(ID + " = " + id); }

    public int update(String clause) {
        assertCVNotNull("update");
        SQLDebug.log(SQLDebug.UPDATE, "UPDATE "+mTableName+" SET " + mContentValues.toString()+" WHERE "+clause);
        // Unlike insert and delete, a missing table is not created here.
        int rows = db().update(mTableName, mContentValues, clause, null);
        mContentValues.clear();
        SQLDebug.log(SQLDebug.UPDATE, rows + " row(s) updated");
        return rows;
    }

    public int delete(String clause){
        // A null clause deletes every row, and the log then shows no WHERE part.
        SQLDebug.log(SQLDebug.DELETE, "DELETE FROM " + mTableName + (clause != null ? " WHERE "+clause : ""));
        int rows;
        try {
            rows = db().delete(mTableName, clause, null);
        } catch (SQLiteException e) {
            createTable();
            rows = db().delete(mTableName, clause, null);
        }
        SQLDebug.log(SQLDebug.DELETE, rows + " row(s) deleted");
        return rows;
    }

    int delete(long id) { return delete(ID + " = " + id); }

    private void createTable() {
        // If the table already exists this does nothing, so the caller's retry just repeats the
        // same statement.
        if (doesTableExist()) return;

        // без заданных полей таблицу создать нельзя
        TSystem.approveThat(mColumns != null, "It's need to call a setColumns(...) before using SQLTable commands for table " + mTableName);

        // For example, columns VALUE NUMERIC and PARENT_ID INTEGER on table T give "CREATE TABLE T
        // (_ID INTEGER PRIMARY KEY AUTOINCREMENT, VALUE NUMERIC, PARENT_ID INTEGER)".
        StringBuilder builder = new StringBuilder("CREATE TABLE " + mTableName + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for(Column c: mColumns) {
            builder.append(", ").append(c.mName).append(" ").append(c.mType);
        }
        builder.append(")");
        SQLDebug.log(SQLDebug.SCHEMA, builder.toString());
        db().execSQL(builder.toString());
        // создаем индексы
        for(Column c: mColumns) if (c.mIndexed) createIndex(c.mName);
    }

    public void deleteTable() {
        if (!doesTableExist()) return;
        String sql = "DROP TABLE " + mTableName;
        SQLDebug.log(SQLDebug.SCHEMA, sql);
        db().execSQL(sql);
    }

    private void createIndex(String columnName) {
        // For column X on table T the index is named IDX_X_OF_T.
        String sql = "CREATE INDEX IDX_"+columnName+"_OF_"+ mTableName+" ON "+ mTableName+" ( "+columnName+" )";
        SQLDebug.log(SQLDebug.SCHEMA, sql);
        db().execSQL(sql);
    }

    public ContentValues getCV() { return mContentValues; }

    DBCursor getCursor() { return mCursor != null && !mCursor.isClosed() ? mCursor : null ; }

    public void setCursor(DBCursor cursor) {mCursor = cursor;}

    public String getTableName() {
        return mTableName;
    }

    public boolean doesTableExist() {return mSQLHelper.doesTableExist(mTableName); }

    private void assertCVNotNull(String caller) {
        if (mContentValues.size() == 0) throw new AssertionError("Content Values did not set before "+caller);
    }

    /**
     * Describes one column for createTable only, so changing it after the table exists does not
     * alter the table.
     */
    public static class Column {
        private String mName;
        private ColumnType mType;
        private boolean mIndexed;

        public Column(String name, ColumnType type, boolean indexed) {
            mName = name;
            mType = type;
            mIndexed = indexed;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public ColumnType getType() {
            return mType;
        }

        public void setType(ColumnType type) {
            this.mType = type;
        }

        public boolean isIndexed() {
            return mIndexed;
        }

        public void setIndexed(boolean indexed) {
            mIndexed = indexed;
        }
    }

    /**
     * The constant names are written verbatim as SQLite column types.
     */
    public enum ColumnType { INTEGER, TEXT, NUMERIC, BLOB }
}
