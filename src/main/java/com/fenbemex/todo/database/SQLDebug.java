/*
 * Filters SQL log messages: each message carries a query type, and the static mode decides which
 * types reach debug output. The first six constants are query types, while NONE, ALL, READ and
 * MODIFY act as group modes.
 */
package com.fenbemex.todo.database;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.common.TSystem;

import java.util.Locale;

/**
 * Уровень логгирования таблиц
 */
enum SQLDebug {
    // типы SQL-запросов
    CURSORS, SCHEMA, SELECT, UPDATE, DELETE, INSERT,
    // массовые режимы
    NONE, ALL, READ,
    // только запросы модификации
    MODIFY;

    /**
     * By default only UPDATE, DELETE and INSERT messages are printed.
     */
    private static SQLDebug sMode = MODIFY;
    private static final String PREFIX = "DATABASE";


    /** Устанавливает режим вывода */
    static void setMode(SQLDebug m) {
        sMode = m;
    }

    /** Выводит строку {@code str} в Debug */
    static void log(SQLDebug type, String str) {
        if(needLog(type))
            TSystem.debug(PREFIX, str);
    }

    /** Выводит строку в {@code Debug} */
    static void log(String str)    {
        // The type is taken from the statement's opening word, ignoring case. Any other opening
        // word raises an AssertionError instead of logging.
        if(str.toLowerCase(Locale.ROOT).startsWith("select")) {
            log(SELECT, str);
        } else if(str.toLowerCase(Locale.ROOT).startsWith("insert")) {
            log(INSERT, str);
        } else if(str.toLowerCase(Locale.ROOT).startsWith("update")) {
            log(UPDATE, str);
        } else if(str.toLowerCase(Locale.ROOT).startsWith("delete")) {
            log(DELETE, str);
        } else {
            throw new AssertionError("Unknown query: " + str);
        }
    }

    //-> Приватный интерфейс
    private static boolean needLog(SQLDebug type) {
        switch (sMode) {
            case NONE:
                return false;

            case ALL:
                return true;

            case READ:  // чтение + любая не SCHEMA модификация
                // READ adds SELECT to the modifying types but still excludes SCHEMA and CURSORS.
                return TObjects.in(type, SELECT, UPDATE, DELETE, INSERT);

            case MODIFY: // запись
                return TObjects.in(type, UPDATE, DELETE, INSERT);

            default:
                // A plain type used as mode, e.g. CURSORS, lets through only messages of that same
                // type.
                return sMode == type;
        }
    }
}
