/*
 * Holds no state: every method takes what it needs as arguments, and the constructor keeps
 * nothing. Preference writes go through apply, and the list helpers build a fresh list on each
 * call.
 */
package com.pellania.lockscreen.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.pellania.lockscreen.R;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.services.ShowPhotoLockService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers: preferences, vibration, node-drawable sets, wallpapers and screen sizes.
 */
public class Method {
    /**
     * Parallel arrays: index i of EMOJI_NORMAL and EMOJI_ON form one set, so both need the same
     * length and order.
     */
    private static final int[] EMOJI_NORMAL = {R.drawable.ic_node_normal_1, R.drawable.ic_node_normal_2,
            R.drawable.ic_node_normal_3, R.drawable.ic_node_normal_4};
    private static final int[] EMOJI_ON = {R.drawable.ic_node_on_1, R.drawable.ic_node_on_2,
            R.drawable.ic_node_on_3, R.drawable.ic_node_on_4};

    public Method(Context context) {
    }

    public void SaveInt(int value, String key, SharedPreferences sharedPreferences) {
        // apply writes to disk in the background, but a later read through the same
        // SharedPreferences already sees the value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void SaveString(String value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void SaveBoolean(boolean value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Lasts 100 ms; runVibrate below lasts 400 ms.
     */
    public void runVibrateShort(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }

    public void runVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
    }

    /**
     * The node-drawable sets, normal and connected, that "number_emoji" indexes.
     */
    public List<EmojiModel> listEmoji(Context context) {
        List<EmojiModel> list = new ArrayList<>();
        // Pairs EMOJI_NORMAL[i] with EMOJI_ON[i], so a "number_emoji" of 2 picks the third pair.
        for (int i = 0; i < EMOJI_NORMAL.length; i++) {
            list.add(new EmojiModel(context.getDrawable(EMOJI_NORMAL[i]), context.getDrawable(EMOJI_ON[i])));
        }
        return list;
    }

    /**
     * The images in an assets folder, each as its path under assets.
     */
    public List<String> getAllNameImageByType(Context context, String folder) {
        List<String> list = new ArrayList<>();
        try {
            // Names come back without the folder, so it is prefixed: "a.jpg" in "bg" becomes
            // "bg/a.jpg". If list throws, the result is an empty list.
            for (String name : context.getAssets().list(folder)) {
                list.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Shows the wallpaper at once on the lock screen when it is running.
     */
    public void onRunning(Application application, String idWallpaper) {
        // Does nothing when no lock service is running.
        if (ShowPhotoLockService.getInstance() != null) {
            ShowPhotoLockService.getInstance().setWallpaper(idWallpaper);
        }
    }

    public boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // True when the real display is larger than the usable area, e.g. 1080x2340 real against
        // 1080x2214 usable, the room taken by on-screen navigation keys.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    public float dipToPx(Context context, float dp) {
        // Scales by display density: 16 dp is 48 px at density 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
