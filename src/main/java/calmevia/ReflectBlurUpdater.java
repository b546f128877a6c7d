/*
 * Runnable that performs one of two actions on a ScreenCaptureHelper, picked by the int passed at
 * construction. Mode 0 asks the helper for a new capture, and any other mode hands the helper's
 * two render nodes to its ReflectLightEffect callback.
 */
package calmevia;

import android.graphics.RenderNode;

import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;

import app.bluetooth3.BleScanClient;

public final class ReflectBlurUpdater implements Runnable {
    public final int mode;
    public final ScreenCaptureHelper owner;

    public ReflectBlurUpdater(ScreenCaptureHelper screenCaptureHelper, int i) {
        this.mode = i;
        this.owner = screenCaptureHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.requestCapture();
                return;
            default:
                ScreenCaptureHelper screenCaptureHelper = this.owner;
                // Nothing happens without a callback. The nodes are always stored on it, but
                // applyRenderNodes runs only while the effect is enabled.
                ReflectLightEffect reflectLightEffect = screenCaptureHelper.callback;
                if (reflectLightEffect != null) {
                    BleScanClient bleScanClient = screenCaptureHelper.renderNodes;
                    RenderNode renderNode = (RenderNode) bleScanClient.primary;
                    RenderNode renderNode2 = (RenderNode) bleScanClient.secondary;
                    reflectLightEffect.topRenderNode = renderNode;
                    reflectLightEffect.bottomRenderNode = renderNode2;
                    if (reflectLightEffect.enabled) {
                        reflectLightEffect.applyRenderNodes();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
