/*
 * Moves the light of a ScanLightEffect from left to right across it. onStart places the light at x
 * = -radius. Each progress frame sets x to lightX plus progress times (width + 2 × radius), so
 * from a start of -radius it reaches width + radius at progress 1. onEnd does nothing.
 */
package app.callbacks;

import app.analytics.DeviceHelper;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.animation6.StartListener;
import com.vivo.fastrenderengine.lighteffect.ScanLightEffect;

public final class ScanAnimationCallbacks implements StartListener, EffectLifecycle, EffectCallback {
    public final ScanLightEffect effect;
    public ScanAnimationCallbacks(ScanLightEffect e) {
        this.effect = e;
    }
    
    @Override
    public void onStart() {
        ScanLightEffect se = effect;
        se.lightX = -se.lightRadius;
    }
    
    @Override
    public void onProgress(float progress) {
        DeviceHelper.logDebug("ScanLightEffect", "[updatePositon] progress:" + progress + ", mIsScanRightToLeft:false");
        ScanLightEffect se = effect;
        float translateX = se.lightRadius * 2;
        float totalW = se.getWidth() + translateX;
        float newX = se.lightX + totalW * progress;
        se.setLightPosition(newX, se.lightY, se.lightRadius);
    }
    
    @Override
    public void onEnd() {
        // Nothing to do when the scan finishes.
    }
}
