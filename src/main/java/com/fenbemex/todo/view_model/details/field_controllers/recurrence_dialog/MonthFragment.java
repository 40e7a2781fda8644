/*
 * Month page: it inflates its layout and lets BaseMonthYearFragment bind the shared day and week
 * controls. It then adds a month-period spinner that writes the chosen MonthlyFactor into the
 * segment and reports an update that can be saved.
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fenbemex.todo.model.task_fields.recurrence.Month;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

/**
 * Параметры Month паттерна
 */

public class MonthFragment extends BaseMonthYearFragment<Month> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout;

        // The view is not attached here because the fragment manager adds it to the container
        // itself.
        layout = inflater.inflate(R.layout.dlg_rec_page_month, container, false);
        // The base call binds the shared controls and already sends the initial onUpdate(false),
        // so no extra refresh follows here.
        onCreateView(layout);

        Spinner monthPeriod = layout.findViewById(R.id.rec_mon_foldMonth);

        // month period selector
        new SpinnerWidget<>(monthPeriod, Month.MonthlyFactor.values(), mSegment.getMonthFactor(),
                new SpinnerWidget.OnChangeSelectionListener<Month.MonthlyFactor>() {
                    @Override
                    public void onChangeSelection(Month.MonthlyFactor value, int position, int checkedViewID) {
                        mSegment.setMonthFactor(value);
                        onUpdate(true);
                    }
                });

        return layout;
    }
}
