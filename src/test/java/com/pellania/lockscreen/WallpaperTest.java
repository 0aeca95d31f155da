/*
 * Checks the wallpaper picker: its list of items, its imgShow preview and clock text, and what a
 * tap on an item saves. Colours are compared by the centre pixel under native graphics, and
 * waitFor polls the main looper because image loads finish on other threads. waitFor gives up
 * silently after 500 rounds, so each wait is followed by the real assertion. closeLock after each
 * test clears the lock's static instances.
 */
package com.pellania.lockscreen;

import static com.pellania.lockscreen.Touch.centerColor;
import static com.pellania.lockscreen.Touch.closeLock;
import static com.pellania.lockscreen.Touch.prefs;
import static com.pellania.lockscreen.Touch.showLock;
import static com.pellania.lockscreen.Touch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellania.lockscreen.activitys.SetWallpagerActivity;
import com.pellania.lockscreen.services.ShowPhotoLockService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wallpaper picker, its preview and the running lock screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The centre colours expected in the preview before any choice and after choosing item 1.
     */
    private static final int DEFAULT = Color.rgb(38, 50, 56);
    private static final int SECOND = Color.rgb(27, 94, 32);

    @After
    public void tearDown() {
        closeLock();
    }

    /**
     * The list scrolls sideways around a single child, which holds one view per wallpaper.
     */
    private static ViewGroup items(SetWallpagerActivity picker) {
        return (ViewGroup) ((ViewGroup) picker.findViewById(R.id.lvImagetoSelect)).getChildAt(0);
    }

    @Test
    public void tappedWallpaperIsPreviewedSavedAndShownOnTheLock() throws Exception {
        showLock();
        View lockWallpaper = ShowPhotoLockService.vpg_layout_lockscreen_bettery.getRootView().findViewById(R.id.img_wallpaper);
        SetWallpagerActivity picker = Robolectric.setupActivity(SetWallpagerActivity.class);
        View preview = picker.findViewById(R.id.imgShow);
        // Three items are offered, the preview starts in DEFAULT, and the time text is white when
        // no colour is stored.
        assertEquals(3, items(picker).getChildCount());
        assertEquals(DEFAULT, centerColor(preview));
        assertEquals(Color.WHITE, ((TextView) picker.findViewById(R.id.txv_layout_unlock_time)).getCurrentTextColor());

        // Tapping item 1 must reach both the preview and the running lock, storing the asset path
        // and position 1.
        items(picker).getChildAt(1).performClick();
        waitFor(() -> centerColor(preview) == SECOND && centerColor(lockWallpaper) == SECOND);
        assertEquals(SECOND, centerColor(preview));
        assertEquals(SECOND, centerColor(lockWallpaper));
        assertEquals("wallpapers/wallpaper_2.png", prefs().getString("id_wallpaper", ""));
        assertEquals(1, prefs().getInt("position_wallpaper", 100));
    }

    @Test
    public void reopenedPickerMarksAndPreviewsTheSavedWallpaper() throws Exception {
        // The stored colour, yellow here, is used for both the time and the day text; the day text
        // contains ", ".
        prefs().edit().putInt("color_date_time", Color.YELLOW).apply();
        SetWallpagerActivity first = Robolectric.setupActivity(SetWallpagerActivity.class);
        TextView time = first.findViewById(R.id.txv_layout_unlock_time);
        waitFor(() -> time.getText().length() > 0);
        assertEquals(Color.YELLOW, time.getCurrentTextColor());
        TextView day = first.findViewById(R.id.txv_layout_unlock_day);
        assertTrue(day.getText().toString().contains(", "));
        assertEquals(Color.YELLOW, day.getCurrentTextColor());
        items(first).getChildAt(1).performClick();

        // A second picker, opened after the choice, previews the saved wallpaper. It marks item 1
        // with the stored colour as background while item 0 stays transparent.
        SetWallpagerActivity again = Robolectric.setupActivity(SetWallpagerActivity.class);
        View preview = again.findViewById(R.id.imgShow);
        waitFor(() -> centerColor(preview) == SECOND);
        assertEquals(SECOND, centerColor(preview));
        assertEquals(Color.YELLOW, ((ColorDrawable) items(again).getChildAt(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) items(again).getChildAt(0).getBackground()).getColor());
    }
}
