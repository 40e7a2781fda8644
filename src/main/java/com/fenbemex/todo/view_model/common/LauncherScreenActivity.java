/*
 * Loads the task list before other screens use it, and shows progress when saved tasks exist. If
 * the list is already loaded, the activity finishes at once. Otherwise it counts the rows in the
 * task table: with none it loads synchronously and finishes, and with some it sets the progress
 * maximum to that count and runs TasksLoader. TasksLoader observes task events during the
 * background load, turns each LOADED event into one progress step, then fills the bar and
 * finishes.
 */
package com.fenbemex.todo.view_model.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbemex.todo.database.SQLTable;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;

/** Окно предзагрузки БД */
public class LauncherScreenActivity extends AppCompatActivity {
    ProgressBar mProgressBar;
    TextView mProgressLabel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(TaskList.get().hasLoaded()) {
            // The return is needed so that no table query or loader runs after finish.
            finish();
            return;
        }

        SQLTable table = new SQLTable(Task.class.getSimpleName());
        // When the table does not exist yet the count is 0, so the synchronous path below is
        // taken.
        int totalTasks = table.doesTableExist()? table.query().countNClose(): 0;
        if(totalTasks > 0) {
            setContentView(R.layout.activity_launcher);
            mProgressLabel = findViewById(R.id.loading);
            mProgressBar = findViewById(R.id.progressBar);

            mProgressBar.setProgress(0);
            mProgressBar.setMax(totalTasks);

            TasksLoader loader = new TasksLoader();
            loader.execute((Void) null);
        } else  {
            TaskList.get().load();
            finish();
        }
    }

    /** Асинхронная загрузка задач */
    @SuppressLint("StaticFieldLeak")
    class TasksLoader extends AsyncTask<Void, Void, Void> implements TaskEventsFacade.TaskObserver {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Registration happens here, before doInBackground starts, so no LOADED event from the
            // load is missed.
            TaskEventsFacade.getInstance().register(this);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Each LOADED event adds 1, so with 40 rows counted and a maximum of 40 the bar fills
            // after 40 events.
            mProgressBar.incrementProgressBy(1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            TaskList.get().load();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TaskEventsFacade.getInstance().unregister(this);

            // Sets the bar to full even if fewer LOADED events arrived than rows were counted.
            mProgressBar.setProgress(mProgressBar.getMax());
            mProgressLabel.setText(R.string.loaded);
            finish();
        }

        @Override
        public void onTaskEvent(TaskEventsFacade.EventType eventType, Task task, Object param) {
            // publishProgress passes the step to onProgressUpdate on the UI thread, so the bar is
            // not touched here.
            if(eventType == TaskEventsFacade.EventType.LOADED)
                publishProgress((Void) null);
        }
    }

}
