/*
 * Keeps the toolbar's filter area in step with the current exclusive filter. The control registers
 * with InterfaceEventsFacade in its constructor and must be unregistered through onClose. On a
 * FILTER_CHANGED event it adopts a filter that became set, or the tracked filter being cleared
 * when no exclusive filter remains. It then pushes Selectivity filters to history and redraws.
 * FilterController and SearchController share the mFilterContent field: the first shows the
 * filter's text and opens FilterDialog, and the second turns the field into an editable box for
 * FilterManager.search().
 */
package com.fenbemex.todo.view_model.list;

import android.view.View;
import android.widget.ImageButton;

import com.fenbemex.todo.model.task_filters.Exclusiveness;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.model.task_filters.HistoryFilters;
import com.fenbemex.todo.model.task_filters.Selectivity;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.CheckedView;
import com.fenbemex.todo.view.ImageCheckedButton;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view.edit.EditView;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterDialog;

/**
 * Контролирует секцию фильтров на тулбаре
 *
 */
class ToolbarFiltersControl implements InterfaceEventsFacade.EventObserver {

    private interface Controller {
        void turn(Boolean isOn);
    }

    private FilterController mFilterController;
    private SearchController mSearchController;
    private EditFreezeView mFilterContent;

    /**
     * The exclusive filter the toolbar is showing; it is null when none existed at construction.
     */
    private Exclusiveness mFilter;

    /////// Конструкторы

    ToolbarFiltersControl(View toolbar) {
        mFilterContent = toolbar.findViewById(R.id.toolbar_filter_value);
        mFilter = Exclusiveness.getExclusiveFilter();
        ImageButton btnHistoryFilter = toolbar.findViewById(R.id.history_button);

        btnHistoryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history menu anchored on the history button.
                HistoryFilterMenu.showMenu(btnHistoryFilter);
            }
        });

        InterfaceEventsFacade.getInstance().register(this);
        mFilterController = new FilterController(toolbar);
        mSearchController = new SearchController(toolbar);

        // Must run after both controllers are created, because it calls turn on them.
        setAppBarWidgets();
    }

    /////// Публичные методы

    /** закрывает объект */
    void onClose(){
        InterfaceEventsFacade.getInstance().unregister(this);
    }

    /////// Приватные методы

    /** обновляет внешний вид панели в зависимости от текущего фильтра */
    private void setAppBarWidgets() {
        if (mFilter == null || !mFilter.isFilterSet()) { //никаких фильтров не установлено
            mFilterContent.setText(R.string.app_name);
            mFilterController.turn(false);
            mSearchController.turn(false);

        } else { // фильтр установлен
            // While a filter is set, exactly one controller is on: search mode for the search
            // filter, the filter button for any other. Search mode ends first, or the filter's
            // text would be typed into the search field as a query.
            mSearchController.turn(mFilter == FilterManager.search());
            mFilterController.turn(mFilter != FilterManager.search());
        }
    }

    ///////// Методы интерфейса EventObserver

    @Override
    public void onInterfaceEvent(InterfaceEventsFacade.Event event, Object objParam) {
        if (event == InterfaceEventsFacade.Event.FILTER_CHANGED) {
            if (objParam instanceof Exclusiveness) {
                Exclusiveness filter = (Exclusiveness) objParam;
                // Clears of filters other than the tracked one are ignored, so the toolbar keeps
                // showing the filter that is still active.
                if (filter.isFilterSet() || (filter == mFilter && Exclusiveness.getExclusiveFilter() == null)) {
                    mFilter = filter;
                    if (filter instanceof Selectivity)
                        HistoryFilters.getInstance().pushFilter((Selectivity)filter);
                    setAppBarWidgets();
                }
            }
        }
    }

    ////////// Лабуда

    /** Внутренний класс для управления фильтрами обычного поиска */
    private class FilterController implements Controller,
            AbstractCompoundEditFreezeView.OnClickListener,
            CheckedView.OnChangeStateListener {

        private ImageCheckedButton mFilterButton;


        FilterController(View toolbar) {
            mFilterButton = toolbar.findViewById(R.id.toolbar_filter_btn);
            mFilterButton.setOnChangeListener(this);
            mFilterContent.setOnClickListener(this);
        }

        @Override
        public void turn(Boolean isOn) {
            // The button is checked exactly when a non-search filter is shown. The text is written
            // only when on, since the off path already set the app name or left the field to
            // search mode.
            mFilterButton.setChecked(isOn);
            if ( isOn )
                mFilterContent.setText(mFilter.toString());
        }

        ////// интерфейсы

        @Override
        public void onClick(AbstractCompoundEditFreezeView editFreezeView) {
            openFiltersDialog();
        }

        @Override
        public void onChangeState(CheckedView btn, boolean isChecked) {
            // A tap that checks the button is undone at once and opens the dialog instead, so the
            // button becomes checked only through turn. Unchecking it clears the shown filter.
            if ( isChecked ) {
                btn.setChecked(false);
                openFiltersDialog();
            } else {
                mFilter.setFilter(false);
            }
        }

        private void openFiltersDialog() {
            FilterDialog.createDialog();
        }
    }

    /** Внутренний класс для управления поиском */
    private class SearchController implements Controller, EditView.OnChangeListener, CheckedView.OnChangeStateListener {
        private ImageCheckedButton mSearchButton;

        /**
         * This is boxed and starts as null, so the first call to turn always passes the equality
         * guard and applies its state.
         */
        private Boolean isOn;

        SearchController(View toolbar) {
            mSearchButton = toolbar.findViewById(R.id.toolbar_search_btn);
            mSearchButton.setOnChangeListener(this);
            mFilterContent.getEditView().setNormalUnderlineColor(R.color.textColorPrimary);
            mFilterContent.getEditView().setListener(this);
        }

        @Override
        public void turn(Boolean isOn) {
            // Repeated calls with the same state return early, so the edit mode and the field's
            // text are not reset.
            if ( isOn == this.isOn)
                return;
            this.isOn = isOn;
            mFilterContent.setAutoChangeMode(isOn);
            mSearchButton.setChecked(isOn);
            if ( isOn ) {
                // The stored search selector is shown when search mode starts.
                mFilterContent.setText(FilterManager.search().getSelector());
                mFilterContent.setEditMode();
            } else {
                mFilterContent.setViewMode();
            }
        }

        //////// Интерфейсы

        @Override //при окончании ввода
        public boolean onTextValidate(EditView editView, String selector) {
            // The selector is updated only while the field is in edit mode, so text validated in
            // view mode does not become the search query.
            if ( mFilterContent.isEditMode() )
                FilterManager.search().setSelector(selector);

            return true;
        }

        @Override //кнопка поиска
        public void onChangeState(CheckedView btn, boolean isChecked) {
            // The button only sets or clears the search filter; the field changes mode only when
            // setAppBarWidgets calls turn.
            FilterManager.search().setFilter(isChecked);
        }
    }
}
