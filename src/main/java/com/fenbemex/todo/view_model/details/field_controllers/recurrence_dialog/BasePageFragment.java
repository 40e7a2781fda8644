/*
 * Base page for the recurrence dialog. It holds the segment being edited and the listener to
 * notify, and it builds the shared time controls (an on/off switch and a time text field).
 * setParams must be called before onCreateView(View), because the TimeWidgets field initializers
 * read mSegment. Every edit writes into the segment and then calls onUpdate, which forwards to the
 * listener.
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;

import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.model.task_fields.recurrence.AbstractSegment;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TextInputWidget;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

abstract class BasePageFragment<T extends AbstractSegment> extends Fragment {

    interface OnPageUpdateListener {
        /**
         * Вызывается когда контект BasePageFragment претерпел изменения
         * @param forSave true, - если изменения пользователя можно сохранить
         */
        void onPageUpdated(boolean forSave);
    }

    T mSegment;
    private OnPageUpdateListener mListener;
    /**
     * Created in onCreateView(View); subclasses call it, for example DayFragment calls
     * onUpdateEditStatus when switching modes.
     */
    TimeWidgets mTimeWidgets;

    class TimeWidgets implements CompoundButton.OnCheckedChangeListener, TextInputWidget.OnChangeTextListener {
        private SwitchCompat mSwitch;
        private TextInputWidget mTimeInput;
        /**
         * Field initializers run before the constructor body, so mSegment must already be set; if
         * it is null, this line throws NullPointerException.
         */
        private Time mTime = mSegment.getTime();
        /**
         * Noon formatted in the current time format serves both as the error hint and as the input
         * length limit.
         */
        private final String mHintString = getNoon();

        TimeWidgets(View layout) {
            TextInputLayout tilTime;

            tilTime = layout.findViewById(R.id.rec_time_text_layout);
            mSwitch = layout.findViewById(R.id.recurrence_time_switch);

            mTimeInput = new TextInputWidget(tilTime, mTime.toString(), this);

            mSwitch.setChecked(mSegment.isTimeSet());
            mSwitch.setOnCheckedChangeListener(this);

            // The cap equals the length of the formatted noon; if noon renders as "12:00", input
            // is limited to 5 characters.
            setLenLimit();
            onUpdateEditStatus();
        }

        @Override
        public void onTextChanged(String text) {
            try {
                // If parsing fails, the segment keeps its old time and the error shows the noon
                // string as an example.
                Time time = parseTime(text);
                mSegment.setTime(time);
                mTimeInput.hideError();
                onUpdate(true);
            } catch (ParseException ignored) {
                mTimeInput.showError(mHintString);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The flag is stored before the field's enabled state is refreshed, so the field
            // follows the switch.
            mSegment.setTimeFlag(isChecked);
            onUpdateEditStatus();
            onUpdate(true);
        }

        void onUpdateEditStatus() {
            // The time text is editable only while the switch is on.
            mTimeInput.getEditText().setEnabled(mSwitch.isChecked());
        }

        @NonNull
        private String getNoon() {
            TCalendar now = TCalendar.now();
            now.setTimePart(12, 0);
            return now.getFormattedTime();
        }

        private Time parseTime(String stringTime) throws ParseException {
            DateFormat format = DateFormatWrapper.getTimeFormat();
            // With non-lenient parsing, out-of-range input such as "25:70" is rejected instead of
            // rolling over into the next day.
            format.setLenient(false);
            Date resultDate = format.parse(stringTime);

            // Only the hour and minute are kept from the parsed Date; its date part is discarded.
            TCalendar calendar = new TCalendar();
            calendar.setTime(resultDate);
            return new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        private void setLenLimit() {
            int maxLen = mHintString.length();
            InputFilter[] limits = new InputFilter[]{new InputFilter.LengthFilter(maxLen)};
            mTimeInput.getEditText().setFilters(limits);
        }
    }

    /**
     * Must run before the fragment's view is created, since TimeWidgets and onUpdate depend on
     * both fields.
     */
    void setParams(@NonNull T recSegment, @NonNull OnPageUpdateListener listener) {
        mSegment = recSegment;
        mListener = listener;
    }

    protected void onCreateView(View view) {
        mTimeWidgets = new TimeWidgets(view);
    }

    protected void onUpdate(boolean forSave) {
        mListener.onPageUpdated(forSave);
    }
}
