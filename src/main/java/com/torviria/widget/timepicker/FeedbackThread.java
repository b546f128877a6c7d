package com.torviria.widget.timepicker;

import android.os.HandlerThread;

/**
 * The background thread on which a VScrollNumberPicker plays its tick sound and vibration.
 */
public final class FeedbackThread extends HandlerThread {

    public FeedbackThread(VScrollNumberPicker picker) {
        super(picker.getClass().getSimpleName() + "-feedback");
    }
}
