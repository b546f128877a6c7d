/*
 * A bubble effect that adds a rounded-rect child, filled by a translucent paint, over the base
 * drawing. The child is sized to the view minus the top padding, with the base corner radius.
 * Night mode switches color mode, bubble color and blend mode. It is set by setEffectEnv, and the
 * constructor also applies it once as daytime. Shape changes only rescale the color plate to the
 * shape width against the screen width. draw wraps everything in a layer bounded by the bubble.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.blur.DrawNode;
import app.blur.RoundRectNode;

import app.analytics.DeviceHelper;

import listener.LightListener;

/**
 * 内部气泡特效
 *
 */
public final class InnerBubbleSurfaceLightEffect extends BaseSurfaceLightEffect implements LightListener {

    public final RoundRectNode bubbleLayer;
    public final Paint bubblePaint;
    public final float scaleRatio = 1.0f;
    /**
     * Also serves as the blur amount, so every path in this class sets blur to 4.
     */
    public final float bubbleWidth = 4.0f;

    public boolean nightMode = false;

    public InnerBubbleSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);

        initBlurNode();
        initNodes();

        setBlurAmount(bubbleWidth);

        // 绘制泡泡的画笔
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStyle(Paint.Style.FILL);

        // This call must come after bubblePaint is created, because it sets the paint's color and
        // blend mode. nightMode is still false here, so the daytime look applies.
        applyNightMode(nightMode);

        // 绘制圆角矩形
        bubbleLayer = new RoundRectNode(bubblePaint);
        addChild(bubbleLayer);

        addListener(this);
    }

    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        DeviceHelper.logInfo("InnerBubbleSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        nightMode = isNightMode;
        applyNightMode(isNightMode);
    }

    public void applyNightMode(boolean isNightMode) {
        float blurAmount = bubbleWidth;
        if (isNightMode) {
            setColorMode(302);
            setBlurAmount(blurAmount);
            // Alpha 0x1A is about 10% opacity, giving faint white mixed in by OVERLAY at night.
            bubblePaint.setColor(0x1AFFFFFF);
            bubblePaint.setBlendMode(null);
            bubblePaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            setColorMode(301);
            setBlurAmount(blurAmount);
            // By day the bubble is about 10%-opaque grey combined by DARKEN.
            bubblePaint.setColor(0x1A9D9D9D);
            bubblePaint.setBlendMode(null);
            bubblePaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void onShapeChanged(float position_x, float position_y, float size_x, float size_y) {
        DeviceHelper.logDebug("InnerBubbleSurfaceLightEffect", "[onShapeChanged] left:" + position_x + ", top:" + position_y + ", width:" + size_x + ", height:" + size_y);

        float scale = scaleRatio;
        DeviceHelper.logDebug("InnerBubbleSurfaceLightEffect", "[setScaleRatio] width:" + size_x + ", scaleRatio:" + scale);
        int displayWidth = this.screenWidth;
        // The color plate is rescaled from the shape width, ratio 1.0, a fixed -1 and the screen
        // width. Position and height are only logged.
        colorPlateRender.updateScale(size_x, scale, -1, displayWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        DrawNode node = bubbleLayer;
        if (node != null)
            canvas.saveLayer(0, 0, node.width, node.height, null);
        super.draw(canvas);
        if (node != null)
            canvas.restore();
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        DeviceHelper.logDebug("InnerBubbleSurfaceLightEffect", "[onSizeChanged] w:" + newWidth + ", h:" + newHeight + ", oldw:" + oldWidth + ", oldh:" + oldHeight);
        float width = newWidth;
        // The height excludes the top padding. For example, h = 600 with top = 40 gives a 560-high
        // bubble.
        float height = newHeight - top;
        RoundRectNode node = bubbleLayer;
        if (node != null) {
            node.width = width;
            node.height = height;
            node.cornerRadiusX = cornerRadius;
            node.cornerRadiusY = cornerRadius;
        }
    }
}
