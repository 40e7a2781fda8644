/*
 * Reuses the plain freeze view but treats its edit field as an AutoCompleteTextView so suggestion
 * words can be attached.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.fenbemex.todo.todo.R;

/**
 * see {@link AbstractCompoundEditFreezeView}
 */
public class AutocompleteFreezeView extends EditFreezeView {

    /**
     * Assigned during the parent constructor's initialization, before this class's field
     * initializers run, so giving it an initializer would overwrite it.
     */
    private AutoCompleteTextView mAutoCompleteTextView;

    public AutocompleteFreezeView(Context context) {
        super(context, null);
    }

    public AutocompleteFreezeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AutocompleteFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    EditText instantiateEditView() {
        // The field found by EditFreezeView must be an AutoCompleteTextView, or this cast throws
        // ClassCastException.
        mAutoCompleteTextView = ((AutoCompleteTextView)super.instantiateEditView());
        return mAutoCompleteTextView;
    }

    /**
     * set adapter for text auto-complete
     * @param values values of words
     * @param <T> type of values
     */
    public <T> void setAutoCompleteAdapter(T[] values) {
        // Each call replaces the previous adapter.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), R.layout.item_dropdown, values);
        mAutoCompleteTextView.setAdapter(adapter);
    }
}
