package com.pellania.lockscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Items of the wallpapers under assets; the selected one is marked by a yellow frame.
 */
public class ShowWallpaperAdapters extends BaseAdapter {
    private Context mContext;
    private List<String> listImage;
    private int selected;

    public ShowWallpaperAdapters(Context context, List<String> listImage, int selected) {
        mContext = context;
        this.listImage = listImage;
        this.selected = selected;
    }

    public void dataChange(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listImage.size();
    }

    @Override
    public Object getItem(int position) {
        return listImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        int width = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(6, 6, 6, 6);
        imageView.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        Glide.with(mContext).load("file:///android_asset/" + listImage.get(position)).into(imageView);
        return imageView;
    }
}
