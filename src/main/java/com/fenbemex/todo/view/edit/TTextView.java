/*
 * Text view that meets ITextView by adding a String overload of setText and narrowing getText to
 * return String.
 */
package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Just a replacer of AppCompatTextView for editable views
 */

public class TTextView extends AppCompatTextView implements ITextView {

    public TTextView(Context context) {
        super(context);
    }

    public TTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    /**
     * This also overrides TextView.getText, so every caller gets a plain String without styling
     * spans.
     */
    @Override
    public String getText() {
        return super.getText().toString();
    }
}
