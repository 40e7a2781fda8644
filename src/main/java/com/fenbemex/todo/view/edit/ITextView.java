package com.fenbemex.todo.view.edit;

/**
 * public interface for edit text field
 */

public interface ITextView {

    /**
     * The implementations shown return a String snapshot, never null.
     */
    String getText();

    void setText(String text);
}
