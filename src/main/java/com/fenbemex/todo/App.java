package com.fenbemex.todo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.todo.common.TLog;
import com.fenbemex.todo.view_model.common.TaskEventHandler;

/**
 * The application: holds the application context for static initialisers, names intent extras
 * and restarts the process after the database file was replaced.
 */
public class App extends Application {
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    /** a key for intent extras and tags that is unique to the app */
    public static String createTagName(String name) {
        return App.class.getPackage().getName() + "." + name;
    }

    /**
     * Starts the launcher activity in a new task and ends this process, so no singleton keeps
     * objects of the database file that was swapped, deleted or imported.
     */
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            TLog.getInstance().logUnhandledException(e);
            if (previous != null)
                previous.uncaughtException(thread, e);
        });

        TaskEventHandler.create();
    }
}
