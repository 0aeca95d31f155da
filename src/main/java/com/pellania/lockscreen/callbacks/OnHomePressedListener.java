package com.pellania.lockscreen.callbacks;

/**
 * Told by HomeWatchClass when Home is pressed, briefly or long.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
