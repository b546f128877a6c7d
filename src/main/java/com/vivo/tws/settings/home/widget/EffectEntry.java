package com.vivo.tws.settings.home.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reads the temperature countdown as the time left, with the minutes and seconds the row shows.
 */
public final class EffectEntry extends View.AccessibilityDelegate {
    public final TemperaturePreference owner;
    public final long minutes;
    public final long seconds;

    public EffectEntry(TemperaturePreference owner, long minutes, long seconds) {
        this.owner = owner;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setContentDescription(owner.getContext().getString(2131822176, minutes, seconds));
    }
}
