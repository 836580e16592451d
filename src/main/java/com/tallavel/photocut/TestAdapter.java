/*
 * List adapter that keeps an append-only list of ItemBean rows and picks one of two view holder
 * classes per row by the item's type. Recycled rows are reused through the holder read back from
 * the view's tag.
 */
package com.tallavel.photocut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavel.photocut.adapter.BaseViewHolder;
import com.tallavel.photocut.adapter.ItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单列表的适配器，每种 ViewHolder 一种 view type
 */
public class TestAdapter extends BaseAdapter {
    private final Context context;
    private final List<ItemBean> list = new ArrayList<>();

    public TestAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<ItemBean> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ItemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Item types must fall in 0..1, because the list view sizes its recycle bins from this
        // count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<ItemBean> holder;
        if (convertView == null) {
            // Any type other than TYPE_CLOSE gets ThridViewType.
            holder = getItemViewType(position) == ItemBean.TYPE_CLOSE ? new SecondViewType() : new ThridViewType();
            convertView = holder.createView(context, parent);
        } else {
            // ListView recycles by view type, so a recycled view matches this row's type and its
            // tag holds the right holder class.
            holder = (BaseViewHolder<ItemBean>) convertView.getTag();
        }
        holder.setView(getItem(position), position, context);
        return convertView;
    }
}
