/*
 * Dialog that lists a task's comments, adds new ones and edits or deletes existing ones. The
 * Comments object arrives in the dialog's input bundle, and its list is handed to the recycler
 * widget, so the rows show that object's descriptions and row edits write into them. Adding a
 * comment closes the dialog at once with OK. Deletes and edits only set a changed flag, which
 * decides whether pressing Back reports OK or cancel. Each bound row's widgets are kept in a map
 * keyed by view holder, so button clicks can find them.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.task_fields.Comments;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view.edit.EditView;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.HashMap;

public class CommentDialog extends DialogFragment implements View.OnClickListener, EditView.OnChangeListener{

    RecyclerViewWidget<Comments.Description> mCommentsWidget;           // список комментрариев
    EditView mNewComment;               // новый комментарий
    ImageButton mAddButton;             // кнопка добавить
    Comments mComments;                 // список комментрариев объекта
    boolean mChanged = false;           // факт изменение в списке

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_comments, (ViewGroup) getView());

        // in
        mComments = (Comments) BundleWrapper.getDBObject(DialogHelper.inParameter(this));

        //view
        mNewComment = new EditView(dialogView.findViewById(R.id.dlg_description_newItem), this);
        // The add button starts disabled and is enabled only by onTextValidate.
        mAddButton = dialogView.findViewById(R.id.addButton);
        RecyclerView cardsList = dialogView.findViewById(R.id.dlg_description_cardsList);
        // The recycler shows mComments.getList() itself, so rows and the comment object refer to
        // the same descriptions.
        mCommentsWidget = new RecyclerViewWidget<>(cardsList, R.layout.dlg_comment_card, mComments.getList(),
                                                                        new RecyclerWidgetListener());

        // view
        mAddButton.setEnabled(false);
        mAddButton.setOnClickListener(this);

        return new AlertDialog.Builder(getActivity() )
                .setView(dialogView)
                .setTitle(R.string.commentDialog_title)
                .create();
    }

    @Override
    public void onClick(View v) {
        // If the comments object accepts the text, the new entry is announced at position 0, the
        // field is cleared, and the dialog returns OK to its caller and dismisses; rejected text
        // leaves the dialog open.
        if (mComments.add(mNewComment.getText())) {
            mCommentsWidget.notifyInsertedAt(0);
            mNewComment.reset();

            DialogHelper.doOk(this, null);
            getDialog().dismiss();
        }
    }

    @Override
    public boolean onTextValidate(EditView editView, String text) {
        boolean result = Comments.isValidDesc(text);
        mAddButton.setEnabled(result);  // активация кнопки
        // The add button follows validity, but empty text is still accepted so the field can be
        // cleared; e.g. deleting all characters returns true while the button is disabled.
        return result || text.equals("");   // блокировка ввода, если текст недопустимый
    }

    /**
     * При нажатии Back - автоматически вернуть в родительский фрагмент изменения.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back after any delete or edit still reports OK, so the caller refreshes and sends its
        // event; with no change it reports cancel.
        if(mChanged)
            DialogHelper.doOk(this, null);
        else
            DialogHelper.doCancel(this);

    }

    /**
     * Обработчик событий для списка комментариев
     */
    private class RecyclerWidgetListener implements RecyclerViewWidget.EventsListener<Comments.Description> {

        /**
         * Filled in onBind and read in onClick; binding a holder again replaces its entry with the
         * widgets of the new view.
         */
        HashMap<RecyclerViewWidget<Comments.Description>.ViewHolder, DescriptionWidgets> mDescriptionWidgetsMap = new HashMap<>();

        /**
         * Создаем HashMap для Description - View/Holder. Заполняем View данными
         */
        @Override
        public void onBind(View view, Comments.Description description, RecyclerViewWidget<Comments.Description>.ViewHolder holder) {
            DescriptionWidgets widgets = new DescriptionWidgets(view);
            mDescriptionWidgetsMap.put(holder, widgets);

            widgets.mDate.setText(description.getDate().toString());
            widgets.mCommentView.setText(description.getComment());
            widgets.mOkBtn.setOnClickListener(holder);
            widgets.mDeleteBtn.setOnClickListener(holder);
            widgets.mCancelBtn.setOnClickListener(holder);
        }

        /**
         * Обработчик клика на кнопках
         */
        @Override
        public void onClick(View v, RecyclerViewWidget<Comments.Description>.ViewHolder holder) {
            DescriptionWidgets widgets = mDescriptionWidgetsMap.get(holder);

            // Dispatch by button id; other ids do nothing.
            switch (v.getId()) {

                case R.id.buttonDelete:
                    // Deleting marks the dialog changed and drops the row's widgets from the map.
                    holder.remove();
                    mChanged = true;
                    mDescriptionWidgetsMap.remove(holder);
                    break;

                case R.id.buttonCancel:
                    // Cancel discards the typed text by reloading it from the item, and returns
                    // the row to view mode with its buttons hidden.
                    widgets.mCommentView.setViewMode();
                    widgets.mCommentView.setText(holder.getItem().getComment());
                    widgets.showControlPanel(false);
                    break;

                case R.id.buttonOk:
                    // OK writes the text into the item only when it is a valid description;
                    // otherwise the row stays in edit mode with its buttons shown.
                    if (Comments.isValidDesc(widgets.mCommentView.getText())) {
                        holder.getItem().setComment(widgets.mCommentView.getText());
                        mChanged = true;
                        widgets.mCommentView.setViewMode();
                        widgets.showControlPanel(false);
                    }
                    break;
            }
        }


        /**
         * Локальный класс - хранение View для дэскрипшена
         */
        private class DescriptionWidgets implements EditView.OnChangeListener, AbstractCompoundEditFreezeView.AutoChangeModeListener {
            EditFreezeView mCommentView;
            TextView mDate;
            ImageButton mDeleteBtn, mCancelBtn, mOkBtn;
            LinearLayout mButtonBar;

            // constructor
            DescriptionWidgets(View view) {

                mDate = view.findViewById(R.id.dateView);
                mDeleteBtn = view.findViewById(R.id.buttonDelete);
                mCancelBtn = view.findViewById(R.id.buttonCancel);
                mOkBtn = view.findViewById(R.id.buttonOk);
                mCommentView = view.findViewById(R.id.commentView);
                mButtonBar = view.findViewById(R.id.button_bar);

                // The row listens for text changes to gate its OK button, and for the field
                // switching mode on its own to show or hide the buttons.
                mCommentView.setAutoChangeModeListener(this);
                mCommentView.getEditView().setListener(this);

                // Buttons start hidden; a tap on the date puts the row into edit mode and shows
                // them.
                showControlPanel(false);

                // обработчик клика на поле даты
                mDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentView.setEditMode();
                        mCommentView.getEditTextView().setSelection(0); // устанавливаем курсор в начало ввода
                        showControlPanel(true);
                    }
                });
            }

            @Override
            public boolean onTextValidate(EditView view, String comment) {
                // Unlike the new-comment field, the validity result is returned as is, with no
                // exemption for empty text.
                boolean result = Comments.isValidDesc(comment);
                mOkBtn.setEnabled(result);      // активация кнопки
                return result;  // блокировка ввода, если текст недопустимый
            }

            /**
             * Слушаем переключение в режим ViewMode
             */
            @Override
            public void onAutoChangeMode(AbstractCompoundEditFreezeView compoundEditText, boolean isViewMode) {
                // Whenever the field enters or leaves view mode by itself, the cursor goes to the
                // start and the buttons follow: hidden in view mode, shown in edit mode.
                compoundEditText.getEditTextView().setSelection(0); // устанавливаем курсор в начало ввода
                showControlPanel(!isViewMode);
            }

            /**
             * Визуально включить/отключить группу кнопок управления
             */
            void showControlPanel(boolean flag) {

                // Each child of the bar and the bar itself get the same visibility; GONE also
                // frees their layout space.
                int visibility = (flag ? View.VISIBLE : View.GONE);

                for (View view : LayoutWrapper.createLayoutIterator(mButtonBar))
                    view.setVisibility(visibility);

                mButtonBar.setVisibility(visibility);
            }
        }
    }

}
