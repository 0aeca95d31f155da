/*
 * Runs a sticky service that, when enable_lock is set at creation, disables the system keyguard
 * and registers a CatchOnOffScreen receiver for screen and boot actions. onFinish and onDestroy
 * both unregister that receiver through checkStateScreen, and onDestroy also re-enables the
 * keyguard. The static mLockScreenService holds the running instance for getInstance; onCreate
 * sets it and onFinish clears it. If the lock is disabled at creation, no receiver or keyguard
 * lock is created and neither teardown step has anything to undo.
 */
package com.pellania.lockscreen.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pellania.lockscreen.reservices.CatchOnOffScreen;

public class LockScreenService extends Service {
    /**
     * Set in onCreate and cleared only by onFinish.
     */
    public static LockScreenService mLockScreenService;
    private SharedPreferences sharedPreferences;
    private BroadcastReceiver mLockscreenReceiver;
    private KeyguardManager mKeyManager = null;
    private KeyguardManager.KeyguardLock mKeyLock = null;
    private boolean ISLOCK;

    public static LockScreenService getInstance() {
        return mLockScreenService;
    }

    /**
     * Passing true registers mLockscreenReceiver, so it requires the receiver that onCreate
     * created.
     */
    private void checkStateScreen(boolean isStartRecever) {
        if (isStartRecever) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
            registerReceiver(mLockscreenReceiver, intentFilter);
        } else {
            // The receiver exists only if onCreate found the lock enabled, and is cleared once
            // unregistered, so onFinish followed by onDestroy unregisters it only once.
            if (mLockscreenReceiver != null) {
                unregisterReceiver(mLockscreenReceiver);
                mLockscreenReceiver = null;
            }
        }
    }


    @Override
    public void onCreate() {
        mLockScreenService = this;
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", Context.MODE_PRIVATE);
        // Read only once, at creation, so later changes to enable_lock take effect only when the
        // service is created again.
        ISLOCK = sharedPreferences.getBoolean("enable_lock", false);
        if (ISLOCK) {
            mLockscreenReceiver = new CatchOnOffScreen();
            initKeyguardService();
            // Must run after initKeyguardService, which creates the keyguard lock that this call
            // disables.
            setStandardKeyguardState(false);
            checkStateScreen(true);
        }
        super.onCreate();
    }

    /**
     * Gets the KeyguardManager and, if it is present, creates a keyguard lock tagged "IN";
     * otherwise mKeyLock stays null.
     */
    private void initKeyguardService() {
        if (mKeyManager != null)
            mKeyManager = null;
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyManager != null) {
            if (mKeyLock != null)
                mKeyLock = null;
            mKeyLock = mKeyManager.newKeyguardLock("IN");
        }
    }

    /**
     * Re-enables or disables the standard keyguard
     */
    @SuppressWarnings("deprecation")
    private void setStandardKeyguardState(boolean isStart) {
        if (isStart) {
            if (mKeyLock != null)
                mKeyLock.reenableKeyguard();
        } else {
            if (mKeyManager != null)
                mKeyLock.disableKeyguard();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters first and then re-enables the keyguard. Both steps do nothing when onCreate
        // found the lock disabled, because the receiver and mKeyLock were never set.
        checkStateScreen(false);
        setStandardKeyguardState(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reads enable_lock anew.
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    /**
     * Stops screen broadcast handling and clears the static instance, but leaves the keyguard as
     * it is until onDestroy.
     */
    public void onFinish() {
        checkStateScreen(false);
        mLockScreenService = null;
    }
}
