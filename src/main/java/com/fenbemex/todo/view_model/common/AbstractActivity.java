package com.fenbemex.todo.view_model.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenbemex.todo.common.BackupManager;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;

/**
 * Базовый класс Активити, у которого уже прописаны отличия от его предка {@link AppCompatActivity}.
 * Создает контейнер для инжекции фрагмента
 */
@SuppressLint("StaticFieldLeak")
abstract public class AbstractActivity extends AppCompatActivity {
    /**
     * Request code that ties onActivityResult to the LauncherScreenActivity started in onCreate.
     */
    private final static int TASKS_LOADER_CODE = 100;

    /**
     * Static reference to the activity that last reached onStart or onResume. Adapters and dialogs
     * use it as their context.
     */
    private static AbstractActivity sCurrentActivity;

    /**
     * Возвращает текущую активити
     */
    public static AbstractActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    /** Контекст текущей активити */
    public static Context getContext() {
        return sCurrentActivity;
    }

    /**
     * Возвращает основной фрагмент, если он назначен.
     */
    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public boolean isInForeground() {
        return isInForeground;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so fragments restored during super.onCreate can already query
        // isRecreated.
        isRecreated = savedInstanceState != null;

        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayout());

        Fragment fragment = getMainFragment();
        // After recreation the fragment manager restores the fragment. A new one is added only
        // when none exists, which avoids duplicates.
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }

        // Load screen starts when tasks are not loaded yet. Its result is reported in
        // onActivityResult.
        if(!TaskList.get().hasLoaded()) {
            final Intent intent = new Intent(this, LauncherScreenActivity.class);
            startActivityForResult(intent, TASKS_LOADER_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request sends LIST_LOADED, whether or not the loader finished
        // normally.
        if(requestCode == TASKS_LOADER_CODE)
            InterfaceEventsFacade.send(InterfaceEventsFacade.Event.LIST_LOADED, null);
    }

    @Override
    protected void onStart() {
        // Set before super, so code running in the base callbacks and fragments already sees this
        // activity as current.
        sCurrentActivity = this;
        super.onStart();
        isInForeground = true;
    }

    @Override
    protected void onResume()
    {
        sCurrentActivity = this;
        super.onResume();

        BackupManager.getInstance().releaseBackup(); // разблокируем бэкап
    }

    @Override
    protected void onStop() {
        isInForeground = false;
        super.onStop();
    }

    /** Создает фрагмент для основного отображения активити. Вызывается из ф-и onCreate */
    protected abstract Fragment createFragment();

    /**  Возвращает id иерархии отображения */
    protected abstract int getContentViewLayout();

    /**
     * Во время жизни активити она может быть пересоздана несколько раз. По этому параметру устанавливаются
     * эти изменения
     */
    private boolean isRecreated;

    public boolean isRecreated() {
        return isRecreated;
    }

    private boolean isInForeground;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here. The next activity's onStart can run before this
        // onDestroy, and its reference must survive.
        if(sCurrentActivity == this)
            sCurrentActivity = null;
    }

    /**
     * Снимает фокус с EditText при касании экрана за пределами этого EditText.
     *
     * @param event the touch screen event.
     * @return true if this event was consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so a drag that starts inside the field keeps focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Compares the raw touch coordinates with the field's global visible rectangle.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent( event );
    }

    /** Получает результат запросов доступа к системным функциям */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on after super, so fragments receive the result first.
        PermissionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
