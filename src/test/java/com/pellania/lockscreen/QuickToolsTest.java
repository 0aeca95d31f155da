/*
 * Tests the activity that opens a tool over the running lock screen, chosen by its key_start
 * extra. It hides the lock's root view and starts the tool for a result. The lock is shown again
 * when the result comes back or when the home or recent-apps key closes system dialogs. showLock
 * starts the lock and closeLock runs after every test, because the app keeps its service,
 * activities and passcode screen in static fields. The flash test instead calls the activity's
 * flash methods directly and reads its static camera and params through reflection.
 */
package com.pellania.lockscreen;

import static com.pellania.lockscreen.Touch.closeLock;
import static com.pellania.lockscreen.Touch.showLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;

import com.pellania.lockscreen.activitys.ControlSmartActivity;
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.services.ShowPhotoLockService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The emergency call, the quick tools and the flash, opened over the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickToolsTest {
    /**
     * The Robolectric application; its shadow records starts made outside an activity and lets the
     * test install packages and system features.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        closeLock();
    }

    /**
     * Reached through the service's static layout field. It is GONE while a tool is in front and
     * VISIBLE otherwise.
     */
    private static int lockVisibility() {
        return ShowPhotoLockService.vpg_layout_lockscreen_bettery.getRootView().getVisibility();
    }

    /**
     * Starts the activity the way the lock's buttons do, with only the key_start extra.
     */
    private static ControlSmartActivity open(String key) {
        return Robolectric.buildActivity(ControlSmartActivity.class, new Intent().putExtra("key_start", key)).setup().get();
    }

    @Test
    public void emergencyOpensTheDialerOverTheLock() {
        showLock();
        // The emergency button starts ControlSmartActivity from the application with the key
        // "emergency", which the test then launches itself.
        PatternPassS8.mPasscodeScreen.findViewById(R.id.txv_layout_passcode_emergency).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlSmartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("emergency", started.getStringExtra("key_start"));

        // Opening it hides the lock and starts the emergency dialer action for request code 12. A
        // cancelled result shows the lock again, yet this activity stays open, unlike the other
        // tools.
        ControlSmartActivity activity = Robolectric.buildActivity(ControlSmartActivity.class, started).setup().get();
        assertEquals(View.GONE, lockVisibility());
        ShadowActivity.IntentForResult dialer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", dialer.intent.getAction());
        assertEquals(12, dialer.requestCode);
        shadowOf(activity).receiveResult(dialer.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, lockVisibility());
        assertFalse(activity.isFinishing());

        // Empties the application's queue so the next check sees only what the second press
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // With the activity still open, a second press reaches the dialer again. The application
        // sees the dialer action, the open activity records another request with code 12, and the
        // lock is hidden again.
        PatternPassS8.mPasscodeScreen.findViewById(R.id.txv_layout_passcode_emergency).performClick();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(12, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(View.GONE, lockVisibility());

        // checkActivities(true) makes a start fail when nothing resolves the intent. Nothing in
        // the shadow package manager handles the dialer action, so a new activity leaves the lock
        // visible and finishes.
        shadowOf(app).checkActivities(true);
        ControlSmartActivity noDialer = Robolectric.buildActivity(ControlSmartActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, lockVisibility());
        assertTrue(noDialer.isFinishing());
    }

    @Test
    public void eachToolHidesTheLockUntilItReturns() {
        // Installs a package with a MAIN/LAUNCHER activity so the calculator key finds an app; the
        // tool's intent must name exactly that component.
        String calculator = "com.example.calculator";
        PackageInfo info = new PackageInfo();
        info.packageName = calculator;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = calculator;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName calculatorActivity = new ComponentName(calculator, calculator + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculatorActivity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculatorActivity, launcher);

        showLock();
        // The key at index i expects request code 200 + i. For example, "alarm" at index 2 gives
        // 202 and "3g" at index 6 gives 206, so reordering this array changes the expected codes.
        String[] keys = {"start_camera_s8", "calculator", "alarm", "music", "filghtmode", "plane", "3g"};
        for (int i = 0; i < keys.length; i++) {
            // Drops starts left by the previous key, so the checks below see only this key's.
            shadowOf(app).clearNextStartedActivities();
            ControlSmartActivity activity = open(keys[i]);
            assertEquals(keys[i], View.GONE, lockVisibility());
            ShadowActivity.IntentForResult tool = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(keys[i], 200 + i, tool.requestCode);
            // The tool is started for a result and without FLAG_ACTIVITY_NEW_TASK.
            assertEquals(keys[i], 0, tool.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // One start is drained from the application's queue and none may follow, so each key
            // starts at most one activity.
            shadowOf(app).getNextStartedActivity();
            assertNull(keys[i], shadowOf(app).getNextStartedActivity());
            if (keys[i].equals("calculator")) {
                assertEquals(calculatorActivity, tool.intent.getComponent());
            }
            // A cancelled result shows the lock again and, unlike the emergency case, finishes the
            // activity.
            shadowOf(activity).receiveResult(tool.intent, Activity.RESULT_CANCELED, null);
            assertEquals(keys[i], View.VISIBLE, lockVisibility());
            assertTrue(keys[i], activity.isFinishing());
        }
    }

    @Test
    public void resultsHomeAndUnknownKeys() {
        ServiceController<ShowPhotoLockService> lock = showLock();
        // An unrecognised key starts nothing and leaves the lock showing.
        ControlSmartActivity unknown = open("unknown");
        assertNull(shadowOf(unknown).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, lockVisibility());

        for (String reason : new String[]{"homekey", "recentapps"}) {
            ControlSmartActivity alarm = open("alarm");
            assertEquals(View.GONE, lockVisibility());
            // The close-system-dialogs broadcast is delivered when the looper idles. With reason
            // homekey or recentapps it must show the lock and finish the tool activity.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(reason, View.VISIBLE, lockVisibility());
            assertTrue(reason, alarm.isFinishing());
        }

        ControlSmartActivity alarm = open("alarm");
        // Even with the lock service destroyed before the result arrives, the cancelled result
        // still finishes the activity. The preferences then hold "No" under service_running.
        lock.destroy();
        shadowOf(alarm).receiveResult(shadowOf(alarm).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(alarm.isFinishing());
        assertEquals("No", Touch.prefs().getString("service_running", ""));
    }

    @Test
    public void flashTogglesTheTorchAndItsIcon() {
        // Without FEATURE_CAMERA_FLASH the flash key only shows the "no flash!" toast.
        open("flash");
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Clears the earlier toast, so null below proves that no new toast was shown once the
        // feature is present.
        ShadowToast.reset();
        ControlSmartActivity activity = open("flash");
        assertNull(ShadowToast.getTextOfLatestToast());
        Camera camera = ReflectionHelpers.getStaticField(ControlSmartActivity.class, "camera");
        ImageButton icon = new ImageButton(activity);

        // checkflash toggles the flash. The first call sets torch mode, starts the preview and
        // shows the first drawable; the second turns the flash off, stops the preview and shows
        // the second drawable.
        activity.checkflash(icon, R.drawable.ic_flash_on, R.drawable.ic_flash_off);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.ic_flash_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        activity.checkflash(icon, R.drawable.ic_flash_on, R.drawable.ic_flash_off);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.ic_flash_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // addflashmode takes the icon from the static params. With torch mode set there it shows
        // the on drawable, and stopCamera then sets the static camera back to null.
        Camera.Parameters params = ReflectionHelpers.getStaticField(ControlSmartActivity.class, "params");
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        activity.addflashmode(icon);
        assertEquals(R.drawable.ic_flash_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.stopCamera();
        assertSame(null, ReflectionHelpers.getStaticField(ControlSmartActivity.class, "camera"));
    }
}
