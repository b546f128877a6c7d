/*
 * Applies a watermark theme effect to video textures through RealStreamEffectEngine. init first
 * measures the aspect ratio of the area where content goes, either from the PAG parameters or from
 * the bounds of the vivo_replace_image_0 layer found by a throwaway engine run on a 100x100
 * texture. It fits that ratio inside the output size to get the content render size, then builds,
 * configures and starts the engine that process uses for each frame. release drops the engine and
 * resets the content size, after which init can run again.
 */
package com.vivo.videoeditorsdk.effect;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.mediaeffectsdk.motioneffect.camera.RealStreamEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.core.base.PagFileLayerInfo;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Map;

public class WaterMarkEngine {

    private static final String TAG = "WaterMarkEngine";
    private final WaterMarkParams mWaterMarkParams;
    private final Size mOutSize;
    private RealStreamEffectEngine mEngine = null;
    /**
     * Equals the output size until init fits the content ratio, and again after release.
     */
    private Size mContentRenderSize = null;
    private boolean mIs10Bit = false;

    public WaterMarkEngine(WaterMarkParams waterMarkParams, int outWidth, int outHeight) {
        this.mWaterMarkParams = waterMarkParams;
        mOutSize = new Size(outWidth, outHeight);
        mContentRenderSize = mOutSize;
    }

    /**
     * Returns width over height of the first PAG rect when PAG parameters exist. Otherwise it
     * relies on the listener, which copies the replace-image layer's bounds into fillRectBound.
     * The bounds are checked only after processTexture and release, and zero-size bounds give
     * null.
     */
    private Float getContentAreaAspectRatio() {
        if (mWaterMarkParams.pagParams != null) {
            RectF rectF = mWaterMarkParams.pagParams.getRectFs().get(0);
            return rectF.width() / rectF.height();
        }
        // Uses the same output size and bit depth as the real engine, so init sets mIs10Bit before
        // calling this; this engine always loads the effect from assets.
        RealStreamEffectEngine tmpEngine = new RealStreamEffectEngine(
                mOutSize.getWidth(),
                mOutSize.getHeight(),
                mIs10Bit
        );
        tmpEngine.init(mWaterMarkParams.ctx);
        tmpEngine.setEffect(
                mWaterMarkParams.ctx.getAssets(),
                mWaterMarkParams.effectResourcePath,
                VMEffectType.THEME
        );
        final RectF fillRectBound = new RectF(0, 0, 0, 0);
        tmpEngine.setListener(new RealStreamEffectEngine.Listener() {

            public void onBeforeProcess(long l, long l1) {
                PagFileLayerInfo info = (PagFileLayerInfo) tmpEngine.getLayerInfo(null).get("vivo_replace_image_0");
                if (info != null) {
                    fillRectBound.set(info.bounds);
                    Logger.i(TAG, "fillLayer bounds:" + info.bounds);
                }
            }
        });
        int checkBoundTexture_id = GlUtil.createTexture2D(100, 100);
        int checkBoundSize = 100;
        tmpEngine.start();
        tmpEngine.processTexture(checkBoundTexture_id, checkBoundSize, checkBoundSize, 0, false, false);
        tmpEngine.release();
        GlUtil.removeTexutre(checkBoundTexture_id);
        if (fillRectBound.width() > 0 && fillRectBound.height() > 0) {
            return fillRectBound.width() / fillRectBound.height();
        } else {
            Logger.e(TAG, "get vivo_replace_image_0 layer bound failed:" + mWaterMarkParams.effectResourcePath);
            return null;
        }
    }

    public Size getContentRenderSize() {
        return mContentRenderSize;
    }

    /**
     * A second call while an engine exists only logs a warning and returns.
     */
    public void init(boolean is10Bit, boolean liveXdr) {
        if (mEngine != null) {
            Logger.w(TAG, "reinitialize");
            return;
        }
        Logger.i(TAG, "init isis10Bit:" + is10Bit + " liveXdr:" + liveXdr);
        mIs10Bit = is10Bit;

        Float fillRectAspectRatio = getContentAreaAspectRatio();
        float surfaceAspectRatio = (float) mOutSize.getWidth() / mOutSize.getHeight();
        // Fits the content ratio inside the output, filling the side that limits it. For a
        // 1080x1920 output (ratio 0.5625), ratio 1.0 gives 1080x1080 and ratio 0.5 gives 960x1920.
        if (fillRectAspectRatio != null) {
            if (fillRectAspectRatio > surfaceAspectRatio) {
                // 如果内容宽高比 > 屏幕宽高比
                int contentRenderHeight = Math.round(mOutSize.getWidth() / fillRectAspectRatio);
                mContentRenderSize = new Size(mOutSize.getWidth(), contentRenderHeight);
            } else {
                // 如果内容宽高比 <= 屏幕宽高比
                int contentRenderWidth = Math.round(mOutSize.getHeight() * fillRectAspectRatio);
                mContentRenderSize = new Size(contentRenderWidth, mOutSize.getHeight());
            }
        } else {
            Logger.e(TAG, "fillRectAspectRatio is null. use surface aspect ratio");
            mContentRenderSize = mOutSize;
        }

        mEngine = new RealStreamEffectEngine(
                mOutSize.getWidth(),
                mOutSize.getHeight(),
                mWaterMarkParams.cameraLookupTableParams == null ? null : mWaterMarkParams.cameraLookupTableParams.toCameraLookupTableBean(),
                true,
                mIs10Bit
        );
        mEngine.init(mWaterMarkParams.ctx);
        mEngine.setEffect(
                mWaterMarkParams.isAsset ? mWaterMarkParams.ctx.getAssets() : null,
                mWaterMarkParams.effectResourcePath,
                VMEffectType.THEME);
        // Layer visibility and transforms are applied in the first onBeforeProcess callback only;
        // the configured flag keeps later frames from applying them again.
        mEngine.setListener(new RealStreamEffectEngine.Listener() {
            private boolean configured = false;

            public void onBeforeProcess(long pts, long nsInputSdrTexture) {
                if (!configured) {
                    if (mWaterMarkParams.visibleForLayer != null) {
                        for (Map.Entry<String, Boolean> v : mWaterMarkParams.visibleForLayer.entrySet()) {
                            mEngine.setVisibleForLayer(v.getKey(), v.getValue());
                        }
                    }
                    if (mWaterMarkParams.transFormForLayer != null) {
                        for (Map.Entry<String, Matrix> v : mWaterMarkParams.transFormForLayer.entrySet()) {
                            mEngine.setTransFormForLayer(v.getKey(), v.getValue());
                        }
                    }
                    configured = true;
                }
            }
        });
        mEngine.setLiveXdr(liveXdr);
        mEngine.setAdditionalBitmaps(mWaterMarkParams.additionalBitmaps);
        mEngine.setWmCropRect(mWaterMarkParams.wmCropRect);
        mEngine.start();
    }

    /**
     * Multiplies pts by 1000 before passing it on, and returns -1 when init has not run or release
     * has been called.
     */
    public int process(int inTexture, int nWidth, int nHeight, long pts) {
        if (mEngine != null) {
            return mEngine.processTexture(inTexture, nWidth, nHeight, pts * 1000, true, true);
        } else {
            Logger.e(TAG, "mEngine is null");
        }
        return -1;
    }

    /**
     * Repeated calls only reset the content size; afterwards init can build a new engine because
     * mEngine is null.
     */
    public void release() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
        mContentRenderSize = mOutSize;
    }
}
