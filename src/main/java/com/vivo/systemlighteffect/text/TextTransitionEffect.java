/*
 * Draws a top-to-bottom wipe from a source bitmap to a destination bitmap, driven by the progress
 * field, where 0 or below shows only the source and 1 or above only the destination. The
 * constructor compiles one AGSL runtime shader, puts it on a Paint and registers a
 * TransitionRenderer node that draws with it. On each draw the node reads the shared bitmap,
 * shader and progress fields. In between the two ends it binds both bitmap shaders and the sizes
 * as uniforms, then fills the whole canvas through the shader.
 */
package com.vivo.systemlighteffect.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import logging.Logger;
import render.RenderNodes;
import render.ShaderFactory;
import shaderapi.ShaderInputSetter;
import uniformapi.ShaderFloat2Setter;
import uniformapi.ShaderFloatSetter;

public class TextTransitionEffect extends effect.MeshEffectBase {
  private final TransitionRenderer renderer;
  private RuntimeShader transitionShader;
  private Bitmap srcBitmap, dstBitmap;
  private BitmapShader srcShader;

  public TextTransitionEffect(Context context) {
    super(context);
    Paint p = new Paint();

    // The shader maps the fragment to 0..1 uv and bows rows with sin(progress·π), scaled by 0.1
    // and by distance down the canvas. a1 hides the source above a 0.2-wide band ending at
    // progress, and a2 reveals the destination 0.3 to 0.5 behind it. Example at progress 0.5,
    // warped y 0.1: a1 = 1 − smoothstep(0.3, 0.5, 0.1) = 1, so the source weight is 0. a2 = 1 −
    // smoothstep(0, 0.2, 0.1) = 0.5, so the destination shows at half weight.
    String shader =
            """
uniform shader uInputSrc;
uniform shader uInputDst;
uniform vec2 uBitmapSizeSrc;
uniform vec2 uBitmapSizeDst;
uniform float uAnimaValue;
uniform vec2 uResolution;

const float PI = 3.1415926535897932384626433832795;

vec4 textureSrc(float2 uv) {
    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;
}

vec4 textureDst(float2 uv) {
    return uInputDst.eval(uv*uBitmapSizeDst.xy).rgba;
}

half4 main(in float2 fragCoord) {
    vec2 uv = fragCoord.xy / uResolution.xy;
    uv.y -= sin(uAnimaValue*PI) * 0.1 * (uv.y + 0.1);
    float a1 = 1. - smoothstep(uAnimaValue - 0.2, uAnimaValue, uv.y);
    float a2 = 1. - smoothstep(uAnimaValue - 0.5, uAnimaValue - 0.3, uv.y);
    // return textureSrc(uv) * (1.0 - uAnimaValue)  + textureDst(uv) * uAnimaValue;
    return textureSrc(uv) * (1.0 - a1)  + textureDst(uv) * a2;
}""";

    // Compiled once here and reused on every frame; only its uniforms change per draw.
    transitionShader = (RuntimeShader) ShaderFactory.create(shader);
    p.setShader(transitionShader);
    renderer = new TransitionRenderer(p);

    addRenderNode(renderer);
  }

  private float progress = 0f;
  private BitmapShader dstShader;

  class TransitionRenderer extends RenderNodes.RenderNode {
    public TransitionRenderer(Paint material) {
      super(material);
    }

    @Override
    public void onDraw(Canvas canvas) {
      long du = System.currentTimeMillis();
      int drawSwitch = 0;
      Paint p = new Paint();
      if (progress <= 0) {
        p.setColor(0x8000ff00);
        if (srcBitmap != null) {
          canvas.drawBitmap(srcBitmap, 0, 0, null);
          drawSwitch = 1;
        }
      } else if (progress >= 1f) {
        p.setColor(0x800000ff);
        if (dstBitmap != null) {
          canvas.drawBitmap(dstBitmap, 0, 0, null);
          drawSwitch = 2;
        }
      } else {
        // In this branch srcBitmap, dstBitmap and both bitmap shaders must be non-null, since
        // their sizes are read here. The shader multiplies uv by each bitmap size, so each bitmap
        // is stretched to the full canvas.
        ShaderInputSetter.set(transitionShader, "uInputSrc", srcShader);
        ShaderInputSetter.set(transitionShader, "uInputDst", dstShader);
        ShaderFloatSetter.set(transitionShader, "uAnimaValue", progress);
        ShaderFloat2Setter.set(transitionShader, "uBitmapSizeSrc", srcBitmap.getWidth(), srcBitmap.getHeight());
        ShaderFloat2Setter.set(transitionShader, "uBitmapSizeDst", dstBitmap.getWidth(), dstBitmap.getHeight());
        ShaderFloat2Setter.set(transitionShader, "uResolution", canvas.getWidth(), canvas.getHeight());

        float width = canvas.getWidth();
        float height = canvas.getHeight();
        Paint rectPaint = new Paint();
        rectPaint.setShader(transitionShader);
        canvas.drawRect(0f, 0f, width, height, rectPaint);
        drawSwitch = 3;
      }
      // du is the draw time in milliseconds. drawSwitch is 0 when nothing was drawn, 1 for the
      // source, 2 for the destination and 3 for the shader pass.
      Logger.debug("TextTransitionEffect", "onDraw: du=" + (System.currentTimeMillis() - du)
              + ", w=" + getWidth() + ", h=" + getHeight() + ", drawSwitch=" + drawSwitch);
    }
  }
}
