/*
 * Reacts to a resize by logging the old and new sizes and resetting the scan light. The light is
 * centred at half the new height, with a radius of that height times hdrRatio, and starts one
 * radius left of the edge. The effect is cast to ScanLightEffect, so any other subclass would
 * throw ClassCastException here. onStart only logs.
 */
package app.callbacks;

import app.analytics.DeviceHelper;
import app.animation6.StartListener;
import app.blur.SizeListener;
import app.trace.V5CoreHelper;
import com.bumptech.glide.ReflectionUtils;
import com.vivo.fastrenderengine.lighteffect.ScanLightEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.tws.quickstart.QuickStartHelper;

public final class ScanSizeCallbacks implements SizeListener, StartListener {
    public final BaseSurfaceLightEffect effect;
    public ScanSizeCallbacks(BaseSurfaceLightEffect e) {
        this.effect = e;
    }
    
    @Override
    public void onStart() {
        DeviceHelper.logDebug("BaseSurfaceLightEffect", "alpha exit anim start; id:" + effect.name);
    }
    
    @Override
    public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        StringBuilder sb = ReflectionUtils.buildStringFromFive(newW, newH, "[onSizeChanged] w:", ",h:", ", oldw:");
        QuickStartHelper.appendLogLine(sb, oldW, ", oldh:", oldH, ", mIsScanRightToLeft:");
        ScanLightEffect se = (ScanLightEffect)effect;
        boolean flag = false;
        V5CoreHelper.logBoolean(sb, flag, "ScanLightEffect");
        // For example, height 80 with hdrRatio 1.5 gives lightY 40, radius 60 and a start x of
        // -60.
        se.lightY = newH / 2.0f;
        se.lightRadius = se.lightY * se.hdrRatio;
        float startX = -se.lightRadius;
        se.lightX = startX;
        se.setLightPosition(se.lightX, se.lightY, se.lightRadius);
    }
}
