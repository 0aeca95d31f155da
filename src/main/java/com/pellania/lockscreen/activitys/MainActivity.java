/*
 * Binds the settings controls to the preference file "pre_CircleLockscreen", the same file
 * ShowPhotoLockService reads. onResume copies the stored flags into the switches. onClick either
 * writes a flag at once (sound, vibration, turning the lock on, or turning it off with no pass) or
 * hands the change to another screen. When a change goes through CheckPasscodeActivity or
 * SetKeypadForS8, this screen writes nothing, so the stored flag only moves if that screen changes
 * it.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.pellania.lockscreen.R;
import com.pellania.lockscreen.services.LockScreenService;
import com.pellania.lockscreen.utils.Method;

/**
 * Settings screen: turns the lock and its pattern on or off and opens the other screens. The
 * switches show what is stored, and turning a pattern off asks for it first.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private Method method;
    private Switch swLock, swPass;
    private CheckBox cbSound, cbVibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
    }

    private void findView() {
        method = new Method(this);
        // Must name the same file as ShowPhotoLockService, since both read "enable_pass" and the
        // wallpaper keys from it.
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);
        swLock = findViewById(R.id.swLock);
        swPass = findViewById(R.id.swPass);
        cbSound = findViewById(R.id.cbSound);
        cbVibration = findViewById(R.id.cbVibration);

        //Listener
        swLock.setOnClickListener(this);
        swPass.setOnClickListener(this);
        cbSound.setOnClickListener(this);
        cbVibration.setOnClickListener(this);
        findViewById(R.id.tvChangePass).setOnClickListener(this);
        findViewById(R.id.tvEmoji).setOnClickListener(this);
        findViewById(R.id.tvWallpaper).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a switch the user flipped but never confirmed
        // elsewhere goes back to the stored value; missing keys read as off.
        swLock.setChecked(sharedPreferences.getBoolean("enable_lock", false));
        swPass.setChecked(sharedPreferences.getBoolean("enable_pass", false));
        cbSound.setChecked(sharedPreferences.getBoolean("enable_sound", false));
        cbVibration.setChecked(sharedPreferences.getBoolean("enable_vibration", false));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.swLock) {
            // performClick has already toggled the switch, so isChecked is the new state the user
            // asked for.
            if (swLock.isChecked()) {
                method.SaveBoolean(true, "enable_lock", sharedPreferences);
                startService(new Intent(this, LockScreenService.class));
            } else if (sharedPreferences.getBoolean("enable_pass", false)) {
                startActivity(new Intent(this, CheckPasscodeActivity.class).putExtra("isDisableLock", true));
            } else {
                method.SaveBoolean(false, "enable_lock", sharedPreferences);
                stopService(new Intent(this, LockScreenService.class));
            }
        } else if (view.getId() == R.id.swPass) {
            // Unchecked means the user is turning the pattern off, and that always goes through
            // the check screen first.
            if (!swPass.isChecked()) {
                startActivity(new Intent(this, CheckPasscodeActivity.class).putExtra("isDisablePass", true));
            } else if (sharedPreferences.getString("pass_save", "").isEmpty()) {
                startActivity(new Intent(this, SetKeypadForS8.class));
            } else {
                // A pattern is already stored, so it is asked for before the pass is turned back
                // on.
                startActivity(new Intent(this, CheckPasscodeActivity.class).putExtra("enable_lock", true));
            }
        } else if (view.getId() == R.id.cbSound) {
            method.SaveBoolean(cbSound.isChecked(), "enable_sound", sharedPreferences);
        } else if (view.getId() == R.id.cbVibration) {
            method.SaveBoolean(cbVibration.isChecked(), "enable_vibration", sharedPreferences);
        } else if (view.getId() == R.id.tvChangePass) {
            startActivity(new Intent(this, ChangesPassActivity.class));
        } else if (view.getId() == R.id.tvEmoji) {
            startActivity(new Intent(this, ChangeEmojiActivity.class));
        } else if (view.getId() == R.id.tvWallpaper) {
            startActivity(new Intent(this, SetWallpagerActivity.class));
        }
    }
}
