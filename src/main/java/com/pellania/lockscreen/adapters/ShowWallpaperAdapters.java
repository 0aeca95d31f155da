/*
 * Shows each path under assets as a cropped thumbnail loaded by Glide, inside SelectAdapter's
 * framed cells.
 */
package com.pellania.lockscreen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Items of the wallpapers under assets, loaded by their asset paths.
 */
public class ShowWallpaperAdapters extends SelectAdapter<String> {
    public ShowWallpaperAdapters(Context context, List<String> listImage, int selected) {
        super(context, listImage, selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = itemView(position, convertView);
        // Converts 60 dp to pixels: at density 2.0 the cell is 120 px wide and as tall as its
        // parent.
        int width = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Six pixels of padding leave the yellow selection background visible as a frame.
        imageView.setPadding(6, 6, 6, 6);
        Glide.with(mContext).load("file:///android_asset/" + list.get(position)).into(imageView);
        return imageView;
    }
}
