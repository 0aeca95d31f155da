/*
 * Drives the lock through its real entry points under Robolectric: clicks on MainActivity, screen
 * broadcasts to LockScreenService, and touches on the pager and pattern view. Preferences, showing
 * the lock and drawing patterns go through the Touch helpers, and closeLock runs after every test.
 * Assertions read state through shadows: queued services and activities, registered receivers,
 * media players and the vibrator.
 */
package com.pellania.lockscreen;

import static com.pellania.lockscreen.Touch.closeLock;
import static com.pellania.lockscreen.Touch.draw;
import static com.pellania.lockscreen.Touch.prefs;
import static com.pellania.lockscreen.Touch.showLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.lockscreen.activitys.CheckPasscodeActivity;
import com.pellania.lockscreen.activitys.ControlLockMainActivity;
import com.pellania.lockscreen.activitys.MainActivity;
import com.pellania.lockscreen.activitys.SetKeypadForS8;
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.reservices.CatchOnOffScreen;
import com.pellania.lockscreen.services.LockScreenService;
import com.pellania.lockscreen.services.ShowPhotoLockService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock switch, the screen-off lock and the unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        closeLock();
    }

    private Intent nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Returns an empty Intent when no service was queued, so the result is never null.
        return intent == null ? new Intent() : intent;
    }

    private static View overlay() {
        // The pager's root view is the layout ShowPhotoLockService added to the window, the view
        // that visibleLockNormal shows and hides.
        return ShowPhotoLockService.vpg_layout_lockscreen_bettery.getRootView();
    }

    private static boolean keyguardEnabled(LockScreenService service) {
        // Reads LockScreenService's private mKeyLock by reflection; its shadow reports whether the
        // keyguard is enabled.
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(service, "mKeyLock");
        return shadowOf(lock).isEnabled();
    }

    private void screen(String action, long waitMillis) {
        app.sendBroadcast(new Intent(action));
        // Advances the main looper by waitMillis, so the receivers run, along with anything they
        // posted with a delay up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
    }

    @Test
    public void lockSwitchStartsAndStopsTheLockService() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Preferences start empty, so this click turns the switch on and takes the save-and-start
        // branch.
        main.findViewById(R.id.swLock).performClick();
        assertTrue(prefs().getBoolean("enable_lock", false));
        Intent started = nextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());

        // startService is only recorded, so the service is built by hand from the queued Intent.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, started).create();
        assertSame(service.get(), LockScreenService.getInstance());
        // A created lock service has the keyguard disabled and receivers for both screen
        // broadcasts.
        assertFalse(keyguardEnabled(service.get()));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));

        // The second click turns the switch off; with no "enable_pass", the flag is cleared and
        // the service stopped directly.
        main.findViewById(R.id.swLock).performClick();
        assertFalse(prefs().getBoolean("enable_lock", true));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(keyguardEnabled(service.get()));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

        prefs().edit().putBoolean("enable_lock", true).apply();
        service = Robolectric.buildService(LockScreenService.class).create();
        // onFinish alone already unregisters the screen receiver, before onDestroy runs.
        LockScreenService.getInstance().onFinish();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        service.destroy();
        assertTrue(keyguardEnabled(service.get()));
    }

    @Test
    public void mainScreenAsksForThePatternBeforeTurningItOff() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no "pass_save", turning the pass on opens SetKeypadForS8 instead of the check
        // screen.
        main.findViewById(R.id.swPass).performClick();
        assertEquals(SetKeypadForS8.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.cbSound).performClick();
        main.findViewById(R.id.cbVibration).performClick();
        assertTrue(prefs().getBoolean("enable_sound", false) && prefs().getBoolean("enable_vibration", false));

        // A fresh activity reads these in onResume, so both switches start on.
        prefs().edit().putBoolean("enable_lock", true).putBoolean("enable_pass", true).putString("pass_save", "12").apply();
        main = Robolectric.setupActivity(MainActivity.class);
        // Click by click: swLock turns off and asks with "isDisableLock"; swPass turns off and
        // asks with "isDisablePass"; then swPass turns back on and, since "12" is stored, asks
        // with "enable_lock".
        String[] extras = {"isDisableLock", "isDisablePass", "enable_lock"};
        int[] switches = {R.id.swLock, R.id.swPass, R.id.swPass};
        for (int i = 0; i < extras.length; i++) {
            main.findViewById(switches[i]).performClick();
            Intent check = shadowOf(main).getNextStartedActivity();
            assertEquals(CheckPasscodeActivity.class.getName(), check.getComponent().getClassName());
            assertTrue(extras[i], check.getBooleanExtra(extras[i], false));
        }
        // None of the three clicks wrote the lock flag; each change waited on
        // CheckPasscodeActivity.
        assertTrue(prefs().getBoolean("enable_lock", false));
    }

    @Test
    public void screenOffShowsTheLock() {
        prefs().edit().putBoolean("enable_lock", true).apply();
        Robolectric.buildService(LockScreenService.class).create();
        // Even a wait of 0 runs the receiver, which queues ShowPhotoLockService and
        // ControlLockMainActivity.
        screen(Intent.ACTION_SCREEN_OFF, 0);

        assertEquals(ShowPhotoLockService.class.getName(), nextStartedService().getComponent().getClassName());
        assertEquals(ControlLockMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The service and activity are only queued, so the lock is brought up through showLock
        // before its view is checked.
        showLock();
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertEquals(1, ShowPhotoLockService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals("Yes", prefs().getString("service_running", ""));
    }

    @Test
    public void screenOffLocksOnlyWhenItShould() {
        // A "time_lock" of 2 together with the 1000 ms gap below is the case that must not lock.
        prefs().edit().putBoolean("enable_lock", true).putInt("time_lock", 2).apply();
        Robolectric.buildService(LockScreenService.class).create();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        screen(Intent.ACTION_SCREEN_OFF, 1000);
        PhoneStateListener callListener = shadowOf(telephony).getListener();
        // The screen comes back on 1000 ms after going off, and even after 3000 ms more no lock
        // service has been queued.
        screen(Intent.ACTION_SCREEN_ON, 3000);
        assertNull(shadowOf(app).getNextStartedService());
        // The phone-state listener from screen off is still the same object, so it was not
        // registered again.
        assertSame(callListener, shadowOf(telephony).getListener());

        // A ringing call also keeps the lock from starting, even after a 3000 ms wait.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screen(Intent.ACTION_SCREEN_OFF, 3000);
        assertNull(shadowOf(app).getNextStartedService());

        prefs().edit().putBoolean("enable_lock", false).apply();
        // A boot broadcast with "enable_lock" off starts nothing.
        screen(Intent.ACTION_BOOT_COMPLETED, 0);
        assertNull(shadowOf(app).getNextStartedService());

        prefs().edit().putBoolean("enable_lock", true).apply();
        // The receiver is called directly; with the lock on, boot starts ShowPhotoLockService.
        new CatchOnOffScreen().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ShowPhotoLockService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedPatternUnlocks() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 200 ms duration with no prepare delay, and each created
        // player's shadow is kept so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prefs().edit().putBoolean("enable_pass", true).putString("pass_save", "123")
                .putBoolean("enable_sound", true).putBoolean("enable_vibration", true).apply();
        showLock();
        ControlLockMainActivity activity = ControlLockMainActivity.getInstance();

        // Nodes 1, 2, 6 differ from the stored "123", so the wrong-pattern text shows and the
        // overlay stays.
        draw(PatternPassS8.lock9View, 1, 2, 6);
        assertEquals(View.VISIBLE, PatternPassS8.mPasscodeScreen.findViewById(R.id.tvWrong).getVisibility());
        assertEquals(View.VISIBLE, overlay().getVisibility());

        draw(PatternPassS8.lock9View, 1, 2, 3);
        assertEquals(View.GONE, overlay().getVisibility());
        assertTrue(activity.isFinishing());
        // With "enable_sound" on, the first player is playing; with "enable_vibration" on, the
        // vibrator ran for 400 ms, the length used by Method.runVibrate.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void unlockIsSilentUnlessAskedAndDrawingStopsPaging() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prefs().edit().putBoolean("enable_pass", true).putString("pass_save", "123").apply();
        showLock();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Before any drawing, the pager still takes touches.
        assertTrue(ShowPhotoLockService.vpg_layout_lockscreen_bettery.onTouchEvent(down));

        // A point at one sixth of the width and height lies at the centre of the top-left ninth of
        // the view, so a pattern starts there.
        PatternPassS8.lock9View.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                PatternPassS8.lock9View.getWidth() / 6f, PatternPassS8.lock9View.getHeight() / 6f, 0));
        // While a pattern is being drawn, the pager refuses touches.
        assertFalse(ShowPhotoLockService.vpg_layout_lockscreen_bettery.onTouchEvent(down));
        draw(PatternPassS8.lock9View, 1, 2, 3);
        // Finishing the pattern turns paging back on.
        assertTrue(ShowPhotoLockService.vpg_layout_lockscreen_bettery.onTouchEvent(down));

        assertEquals(View.GONE, overlay().getVisibility());
        // With sound and vibration left off, unlocking creates no player and does not vibrate.
        assertTrue(players.isEmpty());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        ShowPhotoLockService.getInstance().visibleLock(true);
        // With a pass stored, the move to page 0 is undone by onPageSelected, so the lock stays up
        // on page 1.
        ShowPhotoLockService.vpg_layout_lockscreen_bettery.setCurrentItem(0);
        assertEquals(1, ShowPhotoLockService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void swipeUnlocksWithoutAPass() {
        showLock();
        ControlLockMainActivity activity = ControlLockMainActivity.getInstance();
        // With no pass, the pattern layout is hidden and a swipe alone unlocks.
        assertEquals(View.GONE, PatternPassS8.rlt_layout_passcode_showhide.getVisibility());

        View pager = ShowPhotoLockService.vpg_layout_lockscreen_bettery;
        long now = SystemClock.uptimeMillis();
        // Eleven events 30 ms apart move x from 10 to 260 at y 200: DOWN at i 0, MOVE for 1 to 9
        // and UP at i 10. This 250 px drag to the right pages from 1 back to 0.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 30, action, 10 + i * 25, 200, 0));
        }
        // Reaching page 0 without a pass hides the overlay and finishes the activity.
        assertEquals(View.GONE, overlay().getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternChangesReachTheLiveLock() {
        showLock();
        SetKeypadForS8 set = Robolectric.setupActivity(SetKeypadForS8.class);
        // The pattern 7-5-3 is drawn and confirmed twice on the set screen.
        for (int step = 0; step < 2; step++) {
            draw(set.findViewById(R.id.lock_9_view), 7, 5, 3);
            set.findViewById(R.id.tvContinues).performClick();
        }
        // Saving the pattern shows the pattern layout on the lock that is already up.
        assertEquals(View.VISIBLE, PatternPassS8.rlt_layout_passcode_showhide.getVisibility());

        CheckPasscodeActivity off = Robolectric.buildActivity(CheckPasscodeActivity.class,
                new Intent().putExtra("isDisablePass", true)).setup().get();
        draw(off.findViewById(R.id.lock_9_view), 7, 5, 3);
        off.findViewById(R.id.tvCheckPass).performClick();
        // Turning the pass off through CheckPasscodeActivity with the same pattern hides that
        // layout again.
        assertEquals(View.GONE, PatternPassS8.rlt_layout_passcode_showhide.getVisibility());
    }
}
