/*
 * Draws a single rounded-rect light layer through the base class, but only while the
 * realtime_blur_state setting is on. The constructor builds the layer's paint, adds the layer as a
 * child, and reads the setting into realtimeBlurEnabled. It also registers a blur-state listener
 * on the given view.
 */
package com.vivo.fastrenderengine.reflectlight;

import app.blur.RoundRectNode;

import app.callbacks.EarStatusCallback;

import render.effect.BlurStateHelper;
import render.effect.MaterialStateHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.View;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public final class SimpleLightEffect extends BaseLightEffect {
    /**
     * The only child added, filled with the paint built in the constructor and drawn by the base
     * drawChildren.
     */
    public final RoundRectNode lightLayer;
    public boolean realtimeBlurEnabled = true;

    public SimpleLightEffect(Context context, View view) {
        super(context);
        Paint paint = new Paint();
        paint.setColor(352321535);
        this.lightLayer = new RoundRectNode(paint);
        this.lightLayer.sizeListener = new EarStatusCallback(2, this);
        addChild(this.lightLayer);
        int i = BlurStateHelper.blurState;
        // The value is written to the shared BlurStateHelper.blurState as well; a missing setting
        // reads as 1, so drawing is on by default.
        i = BlurStateHelper.blurState = Settings.System.getInt(context.getContentResolver(), "realtime_blur_state", 1);
        this.realtimeBlurEnabled = i == 1;
        BlurStateHelper.getOrCreate(view).addListener(new MaterialStateHolder(1, this));
    }

    @Override
    public final void drawChildren(Canvas canvas) {
        // When realtime blur is off, the base drawing is skipped entirely, lightLayer included.
        if (!this.realtimeBlurEnabled) {
            return;
        }
        super.drawChildren(canvas);
    }

    @Override
    public final void setCornerRadius(float f) {
        throw null;
    }
}
