package com.fenbemex.todo.view_model.details.field_controllers;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.edit.ITextView;
import com.fenbemex.todo.view_model.common.AbstractActivity;

/** базовый контроллер поля */
public abstract class GenericController extends AbstractEditableController
        implements View.OnClickListener, DialogHelper.DialogHelperListener {

    /**
     * Fields with a null value show this text. onPerformEvent compares the shown text with it to
     * decide whether there is anything to clear.
     */
    private final static String NOT_SET = ResourcesFacade.getString(R.string.NOT_SET); // отображается в полях со значением null
    Task mTask;         // задание для данного контроллера

    View mRoot;         // фрагмент, отображаемый на экране
    private View mLabel;        // название поля (если есть)
    View mStateView;    // текущее значений поля
    private View mClearBtn;     // кнопка для очистки поля

    // конструктор
    GenericController(View root, Task task, int label_id, int state_id, int clear_id) {

        mTask = task;
        mRoot = root;
        // All three ids must exist under root, or the setOnClickListener calls below fail on null.
        mLabel = root.findViewById( label_id );
        mStateView = root.findViewById( state_id );
        mClearBtn = root.findViewById( clear_id );
        mClearBtn.setOnClickListener(this);
        mLabel.setOnClickListener(this);
        mStateView.setOnClickListener(this);

        setPerformChangedViews(mLabel, mStateView);
        // This runs from the constructor, before subclass fields are assigned. Any subclass
        // override of onPerformEvent must not rely on them.
        onPerformEvent(task.isStateInPerformed());
    }

    // нажатия на название поля, его значение и кнопку очистки
    @Override
    public void onClick(View view ){

        // был нажат ярлык или отображение значения
        if ( mLabel.getId() == view.getId()  ||  mStateView.getId() == view.getId() )
            onAction();
        else
        if ( mClearBtn.getId() == view.getId() )  // нажата кнока очистки
            onClear();
    }

    /**
     * Clear is disabled while in perform state, and also when the field shows the NOT_SET text.
     */
    @Override
    public void onPerformEvent(boolean isPerform) {
        super.onPerformEvent(isPerform);
        // при нажатой кнопке и при отсутствии данных очистка невозможна
        mClearBtn.setEnabled( !isPerform && !( (ITextView)mStateView ).getText().equals(NOT_SET) );
    }

    /**
     * изменить текущее значение поля
     * @param str значение отображаемое после названия поля
     */
    void setState(String str) {
        ((ITextView)mStateView).setText(str != null? str : NOT_SET);
        // Any non-null value, even "", counts as set and enables clearing. The perform state is
        // not consulted here.
        mClearBtn.setEnabled( str != null );
    }

    /**
     * отобразить диалог без параметра
     */
    abstract void onAction();

    /**
     * Очистить поле задания
     */
    abstract void onClear();

    /**
     * By default dialog replies are ignored. Controllers that open a dialog override this.
     */
    @Override
    public void onCloseDialog(int resultCode, Bundle reply_bundle) { }

    /**
     * создание диалога
     * @param dialog диалог, для отображения
     * @param action директива диалога
     */
    final void createDialog(DialogFragment dialog, Bundle action) {
        // The dialog is attached to the main fragment of the current activity, and this controller
        // receives its reply.
        DialogHelper.createDialog(dialog, AbstractActivity.getCurrentActivity().getMainFragment(), this, action);
    }

    /** задаёт слушателя нажатий на вьюху */
    final <T extends View> T setClickable(int view_id) {
        // The caller's assignment fixes T. A view of another type fails with ClassCastException at
        // that assignment.
        T view = mRoot.findViewById(view_id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * сделать view невидимыми
     * @param views - список view
     */
    final void hide(View ... views) { setVisibility(View.GONE, views); }

    /**
     * сделать view видимыми
     */
    final void show(View ... views) { setVisibility(View.VISIBLE, views); }

    /**
     * сделать вью видимыми, либо невидимыми
     * @param visibility - устанавливаемая видимость
     */
    private void setVisibility(int visibility, View ... views) {

        // Passing no views is allowed and changes nothing.
        for(View v : views) {
            v.setVisibility(visibility);
        }
    }
}
