/*
 * Binds the notification switches to the notification settings: one master switch for isOn and
 * three dependent switches for sound, vibration and the light indicator. The master switch has its
 * own Accessor, whose setter stores the value and then calls onUpdate. That way the dependent
 * switches are enabled only while notifications are on, and the constructor calls onUpdate once
 * for the initial state.
 */
package com.fenbemex.todo.view_model.settings;

import android.view.View;

import com.fenbemex.todo.common.Accessor;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.SwitchWidget;

/** Общая настройка свойств уведомлений */
class Notifications {
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    private static Settings.NotificationSettings NOTIFICATIONS = Settings.getNotificationSettings();
    private SwitchWidget mSound;
    private SwitchWidget mVibrate;
    private SwitchWidget mIndicator;

    Notifications(View root) {
        // главный переключатель уведомлений
        new SwitchWidget(root.findViewById(R.id.settings_notifySwitch), new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return NOTIFICATIONS.isOn.get();
            }

            @Override
            public void set(Boolean obj) {
                NOTIFICATIONS.isOn.set(obj);
                // onUpdate reads isOn back from the settings, so it has to run after the value is
                // stored.
                onUpdate();
            }
        });

        mSound = new SwitchWidget(root.findViewById(R.id.settings_soundSwitch), NOTIFICATIONS.doSound);
        mVibrate = new SwitchWidget(root.findViewById(R.id.settings_vibrateSwitch), NOTIFICATIONS.doVibrate);
        mIndicator = new SwitchWidget(root.findViewById(R.id.settings_indicatorSwitch), NOTIFICATIONS.doLight);

        onUpdate(); // первоначальная расстановка enable
    }

    /* ---------- private ------------------------------- */

    private void onUpdate() {  // доступность подчиненных элементов
        // The dependent switches are only disabled, not cleared, so their stored values stay as
        // they are while notifications are off.
        boolean enable = NOTIFICATIONS.isOn.get();
        mSound.getSwitch().setEnabled(enable);
        mVibrate.getSwitch().setEnabled(enable);
        mIndicator.getSwitch().setEnabled(enable);
    }
}
