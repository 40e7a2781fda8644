/*
 * Builds a full-screen dialog from the host layout fs_dlg_host by filling its toolbar and body
 * containers with the two layouts given by the subclass. It also wraps the app-bar buttons and
 * title in a ToolBar. The window's title bar is removed when the dialog is created, and in onStart
 * the window is stretched to the whole screen with a white background. mRootView and mToolBar
 * exist only after onCreateView, so setFABListener and getToolBar must not be called before it.
 */
package com.fenbemex.todo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbemex.todo.todo.R;

/**
 * Базовый класс диалога, занимающего весь экран
 * Диалог должен использовать макет R.layout.fs_dlg_host
 * фрагмент с телом (mBody),  фрагмент с курсором (mToolbar) добавляются в объекты с id = R.id.main_layout и  R.id.toolbar_layout.
 */

public abstract class BaseFullScreenDialog extends DialogFragment {

    /**
     * The constructor sets this, but a subclass may overwrite it before onCreateView inserts the
     * layout; TabbedDialog does this to swap in its tab strip.
     */
    protected int mToolbarLayoutId;
    protected int mBodyLayoutId;
    private View mRootView;
    private ToolBar mToolBar;

    protected BaseFullScreenDialog(int toolbarLayoutId, int bodyLayoutId) {
        this.mToolbarLayoutId = toolbarLayoutId;
        this.mBodyLayoutId = bodyLayoutId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in mRootView before the includes run, because includeLayout searches it
        // for the containers.
        mRootView = inflater.inflate(R.layout.fs_dlg_host, container, false);

        includeLayout(R.id.toolbar_layout, mToolbarLayoutId);
        includeLayout(R.id.main_layout, mBodyLayoutId);
        // Built after both includes, so the button and title lookups search the full tree,
        // including the inserted layouts.
        mToolBar = new ToolBar(mRootView);
        return mRootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        Window window = dlg.getWindow();
        // A window feature must be requested before content is set on the window, which
        // DialogFragment does later; so this happens here and not in onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dlg = getDialog();
        // getDialog() can be null when the fragment is not shown as a dialog; in that case the
        // window is left untouched.
        if (dlg != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = dlg.getWindow();
            window.setLayout(width, height);

            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Inflates layoutId with the container as parent, so it gets proper layout params, then
     * attaches it by hand; needs mRootView already inflated and a non-null context.
     */
    protected void includeLayout(int parentId, int layoutId) {
        ViewGroup view = mRootView.findViewById(parentId);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view.addView(inflater.inflate(layoutId, view, false));
    }

    /**
     * Goes through the two-argument DialogHelper.createDialog, so no owner or listener is set and
     * no result callback is registered.
     */
    public static void createDialog(BaseFullScreenDialog dlg, Bundle arguments) {
        DialogHelper.createDialog(dlg, arguments);
    }

    public void setFABListener(View.OnClickListener listener) {
        FloatingActionButton fab = mRootView.findViewById(R.id.floatingActionButton);
        // A null listener hides the button and clears its handler; INVISIBLE still keeps the
        // button's space in the layout.
        fab.setVisibility((listener == null) ? View.INVISIBLE : View.VISIBLE);
        fab.setOnClickListener(listener);
    }

    public ToolBar getToolBar() {
        return mToolBar;
    }

    /**
     * Routes clicks on the left and right image buttons to one listener and reports the icon each
     * button currently shows.
     */
    public static class ToolBar implements View.OnClickListener {

        public interface OnButtonClickListener {
            void onClick(ButtonIcon icon);
        }

        public enum ButtonIcon {
            UP (R.drawable.ic_arrow_left_white_24dp), /** стрелка "назад" */
            CONFIRM(R.drawable.ic_check_white_24dp), /** подтвердить */
            CANCEL(R.drawable.ic_close_white_24dp), /** отменить */
            /**
             * NONE carries no drawable; setButton hides the view for it instead of loading a
             * resource.
             */
            NONE(0); /** кнопка исчезает */

            private final int resId;

            ButtonIcon(int resId) {
                this.resId = resId;
            }
        }

        private OnButtonClickListener mButtonClickListener;
        private Button leftButton;
        private Button rightButton;
        private TextView title;

        /**
         * Each Button registers this ToolBar as its click handler, so onClick receives clicks from
         * both views.
         */
        ToolBar(View rootView) {
            leftButton = new Button(rootView, R.id.button_left);
            rightButton = new Button(rootView, R.id.button_right);
            title = rootView.findViewById(R.id.app_bar_title);
        }

        public void setLeftButton(ButtonIcon value) {
            leftButton.setButton(value);
        }

        public void setRightButton(ButtonIcon value) {
            rightButton.setButton(value);
        }

        public void setTitle(int value) {
            title.setText(value);
        }

        public void setTitle(CharSequence value) {
            title.setText(value);
        }

        /** установим слушателя для всех кнопок */
        public void setButtonClickListener(OnButtonClickListener listener) {
            mButtonClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mButtonClickListener != null) {
                // Any view other than the left button is treated as the right one, and the icon
                // reported is the one last passed to setButton (null if it was never set); for
                // example, after setLeftButton(UP), a click on the left button reports UP.
                ButtonIcon icon = (v.getId() == leftButton.mView.getId()) ? leftButton.mIcon : rightButton.mIcon;
                mButtonClickListener.onClick(icon);
            }
        }

        private class Button {
            ImageButton mView;
            ButtonIcon mIcon;

            Button(View rootView, int resId) {
                mView = rootView.findViewById(resId);
                mView.setOnClickListener(ToolBar.this);
            }

            /**
             * NONE makes the button invisible while keeping its layout space; any other icon makes
             * it visible again and loads that icon's drawable.
             */
            private void setButton(ButtonIcon value) {
                mIcon = value;
                if (mIcon == ButtonIcon.NONE) {
                    mView.setVisibility(View.INVISIBLE);
                } else {
                    mView.setVisibility(View.VISIBLE);
                    mView.setImageResource(value.resId);
                }
            }
        }

    }


}
