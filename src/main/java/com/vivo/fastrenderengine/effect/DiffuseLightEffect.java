/*
 * Canvas effect that passes size changes to its base class and logs the new and old dimensions at
 * debug level.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;

import app.analytics.DeviceHelper;

import app.registry.BaseCanvasEffect;

import java.util.HashMap;

public final class DiffuseLightEffect extends BaseCanvasEffect {
    private static final String TAG = "DiffuseLightEffect";

    public DiffuseLightEffect(Context context) {
        super(context);
        new HashMap<>(2);
    }

    @Override
    public final void setSize(int width, int height, int oldWidth, int oldHeight) {
        // The base class receives the new size before the log line is written.
        super.setSize(width, height, oldWidth, oldHeight);
        DeviceHelper.logDebug(TAG, ("onSizeChanged:" + width + " h" + height) + "oldw " + oldWidth + " oldh" + oldHeight);
    }
}
