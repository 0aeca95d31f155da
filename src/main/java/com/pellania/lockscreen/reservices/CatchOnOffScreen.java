/*
 * Shows the custom lock screen in response to screen and boot broadcasts, but only while
 * enable_lock is set. On screen-off it clears the preview flag and starts a countdown of time_lock
 * seconds, and when that ends it shows the lock service and the lock activity. Screen-on cancels a
 * pending countdown, and the boot actions show the lock at once. A call-state listener keeps
 * isCalling current, so a screen-off during a ringing or active call starts no countdown. The
 * timer and the flag are instance fields, so they carry over only between broadcasts delivered to
 * the same receiver object.
 */
package com.pellania.lockscreen.reservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pellania.lockscreen.activitys.ControlLockMainActivity;
import com.pellania.lockscreen.services.ShowPhotoLockService;
import com.pellania.lockscreen.utils.Method;

public class CatchOnOffScreen extends BroadcastReceiver {
    private Context mContext;
    private Method method;
    /**
     * Kept so that a later screen-on broadcast to this instance can cancel the pending lock.
     */
    private CountDownTimer countDownTimer;
    private boolean isCalling;
    private final MyPhoneStateCallingListener phoneStateCallingListener = new MyPhoneStateCallingListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null)
            return;
        mContext = context;
        method = new Method(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("pre_CircleLockscreen", Context.MODE_PRIVATE);
        // When the lock is disabled, every action is ignored, including the boot actions.
        boolean islock = sharedPreferences.getBoolean("enable_lock", false);
        if (!islock)
            return;
        TelephonyManager mTeleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Every broadcast registers this receiver's one call-state listener again, which renews
        // its registration rather than adding another. Its callbacks arrive asynchronously, so
        // isCalling below holds what earlier callbacks set.
        mTeleManager.listen(phoneStateCallingListener, PhoneStateListener.LISTEN_CALL_STATE);
        /*
          check state system when turn on or turn off screen
         */

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            //check calling
            if (isCalling) {
                return;
            }
            // turn off
            try {
                method.SaveBoolean(false, "preview", sharedPreferences);
                // time_lock is stored in seconds; 5 gives a 5000 ms countdown with 1 s ticks. A
                // value of 0 makes CountDownTimer.start call onFinish right away.
                final int timeLock = sharedPreferences.getInt("time_lock", 0) * 1000;
                countDownTimer = new CountDownTimer(timeLock, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        startLetterLocks(mContext);
                    }
                }.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                // If reading or scheduling fails, this path falls back to a zero delay, so the
                // lock is shown immediately.
                method.SaveBoolean(false, "preview", sharedPreferences);
                final int timeLock = 0;
                countDownTimer = new CountDownTimer(timeLock, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        startLetterLocks(mContext);
                    }
                }.start();
            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            //turn on
            if (countDownTimer != null) {
                // Turning the screen back on before the delay ends cancels the lock. Cancelling a
                // timer that has already finished has no effect.
                countDownTimer.cancel();
            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            startLetterLocks(context);
        } else if (intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
            // Handled the same way as ACTION_BOOT_COMPLETED.
            startLetterLocks(context);
        }
    }

    /**
     * Finishes any running lock activity first, so the one started below is fresh. It reuses a
     * running ShowPhotoLockService to show the overlay or starts the service. The new-task flag is
     * needed because a receiver's context is not an activity.
     */
    private void startLetterLocks(Context pContext) {
        if (ControlLockMainActivity.getInstance() != null) {
            ControlLockMainActivity.getInstance().onFinish();
        }
        if (ShowPhotoLockService.getInstance() != null) {
            ShowPhotoLockService.getInstance().visibleLock(true);
        } else {
            Intent startLockscreenIntent = new Intent(pContext, ShowPhotoLockService.class);
            pContext.startService(startLockscreenIntent);
        }
        Intent startLockscreenActIntent = new Intent(pContext, ControlLockMainActivity.class);
        startLockscreenActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(startLockscreenActIntent);
    }

    /**
     * Idle clears isCalling, while off-hook and ringing set it; any other state leaves it
     * unchanged.
     */
    private class MyPhoneStateCallingListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    break;
                default:
                    break;
            }
        }
    }

}
