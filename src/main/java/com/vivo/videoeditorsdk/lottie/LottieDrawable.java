/*
 * Extends the Lottie drawable so it can be drawn inside the editor's GL layer. renderFrame first
 * draws the input and extra textures. It then paints the current Lottie frame into an ARGB bitmap
 * the size of the composition, can outline it, and uploads it to the one texture kept in
 * nTextureId. Last, it draws that texture and each RenderData in the keyed map inside a pushed
 * matrix, under mTransformParam. Image assets are found in a list of paths. clearCache drops the
 * per-frame inputs, while release also frees the bitmap, the texture and the composition.
 */
package com.vivo.videoeditorsdk.lottie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A Lottie drawable that renders into the editor's GL layer: each frame is drawn into a bitmap the
 * size of the composition, uploaded to a texture and drawn through the LayerRender, over the
 * input frame(s) and under the user text textures handed in as render data.
 */
public class LottieDrawable extends com.airbnb.lottie.LottieDrawable {
    static String TAG = "VELottieDrawable";
    /**
     * uploadFrame reads this flag and then resets it, so each request re-uploads one frame only.
     */
    boolean bReplaceUploadImage = false;
    String[] mImagePaths;
    /**
     * Values of any type are accepted, but only RenderData values are drawn, in HashMap order,
     * which is not fixed.
     */
    Map<String, Object> mRenderDataMap = new HashMap<>();
    RenderData mInputRenderData;
    RenderData mExtraRenderData;
    TransformParameters mTransformParam;
    boolean isShowTextBorder = false;
    Bitmap mFrameBitmap;
    Canvas mFrameCanvas;
    /**
     * 0 means no texture yet; uploadFrame creates one on first use.
     */
    int nTextureId = 0;
    Paint mBorderPaint;

    /**
     * When set, the frame bitmap is uploaded again on the next render.
     */
    public void replaceUploadImage(boolean replace) {
        bReplaceUploadImage = replace;
    }

