/*
 * Declares the operations a text effect renderer provides: rendering a frame at a given time,
 * changing the text, font, colours, alpha, weight, layout and background, and reading back the
 * display area, the bounding points, the text hit index and the user text entries.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.PointF;
import android.graphics.RectF;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.render.LayerRender;

import java.util.List;

public interface TextEffectImpl {
    /**
     * Takes the current pts, a pts to render after a seek and the total duration in ms, plus two
     * flags, and returns an int result.
     */
    int renderFrame(LayerRender layerRender, int ptsMs, int seekThenRenderPtsMs, int totalDurationMs, boolean needToSwap, boolean isOnlyMerge);

    void release();

    void setText(int col, String text);

    void setOverlayEffectByPath(String pathName);

    List<PointF> getOverlayBoundingPoints();

    RectF getOrigianlGLDisplayArea();

    void measureDisplayArea(int renderWidth, int renderHeight, int surfaceRotateAngle);

    void setIsAutoSize(boolean isAutoSize);

    void setFontPath(String path);

    void setOverlayEffect(String effectName);

    void setBackgroundRoundAngle(int backColorRoundAngle);

    void setTextHeightAutoExpand(boolean isTextHeightAutoExpandEnabled);

    void setTextLayoutWidth(int layoutWidth);

    void setNeedHdr(boolean needHdr);

    void setTextColor(int textColor);

    void setBackgroundColor(int backgroundColor);

    void setBackgroundPadding(int colPadding, int rawPadding, int colPaddingY, int rawPaddingY);

    void setTransformParameters(TransformParameters params);

    void setAnimationTime(int ptsMs);

    void setTextAlpha(float alpha);

    void setTextWeight(int weightType);

    void setTextMaxLine(int layoutMaxLines);

    int getTextHitIndex(float x, float y);

    int getUserTextCount();

    UserTextInfo getUserTextInfo(int index);

    String getDefaultUserText(int index);
}
