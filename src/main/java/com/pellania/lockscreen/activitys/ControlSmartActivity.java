/*
 * Opens a helper app or tool from over the lock screen and brings the lock back afterwards. The
 * "key_start" extra picks one launcher. The launchers that start an app hide the lock through the
 * ShowPhotoLockService instance, start the home-key watcher and start the target for a result,
 * restoring the lock and finishing when the launch fails. When a target returns and
 * "service_running" is not "No", onActivityResult shows the lock again; a home press or long press
 * does the same and finishes. The flashlight works differently: it keeps a static Camera and its
 * parameters and toggles torch mode in place.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellania.lockscreen.R;
import com.pellania.lockscreen.callbacks.OnHomePressedListener;
import com.pellania.lockscreen.services.ShowPhotoLockService;
import com.pellania.lockscreen.utils.HomeWatchClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlSmartActivity extends Activity {

    /**
     * Set in onCreate and cleared in onFinish, so getInstance returns null while no instance is
     * active.
     */
    private static ControlSmartActivity mControlSmartActivity;

    /**
     * Request codes 200 to 206. onActivityResult handles all seven the same way, while the
     * emergency dialer uses the literal 12 instead.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CALCULATOR_ACTIVITY_REQUEST_CODE = 201;
    private static final int ALARMMANAGER_ACTIVITY_REQUEST_CODE = 202;
    private static final int MUSIC_PLAYER_ACTIVITY_REQUEST_CODE = 203;
    private static final int FLIGHT_MODE_ACTIVITY_REQUEST_CODE = 204;
    private static final int AIRPLANE_MODE_ACTIVITY_REQUEST_CODE = 205;
    private static final int G3_MODE_ACTIVITY_REQUEST_CODE = 206;
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private SharedPreferences sharedPreferences;
    private HomeWatchClass mHomeWatcherClass;

    /**
     * Result of the last checkFlashSupport call.
     */
    private boolean hasFlash;
    /**
     * Camera and params are static, so every instance shares them and they outlive finish; only
     * stopCamera releases the camera.
     */
    private static Camera camera;
    static Camera.Parameters params;
    /**
     * Starts false for each instance and flips only in turnOnFlash and turnOffFlash, after the
     * camera calls return.
     */
    private boolean isFlashOn;

    public static ControlSmartActivity getInstance() {
        return mControlSmartActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before startUp launches anything, so other components can reach this activity
        // while the target app is in front.
        mControlSmartActivity = this;
        mHomeWatcherClass = new HomeWatchClass(this);
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);

        // Both presses act the same: show the lock normally and finish. With no service instance
        // nothing happens and this activity stays open.
        mHomeWatcherClass.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
                ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        startUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing value counts as "No", which finishes without touching the lock.
        String serviceRunning = sharedPreferences.getString("service_running", "No");
        if (serviceRunning.equalsIgnoreCase("No")) {
            onFinish();
        } else {
            // 12 is the emergency dialer request
            if (requestCode == 12) {
                ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
                if (lock != null) {
                    try {

                        // Unlike the other targets, the dialer's return restores the lock and
                        // stops watching but does not finish, so this activity stays open and
                        // mHomeWatcherClass stays non-null.
                        lock.visibleLockNormal(true);
                        mHomeWatcherClass.stopWatch();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                // These seven codes call visibleLock rather than visibleLockNormal before
                // finishing; any other request code leaves the lock and the activity as they are.
                if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE || requestCode == CALCULATOR_ACTIVITY_REQUEST_CODE
                        || requestCode == ALARMMANAGER_ACTIVITY_REQUEST_CODE || requestCode == MUSIC_PLAYER_ACTIVITY_REQUEST_CODE || requestCode == FLIGHT_MODE_ACTIVITY_REQUEST_CODE || requestCode == G3_MODE_ACTIVITY_REQUEST_CODE || requestCode == AIRPLANE_MODE_ACTIVITY_REQUEST_CODE) {
                    ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
                    if (lock != null) {
                        try {
                            lock.visibleLock(true);
                            // onFinish stops the watcher again and then drops it.
                            mHomeWatcherClass.stopWatch();
                            onFinish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

        }
    }


    private void startUp() {
        // Keys match case-insensitively. A missing or unknown key launches nothing and leaves this
        // activity open, and onCreate sets no content view.
        String key = this.getIntent().getStringExtra("key_start");
        if (key != null) {
            if (key.equalsIgnoreCase("calculator")) {
                buildCalculator();
            } else if (key.equalsIgnoreCase("alarm")) {
                buildAlarmclock();
            } else if (key.equalsIgnoreCase("start_camera_s8")) {
                buildCamera();
            } else if (key.equalsIgnoreCase("emergency")) {
                buildEmergencyDialer();
            } else if (key.equalsIgnoreCase("flash")) {
                buildFlash();
            } else if (key.equalsIgnoreCase("music")) {
                buildMusicPlayer();
            } else if (key.equalsIgnoreCase("filghtmode")) {
                // "filghtmode" and "plane" both open airplane mode settings and differ only in
                // request code.
                buildFlightMode();
            } else if (key.equalsIgnoreCase("plane")) {
                buildPlaneMode();
            } else if (key.equalsIgnoreCase("3g")) {
                build3G();
            }
        }
    }

    /**
     * The watcher is set to null after stopping, so a second call skips it. mControlSmartActivity
     * is cleared so getInstance no longer returns this finished activity.
     */
    public void onFinish() {
        try {
            if (mHomeWatcherClass != null) {
                mHomeWatcherClass.stopWatch();
                mHomeWatcherClass = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs before the static is cleared, so getInstance still returns this activity
        // until the next line.
        this.finish();
        mControlSmartActivity = null;
    }

    /**
     * Same steps as the other app launchers. If the service instance is null nothing happens.
     * Otherwise the lock is hidden before the home watcher starts, so a home press while the
     * target is open brings the lock back, and any exception restores the lock and finishes.
     */
    public void buildAlarmclock() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent iAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
                // FLAG_ACTIVITY_SINGLE_TOP reuses the target when it is already at the top of its
                // task instead of stacking another copy.
                iAlarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(iAlarm, ALARMMANAGER_ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();

            }
        }
    }

    public void buildPlaneMode() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intentAirplaneMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentAirplaneMode, AIRPLANE_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();

            }
        }


    }

    public void build3G() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                // Opens a fixed system Settings component. Only ActivityNotFoundException is
                // caught, and in that case the lock is shown again and this activity closes.
                ComponentName cn = new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, G3_MODE_ACTIVITY_REQUEST_CODE);

            } catch (ActivityNotFoundException anfe) {
                Log.v("fff", "Data settings usage Activity is not present");
                lock.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildEmergencyDialer() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // No flags are set here, and request code 12 matches the dialer case in
                // onActivityResult.
                Intent localIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
                startActivityForResult(localIntent, 12);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildCamera() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                camera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(camera, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();

            }
        }
    }

    public void buildFlightMode() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, FLIGHT_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();

            }
        }
    }

    public void buildMusicPlayer() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, MUSIC_PLAYER_ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildCalculator() {
        ShowPhotoLockService lock = ShowPhotoLockService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // Takes the first installed package whose lowercased name contains "calcul"; the
                // break keeps items at zero or one entry. Example: packages x.notes and
                // y.calculator give one map, for y.calculator.
                ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
                PackageManager pm = getPackageManager();
                List<PackageInfo> packs = pm.getInstalledPackages(0);
                for (PackageInfo pi : packs) {
                    if (pi.packageName.toLowerCase().contains("calcul")) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("appName", pi.applicationInfo.loadLabel(pm));
                        map.put("packageName", pi.packageName);
                        items.add(map);

                        break;
                    }
                }

                if (items.size() > 0) {
                    String packageName = (String) items.get(0).get("packageName");
                    // This returns null for a package that has no launcher activity. The resulting
                    // NullPointerException is caught below, which shows the lock again.
                    Intent i = pm.getLaunchIntentForPackage(packageName);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i, CALCULATOR_ACTIVITY_REQUEST_CODE);
                } else {
                    lock.visibleLockNormal(true);
                    onFinish();
                }

            } catch (Exception ex) {
                Log.e("", "", ex);
                lock.visibleLockNormal(true);
                onFinish();
            }

        }
    }

    /**
     * Opens the shared camera and shows a "no flash!" toast when the device lacks a flash. It
     * neither hides the lock nor starts the watcher; the torch itself is switched by checkflash.
     */
    public void buildFlash() {
        getCamera();
        if (!checkflashsystem(this)) {
        }
    }

    /**
     * Opens only when camera is null, so repeated calls reuse the open camera. If opening fails,
     * the RuntimeException is swallowed and camera and params stay null, which makes turnOnFlash
     * and turnOffFlash return early.
     */
    public static void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Shows the on icon only when params reports torch mode. If params is null, the exception is
     * caught, the camera is released and the off icon is shown.
     */
    public void addflashmode(ImageButton ibtnApp) {
        try {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
                ibtnApp.setImageResource(R.drawable.ic_flash_on);
            } else {
                ibtnApp.setImageResource(R.drawable.ic_flash_off);
            }
        } catch (Exception e) {
            stopCamera();
            ibtnApp.setImageResource(R.drawable.ic_flash_off);
        }

    }

    /**
     * Stores the answer in hasFlash and returns it boxed; the check uses the application context's
     * package manager.
     */
    public Boolean checkFlashSupport(Context mContext) {
        return hasFlash = mContext.getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Returns the same answer as checkFlashSupport, adding a toast when there is no flash.
     */
    public boolean checkflashsystem(Context mContext) {
        boolean hasFlashSupport = false;

        if (!checkFlashSupport(mContext)) {
            Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();

        } else {
            hasFlashSupport = true;
        }

        return hasFlashSupport;

    }

    /**
     * flash_pressed and flash_normal are the image resources shown for on and off; each call flips
     * the torch based on isFlashOn.
     */
    public void checkflash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn) {
            turnOffFlash(ibtnApp, flash_pressed, flash_normal);
        } else {
            turnOnFlash(ibtnApp, flash_pressed, flash_normal);
        }
    }

    private void turnOffFlash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn) {
            // With no camera open this returns silently, leaving isFlashOn and the icon unchanged.
            if (camera == null || params == null) {
                return;
            }

            // Parameters are read again from the camera before the mode changes, and the preview
            // is stopped after the torch goes off.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
            toggleButtonImage(ibtnApp, flash_pressed, flash_normal);
        }
    }

    private void toggleButtonImage(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn) {
            ibtnApp.setImageResource(flash_pressed);
        } else {
            ibtnApp.setImageResource(flash_normal);
        }
    }

    private void turnOnFlash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            params = camera.getParameters();
            // The preview is started after torch mode is set. isFlashOn and the icon change only
            // after these calls return, so an exception leaves them as they were.
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;
            toggleButtonImage(ibtnApp, flash_pressed, flash_normal);
        }
    }

    /**
     * Releases the shared camera and clears it so getCamera can open it again. params is kept, but
     * the camera null check in turnOnFlash and turnOffFlash still stops them.
     */
    public void stopCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
