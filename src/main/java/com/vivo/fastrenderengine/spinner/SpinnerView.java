/*
 * Shows a light strip as one mesh layer painted by a ThemedShader built from a 700 px horizontal
 * texture, with an HDR factor of 1.4 on both shader and paint. progress is the shader's alpha and
 * offset its position; both are 0 at construction. draw does nothing until the view is visible and
 * progress is above zero. One StepUpdater is the frame listener, and three more drive groups 1001,
 * 2001 and 2002.
 */
package com.vivo.fastrenderengine.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.R;
import com.vivo.fastrenderengine.base.BaseLightEffectAdapter;

import app.animation6.AnimationEntry;
import app.blur.MeshNode;
import app.calvatra.StepUpdater;
import app.util2.CommonUtils;
import graphics.ShaderUniforms;
import shader.effect.ThemedShader;

public final class SpinnerView extends BaseLightEffectAdapter {

    public final float baseSize = 1200.0F;
    public float maxSize = 2000.0F;
    public final float minRatio = 0.2F;
    public final float rotation = 36.0F;

    public ThemedShader shader = null;
    public MeshNode layer = null;

    public float progress = 0.0F;          // Alpha值
    public final float fadeRatio = 0.6F;
    public float offset = 0.0F;
    // Length of the light strip in the 700px texture; the shader's length uniform gets its
    // share of the outline length (currentLength) that the frame listener measures.
    public final float totalLength = 700.0F;
    public float currentLength = 0.0F;
    // Outline laps (texture u) the offset moves per second.
    public final float offsetRate = 1.0F;

    public SpinnerView(Context context) {
        super(context);
        
        // Each array is two control points, elements 0 and 1 for CP1 and elements 2 and 3 for CP2.
        // The vertical indent and horizontal curves are all (1, 1).
        float[] verticalControlPoints1 = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
        float[] verticalControlPoints2 = new float[] { 1.0f, 0.0f, 1.0f, 0.0f };
        float[] horizontalControlPoints = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
        
        shader = new ThemedShader(this.context, R.raw.light_700px_horizontal, 19);
        
        ShaderUniforms.setAlpha(shader, progress);
        ShaderUniforms.setPos(shader, offset);
        // -1 is 0xFFFFFFFF, the same int as Color.WHITE.
        shader.applyColor(-1);
        
        ShaderUniforms.setVerIndentCP1(shader, verticalControlPoints1[0], verticalControlPoints1[1]);
        ShaderUniforms.setVerIndentCP2(shader, verticalControlPoints1[2], verticalControlPoints1[3]);
        ShaderUniforms.setVerCP1(shader, verticalControlPoints2[0], verticalControlPoints2[1]);
        ShaderUniforms.setVerCP2(shader, verticalControlPoints2[2], verticalControlPoints2[3]);
        ShaderUniforms.setHorCP1(shader, horizontalControlPoints[0], horizontalControlPoints[1]);
        ShaderUniforms.setHorCP2(shader, horizontalControlPoints[2], horizontalControlPoints[3]);
        
        Paint paint = new Paint();
        paint.setShader(shader);
        layer = new MeshNode(paint);
        addChild(layer);
        
        // Set after the layer is added, with the same factor on both the shader and the paint.
        CommonUtils.setShaderHdrInfo(shader, 1.4F);
        CommonUtils.setPaintHdrInfo(paint, true, 1.4F);
        
        listener = new StepUpdater(this, 0);
        
        // Groups 1001 and 2002 are given 500, and 2001 is given Integer.MAX_VALUE.
        AnimationEntry entry1001 = new AnimationEntry(
                500,
                new StepUpdater(this, 1)
        );
        addGroup(1001, entry1001);
        
        AnimationEntry entry2001 = new AnimationEntry(
                Integer.MAX_VALUE,
                new StepUpdater(this, 2)
        );
        addGroup(2001, entry2001);
        
        AnimationEntry entry2002 = new AnimationEntry(
                500,
                new StepUpdater(this, 3)
        );
        addGroup(2002, entry2002);
    }

    @Override
    public final void draw(Canvas canvas) {
        // 透明度为 0 时不绘制
        if (visible && !(progress <= 0.0F)) {
            // Draws straight to the canvas with no offscreen layer, unlike the glow views.
            super.draw(canvas);
        }
    }
}
