package com.torviria.widget.timepicker;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches one system setting of a VScrollNumberPicker's feedback: kind 0 the ringer mode (the
 * tick sounds only in the normal mode, 2), kind 1 the haptic feedback switch.
 */
public final class SettingsObserver extends ContentObserver {
    public final VScrollNumberPicker picker;
    public final int kind;

    public SettingsObserver(VScrollNumberPicker picker, Handler handler, int kind) {
        super(handler);
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        ContentResolver resolver = picker.context.getContentResolver();
        if (kind == 0) {
            picker.soundEnabled = Settings.Global.getInt(resolver, "mode_ringer", 0) == 2;
        } else {
            picker.vibrateEnabled = Settings.System.getInt(resolver, "haptic_feedback_enabled", 1) != 0;
        }
    }
}
