package com.fenbemex.todo.view_model.details.field_controllers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.List;

/**
 * Управление разворачивающейся панелью
 */
class ExpandedPanel implements RecyclerViewWidget.EventsListener<String>, View.OnClickListener {
    /**
     * The caption, expand and collapse views are told apart by id in onClick, so their ids must
     * differ.
     */
    private View mCaption;          // кнопка заголовка
    private ImageButton mExpand;    // кнопка открытия
    private ImageButton mCollapse;  // кнопка закрытия
    private RecyclerView mPanel;    // собственно панель
    /**
     * The panel can open only when the list holds at least this many entries.
     */
    private int mMinItemsExpands;   // минимум записей в списке, когда разворачивается панель

    private List<String> mList;      // список отображаемых на панели
    final List<String> getList() { return mList; }
    /**
     * Only the data is replaced here; call refreshPanel afterwards to recompute visibility.
     */
    final void setList(List<String> list) {
        mList = list;
        mRecyclerViewWidget.setDataList(mList);
    }

    private View.OnClickListener mClickListener;            // слушатель нажатий на элемент
    private RecyclerViewWidget<String> mRecyclerViewWidget; // виджет

    /**
     * Конструктор
     * @param caption - кнока заголовка
     * @param expand - кнопка раскрытия панели
     * @param collapse - кнопка сорачивания панели
     * @param panel - панель с данными
     * @param list - список отображаемых данных
     * @param minItemsExpands - если записей меньше, то панель не отобрадется
     * @param clickListener - слушатель нажатий на запись
     */
    ExpandedPanel(View caption, ImageButton expand,
                  ImageButton collapse, RecyclerView panel, List<String> list, int minItemsExpands,
                  View.OnClickListener clickListener) {

        mCaption = caption;
        mExpand = expand;
        mCollapse = collapse;
        mPanel = panel;
        mList = list;
        mMinItemsExpands = minItemsExpands;
        mClickListener = clickListener;

        // mList must already be assigned, because hidePanel reads the list size. It does not touch
        // mRecyclerViewWidget, so running before the widget exists is fine.
        hidePanel();

        mExpand.setOnClickListener(this);
        mCollapse.setOnClickListener(this);
        mCaption.setOnClickListener(this);

        // виджет списка
        mRecyclerViewWidget = new RecyclerViewWidget<>(mPanel,
                R.layout.fragment_details_expand_item, mList, this);
    }

    /**
     * Обработка нажатий на кнопках раскрытия/сворачивания и заголовке
     * @param view - View, где произошли нажатия
     */
    @Override
    public void onClick(View view) {

        // When the list reaches the minimum, the caption toggles the panel. Otherwise the tap goes
        // to the item listener, if one is set.
        if (mCaption.getId() == view.getId() ) {
            if ( getList().size() >= mMinItemsExpands )
                changePanel();
            else
            if ( mClickListener!= null)
                mClickListener.onClick(view);

        } else
        if ( mExpand.getId() == view.getId() ) {
            showPanel();
        } else
        if ( mCollapse.getId() == view.getId() ) {
            hidePanel();
        }
    }

    /**
     * Подготовка элемента
     * @param view - view, содержащее значение
     * @param item - отображаемое значение
     * @param holder - структура данных view
     */
    @Override
    public void onBind(View view, String item, RecyclerViewWidget<String>.ViewHolder holder) {

        // заполняем текст в записи
        ((TextView)view).setText(item);
    }

    /**
     * Обработка нажатий на записи списка
     * @param view - view, содержащее значение
     * @param holder - структура данных view
     */
    @Override
    public void onClick(View view, RecyclerViewWidget<String>.ViewHolder holder) {
        if (mClickListener != null)
            mClickListener.onClick(view);
    }

    // открыть панель
    private void showPanel() {
        // Opening is refused below the minimum, so a short list never shows an open panel.
        if ( getList().size() >= mMinItemsExpands ) {
            mPanel.setVisibility(View.VISIBLE);
            mCollapse.setVisibility(View.VISIBLE);
            mExpand.setVisibility(View.GONE);
        }
    }

    // скрыть панель
    private void hidePanel() {
        mPanel.setVisibility(View.GONE);
        mCollapse.setVisibility(View.GONE);
        // The expand button is offered only when the list qualifies. For example, with a minimum
        // of 1 and an empty list, both buttons stay hidden.
        mExpand.setVisibility( getList().size() >= mMinItemsExpands ? View.VISIBLE:View.GONE );
    }

    // открыть\скрыть панель
    private void changePanel() {
        if (mPanel.getVisibility() == View.VISIBLE)
            hidePanel();
        else
            showPanel();
    }

    /** обновить панель */
    final void refreshPanel() {

        // The panel stays open only if it was already open and the list still qualifies. In every
        // other case it closes and the expand button is recomputed.
        if ( getList().size() >= mMinItemsExpands
                && mPanel.getVisibility() != View.GONE )
            showPanel();
        else
            hidePanel();
    }
}
