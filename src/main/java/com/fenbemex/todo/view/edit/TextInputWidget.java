/*
 * Wraps a TextInputLayout and its edit field, giving String access to the text, hint and error
 * message, and reporting each text change to an optional listener. The widget registers itself as
 * the field's text watcher, so a listener hears every edit, including the clearing done by
 * resetView.
 */
package com.fenbemex.todo.view.edit;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenbemex.todo.view.ViewCommon;

import org.jetbrains.annotations.NotNull;

/** Easy to use wrapper around TextInputLayout */

public class TextInputWidget implements TextWatcher, ITextView {
    private TextInputLayout mInputLayout;
    private EditText mEditText;
    private OnChangeTextListener mListener;

    public TextInputWidget(@NotNull TextInputLayout inputLayout, @Nullable OnChangeTextListener listener) {
        this(inputLayout, null, listener);
    }

    /**
     * The text is set before the watcher is added, so the starting text never reaches the
     * listener, and a null text leaves the field empty.
     */
    public TextInputWidget(@NotNull TextInputLayout inputLayout, @Nullable String text,
                           @Nullable OnChangeTextListener listener) {
        mInputLayout = inputLayout;
        mEditText = inputLayout.getEditText();
        setText(text);
        mEditText.addTextChangedListener(this);
        mListener = listener;
    }

    @Override
    public void setText(String text) {
        mEditText.setText(text);
    }

    @Override
    public String getText() {
        return mEditText.getText().toString();
    }

    public void setHint(int hintId) {
        mInputLayout.setHint(mInputLayout.getResources().getString(hintId));

    }

    /** clears the text, hides the error and hides keyboard */
    public void resetView() {
        // The watcher is attached by now, so clearing here calls the listener with an empty
        // string.
        setText(null);
        hideError();
        ViewCommon.hideKeyboard(mEditText);
    }

    public void showError(String msg) {
        mInputLayout.setError(msg);
    }

    public void showError(int msgId) {
        showError(mInputLayout.getResources().getString(msgId));
    }

    public void hideError() {
        // Passing null removes the error message shown under the field.
        mInputLayout.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener may be null, and then changes are ignored.
        if(mListener != null)
            mListener.onTextChanged( mEditText.getText().toString());
    }

    public interface OnChangeTextListener {
        void onTextChanged(String newText);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
