/*
 * Text-input freeze view that only supplies its layout and the id of the display text view, taking
 * all mode handling from the base classes.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.fenbemex.todo.todo.R;

/**
 * see {@link AbstractCompoundEditFreezeView}
 *
 */
public class TIEditFreezeView extends AbstractTextInputFreezeView {

    public TIEditFreezeView(Context context) {
        this(context, null);
    }

    public TIEditFreezeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TIEditFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.cv_input_text_edit_view, R.id.textView);
    }

}
