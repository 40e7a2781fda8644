package com.fenbemex.todo.view;

import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.todo.R;

/**
 * Создание, сохраение и удаление SnackBar
 */
public class Snack {
    private static final int SNACK_MAX_LINES = 10;  // максимум строк в сообщении
    private static final int MSEC_MINIMAL = 1000;   // минимальное время отображения snack
    private static final int MSEC_ON_LETTER = 40;   // время отображения на одну букву

    /**
     * The single shared instance. The static show methods update it and getSnack returns it.
     */
    private static Snack instance = new Snack();
    private Snackbar mSnackBar; // последний отображенный Snackbar
    private boolean isShown = false;
    private String mMessage; // сообщение, которое несет Snack

    /**
     * A custom callback passed to show must extend this class and call super.onDismissed,
     * otherwise isShown is never reset.
     */
    public static class OnDismissedEvent extends Snackbar.Callback {
        /**
         * Обновляет isShown, когда Snack скрыт
         */
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            if (event != DISMISS_EVENT_CONSECUTIVE) { // при замене новым snack флаг не сбрасывается
                instance.isShown = false;
            }
        }
    }

    public static Snackbar show(View view, int resId) {
        return show(view, view.getResources().getString(resId),
                null, null, 0, 0);
    }

    public static Snackbar show(View view, String text) {
        return show(view, text, null, null, 0,0);
    }

    /**
     * Отображает Snack и возвращает его
     *
     * @param text     отображаемый текст
     * @param callback обработчик события закрытия, если нужноно отличне от стандартного,
     *                 при null используется стандартный
     * @param listener обработчик, нажатия на кнопку
     * @param command  ресурс отображаемый на кнопке
     * @param duration время отображения, при 0 вычисляется по длине текста
     * @return созданный snackBar
     */
    public static Snackbar show(View view, String text, OnDismissedEvent callback, View.OnClickListener listener, int command, int duration) {
        Snackbar result;

        // Kept after dismissal, so getMessage returns the last text passed to show.
        instance.mMessage = text;

        // 0 means "compute", so Snackbar's LENGTH_LONG (also 0) cannot be requested here. Text
        // must be non-null. Example: 50 characters give 1000 + 50*40 = 3000 ms.
        if(duration == 0) {
            duration = MSEC_MINIMAL + text.length() * MSEC_ON_LETTER; // rate reading speed
        }

        // Snackbar takes a positive duration as milliseconds.
        result = Snackbar.make(view, text, duration);

        // позволяем сообщениям быть многострочными
        ((TextView) result.getView().findViewById(R.id.snackbar_text)).setMaxLines(SNACK_MAX_LINES);

        // Указываем обработчик события закрытия
        if (Build.VERSION.SDK_INT < 25.1) {
            result.setCallback((callback == null) ? new OnDismissedEvent() : callback);
        } else {
            result.addCallback((callback == null) ? new OnDismissedEvent() : callback);
        }

        // определяем действие кнопки
        if (listener != null) {
            // command is the resource shown on the action button. It is set only when a listener
            // is given.
            result.setAction(command, listener);
        }

        // The flag is set after show(). Showing a new snack dismisses the previous one with
        // DISMISS_EVENT_CONSECUTIVE, which OnDismissedEvent ignores, so the flag stays true.
        result.show();

        // сохраняем в статике
        instance.isShown = true;
        instance.mSnackBar = result;
        return result;
    }

    /**
     * По идее единственный метод для получения Snack
     */
    public static Snack getSnack() {
        return instance;
    }

    public String getMessage () {
        return mMessage;
    }

    public boolean isShown () {
        return isShown;
    }

    public Snackbar getSnackBar() {
        // Returns null once the last snack is dismissed, even though mSnackBar still holds it.
        return (isShown)? mSnackBar : null;
    }
}
