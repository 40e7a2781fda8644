/*
 * Builds the yearly page of the recurrence dialog. The base class's onCreateView(v) runs on the
 * inflated view first, and then a month spinner and a yearly-factor spinner are bound to mSegment.
 * Each selection writes into mSegment and then calls onUpdate(true).
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fenbemex.todo.common.KeyString;
import com.fenbemex.todo.model.task_fields.recurrence.Year;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

public class YearFragment extends BaseMonthYearFragment<Year>{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlg_rec_page_year, container, false);
        onCreateView(v);
        Spinner monthSpinner = v.findViewById(R.id.rec_year_month);
        Spinner yearSpinner = v.findViewById(R.id.rec_year_foldYear);
        KeyString[] months = Year.getMonthsInYearArray();
        // getMonth() indexes the months array directly, so it must be a valid position in it; on
        // change, the chosen entry's key, not its position nPos, is stored back.
        new SpinnerWidget<>(monthSpinner, months, months[mSegment.getMonth()], new SpinnerWidget.OnChangeSelectionListener<KeyString>() {
            @Override
            public void onChangeSelection(KeyString obj, int nPos, int id) {
                mSegment.setMonth(obj.getKey());
                onUpdate(true);
            }
        });

        // Offers every YearlyFactor constant and preselects the segment's current one.
        new SpinnerWidget<>(yearSpinner, Year.YearlyFactor.values(), mSegment.getYearFactor(), new SpinnerWidget.OnChangeSelectionListener<Year.YearlyFactor>() {
            @Override
            public void onChangeSelection(Year.YearlyFactor obj, int nPos, int id) {
                mSegment.setYearFactor(obj);
                onUpdate(true);
            }
        });

        return v;
    }

}
