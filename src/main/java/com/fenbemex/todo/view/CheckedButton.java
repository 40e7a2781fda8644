/*
 * A two-state button made of two Buttons, each inflated from its own layout and stacked in one
 * FrameLayout. Only the Button that matches the current state is visible. XML attributes supply
 * both layouts, the shared text and the starting state. A click on either Button goes through
 * setChecked, which flips isChecked, calls updateWidget to swap visibility and then tells the
 * change listener; updateWidget reads the isChecked flag and nothing else.
 */
package com.fenbemex.todo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenbemex.todo.todo.R;

/** Кнопка с двумя состояниями, каждое из которых описывается своим Button
 * Для выбора состояния используется {@link #setChecked(boolean)},
 * Из xml задаются layout для Button каждого состояния, текст и состояние по умолчанию
 */
public class CheckedButton extends FrameLayout implements CheckedView, View.OnClickListener {
    /**
     * Called only from setChecked, after visibility has been updated; it may stay null.
     */
    private OnChangeStateListener mChangeStateListener;

    private Button mUnCheckedButton;
    private Button mCheckedButton;

    private boolean isChecked;

    public CheckedButton(@NonNull Context context) {
        this(context, null);
    }

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both layout ids must be given, because a missing one stays 0 and cannot be inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckedButton);
        int layoutIdChecked = a.getResourceId(R.styleable.CheckedButton_checkedLayout, 0);
        int layoutIdUnChecked = a.getResourceId(R.styleable.CheckedButton_uncheckedLayout, 0);
        // The constructor applies this starting state through updateWidget without notifying
        // anyone, since no listener can be set yet.
        isChecked = a.getBoolean(R.styleable.CheckedButton_checked, false);
        String text = a.getString(R.styleable.CheckedButton_text);
        a.recycle();

        // Inflated with attachToRoot false so that the root Button itself is returned for the
        // cast; addView then attaches it. Each layout's root must therefore be a Button.
        mCheckedButton = (Button) LayoutInflater.from(getContext()).inflate(layoutIdChecked, this, false);
        mUnCheckedButton = (Button) LayoutInflater.from(getContext()).inflate(layoutIdUnChecked, this, false);
        addView(mCheckedButton);
        addView(mUnCheckedButton);

        mCheckedButton.setOnClickListener(this);
        mUnCheckedButton.setOnClickListener(this);

        // With no text attribute, each Button keeps the text from its own layout.
        if(text != null) {
            setText(text);
        }

        updateWidget();
    }

    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, so the listener fires only on a real
        // change; calling setChecked(true) twice notifies once.
        if(checked == isChecked) return;

        isChecked = checked;
        updateWidget();

        if(mChangeStateListener != null) {
            mChangeStateListener.onChangeState(this, isChecked);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setOnChangeListener (OnChangeStateListener listener) {
        mChangeStateListener = listener;
    }

    public void setText(String text) {
        mCheckedButton.setText(text);
        mUnCheckedButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Both Buttons share this handler, but a GONE view cannot be clicked, so each click comes
        // from the visible Button and toggles the state.
        setChecked(!isChecked);
    }

    /**
     * Keeps one Button VISIBLE and the other GONE, so the frame takes the size of the visible one.
     */
    private void updateWidget() {
        mCheckedButton.setVisibility((isChecked)? VISIBLE : GONE);
        mUnCheckedButton.setVisibility((isChecked)? GONE : VISIBLE);
    }

}
