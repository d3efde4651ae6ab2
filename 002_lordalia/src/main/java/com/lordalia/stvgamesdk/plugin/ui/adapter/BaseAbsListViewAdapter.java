package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ListView / GridView whose rows are BaseAbsListViewHolder: a new row gets its holder
 * from onCreateHolder and keeps it as the view's tag; every getView refreshes the holder with the
 * item. addAll, replace and clear notify the list themselves.
 */
public abstract class BaseAbsListViewAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> data = new ArrayList<>();

    public BaseAbsListViewAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseAbsListViewHolder<T> onCreateHolder(Context context, int viewType);

    /**
     * Appends to the items already held.
     */
    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replace(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public T get(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAbsListViewHolder<T> holder;
        if (convertView == null) {
            holder = onCreateHolder(context, getItemViewType(position));
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (BaseAbsListViewHolder<T>) convertView.getTag();
        }
        holder.onRefreshHolder(get(position));
        return convertView;
    }
}
