/*
 * Applies a pair of integers to an effect or a video project; the action code selects the target
 * type and what the pair means. Here the action code is the last constructor argument, after the
 * two values. Most codes forward the pair to one sizing, shape or cover call. Code 1 instead
 * builds the stroke setup of a MeshGradientEffect. It records shape, stroke style and fill mode,
 * optionally adds a shader-backed paint stroke whose density and colour follow the fill mode, adds
 * an inner or outer stroke child, and finally creates the trail effect.
 */
package alert;

import android.content.Context;
import android.graphics.Paint;

import app.flags.ScreenUtils;
import shader.effect.ShaderEffect;
import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;
import app.effects.stroke.PaintStrokeEffect;
import app.effects.stroke.TrailInnerStrokeEffect;
import support.LightEffectSupport;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;
import com.vivo.videoeditorsdk.editor.api.VMPlayer;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.function.Consumer;

public final class EffectParamSetter implements Consumer {
    public final int action;
    public final int first;
    public final int second;

    public EffectParamSetter(int first, int second, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        int action = this.action;
        int second = this.second;
        int first = this.first;
        switch (action) {
            case 0:
                ((BorderHighLightEffect) obj).setShapeType(first, second);
                return;
            case 1:
                MeshGradientEffect meshGradientEffect = (MeshGradientEffect) obj;
                Context context = meshGradientEffect.context;
                // Shape type is forced to 2 whatever the pair holds. first becomes the stroke
                // style and second the fill mode.
                meshGradientEffect.mShapeType = 2;
                meshGradientEffect.mStrokeStyle = first;
                meshGradientEffect.mFillMode = second;
                // The paint-stroke block runs only when LightEffectSupport.isEnabled accepts the
                // requested mode. Otherwise no paint stroke child is added, and mDensity,
                // mPaintHolder and mRenderer keep their previous values.
                if (LightEffectSupport.isEnabled(second)) {
                    // Fill mode picks density and colour. Mode 1 uses 1.5 dp, 2 uses 4 dp and 3
                    // uses 1 dp, each doubled after conversion. Any other mode is rewritten to 1
                    // and treated like it, keeping the initial colour. For example, if dpToPx
                    // returns 5 for 1.5 dp, mDensity becomes 10.
                    int fillMode = meshGradientEffect.mFillMode;
                    int color = 872415231;
                    if (fillMode == 1) {
                        meshGradientEffect.mDensity = ScreenUtils.dpToPx(context, 1.5f) * 2;
                    } else if (fillMode != 2) {
                        if (fillMode == 3) {
                            meshGradientEffect.mDensity = ScreenUtils.dpToPx(context, 1.0f) * 2;
                            color = -1543503873;
                        } else {
                            meshGradientEffect.mFillMode = 1;
                            meshGradientEffect.mDensity = ScreenUtils.dpToPx(context, 1.5f) * 2;
                        }
                    } else {
                        meshGradientEffect.mDensity = ScreenUtils.dpToPx(context, 4.0f) * 2;
                        color = 1728053247;
                    }
                    // The shader gets its shadow and colour uniforms before it is set on the
                    // paint. The resulting stroke is both kept in mRenderer and added as a child
                    // of the effect.
                    meshGradientEffect.mPaintHolder = new ThemedShader(context, 2);
                    ShaderUniforms.setShadowIntensity(meshGradientEffect.mPaintHolder, 0.1f);
                    ShaderUniforms.setShadowSize(meshGradientEffect.mPaintHolder);
                    meshGradientEffect.mPaintHolder.applyColors(MeshGradientEffect.argbToFloats(color));
                    Paint paint = new Paint();
                    paint.setShader(meshGradientEffect.mPaintHolder);
                    meshGradientEffect.mRenderer = new PaintStrokeEffect(paint);
                    meshGradientEffect.addChild(meshGradientEffect.mRenderer);
                }
                // Stroke style 0 adds no extra stroke. Style 3 adds an inner stroke, and every
                // other non-zero style adds an outer one; both use the same colour.
                if (first != 0) {
                    if (first == 3) {
                        meshGradientEffect.mInnerStroke = new ShaderEffect(context, MeshGradientEffect.argbToFloats(1442840575), 1);
                        meshGradientEffect.addChild(meshGradientEffect.mInnerStroke);
                    } else {
                        float[] argbToFloats = MeshGradientEffect.argbToFloats(1442840575);
                        meshGradientEffect.mHelper.getClass();
                        meshGradientEffect.mOuterStroke = new ShaderEffect(context, argbToFloats, 0);
                        meshGradientEffect.addChild(meshGradientEffect.mOuterStroke);
                    }
                }
                // The trail effect is created on every call with this action, whatever the stroke
                // style or fill mode.
                meshGradientEffect.mTrailEffect = new TrailInnerStrokeEffect(meshGradientEffect, 4);
                return;
            case 2:
                VMPlayer.applyCoverByIndexAndTime(first, second, (VideoProject) obj);
                return;
            case 3:
                ((BorderHighLightEffect) obj).applySize(first, second);
                return;
            case 4:
                ((AmbientLightEffect) obj).updateSize(first, second);
                return;
            // Code 3 and any code not listed (negatives or above 4) both forward the pair to
            // applySize.
            default:
                ((BorderHighLightEffect) obj).applySize(first, second);
                return;
        }
    }
}
