package com.fenbemex.todo.view;

/** Двухсостоятельный view.
 * setChecked() и onChangeState() работают с одним состоянием
 */
public interface CheckedView {

    public interface OnChangeStateListener {
        /**
         * Receives the view that changed and its new state.
         */
        void onChangeState(CheckedView checkedView, boolean state);
    }
    void setChecked(boolean checked);
    boolean isChecked();

    void setOnChangeListener(OnChangeStateListener listener);
}
