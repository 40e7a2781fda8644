package com.fenbemex.todo.view.spinner;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/** Реализует виджет для работы со спинером */
public class SpinnerWidget<T> implements AdapterView.OnItemSelectedListener {
    protected SpinnerAdapter<T> mAdapter;
    private Spinner mSpinner;
    private OnChangeSelectionListener<T> mListener;

    /**
     * Конструктор с адаптером по умолчанию
     * @param items - массив эдементов для вывода в списке
     * @param selected - выбранный элемент
     * @param spinner - спинер, обрабатываемый компонентом
     * @param onChangeListener - указывает слушатель событий выбора (может быть null)
     */
    public SpinnerWidget(Spinner spinner, T[] items, T selected, @Nullable OnChangeSelectionListener<T> onChangeListener) {
        this(spinner, onChangeListener);
        // The adapter is set after the base constructor has already subscribed to selection
        // events.
        setAdapter(new SpinnerAdapter<>(items, selected));
    }

    /**
     * Конструктор с использованием переданной в параметрах разметки элемента списка
     * @param items - массив эдементов для вывода в списке
     * @param selected - выбранный элемент
     * @param spinner - спинер, обрабатываемый компонентом
     * @param onChangeListener - указывает слушатель событий выбора (может быть null)
     * @param layoutId   id разметки для строки
     * @param textViewId id вьюшки для вывода текста
     */
    public SpinnerWidget(Spinner spinner, T[] items, T selected, @Nullable OnChangeSelectionListener<T> onChangeListener,
                         int layoutId, int textViewId) {
        this(spinner, onChangeListener);
        // Same as the default constructor, but with a custom row layout and text view id.
        setAdapter(new SpinnerAdapter<>(layoutId, textViewId, items, selected));
    }

    /**
     * Конструктор с использованием переданного в параметрах адаптера
     * @param spinner - спинер, обрабатываемый компонентом
     * @param onChangeListener - указывает слушатель событий выбора (может быть null)
     * @param adapter - адаптер для формирования списка
     */
    public SpinnerWidget(Spinner spinner, @Nullable OnChangeSelectionListener<T> onChangeListener, SpinnerAdapter<T> adapter) {
        this(spinner, onChangeListener);
        setAdapter(adapter);
    }

    /**
     * Sets no adapter. Subclasses and callers must call setAdapter before using any selection
     * method.
     */
    protected SpinnerWidget(Spinner spinner, @Nullable OnChangeSelectionListener<T> onChangeListener) {
        mSpinner = spinner;
        mListener = onChangeListener;
        // Subscribed before any adapter exists. Selections are compared with the adapter's stored
        // value in onItemSelected.
        mSpinner.setOnItemSelectedListener(this);
    }

    public void setAdapter(SpinnerAdapter<T> adapter) {
        mAdapter = adapter;
        mSpinner.setAdapter(mAdapter);
        // Shows the adapter's stored selection. The spinner then reports that same position, and
        // onItemSelected sees no change, so the listener is not called.
        mSpinner.setSelection(mAdapter.getSelectedPosition());
    }

    public Spinner getSpinner() { return mSpinner; }
    public SpinnerAdapter<T> getAdapter() { return mAdapter; }

    /** Возвращает текущий выбранный элемент */
    public T getSelectedItem() { return mAdapter.getSelected(); }

    /** Задает выбранную позицию спинера
     * @param item - выбранный элемент */
    public void setSelected(T item) {
        // ArrayAdapter.getPosition returns -1 when the item is absent. That case is turned into an
        // AssertionError.
        int index = mAdapter.getPosition(item);
        if(index == -1)
            throw new AssertionError("Item " + item.toString() + " not found in spinner");

        // The adapter is updated before the spinner. When the spinner later reports this position,
        // it matches, and no change event is sent for a selection made in code.
        mAdapter.setSelectedPosition(index);
        mSpinner.setSelection(index);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a position that differs from the stored selection counts as a change. This filters
        // out repeats and selections made in code.
        if(mAdapter.getSelectedPosition() != position) {
            mAdapter.setSelectedPosition(position);
            if (mListener != null)
                mListener.onChangeSelection(mAdapter.getSelected(), position, mSpinner.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /** Интерфейс слушателя выбора спинера */
    public interface OnChangeSelectionListener<T> {
        void onChangeSelection(T item, int position, int id);
    }
}
