/*
 * Turns one broadcast receiver into listener calls. startWatch registers it, each
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast is matched on its "reason" extra, and stopWatch
 * unregisters it. The listener is read on each broadcast, so it can be set or replaced at any
 * time.
 */
package com.pellania.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pellania.lockscreen.callbacks.OnHomePressedListener;

/**
 * Watches the system's close-system-dialogs broadcast: its reason "homekey" is a Home press and
 * "recentapps" a long press.
 */
public class HomeWatchClass {
    private Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatchClass(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Keeps a second receiver from being registered; a repeated startWatch does nothing until
        // stopWatch.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason are dropped, as is any broadcast that arrives while
                // no listener is set.
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so startWatch can register again and a second stopWatch does nothing.
            mReceiver = null;
        }
    }
}
