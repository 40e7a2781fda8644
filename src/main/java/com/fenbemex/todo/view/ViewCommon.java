package com.fenbemex.todo.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenbemex.todo.App;

/**
 * Общие операции с view: цвета, клавиатура и кнопка "назад"
 */
public class ViewCommon {

    /** цвет из ресурсов по его id */
    public static int color(int colorId) {
        return ContextCompat.getColor(App.getAppContext(), colorId);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        getInputManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        getInputManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Back press on the view calls the listener and goes no further. A view that is not an
     * EditText takes the focus, so that it receives the key; an EditText gets it when edited.
     */
    public static void setBackPressListener(View view, final Runnable listener) {
        if (!(view instanceof EditText)) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK)
                    return false;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    listener.run();
                return true;
            }
        });
    }

    private static InputMethodManager getInputManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
