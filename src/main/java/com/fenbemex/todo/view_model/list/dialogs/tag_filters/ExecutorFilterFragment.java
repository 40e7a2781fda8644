/*
 * Executor page with single selection. Before building its list it removes executors that are no
 * longer used, then reports how many were removed.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;

/**
 * фрагмент для выбора исполнителя
 */

public class ExecutorFilterFragment extends SingleSelectFilterFragment {
    private int mCleared = 0;

    public ExecutorFilterFragment() {
        super(FilterManager.executor(), ResourcesFacade.getString(R.string.def_executor_name));
    }


    @Override //перед отрисовкой удаляем неиспользуемых исполнителей
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the list is built so removed executors never appear. The count is kept
        // for onStart because the snackbar needs the view.
        mCleared = Executors.getInstance().clearUnused();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Reset to 0 after showing, so a later onStart with no new clearing shows nothing.
        if(mCleared > 0){
            Snack.show(getView(), getView().getResources()
                    .getQuantityString(R.plurals.executorsCleared_plural, mCleared, mCleared));
            mCleared = 0;
        }

    }
}
