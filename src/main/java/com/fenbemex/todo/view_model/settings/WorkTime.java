/*
 * Builds the working-hours section: a master switch for WORK_TIME.isOn, a work-days-only switch,
 * and begin and end time rows. Each time row is a TimeController that opens a TimeDialog when
 * tapped, passing the current setting in a bundle and the settings dialog as parent. Its
 * DialogListener writes the chosen time back, checks that the setting kept it, and only then
 * updates the shown text. As in the notifications section, the master switch's setter calls
 * onUpdate, so the other controls follow its state.
 */
package com.fenbemex.todo.view_model.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.common.Accessor;
import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Constants;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.SwitchWidget;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.dialog.TimeDialog;

/** Время работы */
class WorkTime {
    /**
     * Fetched once when the class loads and shared by every instance and inner controller.
     */
    private static Settings.WorkTime WORK_TIME = Settings.getWorkTime();

    private View mRoot;
    private SwitchWidget mWorkDay;
    private TimeController mBegin;
    private TimeController mEnd;
    private Fragment mParentDialog;

    WorkTime(View root, Fragment parentDialog) {
        // The inner controllers look up their views through mRoot in their constructors, so it has
        // to be set before they are created below.
        mRoot = root;
        mParentDialog = parentDialog;

        // главный переключатель рабочего времени
        new SwitchWidget(root.findViewById(R.id.settings_workTime), new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return WORK_TIME.isOn.get();
            }

            @Override
            public void set(Boolean obj) {
                // onUpdate reads isOn back from the settings, so it runs after the value is
                // stored.
                WORK_TIME.isOn.set(obj);
                onUpdate();
            }
        });


        mWorkDay = new SwitchWidget(root.findViewById(R.id.settings_workDayOnlySwitch), WORK_TIME.onlyWorkDays);

        mBegin = new BeginTimeController(R.id.settings_begin_label, R.id.settings_begin);
        mEnd = new EndTimeController(R.id.settings_end_label, R.id.settings_end);

        // Called last because it uses mBegin, mEnd and mWorkDay, which must already exist.
        onUpdate(); // первоначальная расстановка enable
    }

    /* --------- private ---------------- */
    private void onUpdate() {
        boolean enable = WORK_TIME.isOn.get();
        mBegin.setEnabled(enable);
        mEnd.setEnabled(enable);
        mWorkDay.getSwitch().setEnabled(enable);
    }

    private abstract class TimeController implements View.OnClickListener {
        TextView mValue;
        View mLabel;

        /**
         * Both the label and the value open the time dialog, so a tap anywhere on the row works.
         */
        TimeController(int labelId, int timeId) {
            mLabel = mRoot.findViewById(labelId);
            mValue = mRoot.findViewById(timeId);
            mLabel.setOnClickListener(this);
            mValue.setOnClickListener(this);
        }

        void setEnabled(boolean enabled) {
            mLabel.setEnabled(enabled);
            mValue.setEnabled(enabled);
            // Besides being disabled, the value is dimmed to OPAQUE_MID, and it goes back to
            // OPAQUE_FULL when enabled.
            mValue.setAlpha(enabled ? Constants.OPAQUE_FULL : Constants.OPAQUE_MID);
        }

        @Override
        public void onClick(View view) { // открытие диалога корректировки времени
            // The settings dialog is passed as parent, so the close result comes through
            // SettingsDialog.onActivityResult and DialogHelper.onCloseDialog to the DialogListener
            // below.
            DialogHelper.createDialog(new TimeDialog(),
                                mParentDialog,
                                new DialogListener(),
                                BundleWrapper.toBundle(getSettingsTime()));
        }

        // Возвращает привязанное к контроллу время из настроек
        abstract Time getSettingsTime();
        abstract void setSettingsTime(Time time);

        private class DialogListener implements DialogHelper.DialogHelperListener {
            @Override
            public void onCloseDialog(int resultCode, Bundle arguments) {  // диалог закрыт, время может быть изменено
                // Any result other than RESULT_OK leaves the setting unchanged.
                if(resultCode == Activity.RESULT_OK) {
                    // The result bundle is expected to carry the chosen Time as its serializable
                    // value.
                    Time time = (Time) BundleWrapper.getSerializable(arguments);
                    setSettingsTime(time);

                    // Reading the setting back is how a refused value is caught: if the setter
                    // kept the old time, the two differ, errDuration is shown and the label keeps
                    // its old text.
                    if(!getSettingsTime().equals(time)) {
                        // сеттер настройки не принял время, пользователь не будет видеть изменений
                        Snack.show(mRoot, R.string.errDuration);
                        return;
                    }

                    // The text changes only after the new time was accepted, so the screen always
                    // matches the stored setting.
                    mValue.setText(time.toString());
                }
            }

        }
    }

    private class BeginTimeController extends TimeController {
        BeginTimeController(int labelId, int timeId) {
            super(labelId, timeId);
            // Shows the stored start time when the row is built.
            mValue.setText(WORK_TIME.getStartWork().toString());
        }

        @Override
        Time getSettingsTime() {
            return WORK_TIME.getStartWork();
        }

        @Override
        void setSettingsTime(Time time) {
            // Writes through setBeginningWork; getSettingsTime reads it back with getStartWork for
            // the check in DialogListener.
            WORK_TIME.setBeginningWork(time);
        }
    }

    private class EndTimeController extends TimeController {
        EndTimeController(int labelId, int timeId) {
            super(labelId, timeId);
            // Shows the stored end time when the row is built.
            mValue.setText(WORK_TIME.getEndWork().toString());
        }

        @Override
        Time getSettingsTime() {
            return WORK_TIME.getEndWork();
        }

        @Override
        void setSettingsTime(Time time) {
            WORK_TIME.setEndWork(time);
        }
    }
}
