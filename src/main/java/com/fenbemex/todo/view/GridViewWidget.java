/*
 * Binds a list to a GridView. The constructor installs an adapter that reads the list on every
 * call and registers itself as the item-click handler. A cell is inflated from one layout resource
 * only when no recycled view is offered. Every getView call passes the view and its element to the
 * listener's onBind. Clicks map the position back into the same list, so the list is held by
 * reference rather than snapshotted.
 */
package com.fenbemex.todo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

/**
 * Реализация отражения списка в GridView
 */
public class GridViewWidget<T> implements AdapterView.OnItemClickListener {
    private List<T> mDataSource;
    private EventsListener<T> mListener;
    private int mLayoutResId;

    public interface EventsListener<T> {
        void onBind(View view, T element);
        void onClickItemView(View view, T element);
    }

    public GridViewWidget(GridView gridView, int itemViewResId, List<T> dataSource, EventsListener<T> listener) {
        mDataSource = dataSource;
        mListener = listener;
        mLayoutResId = itemViewResId;

        gridView.setAdapter(createAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if(mListener != null) {
            // The position indexes straight into the list, so the list must still match what the
            // adapter last showed.
            mListener.onClickItemView(view, mDataSource.get(pos));
        }
    }

    /**
     * Subclasses can override this to supply their own Adapter.
     */
    protected Adapter createAdapter() {
        return new Adapter();
    }

    protected class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataSource.size();
        }

        @Override
        public Object getItem(int position) { return mDataSource.get(position); }

        @Override
        public long getItemId(int position) { return 0; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views skip inflation but still go through onBind below, so onBind must set
            // every field it relies on.
            if (convertView == null)
                convertView = createItemView(position, parent, mLayoutResId);

            if(mListener != null)
                mListener.onBind(convertView, mDataSource.get(position) );
            return convertView;
        }

        protected View createItemView(int position, ViewGroup parent, int layoutResId) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
    }
}
