package com.vivo.tws.settings.home.widget;

import android.os.CountDownTimer;

/**
 * Counts down a temperature measurement once a second. Each tick stores the time left in the
 * preference and rebinds the row, so its minutes and seconds follow the countdown; at the end the
 * preference leaves the countdown mode.
 */
public class TemperatureCountDownTimer extends CountDownTimer {
    public final TemperaturePreference preference;

    public TemperatureCountDownTimer(long millisInFuture, TemperaturePreference preference) {
        super(millisInFuture, 1000L);
        this.preference = preference;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        preference.millisUntilFinished = millisUntilFinished;
        preference.refreshDisplay();
    }

    @Override
    public void onFinish() {
        preference.millisUntilFinished = 0L;
        preference.cancelDetection();
    }
}
