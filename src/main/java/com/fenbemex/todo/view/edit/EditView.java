package com.fenbemex.todo.view.edit;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ViewCommon;

/**
 * View for input text and simple verifying, when text changes.
 */

public class EditView implements TextWatcher, ITextView {

    private EditText mEditText;
    private OnChangeListener mListener;
    /**
     * Both fields hold color resource ids, resolved at tint time.
     */
    private int mErrUnderlineColor = R.color.colorErroneousText;
    private int mNormalUnderlineColor = R.color.colorAccent;

    /**
     * The view must be an EditText, or the cast throws. The normal tint is applied at once.
     */
    public EditView(View editText, OnChangeListener listener) {
        mEditText = (EditText)editText;
        mListener = listener;
        mEditText.addTextChangedListener(this);
        setUnderlineColor(mNormalUnderlineColor);
    }

    public EditText getEditText() { return mEditText; }

    public void setListener(OnChangeListener listener) { mListener = listener; }

    @Override
    public String getText() {
        return mEditText.getText().toString();
    }

    @Override
    public void setText(String text) { mEditText.setText(text); }

    /**
     * Takes effect only at the next error highlight.
     */
    public void setErrUnderlineColor(int colorId) { mErrUnderlineColor = colorId; }

    /**
     * Applied at once, replacing any error tint currently shown.
     */
    public void setNormalUnderlineColor(int colorId) {
        mNormalUnderlineColor = colorId;
        setUnderlineColor(mNormalUnderlineColor);
    }

    /** clears the text, resets the error highlighting and hides keyboard */
    public void reset() {
        // Clearing fires validation with an empty string, which may set the error tint. Resetting
        // the highlight afterwards overrides it, so this order matters.
        setText(null);
        highlightError(false);
        ViewCommon.hideKeyboard(mEditText);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Without a listener the tint is left as is. A false result shows the error color.
        if(mListener != null)
            highlightError(!mListener.onTextValidate(this, editable.toString()));
    }

    public void highlightError(boolean isErr) {
        setUnderlineColor(isErr ? mErrUnderlineColor : mNormalUnderlineColor);
    }

    private void setUnderlineColor(int colorId) {
        // tints the whole background drawable of the edit field
        mEditText.getBackground().mutate().setColorFilter(
                ContextCompat.getColor(mEditText.getContext(), colorId),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Listener that validate your edit text
     */
    public interface OnChangeListener {
        /**
         * Calls when text was edited and you can check it.
         * @return true -if your text is good
         */
        boolean onTextValidate(EditView view, String text);
    }

}
