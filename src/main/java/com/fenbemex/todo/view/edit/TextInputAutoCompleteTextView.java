package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * AutocompleteTextView with hint from parent
 */
public class TextInputAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public TextInputAutoCompleteTextView(Context context) {
        super(context);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // TextInputLayout holds the hint, so without this the input method would receive none. A
        // hint already set on the view is kept.
        if(connection != null && outAttrs.hintText == null) {
            // take the hint from the parent TextInputLayout
            ViewParent parent = getParent();
            // TextInputLayout wraps its edit field in an inner frame, so the parents are walked up
            // to it. Without one, hintText stays null.
            while (parent != null && !(parent instanceof TextInputLayout))
                parent = parent.getParent();
            if (parent instanceof TextInputLayout) {
                outAttrs.hintText = ((TextInputLayout) parent).getHint();
            }
        }
        return connection;
    }
}
