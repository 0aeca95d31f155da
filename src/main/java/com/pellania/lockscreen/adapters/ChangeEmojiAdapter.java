/*
 * Shows each EmojiModel as one grid cell with its connected drawable, taking the recycling and
 * selection frame from SelectAdapter.itemView.
 */
package com.pellania.lockscreen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellania.lockscreen.models.EmojiModel;

import java.util.List;

/**
 * Grid items of the node-drawable sets, each shown by its connected drawable.
 */
public class ChangeEmojiAdapter extends SelectAdapter<EmojiModel> {
    public ChangeEmojiAdapter(Context context, List<EmojiModel> listEmoji, int selected) {
        super(context, listEmoji, selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = itemView(position, convertView);
        // Raw pixels of padding leave the yellow selection background showing as a frame around
        // the drawable.
        imageView.setPadding(12, 12, 12, 12);
        imageView.setImageDrawable(list.get(position).getDrawableOnSRC());
        return imageView;
    }
}
