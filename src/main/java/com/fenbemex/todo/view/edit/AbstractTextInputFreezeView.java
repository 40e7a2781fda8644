/*
 * Builds the freeze view on a layout whose edit field sits inside a TextInputLayout, hiding and
 * showing that whole layout with each mode switch so its hint and error follow the field. Shared
 * initialization calls instantiateEditView before its first setViewMode, so mInputLayout is
 * already set by then.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenbemex.todo.todo.R;

/**
 * Base class for freeze views whose edit field lives in a TextInputLayout.
 */

abstract class AbstractTextInputFreezeView extends AbstractCompoundEditFreezeView {

    TextInputLayout mInputLayout;

    public AbstractTextInputFreezeView(Context context, AttributeSet attrs, int defStyleAttr,
                                       int layoutId, int defaultTextViewId) {
        super(context, attrs, defStyleAttr);
        // inflate layout
        initialize(layoutId, defaultTextViewId, context, attrs);
    }

    @Override
    EditText instantiateEditView() {
        mInputLayout = findViewById(R.id.textInputView);
        return mInputLayout.getEditText();
    }

    @Override
    public void setViewMode() {
        super.setViewMode();

        // hide error message too
        mInputLayout.setVisibility(GONE);
    }

    @Override
    public void setEditMode() {
        super.setEditMode();

        mInputLayout.setVisibility(VISIBLE);
    }

    /**
     * Each call makes a new wrapper, which empties the field and registers one more text watcher
     * on it.
     */
    public TextInputWidget getTextInputWidget(TextInputWidget.OnChangeTextListener listener) {
        return new TextInputWidget(mInputLayout, listener);
    }

}
