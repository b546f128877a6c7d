/*
 * Text overlay effect whose aspect, text count, user texts and drawing all come from an
 * ExtensibleEffectProxy supplied at construction. The three-int renderFrame wraps the proxy's
 * drawing in a push and pop of the layer's RenderMatrix. Before drawing, it applies this effect's
 * TransformParameters and a correction for the surface aspect ratio. The RenderData overload hands
 * the call straight to the proxy with no extra transform.
 */
package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;
import com.vivo.videoeditorsdk.themeloader.ExtensibleEffectProxy;

import java.util.List;

public class ExtensibleTextOverlayEffect extends TextOverlayEffect implements Effect {
    static String TAG = "ExtensibleTextOverlayEffect";
    ExtensibleEffectProxy mExtensibleEffectProxy;

    public ExtensibleTextOverlayEffect(ExtensibleEffectProxy extensibleEffectProxy) {
        this.mExtensibleEffectProxy = extensibleEffectProxy;
    }

    /**
     * Applies its steps in a fixed order: translate to the centre, correct for the surface ratio,
     * rotate about X, Y and then Z, then scale. Reordering them changes the result, because these
     * matrix operations do not commute. A null mTransformParam skips every step except the ratio
     * correction.
     */
    private void changeTransFromMatrix(float f, RenderMatrix renderMatrix) {
        TransformParameters transformParameters = this.mTransformParam;
        if (transformParameters != null && transformParameters.isEnableTranslate()) {
            TransformParameters transformParameters2 = this.mTransformParam;
            renderMatrix.translateAbsoluteMatrix(transformParameters2.centerX, transformParameters2.centerY, transformParameters2.centerZ);
        }
        // Shrinks the longer axis by the ratio. A ratio of 2.0 scales X by 0.5, a ratio of 0.5
        // scales Y by 0.5, and exactly 1.0 leaves the matrix untouched.
        if (1.0f < f) {
            renderMatrix.scaleAbsoluteMatrix(1.0f / f, 1.0f, 1.0f);
        } else if (1.0f > f) {
            renderMatrix.scaleAbsoluteMatrix(1.0f, f / 1.0f, 1.0f);
        }
        TransformParameters transformParameters3 = this.mTransformParam;
        if (transformParameters3 != null) {
            if (transformParameters3.isEnableRotation()) {
                renderMatrix.rotateAbsoluteMatrix(this.mTransformParam.rotationX, 1.0f, 0.0f, 0.0f);
                renderMatrix.rotateAbsoluteMatrix(this.mTransformParam.rotationY, 0.0f, 1.0f, 0.0f);
                // The Z rotation is applied with its sign flipped, unlike the X and Y rotations.
                renderMatrix.rotateAbsoluteMatrix(-this.mTransformParam.rotationZ, 0.0f, 0.0f, 1.0f);
            }
            if (this.mTransformParam.isEnableScale()) {
                TransformParameters transformParameters4 = this.mTransformParam;
                renderMatrix.scaleAbsoluteMatrix(transformParameters4.scaleX, transformParameters4.scaleY, transformParameters4.scaleZ);
            }
        }
    }

    @Override
    public float getEffectAspect() {
        return this.mExtensibleEffectProxy.getEffectAspect();
    }

    @Override
    public int getTextCount() {
        return this.mExtensibleEffectProxy.getTextCount();
    }

    @Override
    public List<UserTextInfo> getUserTextInfos() {
        return this.mExtensibleEffectProxy.getUserTextInfos();
    }

    @Override
    public void release() {
    }

    @Override
    public int renderFrame(LayerRender layerRender, int i, int i2, int i3) {
        RenderMatrix renderMatrix = layerRender.getRenderMatrix();
        // The push and the matching pop keep this translate, rotate and scale from leaking into
        // later drawing. The third int argument is not passed to the proxy, and the return value
        // is always 0.
        renderMatrix.pushMatrix();
        changeTransFromMatrix(layerRender.getSurfaceRatio(), renderMatrix);
        this.mExtensibleEffectProxy.renderFrame(layerRender, i, i2);
        renderMatrix.popMatrix();
        return 0;
    }

    @Override
    public boolean setUserText(int i, String str) {
        return this.mExtensibleEffectProxy.setUserText(i, str);
    }

    @Override
    public void setUserTextRenderData(String str, RenderData renderData) {
        this.mExtensibleEffectProxy.setUserTextRenderData(str, renderData);
    }

    @Override
    public int renderFrame(LayerRender layerRender, RenderData renderData, int i, int i2) {
        return this.mExtensibleEffectProxy.renderFrame(layerRender, renderData, i, i2);
    }
}
