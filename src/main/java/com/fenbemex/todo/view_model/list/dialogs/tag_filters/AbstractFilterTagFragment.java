/*
 * Adds editing to the tag-like filter pages. Tags can be created with the dialog's floating
 * button, renamed inline, and removed from each row's popup menu. One editing row at a time is
 * remembered in mEditingTag through onEditStart and onEditComplete, and pressing the floating
 * button while a row is being edited only ends that edit. The first row bound after an add is
 * opened for editing through the mJustAdded flag. Renames and removals go through the filter's tag
 * collection, and subclasses learn of removals through onDelete.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.ChoiceTagFilter;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view.edit.EditView;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.List;

/**
 * Базовый класс для фрагментов с тегами, проектами и исполнителями
 * Позволяет добавлять, удалять и переименовывать тэги
 */

public abstract class AbstractFilterTagFragment<S extends DBObject> extends AbstractFilterFragment<S, StringContainer, ChoiceTagFilter<S>>
                                              implements View.OnClickListener {

    /**
     * Base name for new tags; it is made unique against the current rows before use.
     */
    String mDefaultTagName;
    // отображаемый контейнер строки списка, в который встроено текстовое поле редактирования,
    // то есть находится в состоянии редактирования
    private AbstractFilterTagFragment<S>.ViewHolderActions mEditingTag;
    /**
     * Set by the floating button after a row is added, and consumed by the next onBind.
     */
    private boolean mJustAdded = false;


    public AbstractFilterTagFragment(int lineLayout, ChoiceTagFilter<S> filter, String defTagName) {
        super(lineLayout, filter);
        mDefaultTagName = defTagName;
    }


    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Routes the dialog's floating button to onClick(View) while this page is shown.
        getParentDialog().setFABListener(this);
    }

    @Override
    public void onBind(final View holder, Choice.Item<StringContainer> item,
                       RecyclerViewWidget<Choice.Item<StringContainer>>.ViewHolder holderData) {
        super.onBind(holder, item, holderData);

        // The missing item gets no menu, so it cannot be renamed or removed. INVISIBLE rather than
        // GONE keeps the row layout the same width.
        holder.findViewById(R.id.popup_menu).setVisibility(holderData.getItem().isMissingItem() ? View.INVISIBLE : View.VISIBLE);
        holder.findViewById(R.id.popup_menu).setOnClickListener(holderData);

        // The first bind after an add puts that row in edit mode and blanks the title so a fresh
        // name can be typed. Clearing the flag stops later binds from doing the same.
        if(mJustAdded){
            new ViewHolderActions(holderData.getItem().getValue(), holderData.getRootView()).editTitle();
            getTitleView(holder).setText("");
            mJustAdded = false;
        }
    }

    // вызов Popup меню
    void showMenu(View anchor, RecyclerViewWidget<Choice.Item<StringContainer>>.ViewHolder holder){
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.inflate(R.menu.fs_dlg_tag_menu);
        // A new ViewHolderActions is made for each menu, tied to this row's tag and root view.
        popup.setOnMenuItemClickListener(new ViewHolderActions(holder.getItem().getValue(), holder.getRootView()));
        // Remove is enabled only when getItemCount is zero. That is the same count shown on the
        // row, so tasks hidden by the unhidden filter do not block removal.
        popup.show();

        //Disable delete button in case of tag has tasks
        popup.getMenu()
                .findItem(R.id.menu_remove)
                .setEnabled((getItemCount(holder.getItem())) == 0 );

    }


    // событие по нажатии на FAB
    @Override
    public void onClick(View v) {
        // While a row is in edit mode the button only commits that edit, so a second press is
        // needed to add a tag.
        if(mEditingTag != null) mEditingTag.toViewMode();
        else{
            List<Choice.Item<StringContainer>> list = mRecyclerViewWidget.getDataList();
            // The name comes from TextUtils.uniqueStr over the rows now shown and mDefaultTagName.
            StringContainer tag = new StringContainer(TextUtils.uniqueStr(list, mDefaultTagName));

            // The tag is added to the collection first, then wrapped as an item and appended to
            // the list widget.
            mFilter.getTagCollection().add(tag);
            Choice.Item<StringContainer> item = mFilter.createItem(tag);
            mRecyclerViewWidget.add(item);
            mJustAdded = true;
        }
    }


    // запоминаем редактируемый элемент
    void onEditStart(AbstractFilterTagFragment<S>.ViewHolderActions holder) {
        // Only one editing row is remembered at a time.
        mEditingTag = holder;
    }


    // редактирование завершено
    void onEditComplete(AbstractFilterTagFragment<S>.ViewHolderActions holder) {
        mEditingTag = null;
    }


    // переопределяется наследниками для обработки удаления тега
    void onDelete(AbstractFilterTagFragment<S>.ViewHolderActions holder) {
    }


    /**
     * класс для обработки событий исполняемых с элементом списка (строкой)
     **/
    class ViewHolderActions implements PopupMenu.OnMenuItemClickListener, EditView.OnChangeListener,
            AbstractCompoundEditFreezeView.AutoChangeModeListener {
        /**
         * This row's tag, used for renaming, removal and comparison with the typed text.
         */
        StringContainer mTag;
        /**
         * Root view of the row; the title view is looked up inside it.
         */
        View mRoot;

        ViewHolderActions(StringContainer tag, View root) {
            mTag = tag;
            mRoot = root;
        }

        private void editTitle() {
            onEditStart(this);
            // The title view must be an EditFreezeView here, or the cast throws.
            EditFreezeView editFreezeView = (EditFreezeView) getTitleView(mRoot);
            editFreezeView.setEditMode();
            // The auto change-mode listener and the text listener let the row leave edit mode on
            // its own and check each typed name.
            editFreezeView.setAutoChangeModeListener(this);

            editFreezeView.getEditView().setListener(this);
        }

        private String getItemTitle(){
            return mTag.toString();
        }

        /**
         * обработчик нажатия на Popup меню
         **/
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.menu_edit:
                    editTitle();
                    return true;

                case R.id.menu_remove:
                    // The tag is removed from the collection, then a fresh item for the same tag
                    // is built only to find the row's position in the widget.
                    mFilter.getTagCollection().remove(mTag);

                    // удаляем и позиционируем
                    Choice.Item<StringContainer> item = mFilter.createItem(mTag);
                    mRecyclerViewWidget.deleteAt(mRecyclerViewWidget.getPosition(item));
                    // onDelete runs after the row is gone, so subclasses can drop the tag from
                    // their own selection.
                    onDelete(this);
                    return true;
                default:
                    return false;
            }
        }

        // внутри EditText (текстовое поле для переименования) происходят изменения
        @Override
        public boolean onTextValidate(EditView editView, String name) {
            // A name is valid when it is non-empty and either unused or the row's own current
            // name. Renaming Home to Home passes; renaming Home to an existing Work fails.
            return !TextUtils.empty(name) &&
                    (!mFilter.getTagCollection().contains(name) ||
                            name.equals(getItemTitle()));
        }

        // пользователь щелкнул на каком-то другом элементе -> это уже не текущий элемент (переходим в обычный режим)
        @Override
        public void onAutoChangeMode(AbstractCompoundEditFreezeView freezeView, boolean viewMode) {
            // Only the switch into view mode is handled; entering edit mode this way is ignored.
            if (viewMode) onViewMode((EditFreezeView) freezeView);
        }

        /* ========== методы обработки ==== */
        void toViewMode() {
            EditFreezeView editFreezeView = (EditFreezeView) getTitleView(mRoot);
            // The guard keeps onViewMode from running for a row already in view mode.
            if (editFreezeView.isEditMode()) {
                editFreezeView.setViewMode();
                onViewMode(editFreezeView);
            }
        }

        // переход в режим просмотра
        void onViewMode(EditFreezeView editFreezeView){
            // Editing state is cleared before the rename check, so a rejected name still ends the
            // edit.
            onEditComplete(this);
            // Unchanged text needs no rename.
            if(editFreezeView.getText().equals(getItemTitle()))
                return;

            // If the collection refuses the rename, a snackbar explains why and the field reverts
            // to the old name.
            if(!mFilter.getTagCollection().rename(mTag, editFreezeView.getText())) {
                Snack.show(getView(), R.string.tagNotAllowed);
                editFreezeView.setText(getItemTitle()); // откат
            }
        }
    }
}
