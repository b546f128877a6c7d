/*
 * A linear layout that hands touch handling to a MiroZoDelegate created when it attaches to a
 * window, and lets callers switch that delegate's touch handling on or off before or after
 * attaching. Its own onTouchEvent never consumes events, and configuration changes reach the
 * parent class only while DialogUtils.cachedFlag is set.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.AttributesParams;

import app.liquid.LiquidLinearLayout;

import app.shape.AttributesConfig;

import app.dialog.DialogUtils;

import dalmevik.MiroZoDelegate;

public class VMiroZoLinearLayout extends LiquidLinearLayout {
    public MiroZoDelegate miroZoDelegate;
    public boolean miroZoEnabled;
    public final int[] location = new int[2];

    public VMiroZoLinearLayout(Context context, AttributeSet attr) {
        super(context, attr, 0, 0);
        this.liquidAutoDispatch = true;
        // Clearing the will-not-draw flag lets onDraw run for this layout.
        this.setWillNotDraw(false);
        this.miroZoEnabled = true;
    }

    public MiroZoDelegate getMiroZoDelegate() {
        return this.miroZoDelegate;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        AttributesParams builder = new AttributesParams();
        builder.d = 10001;
        builder.a = true;
        AttributesConfig config = this.liquidConfig = new AttributesConfig(builder);
        // The delegate is built once and kept across detach and reattach, so a later attach does
        // not rebuild it with the new config object.
        if (this.touchHelper == null) {
            this.touchHelper = new MiroZoDelegate(this, config);
        }
        this.miroZoDelegate = this.touchHelper;
        this.miroZoDelegate.setTouchEnabled(this.miroZoEnabled);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Always false, so this layout never consumes a touch itself.
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (DialogUtils.cachedFlag) {
            super.onConfigurationChanged(newConfig);
        }
    }

    public void setMiroZoEnabled(boolean enable) {
        this.miroZoEnabled = enable;
        MiroZoDelegate miroZoDelegate = this.miroZoDelegate;
        // Before the first attach the flag is only stored; onAttachedToWindow applies it.
        if (miroZoDelegate != null) {
            miroZoDelegate.setTouchEnabled(this.miroZoEnabled);
        }
    }
}
