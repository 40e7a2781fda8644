package com.fenbemex.todo.common;

import android.content.Context;
import android.util.Log;

import com.fenbemex.todo.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * класс логгирования с возможностью сохранения всех сообщений
 *
 */

public class TLog {

    private final static String  TAG = "TASKWIK";
    /** shared имя файла для сохранения настроек */
    public final static String SHARED_FILE = "Log";
    /** флаг включения/выключения расширенного логгирования и сохранения всех сообщений в файл */
    public final static String IS_LOG_SAVED = "isLogSaved";

    /** имя файла в файловой системе (не в настройках) в который сливаются все сообщения лога */
    final static String LOG_FILE_NAME = "taskwik";
    /** число файлов с логами, которые можно пока хранить в файловой системе */
    final static int MAX_LOG_NUM = 5;
    /** уровень лога */
    public enum  LEVEL {INFO, DEBUG, WARN, ERR };

    /** возвращает экземпляр класса */
    public static TLog getInstance() { return sInstance; }

    /**
     * вывод сообщения в лог. Добавляет информацию об источнике
     * @param level  уровень сообщения
     * @param source источник сообщения
     * @param msg содержание сообщения
     */
    public synchronized void log(LEVEL level, String source, String msg) {

        // Produces "[source] msg". A null source prints as "null".
        final String text = '[' + source + ']' + ' ' + msg;

        // Only ERR goes to Log.e. INFO, DEBUG and WARN all go to Log.d.
        switch(level){
            case ERR:
                Log.e(TAG, text);
            break;

            default:
                Log.d(TAG, text);
                break;
        }

        // isLogSaved is read once in the constructor, so changing the stored flag takes effect
        // only in a new process.
        if(isLogSaved){
            writeLogLn(text);
        }
    }

    /**
     * сохранить все сообщения
     */
    void saveLog(){

        // The writer is flushed first so every buffered line is in the file before it is copied.
        // It stays open until then, so an error logged by the copy can still be written.
        if(isLogSaved){
            try{
                mFileWriter.flush();


                // Numbers cycle back to 1 after MAX_LOG_NUM, so the oldest numbered copy is
                // overwritten and no more than five are kept.
                if(mCurrentLogNo.increment() > MAX_LOG_NUM) {
                    final int FIRST_LOG_NO = 1;
                    mCurrentLogNo.set(FIRST_LOG_NO);
                }

                File saveLogFile = new File(App.getAppContext().getFilesDir(),
                        LOG_FILE_NAME + String.valueOf(mCurrentLogNo.get()) + ".log");
                TSystem.copyFile(mLogFile, saveLogFile);

                // false truncates, so the working file restarts empty after each save.
                mFileWriter.close();
                mFileWriter = new FileWriter(mLogFile, false);

            } catch(IOException ex){
                throw new Error(ex);
            }
        }
    }

    /** cохранить в лог необработанное исключение
     *
     * @param e исключение
     */
    public synchronized void logUnhandledException(Throwable e) {
        if(isLogSaved) {
            // The stack trace goes through the same FileWriter. saveLog then flushes it into the
            // copy.
            final PrintWriter pw = new PrintWriter(mFileWriter);

            writeLogLn(e.toString());
            e.printStackTrace(pw);

            saveLog();
        }
    }

    /** записать строку в лог с отметкой времени
     *
     * @param string
     */
    private void writeLogLn(String string){
        final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS ";

        String timeStamp = DateFormatWrapper.getFormattedDate(FORMAT_STRING, TCalendar.now());
        try {
            mFileWriter.append(timeStamp).append(string).append("\n");
        } catch (IOException e) {
            throw new Error(e);
        }
    }

    private TLog(){
        // Runs during static initialization of sInstance, on first use of TLog. The constants used
        // here are compile-time constants, so they are set even though sInstance is declared after
        // them.
        final PersistentValues pv = PersistentValues.getFile(SHARED_FILE);

        isLogSaved = pv.getBoolean(IS_LOG_SAVED, false).get();

        if(isLogSaved){
            Context context = App.getAppContext();

            // инициализируем логи или восстанавливаем сохранное состояние
            mLogFile = new File(context.getFilesDir(), LOG_FILE_NAME + ".log");
            mCurrentLogNo = pv.getInt("currentLogNo", 0);

            try {
                // Truncates the previous session's working file. Only copies made by saveLog keep
                // older messages.
                mFileWriter = new FileWriter(mLogFile, false);
            } catch (IOException e) {
                throw new Error(e);
            }
        }
    }

    /**
     * изначальное состояние: либо используются обычные логи, либо все сообщения сохраняются
     */
    private boolean isLogSaved;

    /** имя файла, в который сохраняется лог на текущей сессии */
    private File mLogFile;
    /** текущий номер файла для сохранения лога */
    private PersistentValues.PVInt mCurrentLogNo;
    /** FileWriter для логгирования*/
    private FileWriter mFileWriter;
    /** экземпялр класса */
    private static final TLog sInstance = new TLog();
}
