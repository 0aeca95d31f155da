package com.pellania.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.lockscreen.activitys.ControlLockMainActivity;
import com.pellania.lockscreen.activitys.ControlSmartActivity;
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.services.ShowPhotoLockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user would: draw on the pattern grid, and read what the app stored or
 * drew.
 */
class Touch {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pre_CircleLockscreen", Context.MODE_PRIVATE);
    }

    /**
     * Starts the lock screen as the host would, with the lock activity.
     */
    static ServiceController<ShowPhotoLockService> showLock() {
        ServiceController<ShowPhotoLockService> lock = Robolectric.buildService(ShowPhotoLockService.class).create();
        Robolectric.setupActivity(ControlLockMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /**
     * Clears what a test left running, since the app keeps its instances in static fields.
     */
    static void closeLock() {
        if (ShowPhotoLockService.getInstance() != null) {
            ShowPhotoLockService.getInstance().onDestroy();
        }
        if (ControlLockMainActivity.getInstance() != null) {
            ControlLockMainActivity.getInstance().onFinish();
        }
        if (ControlSmartActivity.getInstance() != null) {
            ControlSmartActivity.getInstance().onFinish();
        }
        PatternPassS8.mPasscodeScreen = null;
    }

    /**
     * Runs the main looper until the condition holds, for work such as image loads that ends on
     * other threads.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The colour that a view draws at a point (needs native graphics).
     */
    private static int colorAt(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    static int centerColor(View view) {
        return colorAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static float center(int size, float cell, int index) {
        return (size - 3 * cell) / 2 + (index + 0.5f) * cell;
    }

    /**
     * Drags a finger over the 3x3 grid's nodes, numbered 1 to 9 row by row, and lifts it.
     */
    static void draw(View grid, int... nodes) {
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, action,
                    center(grid.getWidth(), cell, node % 3), center(grid.getHeight(), cell, node / 3), 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The colour that the grid draws at the centre of node 1.
     */
    static int nodeColor(View grid) {
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        return colorAt(grid, center(grid.getWidth(), cell, 0), center(grid.getHeight(), cell, 0));
    }
}
