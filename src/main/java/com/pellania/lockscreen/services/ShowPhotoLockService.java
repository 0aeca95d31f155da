/*
 * Builds the lock view once in onCreate and keeps it in a window for the life of the service;
 * later calls only show or hide it. The pager starts on page 1, where PatternPassS8 lays out the
 * lock. A move to page 0 either snaps back when a pass is on, or hides the overlay and finishes
 * ControlLockMainActivity. "service_running" reads "Yes" from onCreate until onDestroy writes
 * "No".
 */
package com.pellania.lockscreen.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellania.lockscreen.R;
import com.pellania.lockscreen.activitys.ControlLockMainActivity;
import com.pellania.lockscreen.customview.LockViewPager;
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.utils.Method;

/**
 * Holds the lock screen: a full-screen overlay window with the saved wallpaper and a pager whose
 * second page is the PatternPassS8 lock. Swiping to the first page unlocks when no pass is set.
 */
public class ShowPhotoLockService extends Service {
    /**
     * Static so PatternPassS8 and tests can reach the pager of the running service.
     */
    public static LockViewPager vpg_layout_lockscreen_bettery;
    private static ShowPhotoLockService mShowPhotoLockService;
    public WindowManager mWindowManager;
    private SharedPreferences sharedPreferences;
    private Method method;
    private View mLockView;
    private ImageView img_wallpaper;

    public static ShowPhotoLockService getInstance() {
        return mShowPhotoLockService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mShowPhotoLockService = this;
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);
        method = new Method(this);
        method.SaveString("Yes", "service_running", sharedPreferences);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Inflated with no parent because the window manager becomes its parent in addView below.
        mLockView = LayoutInflater.from(this).inflate(R.layout.layout_show_photo_lock, null);
        img_wallpaper = mLockView.findViewById(R.id.img_wallpaper);
        setBg();
        // Page 0 is an empty frame that only serves as the swipe target; page 1 holds the lock.
        final FrameLayout[] pages = {new FrameLayout(this), new FrameLayout(this)};
        PatternPassS8.getLayoutFromXml(this, pages[1]).openLayout();
        vpg_layout_lockscreen_bettery = mLockView.findViewById(R.id.vpg_layout_lockscreen_bettery);
        // The two frames are fixed, so instantiateItem adds the same instance back each time and
        // destroyItem only detaches it.
        vpg_layout_lockscreen_bettery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Set after the adapter so the overlay opens on the lock page, not on page 0.
        vpg_layout_lockscreen_bettery.setCurrentItem(1);
        vpg_layout_lockscreen_bettery.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    return;
                }
                // With a pass only the pattern unlocks, so the pager goes back to the lock page.
                if (sharedPreferences.getBoolean("enable_pass", false)) {
                    vpg_layout_lockscreen_bettery.setCurrentItem(1);
                } else {
                    // Hides the overlay but keeps the service, so the next visibleLock(true)
                    // reuses this view.
                    visibleLock(false);
                    if (ControlLockMainActivity.getInstance() != null) {
                        ControlLockMainActivity.getInstance().onFinish();
                    }
                }
            }
        });
        // TYPE_APPLICATION_OVERLAY draws above other apps and needs the draw-over-apps permission.
        // FLAG_LAYOUT_IN_SCREEN lays it out over the whole screen, and TRANSLUCENT keeps pixel
        // alpha.
        mWindowManager.addView(mLockView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT));
    }

    /**
     * Chooses the wallpaper as SetWallpagerActivity.setBg does.
     */
    private void setBg() {
        // "0" marks an unset key. A non-"0" "id_wallpaper", e.g. "bg/2.jpg", wins over
        // "path_wallpaper"; with both at "0" the bundled R.drawable.image is used.
        String spi = sharedPreferences.getString("id_wallpaper", "0");
        String spp = sharedPreferences.getString("path_wallpaper", "0");
        if (!spi.equalsIgnoreCase("0")) {
            setWallpaper(spi);
        } else if (!spp.equalsIgnoreCase("0")) {
            Glide.with(this).load(spp).into(img_wallpaper);
        } else {
            img_wallpaper.setImageResource(R.drawable.image);
        }
    }

    /**
     * Takes a path under assets; Method.onRunning calls it to change the picture while the lock is
     * up.
     */
    public void setWallpaper(String idWallpaper) {
        Glide.with(this).load("file:///android_asset/" + idWallpaper).into(img_wallpaper);
    }

    /**
     * Shows the lock afresh, on the lock page with its data rebuilt, or hides it on unlock.
     */
    public void visibleLock(boolean show) {
        if (show) {
            // Jumps without animation; position 1 makes onPageSelected return at once.
            vpg_layout_lockscreen_bettery.setCurrentItem(1, false);
            // Relies on PatternPassS8.getInstance, which is available once onCreate has built the
            // lock layout.
            PatternPassS8.getInstance().buildData();
        }
        visibleLockNormal(show);
    }

    /**
     * Only hides the lock, or shows it again as it was, while a quick tool is open.
     */
    public void visibleLockNormal(boolean show) {
        mLockView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        method.SaveString("No", "service_running", sharedPreferences);
        // Removes the window added in onCreate.
        mWindowManager.removeView(mLockView);
        mShowPhotoLockService = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
