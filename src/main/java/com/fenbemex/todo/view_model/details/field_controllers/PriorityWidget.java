/*
 * A spinner of priorities in which each row shows an icon and, by default, the priority's title.
 * The icon's image level is the priority's ordinal. Adapters come from createAdapter, so a caller
 * can build several adapters for one spinner and swap them. After setShortFormatView, the title is
 * blanked whenever getCustomView is asked for the formatted view, and it is still shown otherwise.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.spinner.SpinnerAdapter;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

/**
 * Создаёт спиннер для отображения приоритета.<br>
 */
class PriorityWidget extends SpinnerWidget<Priority> {

    private boolean mLongView;          // отображать ли название приоритета в свёрнутом спиннере

    PriorityWidget(Spinner spinner, Priority[] source, Priority defaultValue, OnChangeSelectionListener<Priority> listener) {
        super(spinner, listener);
        mLongView = true;                               // по умолчанию спиннер отображает и иконку приоритета и его название
        spinner.setGravity(Gravity.END);
        setAdapter(createAdapter(source, defaultValue));
    }

    public PriorityWidget(Spinner spinner, Priority[] source, Priority defaultValue) {
        this(spinner, source, defaultValue, null);
    }

    // создание нового адаптера
    Adapter createAdapter(Priority[] source, Priority defaultValue) {

        // Each call creates a new adapter with the same row layout and text view; only the source
        // and the default value differ.
        return new Adapter(R.layout.task_priority_spinner, R.id.prioritySpinner_Text, source, defaultValue );
    }

    /**
     * The flag is read at draw time in getCustomView, so it affects only rows drawn after this
     * call.
     */
    public void setShortFormatView() {
        mLongView = false;
    }

    private class Adapter extends SpinnerAdapter<Priority> {
        Adapter(int resource, int textViewResourceId, Priority[] objects, Priority defaultValue) {
            super(resource, textViewResourceId, objects, defaultValue);
        }

        @Override
        protected View getCustomView(int position, ViewGroup parent, boolean showFormattedView) {

            View v = getRoot(parent);

            // текстовое поле элемента
            TextView text = getTextViewItem(v);

            // скрываем или отображаем название приоритета?
            if ( !mLongView  &&  showFormattedView )
                text.setText("");
            else
                text.setText(getItem(position).title);

            // иконка уровня приоритета
            ImageView img = v.findViewById(R.id.prioritySpinner_Icon);
            // The ordinal becomes the image level, so the third constant gives level 2. The
            // drawable's levels must therefore follow the enum order.
            img.setImageLevel( getItem(position).ordinal() );

            return v;
        }
    }
}
