package com.fenbemex.todo.view.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Набор данных в виде {@link RecyclerView}
 * @param <T> - тип данных модели
 */
public class RecyclerViewWidget<T> {

    /** Источник событий вью */
    public interface EventsListener<U> {
        /** Вызывается при связывании данных с внешним представлением (слотом) */
        void onBind(View slotView, U data, RecyclerViewWidget<U>.ViewHolder viewHolder);
        /** Вызывается при обработке клика в элементе списка */
        void onClick(View slotView, RecyclerViewWidget<U>.ViewHolder viewHolder);
    }

    private RecyclerView mRecyclerView;
    private RecyclerViewWidget<T>.Adapter mAdapter;
    private EventsListener<T> mListener;
    /**
     * Package-private so FilteredListView can swap it. Inserts, moves and deletes act on whichever
     * list is current, which can be a filtered list.
     */
    List<T> mDataList; /** данные для отображения */

    /** Конструктор набора данных.
     * @param recyclerView - вью списка [{@link RecyclerView}]
     * @param itemViewId - id layout представляющего один объект списка
     * @param dataList - список объектов, из которых строится список отображения
     * @param eventsListener - слушатель событий связывания данных со слотом
     *
     * Устанавливает {@link LinearLayoutManager} как менеджер отображения.
     * */
    public RecyclerViewWidget(RecyclerView recyclerView,
                              int itemViewId,
                              List<T> dataList,
                              EventsListener<T> eventsListener) {
        // The LinearLayoutManager is built from the RecyclerView's own context.
        this(recyclerView, itemViewId, dataList, eventsListener, new LinearLayoutManager(recyclerView.getContext()));
    }

    /** Конструктор набора данных.
     * @param recyclerView - вью списка [{@link RecyclerView}]
     * @param itemViewId - id layout представляющего один объект списка
     * @param dataList - список объектов, из которых строится список отображения
     * @param eventsListener - слушатель событий связывания данных со слотом
     * @param layoutManager - менеджер отображения списка
     * */
    public RecyclerViewWidget(RecyclerView recyclerView,
                             int itemViewId,
                             List<T> dataList,
                             EventsListener<T> eventsListener,
                             RecyclerView.LayoutManager layoutManager) {
        mRecyclerView = recyclerView;
        mListener = eventsListener;
        mDataList = dataList;

        // The layout manager is set before any scroll can happen, because scrollTo reads it back
        // from the RecyclerView.
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new Adapter(itemViewId);
        mRecyclerView.setAdapter(mAdapter);
    }

    /** Вставляет элемент в указанную позицию списка [0, N] */
    public void insertAt(int position, T item) {
        // position ranges over [0, size]. A position equal to size appends.
        mDataList.add(position, item);
        notifyInsertedAt(position);
    }

    /** Добавляет элемент в конец списка */
    public void add(T item) {
        mDataList.add(item);
        // The new item's index is taken after the add. Adding to a list of 3 gives index 3 - 1 =
        // 2.
        notifyInsertedAt(mDataList.size() - 1);
    }

    /** Вызов этого метода переводит компоненту отображения в позицию вставленного элемента */
    public void notifyInsertedAt(int position) {
        // The adapter is notified after the data change, so getItemCount already includes the new
        // item.
        mAdapter.notifyItemInserted(position);
        scrollTo(position);
    }

    /** Удаляет элемент из списка отображаемых данных */
    public void deleteAt(int position) {
        mDataList.remove(mDataList.get(position));
        mAdapter.notifyItemRemoved(position);
    }

    /** Вызов этого метода вызывает поочередные событие {@link EventsListener#onBind(View, Object, RecyclerViewWidget.ViewHolder)}
     * и переводит отображение в эту позицию */
    public void changeAt(int position) {
        mAdapter.notifyItemChanged(position);
        scrollTo(position);
    }

    /**
     * Вызов этого метода переносит элемент с одной позиции на другую
     * @param from откуда [0, N — 1]
     * @param to куда [0, N — 1]
     */
    public void move(int from,  int to) {
        T tmp = mDataList.get(from);
        // The item is removed first, so to is an index in the final list. Moving from 1 to 3 in
        // [a,b,c,d] gives [a,c,d,b].
        mDataList.remove(from);
        mDataList.add(to, tmp);
        mAdapter.notifyItemMoved(from, to);
        scrollTo(to);
    }

    /** Возвращает адаптер, содержащий данные отображения в списке */
    public RecyclerViewWidget<T>.Adapter getAdapter() { return mAdapter; }

    /** Задает для отображения список данных */
    public void setDataList(List<T> data) {
        // The list is replaced, not copied. Later edits through this widget change the caller's
        // list.
        mDataList = data;
        mAdapter.notifyDataSetChanged();
    }

    /** Перерисовывыевает данные */
    public void refreshList() { mAdapter.notifyDataSetChanged(); }

    /** Возвращает текущий список данных отображения */
    public List<T> getDataList() { return mDataList; }

    /** Возвращает индекс искомого элемента */
    public int getPosition(T item) { return mDataList.indexOf(item);  }

    /** Переводит отображения в позицию элемента */
    public void scrollTo(int position) { mRecyclerView.getLayoutManager().scrollToPosition(position); }

    /** Адаптер данных RecyclerView */
    public class Adapter extends RecyclerView.Adapter<RecyclerViewWidget<T>.ViewHolder> {

        private final int mItemLayout;

        /** Конструктор получает id макета, представляющего элемент списка */
        Adapter(int itemLayout) {
            mItemLayout = itemLayout;
        }

        @Override
        public RecyclerViewWidget<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewWidget<T>.ViewHolder holder, int position) {
            // The bound item is stored in the holder, so getItem and remove refer to what the slot
            // shows, not to a position that may have shifted.
            holder.mModelItem = mDataList.get(position);
            // Called for every rebind of a reused holder, so onBind must reset everything it sets
            // on the slot.
            mListener.onBind(holder.mRootView, holder.mModelItem, holder);
        }

        @Override
        public int getItemCount() { return mDataList.size(); }
    }

    /** Класс, представляющий один объект списка */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mRootView; /** корневая вью элемента списка */
        private T mModelItem;

        ViewHolder(View root) {
            super(root);
            mRootView = root;
            // The click listener is set once per holder. The holder is reused for other items, so
            // handlers must read the item from the holder, not capture it.
            mRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v, this);
        }

        /** Returns root view */
        public View getRootView() { return mRootView; }

        public T getItem() { return mModelItem; }

        public void remove() {
            // The item is removed by value. getAdapterPosition still gives the old position,
            // because the adapter has not yet been told about the removal.
            mDataList.remove(mModelItem);
            mAdapter.notifyItemRemoved(getAdapterPosition());
        }
    }
}
