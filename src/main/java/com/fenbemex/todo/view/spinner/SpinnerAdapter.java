package com.fenbemex.todo.view.spinner;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.common.AbstractActivity;

/** Адаптер спинера */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    private int mLayoutId;
    private int mTextViewId;
    private T mSelected; /** выбранное значение */

    /**
     * Конструктор с разметкой по умолчанию
     *
     * @param items    массив отбражаемых объектов
     * @param selected выбранный элемент
     */
    public SpinnerAdapter(T[] items, T selected) {
        // Default row layout, with the text in android.R.id.text1.
        this(R.layout.item_dropdown, android.R.id.text1, items, selected);
    }

    /**
     * Конструктор адаптера принимающий id разметки одного элемента списка и id вьюшки для вывода текста
     *
     * @param layoutId   id разметки для строки
     * @param textViewId id вьюшки для вывода текста
     * @param items      массив отображаемых объектов
     * @param selected   выбраннное значение
     */
    public SpinnerAdapter(int layoutId, int textViewId, T[] items, T selected) {
        // Uses the context of the activity that last passed onStart or onResume, so the adapter
        // can only be created while an activity is current.
        super(AbstractActivity.getContext(), layoutId, textViewId, items);
        mLayoutId = layoutId;
        mTextViewId = textViewId;
        mSelected = selected;
    }

    T getSelected() {
        return mSelected;
    }

    void setSelectedPosition(int position) {
        // Stores the item, not the index. getSelectedPosition looks it up again each time.
        mSelected = getItem(position);
    }

    int getSelectedPosition() {
        // Returns -1 when the selected item is not among the items.
        return getPosition(mSelected);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on each call, so the drop-down row always shows the item at
        // position.
        return getCustomView(position, parent, true);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled view would still show its old item, so the view is made for this position.
        return getCustomView(position, parent, true);
    }

    protected View getCustomView(int position, ViewGroup parent, boolean isDropDown) {

        View root = getRoot(parent);
        TextView text = getTextViewItem(root);
        text.setText(getItem(position).toString());
        return root;
    }

    /** Получает корень вьюшки элемента */
    protected View getRoot(ViewGroup parent) {
        // Inflated with the current activity's inflater, with attachToRoot false, so the parent
        // only supplies layout params.
        return AbstractActivity.getCurrentActivity().getLayoutInflater().inflate(mLayoutId, parent, false);
    }

    /** Получает вьюшку, куда выводится текст свойства */
    protected TextView getTextViewItem(View root) {
        // The view with mTextViewId must be a TextView inside the row layout.
        return root.findViewById(mTextViewId);
    }

}
