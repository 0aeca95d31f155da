package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with the lock screen and finished on unlock. It shows nothing of its own: the lock is
 * the overlay of ShowPhotoLockService.
 */
public class ControlLockMainActivity extends Activity {
    private static ControlLockMainActivity mControlLockMainActivity;

    public static ControlLockMainActivity getInstance() {
        return mControlLockMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControlLockMainActivity = this;
    }

    public void onFinish() {
        finish();
        mControlLockMainActivity = null;
    }
}
