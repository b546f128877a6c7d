/*
 * Draws the base light effect inside an offscreen layer with a tinted overlay rectangle on top,
 * optionally restricted to a clip path. When a clip path exists and the size is positive, draw
 * splits the path into rectangles once through a Region bounded by the view, caches them, and
 * renders each rectangle in its own clipped layer. Otherwise it renders one full-size layer.
 * onSizeChanged marks the cache stale, and setEffectEnv switches the overlay colour and blend mode
 * between night and day.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import java.util.ArrayList;

import app.analytics.DeviceHelper;
import util.CommonUtils;

public final class BlocksTextSurfaceLightEffect extends BaseSurfaceLightEffect {
    public final Paint layerPaint = new Paint();
    public final Paint overlayPaint = new Paint();
    public final Region clipRegion = new Region();
    public final Region blockRegion = new Region();
    /**
     * Rectangles cached by the last rebuild and reused on every draw until needRebuild is set
     * again.
     */
    public final ArrayList blockRects = new ArrayList();
    /**
     * Starts true so the first draw with a clip path builds the cache, and onSizeChanged sets it
     * again.
     */
    public boolean needRebuild = true;

    public BlocksTextSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        initBlurNode();
        this.overlayPaint.setStyle(Paint.Style.FILL);
        this.overlayPaint.setColor(268435455);
        this.overlayPaint.setBlendMode(null);
        this.overlayPaint.setBlendMode(BlendMode.DARKEN);
        setBlurAmount(4.0f);
        initNodes();
        this.layerPaint.setBlendMode(BlendMode.SRC_ATOP);
        setBlurStrength(1.5f);
        setSaturation(1.5f);
        useLayer = false;
    }

    @Override
    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        StringBuilder message = new StringBuilder("[setEffectEnv] isNightMode:");
        message.append(isNightMode);
        message.append(", enableHdr:");
        message.append(enableHdr);
        message.append(", requestScene:");
        CommonUtils.appendIntAndLog(requestScene, message, "BlocksTextSurfaceLightEffect");
        // Night swaps in a different colour with OVERLAY, while day restores exactly the
        // constructor's colour and DARKEN, so a day call returns the overlay to its initial state.
        if (isNightMode) {
            this.overlayPaint.setBlendMode(null);
            this.overlayPaint.setColor(865967517);
            this.overlayPaint.setBlendMode(BlendMode.OVERLAY);
            return;
        }
        this.overlayPaint.setColor(268435455);
        this.overlayPaint.setBlendMode(null);
        this.overlayPaint.setBlendMode(BlendMode.DARKEN);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Truncated to ints because Region and Rect work in integer pixels.
        int width = (int) getWidth();
        int height = (int) getHeight();
        if (this.clipPath != null && width > 0 && height > 0) {
            // split the clip path into rectangles once per size change
            if (this.needRebuild) {
                this.blockRects.clear();
                this.blockRegion.set(0, 0, width, height);
                // Region.setPath returns false when the path clipped to the bounds is empty. In
                // that case no rectangles are added, and the single full-size layer below is drawn
                // instead.
                if (!this.clipRegion.setPath(this.clipPath, this.blockRegion)) {
                    DeviceHelper.logWarn("BlocksTextSurfaceLightEffect", "[rebuildBlockRects] clipPath is null");
                } else {
                    RegionIterator regionIterator = new RegionIterator(this.clipRegion);
                    Rect rect = new Rect();
                    while (regionIterator.next(rect)) {
                        this.blockRects.add(new Rect(rect));
                    }
                }
                // Cleared even after an empty result, so the path is not split again until the
                // next size change.
                this.needRebuild = false;
            }
            int index = 0;
            if (this.blockRects.isEmpty()) {
                canvas.saveLayer(0.0f, 0.0f, width, height, this.layerPaint);
                super.draw(canvas);
                canvas.drawRect(0.0f, 0.0f, width, height, this.overlayPaint);
                canvas.restore();
                return;
            }
            while (index < this.blockRects.size()) {
                Rect blockRect = (Rect) this.blockRects.get(index);
                Paint overlay = this.overlayPaint;
                Paint layer = this.layerPaint;
                // Each block gets a save plus a layer bounded to that rectangle, so the base
                // drawing and the overlay land only inside it. restoreToCount unwinds the layer
                // first and then the clip.
                int save = canvas.save();
                canvas.clipRect(blockRect);
                int saveLayer = canvas.saveLayer(blockRect.left, blockRect.top, blockRect.right, blockRect.bottom, layer);
                super.draw(canvas);
                canvas.drawRect(blockRect, overlay);
                canvas.restoreToCount(saveLayer);
                canvas.restoreToCount(save);
                index++;
            }
            return;
        }
        // Used when there is no clip path or the size is not positive.
        canvas.saveLayer(0.0f, 0.0f, width, height, this.layerPaint);
        super.draw(canvas);
        canvas.drawRect(0.0f, 0.0f, width, height, this.overlayPaint);
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        DeviceHelper.logDebug("BlocksTextSurfaceLightEffect", "onSizeChanged w:" + width + ", h:" + height + ", oldw:" + oldWidth + ", oldh:" + oldHeight);
        this.needRebuild = true;
    }
}
