package com.pellania.lockscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellania.lockscreen.models.EmojiModel;

import java.util.List;

/**
 * Grid items of the node-drawable sets; the selected set is marked by a yellow frame.
 */
public class ChangeEmojiAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmojiModel> listEmoji;
    private int selected;

    public ChangeEmojiAdapter(Context context, List<EmojiModel> listEmoji, int selected) {
        mContext = context;
        this.listEmoji = listEmoji;
        this.selected = selected;
    }

    public void dataChange(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listEmoji.size();
    }

    @Override
    public Object getItem(int position) {
        return listEmoji.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        imageView.setPadding(12, 12, 12, 12);
        imageView.setImageDrawable(listEmoji.get(position).getDrawableOnSRC());
        imageView.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        return imageView;
    }
}
