package com.fenbemex.todo.common;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

 /*
 *
 * System-oriented utilities
 *
 *
 */

public class TSystem {

    /** проверка условия со сообщением, что условие не выполнено
     *
     * @param condition условие
     */
    public static void approveThat(boolean condition){
        // A null message gives an AssertionError whose message is "null". Unlike the assert
        // statement, this check always runs.
        approveThat(condition, null);
    }

    /** проверка условия со сообщением, что условие не выполнено
     *
     * @param condition условие
     * @param msg сообщение в случае неудачи
     */
    public static void approveThat(boolean condition, @SuppressWarnings("SameParameterValue") String msg){
        if(!condition) throw new AssertionError(msg);
    }

    /**
     * @param source отправитель сообщения
     * @param message сообщение
     */
    public static void debug(Object source, String message){
        // source must be non-null here, unlike in error().
        debug(source.getClass().getSimpleName(), message);
    }

    public static void debug(String tag, String message){
        TLog.getInstance().log(TLog.LEVEL.DEBUG, tag, message);
    }

    public static void error(Object source, String message){
        TLog.getInstance().log(TLog.LEVEL.ERR, source != null ? source.getClass().getSimpleName() : null, message);
    }

    /** копировать файл
     *
     * @param from файл
     * @param to если это дирректория, то файл будет скопирован в нее с тем же именем
     * @return удвчно ли прошло копирование
     */
    public static boolean copyFile(File from, File to){
        // A missing source returns false without touching the target.
        if(!from.exists()) return false;

        if(to.isDirectory()){
            to = new File(to, from.getName());
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            // The target is opened first, so it is created or truncated even if opening the source
            // then fails.
            dst = new FileOutputStream(to).getChannel();
            src = new FileInputStream(from).getChannel();
            src.transferTo(0, src.size(),dst);
            // The channel is closed again in finally. A second close has no effect on a channel.
            src.close();

            return true;

        } catch (IOException e) {
            TSystem.error(null, "copyFile: " + e.getMessage());
        } finally {
            try {
                if(src != null) src.close();
                if(dst != null) dst.close();
            } catch (IOException e) {
                TSystem.error(null, "Channel closing error: " + e.getMessage());
            }
        }

        return false;
    }

     /** сохранить файл из потока получаемого по Uri
      *
      * @param srcUri источник - URI
      * @param cr ContentResolver
      * @param destFile файл-получатель
      *
      * @return успешность операции
      */
    public static boolean loadFile(Uri srcUri, ContentResolver cr, File destFile){
        InputStream in = null;
        OutputStream out = null;

        try {
            in = cr.openInputStream(srcUri);
            out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[128*1024];
            int len;
            // read returns -1 only at end of stream. Each pass writes only the len bytes actually
            // read.
            while((len = in.read(buf)) != -1){
                out.write(buf, 0, len);
            }
            out.flush();

        } catch (IOException e) {
            TSystem.error(null, e.getMessage());
            // A partially written destFile is left in place on failure.
            return false;
        } finally {
            try {
                if(in != null) in.close();
                if(out != null) out.close();
            } catch (IOException e) {
                TSystem.error(null, e.getMessage());
            }
        }

        // Errors while closing are only logged, and the method still returns true.
        return true;
    }


    /** код текущей локали: "ru" или "en" */
    public static String getLocaleCode() {

        // Any language other than Russian maps to "en".
        if(Locale.getDefault().getLanguage().equals(new Locale("ru").getLanguage()))
            return "ru";
        else
            return "en";
    }

}
