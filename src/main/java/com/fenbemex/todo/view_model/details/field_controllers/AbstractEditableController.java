/*
 * Base for field controllers: subclasses supply updateWidgets, while close and save default to
 * doing nothing. When the task is performed, the views each subclass registered are disabled and
 * dimmed.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;

import com.fenbemex.todo.view.Constants;
import com.fenbemex.todo.view_model.details.TaskCardController;

/**
 * Abstract edit base
 */

abstract class AbstractEditableController implements TaskCardController.EditableController {

    private View[] mPerformViews;             // ссылка на widget, чтобы отключить после выполнения событий

    void setPerformChangedViews(View... performChangedViews) {
        mPerformViews = performChangedViews;
    }

    @Override
    public void onClose() {
    }

    @Override
    public abstract void updateWidgets();

    @Override
    public void onSave() {
    }

    @Override
    public void onPerformEvent(boolean isPerformed) {
        // Requires setPerformChangedViews to have run first; each view is disabled at mid opacity
        // when performed, and enabled at full opacity otherwise.
        for (View view : mPerformViews) {
            view.setEnabled(!isPerformed);
            view.setAlpha(isPerformed ? Constants.OPAQUE_MID : Constants.OPAQUE_FULL);
        }
    }
}
