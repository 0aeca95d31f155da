/*
 * Keeps a list and the index of one selected item; subclasses build each cell through itemView.
 * dataChange moves the mark and redraws the visible cells.
 */
package com.pellania.lockscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * A list of images, one of them selected and marked by a yellow frame.
 */
abstract class SelectAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;
    private int selected;

    SelectAdapter(Context context, List<T> list, int selected) {
        mContext = context;
        this.list = list;
        this.selected = selected;
    }

    /**
     * Any int is accepted; a position outside the list, such as -1, leaves no cell marked.
     */
    public void dataChange(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    protected ImageView itemView(int position, View convertView) {
        // Casts convertView, so every subclass must return an ImageView from getView.
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        // A recycled view may have been the selected one, so the colour is set on every call.
        imageView.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        return imageView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
