package com.fenbemex.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a tap on the launcher icon does it: the launcher activity of the
 * manifest is created, and each activity it starts is created in turn, until the task list shows.
 * Each activity that shows is handed to a {@link Screen}.
 */
public final class Launch {
    public interface Screen {
        void show(Activity activity, String name);
    }

    public static MainActivity start() {
        return start((activity, name) -> { });
    }

    public static MainActivity start(Screen screen) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> checkerController = controller(intent);
        Activity checker = checkerController.get();

        Intent next = shadowOf(checker).getNextStartedActivity();
        if (next == null)
            return null;    // the checker stays, e.g. with its failure dialog
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // first run: the welcome pages, left with "go"
            Activity welcome = open(next);
            checkerController.pause().stop();   // the welcome pages cover the checker
            screen.show(welcome, "welcome");
            welcome.findViewById(R.id.go).performClick();
            // the pages close: the checker starts again and gets their result
            checkerController.restart();
            shadowOf(checker).receiveResult(next, Activity.RESULT_CANCELED, null);
            next = shadowOf(checker).getNextStartedActivity();
            if (shadowOf(checker).getNextStartedActivity() != null)
                throw new AssertionError("the checker started the list twice");
        }

        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        MainActivity main = list.get();
        Intent load = shadowOf(main).getNextStartedActivity();
        if (load != null) {
            list.pause();   // the progress screen covers the list
            // the progress screen, shown while stored tasks load
            Activity loader = open(load);
            if (!loader.isFinishing())
                screen.show(loader, "loading");
            for (int i = 0; i < 500 && !loader.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
            shadowOf(main).receiveResult(load, Activity.RESULT_OK, null);
            list.resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen.show(main, "list");
        return main;
    }

    /** creates the activity that the intent names, as Android does, and shows it */
    public static Activity open(Intent intent) {
        return controller(intent).get();
    }

    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().visible();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
