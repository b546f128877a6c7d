// Stands in for the image-processing engine's vlog renderer (com.vivo.videoeffect, a native GL
// effect engine not in this tree and not served); it behaves as VideoOffscreen. Of two source
// textures it draws the first, as the blend between them is the engine's own; custom effect
// properties and the title text manager are kept with the other effect state.
package com.vivo.videoeffect.videoprocess;

import android.content.Context;

import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.ae_text.AETextManager;

public class VideoOffscreenVlog3 extends VideoOffscreen {
    private AETextManager aeTextManager;

    public VideoOffscreenVlog3(Context context) {
        setAssetManager(context.getAssets());
    }

    public void setAeTextManager(AETextManager manager) {
        aeTextManager = manager;
    }

    public void setCustomEffectProp(int id, String param) {
        effectProps.put(id, param);
    }

    public void setTwoRenderSourceTexture(ImageProcessRenderEngine.TextureParam to,
            ImageProcessRenderEngine.TextureParam from) {
        setRenderSourceByTexture(to.nTextureId, to.nWidth, to.nHeight, to.bIsSurfaceTexture, to.pTransformMatrix, 0);
    }

    /**
     * Renders the frame at timeMs of the template; the stand-in draws the source as it is.
     */
    public int render(long timeMs) {
        return render(0);
    }
}
