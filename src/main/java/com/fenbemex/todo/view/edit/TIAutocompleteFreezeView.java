/*
 * Text-input freeze view on an autocomplete layout, adding a way to supply suggestion words.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.fenbemex.todo.todo.R;

/**
 * see {@link AbstractCompoundEditFreezeView}
 *
 */
public class TIAutocompleteFreezeView extends AbstractTextInputFreezeView {

    public TIAutocompleteFreezeView(Context context) {
        this(context, null);
    }

    public TIAutocompleteFreezeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TIAutocompleteFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.cv_input_text_autocomplete_view, R.id.textView);
    }

    /**
     * Narrows the return type to AutoCompleteTextView, so the edit field inside the layout must be
     * one or the cast throws; it is the same field the base class switches modes on.
     */
    @Override
    public AutoCompleteTextView getEditTextView() {
        return (AutoCompleteTextView) mInputLayout.getEditText();
    }

    /**
     * set adapter for text auto-complete
     * @param values values of words
     * @param <T> type of values
     */
    public <T> void setAutoCompleteAdapter(T[] values) {
        // Built fresh on each call, replacing any earlier adapter.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), R.layout.item_dropdown, values);
        getEditTextView().setAdapter(adapter);
    }
}
