/*
 * A light effect built with the base's default constructor. Its environment hook changes blur
 * strength and intensity only for scene 1001 and leaves the effect as it is for any other scene.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.analytics.DeviceHelper;

public final class ButtonSurfaceLightEffect extends BaseSurfaceLightEffect {
    public ButtonSurfaceLightEffect(Context context) {
        super(context);
        initBlurNode();
        initNodes();
    }

    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        // 按钮区特效场景ID: 1001
        DeviceHelper.logInfo("ButtonSurfaceLightEffect",
                "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        // Night mode raises intensity to 2.0, against 1.4 by day, and blur strength stays 1.0 in
        // both. The base setEffectEnv is never called here.
        if (1001 == requestScene) {
            if (isNightMode) {
                setBlurStrength(1.0f);
                setIntensity(2.0f);
            } else {
                setBlurStrength(1.0f);
                setIntensity(1.4f);
            }
        }
    }
}
