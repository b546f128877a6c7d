/*
 * Cross-fade: the current frame is drawn as is, then the next frame on top with alpha equal to the
 * elapsed fraction, so 300 ms into a 600 ms transition draws it at 0.5.
 */
package com.vivo.videoeditorsdk.theme;

import logging.LogHelper;

import android.graphics.Paint;

import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;

public class FadeTransition implements Transition {
    String TAG = "FadeTransition";
    Paint mDrawPaint;

    @Override
    public void renderFrame(LayerRender render, RenderData vsTextureData, RenderData nextTextureData, int nTimeInTransition, int nDuration) {
        LogHelper.logIntPair(nTimeInTransition, nDuration, "renderFrame ptsMs ", " duration ", TAG);
        render.drawRectangle(vsTextureData);
        // A fresh RenderParam per frame carries the alpha for the next frame only; the current
        // frame is drawn with the default parameters.
        RenderParam param = new RenderParam();
        param.alpha = (float) nTimeInTransition / nDuration;
        render.drawRectangle(param, nextTextureData);
    }

    @Override
    public void release() {
    }
}
