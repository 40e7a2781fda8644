/*
 * Freeze view built from a fixed layout, whose edit field is wrapped in an EditView so callers can
 * attach validation and error underlining.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenbemex.todo.todo.R;

/**
 * see {@link AbstractCompoundEditFreezeView}
 *
 */
public class EditFreezeView extends AbstractCompoundEditFreezeView {

    EditView mEditView;

    public EditFreezeView(Context context) {
        this(context, null);
    }

    public EditFreezeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate layout
        initialize(R.layout.cv_text_edit_view, R.id.textView, context, attrs);
    }

    @Override
    EditText instantiateEditView() {
        // The wrapper starts with no listener, so nothing is validated until setListener is
        // called, and it tints the field's background when created.
        mEditView = new EditView(findViewById(R.id.autocompleteTextView), null);
        return mEditView.getEditText();
    }

    public EditView getEditView() {
        return mEditView;
    }
}