    /**
     * Image assets are looked up by file name among these paths; asset-prefixed paths come from
     * the app assets.
     */
    public void setImagesAssetsFolders(String[] imagePaths) {
        mImagePaths = imagePaths;
        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String path = findImagePath(asset.getFileName());
                if (path == null) {
                    return null;
                }
                // A path with the asset prefix loses the prefix and loads from app assets. An
                // absolute path loads from the file system. Any other path is also read as an
                // asset.
                if (path.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
                    return FileUtil.loadBitmapFromAssets(path.substring(VideoEditorConfig.ASSTESFILEPREFIX.length()));
                }
                if (path.startsWith(File.separator)) {
                    return FileUtil.loadBitmap(path);
                }
                return FileUtil.loadBitmapFromAssets(path);
            }
        });
    }

    /**
     * Returns the path ending in the asset's file name. If no path matches and exactly one path is
     * set, that path is returned for any name; otherwise null.
     */
    String findImagePath(String fileName) {
        if (mImagePaths == null || mImagePaths.length == 0) {
            return null;
        }
        for (String path : mImagePaths) {
            // Matching on the separator plus the name means "img_1.png" matches "a/img_1.png" but
            // not "a/bimg_1.png".
            if (path != null && fileName != null && path.endsWith(File.separator + fileName)) {
                return path;
            }
        }
        // A single image stands for every asset of the composition.
        return mImagePaths.length == 1 ? mImagePaths[0] : null;
    }

    public void setRenderData(String key, Object renderData) {
        mRenderDataMap.put(key, renderData);
    }

    public void setRenderData(RenderData input) {
        mInputRenderData = input;
        mExtraRenderData = null;
    }

    public void setRenderData(RenderData input, RenderData extraInput) {
        mInputRenderData = input;
        mExtraRenderData = extraInput;
    }

    public void setTransformParameters(TransformParameters transform) {
        mTransformParam = transform;
    }

    public void setShowTextBorder(boolean showTextBorder) {
        isShowTextBorder = showTextBorder;
    }

    /**
     * Draws the current progress. parentMatrix, when given, maps the composition into the frame
     * bitmap; alpha is 0 to 255.
     */
    public void renderFrame(LayerRender render, Matrix parentMatrix, int alpha) {
        if (getComposition() == null) {
            return;
        }
        // The input frames are drawn before the matrix is pushed, so mTransformParam does not move
        // them and the Lottie frame lies over them.
        if (mInputRenderData != null) {
            render.drawTexture(mInputRenderData);
        }
        if (mExtraRenderData != null) {
            render.drawTexture(mExtraRenderData);
        }
        // Each side is at least 1 px, because createBitmap rejects a zero size.
        int width = Math.max(1, getIntrinsicWidth());
        int height = Math.max(1, getIntrinsicHeight());
        // A size change drops the old bitmap and texture through releaseFrame, so that uploadFrame
        // creates a texture of the new size.
        if (mFrameBitmap == null || mFrameBitmap.getWidth() != width || mFrameBitmap.getHeight() != height) {
            releaseFrame();
            mFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mFrameCanvas = new Canvas(mFrameBitmap);
        }
        // The reused bitmap is cleared to transparent so the previous frame does not show through.
        mFrameBitmap.eraseColor(Color.TRANSPARENT);
        mFrameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Bounds equal to the bitmap make the drawable scale the composition to fill it.
        setBounds(0, 0, width, height);
        setAlpha(alpha);
        mFrameCanvas.save();
        if (parentMatrix != null) {
            mFrameCanvas.concat(parentMatrix);
        }
        draw(mFrameCanvas);
        mFrameCanvas.restore();
        if (isShowTextBorder) {
            if (mBorderPaint == null) {
                mBorderPaint = new Paint();
                mBorderPaint.setStyle(Paint.Style.STROKE);
                mBorderPaint.setColor(Color.WHITE);
                mBorderPaint.setStrokeWidth(2.0f);
            }
            // The rectangle is inset by 1 px so the 2 px stroke, centered on its edges, stays
            // inside the bitmap.
            mFrameCanvas.drawRect(1, 1, width - 1, height - 1, mBorderPaint);
        }
        // The bitmap is uploaded only when the texture is new or a replace was requested;
        // otherwise the texture from an earlier upload is drawn.
        uploadFrame();
        RenderData frame = new RenderData();
        frame.nTextureId = nTextureId;
        frame.mTextureWdith = width;
        frame.mTextureHeight = height;
        RenderMatrix renderMatrix = render.getRenderMatrix();
        renderMatrix.pushMatrix();
        // Translation, rotation and scale are applied in that order, each only if enabled, and the
        // Z rotation is negated.
        applyTransform(renderMatrix);
        render.drawTexture(frame);
        for (Object data : mRenderDataMap.values()) {
            if (data instanceof RenderData) {
                render.drawTexture((RenderData) data);
            }
        }
        renderMatrix.popMatrix();
    }

    void applyTransform(RenderMatrix renderMatrix) {
        TransformParameters param = mTransformParam;
        if (param == null) {
            return;
        }
        if (param.isEnableTranslate()) {
            renderMatrix.translateAbsoluteMatrix(param.centerX, param.centerY, param.centerZ);
        }
        if (param.isEnableRotation()) {
            renderMatrix.rotateAbsoluteMatrix(param.rotationX, 1.0f, 0.0f, 0.0f);
            renderMatrix.rotateAbsoluteMatrix(param.rotationY, 0.0f, 1.0f, 0.0f);
            renderMatrix.rotateAbsoluteMatrix(-param.rotationZ, 0.0f, 0.0f, 1.0f);
        }
        if (param.isEnableScale()) {
            renderMatrix.scaleAbsoluteMatrix(param.scaleX, param.scaleY, param.scaleZ);
        }
    }

    void uploadFrame() {
        // Later uploads overwrite the texture in place with texSubImage2D, which needs the same
        // size; renderFrame makes sure of this by recreating both the bitmap and the texture when
        // the size changes.
        if (nTextureId == 0) {
            nTextureId = GlUtil.initTexture(mFrameBitmap);
        } else if (bReplaceUploadImage) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, mFrameBitmap);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        bReplaceUploadImage = false;
    }

    /**
     * Drops the per-frame render data; the frame texture stays for the next frame.
     */
    public void clearCache() {
        mRenderDataMap.clear();
        mInputRenderData = null;
        mExtraRenderData = null;
    }

    void releaseFrame() {
        // Both are recreated lazily by the next renderFrame.
        if (nTextureId != 0) {
            GlUtil.removeTexutre(nTextureId);
            nTextureId = 0;
        }
        if (mFrameBitmap != null) {
            mFrameBitmap.recycle();
            mFrameBitmap = null;
            mFrameCanvas = null;
        }
    }

    public void release() {
        Logger.v(TAG, "release");
        // After clearComposition, getComposition is null, so renderFrame returns at once until a
        // new composition is set.
        clearCache();
        releaseFrame();
        clearComposition();
    }
}
