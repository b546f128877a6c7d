/*
 * Applies a blur-setting change to one of three targets, chosen by kind: a reflect-light effect, a
 * simple light effect or a screen-capture helper. The blur observer calls onMaterialStateChanged
 * with the new setting value. Each target stores whether that value equals 1 and logs it, and the
 * two effects also invalidate to redraw.
 */
package render.effect;

import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;
import com.vivo.fastrenderengine.reflectlight.SimpleLightEffect;

import app.analytics.DeviceHelper;
import app.trace.V5CoreHelper;
import calmevia.ScreenCaptureHelper;

public final class MaterialStateHolder {
    public final int kind;
    public final Object target;

    public MaterialStateHolder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void onMaterialStateChanged(int i) {
        switch (this.kind) {
            case 0:
                ReflectLightEffect reflectLightEffect = (ReflectLightEffect) this.target;
                // Only the value 1 enables the material. Any other value disables it, so a setting
                // of 0 or 2 both store false.
                reflectLightEffect.realtimeBlurEnabled = i == 1;
                DeviceHelper.logDebug("ReflectLightEffect", "material state changed: mMaterialEnabled=" + reflectLightEffect.realtimeBlurEnabled);
                reflectLightEffect.invalidate();
                return;
            case 1:
                SimpleLightEffect simpleLightEffect = (SimpleLightEffect) this.target;
                simpleLightEffect.realtimeBlurEnabled = i == 1;
                DeviceHelper.logDebug("ReflectSurfaceLight", "material state changed: mMaterialEnabled=" + simpleLightEffect.realtimeBlurEnabled);
                simpleLightEffect.invalidate();
                return;
            default:
                ScreenCaptureHelper screenCaptureHelper = (ScreenCaptureHelper) this.target;
                // getClass makes a null target throw a NullPointerException here, before the field
                // is written.
                screenCaptureHelper.getClass();
                screenCaptureHelper.materialEnabled = i == 1;
                V5CoreHelper.logBoolean(new StringBuilder("material state changed: mMaterialEnabled="), screenCaptureHelper.materialEnabled, "ScreenCaptureHelper");
                return;
        }
    }
}
