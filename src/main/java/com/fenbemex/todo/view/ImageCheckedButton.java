/*
 * An image view that works as a two-state toggle, showing one drawable resource when checked and
 * another when not. The resource ids and the starting state come from XML attributes. The view
 * registers itself as its own click listener and overrides setOnClickListener. A click therefore
 * flips the state, updates the image, notifies the change listener and only then forwards to the
 * caller's click listener. setChecked changes the image only and does not notify.
 */
package com.fenbemex.todo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.fenbemex.todo.todo.R;

/**
 * Кнопка с двумя состояниями, отображаящаря два разных изображеня
 */

public class ImageCheckedButton extends AppCompatImageView implements View.OnClickListener, CheckedView {
    private OnChangeStateListener mChangeStateListener;
    /**
     * Holds the listener given to the overridden setOnClickListener, because the view's real click
     * slot is taken by this object.
     */
    private OnClickListener mClickListener;

    private boolean isChecked;
    private int mCheckedRes;
    private int mUncheckedRes;

    public ImageCheckedButton(Context context) {
        this(context, null);
    }

    public ImageCheckedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageCheckedButton);
        mCheckedRes = a.getResourceId(R.styleable.ImageCheckedButton_checkedSrc, 0);
        mUncheckedRes = a.getResourceId(R.styleable.ImageCheckedButton_uncheckedSrc, 0);
        isChecked = a.getBoolean(R.styleable.ImageCheckedButton_checked, false);
        a.recycle();

        // super is used because the override below would only store this object in mClickListener
        // and never register it with the view.
        super.setOnClickListener(this);
        updateImage();
    }

    @Override
    public void setChecked(boolean checked) {
        if (isChecked == checked) return;

        isChecked = checked;
        updateImage();
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setOnChangeListener(OnChangeStateListener listener) {
        mChangeStateListener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mClickListener = l;
    }

    private void updateImage() {
        setImageResource((isChecked) ? mCheckedRes : mUncheckedRes);
    }

    @Override
    public void onClick(View v) {
        // The state is toggled here directly rather than through setChecked, so the change
        // listener below always fires once per click.
        isChecked = !isChecked;
        updateImage();

        if (mChangeStateListener != null) {
            mChangeStateListener.onChangeState(this, isChecked);
        }

        if(mClickListener != null) {
            mClickListener.onClick(v);
        }
    }
}
