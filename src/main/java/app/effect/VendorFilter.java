/*
 * Applies filters to a source texture through one lazily created VideoOffscreen engine: a
 * folder-configured custom filter, a LUT with an optional mask loaded by path, or a LUT style
 * built from LutMaskParameters. Each render method follows the same order: create the engine if
 * needed, resize it and reset image placement when the output size changes, bind the source
 * texture, set the effect property, then render with the given mix model. surfaceWidth,
 * surfaceHeight and sizeChanged carry size state between calls, and filterName with lutMaskParam
 * let the LUT path skip resending an unchanged LUT. release drops the engine and cached parameters
 * and sets the stored size to -1.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.videoeditorsdk.beauty.LutMaskParameters;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.ImageUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import debug.DebugLog;

public final class VendorFilter {
    public ImageProcessRenderEngine.CustomParam customParam;
    public String filterName;
    /**
     * True only during a call in which the output size changed; every render method clears it
     * before comparing sizes.
     */
    public boolean sizeChanged;
    /**
     * Last LUT parameters sent to the engine; renderLutMask reuses them when the path matches and
     * the size has not changed.
     */
    public ImageProcessRenderEngine.LutMaskParam lutMaskParam;
    public VideoOffscreen offscreen;
    /**
     * Last size given to the engine; starts at 0 and is set to -1 by release so the next render
     * resizes.
     */
    public int surfaceHeight;
    public int surfaceWidth;

    public VendorFilter() {
    }

    /**
     * Returns -1 without touching the engine unless filterType is 36866, the same id the custom
     * parameters are sent under.
     */
    public final int renderCustom(RenderData dataSrc, String customConfigPath, int filterType, float intensity, int width, int height, int mixModel) {
        if (filterType != 36866) {
            return -1;
        }
        int texureId = dataSrc.nTextureId;
        int w = dataSrc.mTextureWdith;
        int h = dataSrc.mTextureHeight;
        boolean bExternalImage = dataSrc.eTextureType == TextureType.ExternalImage;
        float[] textureTransformMatrix = dataSrc.mTextureTransformMatrix;
        if (this.offscreen == null) {
            this.offscreen = new VideoOffscreen();
            VideoOffscreen localVideoOffscreen = this.offscreen;
            localVideoOffscreen.createEngine();
            DebugLog.logValue(height, new StringBuilder("processFrame init mOffscreenRender:").append(this.offscreen.hashCode()).append(" size:").append(width).append("x").toString(), "VendorFilterEffect");
        }
        this.sizeChanged = false;
        // On a size change the engine is resized and the image placed at full size around its
        // centre, e.g. 1920x1080 is centred at (960, 540).
        if ((width != this.surfaceWidth) || (height != this.surfaceHeight)) {
            this.offscreen.onSurfaceChanged(width, height);
            this.offscreen.setImageLocationParams(0.0F, 0.0F, width, height, width / 2.0F, height / 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.sizeChanged = true;
        }
        // The texture id, size, type and transform are read from dataSrc on every call, so each
        // frame binds its current source.
        this.offscreen.setRenderSourceByTexture(texureId, w, h, bExternalImage, textureTransformMatrix, 0);
        this.offscreen.notifySetEffects();
        // The asset manager is attached once; folder path and intensity are refreshed on every
        // call.
        if (this.customParam == null) {
            this.customParam = new ImageProcessRenderEngine.CustomParam();
            this.customParam.assetManager = VideoEditorConfig.getContext().getAssets();
        }
        this.customParam.configFolderPath = customConfigPath;
        this.customParam.intensity = intensity;
        this.offscreen.setEffectProp(36866, this.customParam);
        // Any call that gets past the filterType check returns 0.
        this.offscreen.render(mixModel);
        return 0;
    }

    /**
     * Returns -1 only when a new LUT bitmap cannot be loaded, and in that case filterName and
     * lutMaskParam keep their previous values.
     */
    public final int renderLutMask(RenderData dataSrc, String lutPath, Bitmap bitmap, float intensity, int width, int height, int mixModel) {
        int texureId = dataSrc.nTextureId;
        int w = dataSrc.mTextureWdith;
        int h = dataSrc.mTextureHeight;
        boolean bExternalImage = dataSrc.eTextureType == TextureType.ExternalImage;
        float[] textureTransformMatrix = dataSrc.mTextureTransformMatrix;
        if (this.offscreen == null) {
            this.offscreen = new VideoOffscreen();
            VideoOffscreen localVideoOffscreen = this.offscreen;
            localVideoOffscreen.createEngine();
            DebugLog.logValue(height, new StringBuilder("processFrame init mOffscreenRender:").append(this.offscreen.hashCode()).append(" size:").append(width).append("x").toString(), "VendorFilterEffect");
        }
        this.sizeChanged = false;
        if ((width != this.surfaceWidth) || (height != this.surfaceHeight)) {
            this.offscreen.onSurfaceChanged(width, height);
            this.offscreen.setImageLocationParams(0.0F, 0.0F, width, height, width / 2.0F, height / 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.sizeChanged = true;
        }
        this.offscreen.setRenderSourceByTexture(texureId, w, h, bExternalImage, textureTransformMatrix, 0);
        this.offscreen.notifySetEffects();
        ImageProcessRenderEngine.LutMaskParam lutMaskParam;
        // Reuse the uploaded LUT while the filter and surface size are unchanged
        if (((this.filterName != null) && (this.filterName.equals(lutPath))) && ((lutMaskParam = this.lutMaskParam) != null) && ((sizeChanged != true))) {
            lutMaskParam.bIsNewLut = 0;
            lutMaskParam.lutBitmap = null;
            lutMaskParam.maskBitmap = null;
        } else {
            // Every other case builds fresh parameters flagged as a new LUT.
            lutMaskParam = new ImageProcessRenderEngine.LutMaskParam();
            lutMaskParam.bIsNewLut = 1;
            lutMaskParam.maskBitmap = null;
            Logger.i("VendorFilterEffect", "lutMaskName " + lutPath + " bitmap " + bitmap + " intensity " + intensity);
            // A path under /storage/emulated/ ending in .png is read as a file; any other value is
            // an asset name, so a name X loads lut_mask/X.png.
            if (lutPath.startsWith("/storage/emulated/") && lutPath.endsWith(".png")) {
                // The bitmap argument is used only for file paths; for asset names it is ignored.
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes the full image as ARGB_8888 with a 512 KB decode buffer.
                    options.inTempStorage = new byte[524288];
                    lutMaskParam.lutBitmap = BitmapFactory.decodeFile(lutPath, options);
                } else {
                    lutMaskParam.lutBitmap = bitmap;
                }
            } else {
                lutMaskParam.lutBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "lut_mask/" + lutPath + ".png");
            }
            // These two names also load a companion X_mask.png and set maskStyle 6; for other
            // names maskBitmap stays null.
            if ((lutPath.equals("black_currant")) || (lutPath.equals("clear_sky"))) {
                lutMaskParam.maskBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "lut_mask/" + lutPath + "_mask.png");
                lutMaskParam.maskStyle = 6;
            }
            // Only the LUT bitmap is checked; this check runs only when parameters were rebuilt.
            if (lutMaskParam.lutBitmap == null) {
                Logger.e("VendorFilterEffect", "FILTER_TYPE_LUT_MASK lutMaskParam lutBitmap is null!");
                return -1;
            }
        }
        // Intensity is set on both branches, so a reused LUT can still change strength.
        lutMaskParam.intensity = intensity;
        this.filterName = lutPath;
        this.lutMaskParam = lutMaskParam;
        if (Logger.getIsDebug()) {
            Logger.d("VendorFilterEffect", "mFilterPath " + this.filterName + " intensity " + intensity);
        }
        // Sent under property id 32800, which renderLutStyle also uses.
        this.offscreen.setEffectProp(32800, this.lutMaskParam);
        this.offscreen.render(mixModel);
        return 0;
    }

    /**
     * Rebuilds the LUT parameters from styleParams on every call and, unlike renderLutMask, has no
     * failure return.
     */
    public final void renderLutStyle(RenderData dataSrc, LutMaskParameters styleParams, int width, int height, int mixModel) {
        int texureId = dataSrc.nTextureId;
        int w = dataSrc.mTextureWdith;
        int h = dataSrc.mTextureHeight;
        boolean bExternalImage = dataSrc.eTextureType == TextureType.ExternalImage;
        float[] textureTransformMatrix = dataSrc.mTextureTransformMatrix;
        if (this.offscreen == null) {
            this.offscreen = new VideoOffscreen();
            VideoOffscreen localVideoOffscreen = this.offscreen;
            localVideoOffscreen.createEngine();
            DebugLog.logValue(height, new StringBuilder("processFrame init mOffscreenRender:").append(this.offscreen.hashCode()).append(" size:").append(width).append("x").toString(), "VendorFilterEffect");
        }
        this.sizeChanged = false;
        if ((width != this.surfaceWidth) || (height != this.surfaceHeight)) {
            this.offscreen.onSurfaceChanged(width, height);
            this.offscreen.setImageLocationParams(0.0F, 0.0F, width, height, width / 2.0F, height / 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.sizeChanged = true;
        }
        this.offscreen.setRenderSourceByTexture(texureId, w, h, bExternalImage, textureTransformMatrix, 0);
        this.offscreen.notifySetEffects();
        if (Logger.getIsDebug()) {
            Logger.d("VendorFilterEffect", "styleParams=" + styleParams);
        }
        // After a resize the style's LUT upload status is reset before transform() builds the
        // parameters for the resized engine.
        if (this.sizeChanged == true) {
            styleParams.resetLutUploadStatus();
        }
        // Storing the style's name and parameters lets a later renderLutMask with the same name
        // and size reuse them.
        ImageProcessRenderEngine.LutMaskParam localLutMaskParam = (ImageProcessRenderEngine.LutMaskParam) styleParams.transform();
        this.filterName = styleParams.getFilterName();
        this.lutMaskParam = localLutMaskParam;
        this.offscreen.setEffectProp(32800, localLutMaskParam);
        this.offscreen.render(mixModel);
    }

    /**
     * After this, the -1 sizes make the next render call onSurfaceChanged, and the LUT path
     * rebuilds its parameters because lutMaskParam is null; a second call only clears the fields
     * again.
     */
    public final void release() {
        if (this.offscreen != null) {
            Logger.i("VendorFilterEffect", new StringBuilder("release mOffscreenRender:").append(this.offscreen.hashCode()).toString());
            this.offscreen.release();
            this.offscreen = null;
        }
        this.customParam = null;
        this.lutMaskParam = null;
        this.surfaceWidth = -1;
        this.surfaceHeight = -1;
    }
}
