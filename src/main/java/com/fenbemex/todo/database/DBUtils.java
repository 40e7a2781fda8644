package com.fenbemex.todo.database;

import android.database.sqlite.SQLiteDatabase;

import com.fenbemex.todo.App;

import java.util.Locale;
import java.util.Scanner;

/** SQL helpers: names of tables and columns, and SQL scripts from raw resources */
public class DBUtils {

    /** SQL name of a Java name: "mRefCounter" gives "M_REF_COUNTER", "COLLECTION_ITEMS" stays */
    public static String getDBCompatName(String javaName) {
        return javaName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.US);
    }

    /** runs each statement of the raw resource; "--" comments are dropped, ';' ends a statement */
    public static void execSQLBatch(SQLiteDatabase db, int rawResId) {
        Scanner scanner = new Scanner(App.getAppContext().getResources().openRawResource(rawResId), "UTF-8");
        String script = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        for (String sql : script.replaceAll("--[^\n]*", "").split(";"))
            if (!sql.trim().isEmpty())
                db.execSQL(sql);
    }
}
