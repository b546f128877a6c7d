/*
 * Applies timeline effects and transitions by handing textures and per-effect parameters to a
 * lazily created VideoOffscreenVlog3 engine. setEffect or updateEffect records an effect type id
 * and its parameter object and raises needsEffectUpdate. Each renderFrame call then runs
 * prepareEngine under the same lock, which creates or resizes the engine, places the source image
 * with setImageLocation, binds the input textures and, while the flag is set, pushes the effect
 * properties before rendering. preLoadVideoTheme and renderSameStyleFrame are separate entry
 * points that push type 98561 parameters directly. The surface size, the cached image size and the
 * lut fields are state that all these paths read and overwrite.
 */
package app.effect;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.ImageUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine.AeParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.AeParamFragInfo;
import com.vivo.videoeffect.ImageProcessRenderEngine.AnimationParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.CommonParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.CustomParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.LutMaskParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.NeonParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.TextureParam;
import com.vivo.videoeffect.ImageProcessRenderEngine.VertigoParam;
import com.vivo.videoeffect.ae_text.AETextManager;
import com.vivo.videoeffect.videoprocess.VideoOffscreenVlog3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoCustomEffect extends TimelineEffect {
    /**
     * Shared instance built on first call to getInstance; the field is public and not final, so
     * other code can still replace it.
     */
    public static VideoCustomEffect instance = null;
    /**
     * Created by whichever of setAeTextManager, preLoadVideoTheme, renderSameStyleFrame or
     * prepareEngine runs first; release sets it back to null so the next of those calls builds a
     * new one.
     */
    public VideoOffscreenVlog3 offscreenRender = null;
    /**
     * Effect currently selected by setEffect; -1 means none, and it is reset to -1 whenever the
     * lut type 32800 is chosen, so a lut and another effect are never active together.
     */
    public int effectTypeId = -1;
    /**
     * Concrete class depends on effectTypeId: CommonParam, VertigoParam or NeonParam built in
     * setEffect, or a caller object such as the String that prepareEngine casts for path-based
     * types.
     */
    public Object effectParam = null;
    /**
     * Name of the lut loaded last; setEffect compares it with the requested name to reuse the
     * existing LutMaskParam instead of decoding bitmaps again.
     */
    public String lutName = "";
    public int lutEffectTypeId = -1;
    public Object lutParam = null;
    /**
     * Size last passed to onSurfaceChanged; release sets both to -1 so the next prepareEngine sees
     * a mismatch and resizes the engine.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Raised whenever an engine is created or setEffect changes the effect; prepareEngine,
     * preLoadVideoTheme and renderSameStyleFrame call notifySetEffects and push properties only
     * while it is true.
     */
    public boolean needsEffectUpdate = false;
    /**
     * Image size last placed by setImageLocation, which skips its work while the size is
     * unchanged; a surface change zeroes both so the placement is recomputed for the new surface.
     */
    public int resWidth = 0;
    public int resHeight = 0;
    /**
     * When positive, overrides the orientation derived from VideoEditorConfig's aspect ratio for
     * types 36865, 36866 and the 2130193/2130209/2130225 branch of prepareEngine.
     */
    public int aspectMode;
    /**
     * When positive, converted to a frame count at 0.03 frames per millisecond (30 per second) for
     * nDstAeFrameNum; 500 ms gives 15, and zero or negative sends -1.
     */
    public int transitionDurationMs;
    /**
     * Index of the flare or leak mask currently held by the NeonParam; -1 forces the next
     * prepareEngine to load a mask, and setEffect resets it on every change.
     */
    public int maskIndex = -1;
    /**
     * Asset-relative paths filled once by the constructor; types 32864 and 32833 pick masks from
     * these by index.
     */
    public final ArrayList<String> maskPaths = new ArrayList();
    public final ArrayList<String> leakPaths = new ArrayList();
    /**
     * Forwarded unchanged as lstFragInfo for types 36883 and 2130177 the next time prepareEngine
     * pushes their properties.
     */
    public List<AeParamFragInfo> fragInfoList = null;

    /**
     * Builds the two mask path lists from the asset folders effect/flare and effect/leak; nothing
     * else is set up here, and the engine is left null until first use.
     */
    public VideoCustomEffect() {
        HashMap<Integer, String> staticVideoEffectIds = new HashMap();
        Log.d("VideoCustomEffect", "VideoEffect() isHdr false");

        // Starting from an empty array means a failed first listing adds no flare paths.
        String[] maskfiles = new String[0];
        try {
            maskfiles = VideoEditorConfig.getContext().getAssets().list("effect/flare");
        } catch (IOException e) {
            Logger.e("VideoCustomEffect", "initData first exception " + e);
        }

        int length;
        int i;
        // AssetManager.list may return null or an empty array, and both leave the list empty.
        if (maskfiles != null && maskfiles.length > 0) {
            length = maskfiles.length;

            for (i = 0; i < length; ++i) {
                String fileName = maskfiles[i];
                // Stored as folder plus file name so ImageUtils.getBitmapFromAssets can load the
                // file later without another listing.
                this.maskPaths.add("effect/flare" + File.separator + fileName);
            }
        }

        try {
            maskfiles = VideoEditorConfig.getContext().getAssets().list("effect/leak");
        } catch (IOException e) {
            Logger.e("VideoCustomEffect", "initData second exception " + e);
        }

        if (maskfiles != null && maskfiles.length > 0) {
            length = maskfiles.length;

            for (i = 0; i < length; ++i) {
                String fileName = maskfiles[i];
                this.leakPaths.add("effect/leak" + File.separator + fileName);
            }
        }

    }

    /**
     * Holds the instance lock so the engine cannot be created twice when this runs at the same
     * time as a render; the manager is attached whether the engine is new or already exists.
     */
    public final synchronized void setAeTextManager(AETextManager manager) {
        if (this.offscreenRender == null) {
            this.offscreenRender = new VideoOffscreenVlog3(VideoEditorConfig.getContext());
            this.offscreenRender.setAssetManager(VideoEditorConfig.getContext().getAssets());
            this.needsEffectUpdate = true;
        }

        this.offscreenRender.setAeTextManager(manager);
    }

    /**
     * Sizes the engine to the bitmap, places the image over the whole surface and, if an update is
     * pending, pushes a type 98561 parameter for frame 0 before rendering time 0. Recording
     * resWidth/resHeight equal to the bitmap makes a later setImageLocation with the same size
     * skip its work.
     */
    public final void preLoadVideoTheme(int bitmapWidth, int bitmapHeight, String strResPath) {
        Logger.d("VideoCustomEffect", "preLoadVideoTheme() size:" + bitmapWidth + "x" + bitmapHeight + ",strResPath: " + strResPath + ",mOffscreenRender" + this.offscreenRender);
        if (this.offscreenRender == null) {
            this.offscreenRender = new VideoOffscreenVlog3(VideoEditorConfig.getContext());
            this.offscreenRender.setAssetManager(VideoEditorConfig.getContext().getAssets());
            this.needsEffectUpdate = true;
        }

        this.offscreenRender.onSurfaceChanged(bitmapWidth, bitmapHeight);
        // The rectangle spans the full bitmap and the centre is its midpoint; the remaining fixed
        // values are the same ones setImageLocation passes.
        this.offscreenRender.setImageLocationParams(0.0F, 0.0F, (float) bitmapWidth, (float) bitmapHeight, (float) bitmapWidth / 2.0F, (float) bitmapHeight / 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        this.resWidth = bitmapWidth;
        this.resHeight = bitmapHeight;
        this.surfaceWidth = bitmapWidth;
        this.surfaceHeight = bitmapHeight;
        if (this.needsEffectUpdate) {
            synchronized (this) {
                this.offscreenRender.notifySetEffects();
                AeParam customParam = new AeParam();
                customParam.strResPath = strResPath;
                customParam.nIdxFrame = 0L;
                customParam.nVideoFrames = 0L;
                // Landscape gives 1 and portrait or square gives 2; 1920x1080 yields 1, while
                // 1080x1080 yields 2.
                customParam.aspectMode = bitmapWidth > bitmapHeight ? 1 : 2;
                this.offscreenRender.setEffectProp(98561, customParam);
            }
        }

        this.offscreenRender.render(0L);
        Logger.d("VideoCustomEffect", "preLoadVideoTheme() end!");
    }

    /**
     * Renders a template fed by several named textures at once; unlike prepareEngine it adds the
     * textures only when an update is pending, so texture changes between frames reach the engine
     * only while needsEffectUpdate is set.
     */
    public final void renderSameStyleFrame(LayerRender layer, HashMap<String, RenderData> frames, String resPath, int resWidth, int resHeight, int currentMs, int overallDurationMs) {
        Logger.d("VideoCustomEffect", "renderSameStyleFrame ptsMs = " + currentMs + " durationMs = " + overallDurationMs);
        // 3042 is GL_BLEND, so blending is switched off as in renderFrame, but this method does
        // not reset the layer's blend function afterward.
        GLES20.glDisable(3042);
        synchronized (this) {
            int textureWidth = layer.getSurfaceWidth();
            int textureHeight = layer.getSurfaceHeight();
            if (this.offscreenRender == null) {
                Logger.d("VideoCustomEffect", "renderSameStyleFrame() ,SurfaceSize:" + textureWidth + "x" + textureHeight);
                this.offscreenRender = new VideoOffscreenVlog3(VideoEditorConfig.getContext());
                this.offscreenRender.setAssetManager(VideoEditorConfig.getContext().getAssets());
                this.needsEffectUpdate = true;
            }

            // After a resize the cached image size is zeroed so the setImageLocation call below
            // always recomputes placement for the new surface.
            if (textureWidth != this.surfaceWidth || textureHeight != this.surfaceHeight) {
                Logger.i("VideoCustomEffect", "renderSameStyleFrame onSurfaceChanged new size: " + textureWidth + "x" + textureHeight + " old size: " + this.surfaceWidth + "x" + this.surfaceHeight);
                this.offscreenRender.onSurfaceChanged(textureWidth, textureHeight);
                this.surfaceWidth = textureWidth;
                this.surfaceHeight = textureHeight;
                this.resWidth = 0;
                this.resHeight = 0;
            }

            // Placement uses the caller's resource size with fit mode 0 against the layer's
            // surface size.
            this.setImageLocation(resWidth, resHeight, textureWidth, textureHeight, 0);
            if (this.needsEffectUpdate) {
                Logger.d("VideoCustomEffect", "renderSameStyleFrame(), mEffectTypeId:" + this.effectTypeId);
                this.offscreenRender.notifySetEffects();
                AeParam customParam = new AeParam();
                customParam.strResPath = resPath;
                // nIdxFrame is -1 here, whereas preLoadVideoTheme sends 0 for the same property
                // type.
                customParam.nIdxFrame = -1L;
                customParam.nVideoFrames = 0L;
                customParam.aspectMode = 0;

                // Each non-null entry becomes a TextureParam keyed by the same name; null entries
                // are logged and skipped, and an empty map pushes a parameter with no textures.
                for (Map.Entry<String, RenderData> entry : frames.entrySet()) {
                    String name = (String) entry.getKey();
                    RenderData im = (RenderData) entry.getValue();
                    if (im == null) {
                        Logger.e("VideoCustomEffect", "renderSameStyleFrame() RenderData is null!!!, key:" + name);
                    } else {
                        int nTextureId = im.nTextureId;
                        int nTextureWdith = im.mTextureWdith;
                        int nTextureHeight = im.mTextureHeight;
                        // Only ExternalImage textures are flagged as surface textures; every other
                        // type is passed as an ordinary texture.
                        boolean nTextureIsSurface = im.eTextureType == TextureType.ExternalImage;
                        float[] pTextureTransformMatrix = im.mTextureTransformMatrix;
                        RectF displayArea = im.getDisplayArea();
                        TextureParam param = new TextureParam(nTextureId, nTextureIsSurface, pTextureTransformMatrix, nTextureWdith, nTextureHeight, displayArea);
                        customParam.mapTexParam.put(name, param);
                        Logger.d("VideoCustomEffect", "renderSameStyleFrame(), texID:" + nTextureId + ", texSize:" + nTextureWdith + "x" + nTextureHeight + ", bExtTex:" + nTextureIsSurface + ",SurfaceSize:" + textureWidth + "x" + textureHeight);
                    }
                }

                this.offscreenRender.setEffectProp(98561, customParam);
            }

            this.offscreenRender.render(currentMs);
        }

        Logger.d("VideoCustomEffect", "renderSameStyleFrame end! ");
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized VideoCustomEffect getInstance() {
        if (instance == null) {
            instance = new VideoCustomEffect();
        }

        return instance;
    }

    /**
     * Same as setEffect, with the instance lock taken one extra time, which is re-entrant.
     */
    public final synchronized void updateEffect(int effectTypeId, Object param) {
        this.setEffect(effectTypeId, param);
    }

    /**
     * Records either a lut (type 32800, param is the lut name) or another effect (any other type)
     * and raises needsEffectUpdate. Nothing is sent to the engine here; prepareEngine pushes the
     * stored state on the next frame.
     */
    public final synchronized void setEffect(int effectTypeId, Object param) {
        Logger.d("VideoCustomEffect", "setEffect(), typeId:" + effectTypeId + ", param:" + param);
        String path;
        VertigoParam vertigoParam;
        // Choosing a lut clears the other effect, and the else branch clears the lut, which keeps
        // the two choices exclusive.
        if (effectTypeId == 32800) {
            this.effectTypeId = -1;
            if (param != null) {
                path = (String)param;
                LutMaskParam lutMaskParam;
                // Requesting the same lut again keeps the stored LutMaskParam, marks it not new
                // and drops its bitmap references instead of decoding the PNGs a second time.
                if (this.lutName.equals(path)) {
                    lutMaskParam = (LutMaskParam)this.lutParam;
                    lutMaskParam.bIsNewLut = 0;
                    lutMaskParam.lutBitmap = null;
                    lutMaskParam.maskBitmap = null;
                } else {
                    lutMaskParam = new LutMaskParam();
                    // These two names also load a matching _mask.png and set mask style 6; every
                    // other name loads only the lut bitmap.
                    if (!path.equals("black_currant") && !path.equals("clear_sky")) {
                        lutMaskParam.bIsNewLut = 1;
                        lutMaskParam.lutBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "lut_mask/" + path + ".png");
                        lutMaskParam.maskBitmap = null;
                    } else {
                        lutMaskParam.bIsNewLut = 1;
                        lutMaskParam.lutBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "lut_mask/" + path + ".png");
                        lutMaskParam.maskBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "lut_mask/" + path + "_mask.png");
                        lutMaskParam.maskStyle = 6;
                    }

                    // A missing lut bitmap returns early, leaving effectTypeId at -1, the previous
                    // lut fields untouched and needsEffectUpdate unchanged.
                    if (lutMaskParam.lutBitmap == null) {
                        Logger.e("VideoCustomEffect", "FILTER_TYPE_LUT_MASK lutMaskParam lutBitmap is null!");
                        return;
                    }
                }

                lutMaskParam.intensity = 1.0F;
                this.lutName = path;
                this.lutEffectTypeId = effectTypeId;
                this.lutParam = lutMaskParam;
            } else {
                // A null name removes the lut entirely, so prepareEngine falls through to the
                // effect branches, which see effectTypeId -1.
                this.lutName = "";
                this.lutEffectTypeId = -1;
                this.lutParam = null;
            }
        } else {
            // The lut type and name are cleared but lutParam keeps its object; prepareEngine
            // ignores it because it checks lutEffectTypeId.
            this.lutName = "";
            this.lutEffectTypeId = -1;
            // A caller-supplied parameter is stored as-is for any type id, and the same type can
            // be set again this way to change its parameters.
            if (param != null) {
                this.effectParam = param;
            } else {
                // Selecting the current type again with no parameter changes nothing: the flag is
                // not raised and the mask index is not reset.
                if (this.effectTypeId == effectTypeId) {
                    return;
                }

                // Builds a default parameter for known types; an unlisted type keeps whatever
                // effectParam was stored before.
                switch(effectTypeId) {
                    case 32820:
                    case 32822:
                    case 32823:
                    case 32824:
                    case 32825:
                    case 32834:
                    case 32838:
                    case 32839:
                    case 32866:
                        this.effectParam = new CommonParam();
                        break;
                    // Vertigo-style types carry a lookup bitmap loaded from assets; a failed load
                    // leaves LutBitMap as whatever getBitmapFromAssets returns.
                    case 32821:
                        this.effectParam = new VertigoParam();
                        vertigoParam = (VertigoParam)this.effectParam;
                        vertigoParam.bIsNewLookup = 1;
                        vertigoParam.LutBitMap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "effect/vertigo/lookup.png");
                        break;
                    case 32832:
                        this.effectParam = new VertigoParam();
                        vertigoParam = (VertigoParam)this.effectParam;
                        vertigoParam.bIsNewLookup = 1;
                        vertigoParam.LutBitMap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "effect/xsignal/noise.png");
                        break;
                    // Neon types start without a mask; prepareEngine loads one per frame for 32864
                    // and 32833 through maskIndex.
                    case 32833:
                    case 32864:
                        this.effectParam = new NeonParam();
                        NeonParam neonParam = (NeonParam)this.effectParam;
                        neonParam.bIsNewMask = 0;
                        neonParam.maskBitmap = null;
                        break;
                    case 32865:
                        this.effectParam = new VertigoParam();
                        vertigoParam = (VertigoParam)this.effectParam;
                        vertigoParam.bIsNewLookup = 1;
                        vertigoParam.LutBitMap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), "effect/distortion/noise.png");
                }
            }

            this.effectTypeId = effectTypeId;
        }

        // Resetting the index makes the next prepareEngine for a mask type load a mask even if the
        // index it computes matches the previous effect's.
        this.maskIndex = -1;
        this.needsEffectUpdate = true;
    }

    @Override
    public final int renderFrame(LayerRender layer, RenderData dataIn, int currentMs, int overallDurationMs) {
        String path = "VideoCustomEffect";
        StringBuilder progress = new StringBuilder("effect ptsMs:");
        progress.append(currentMs);
        progress.append(" durationMs:");
        progress.append(overallDurationMs);
        progress.append(" mEffectParam:");
        progress.append(this.effectParam);
        progress.append(" mEffectTypeId:");
        progress.append(this.effectTypeId);
        Logger.i(path, progress.toString());

        // Blending stays off while the engine draws, and setDefaultBlendFunc restores the layer's
        // blend setup once the lock is released.
        GLES20.glDisable(GLES20.GL_BLEND);
        // The same lock as setEffect, so an effect change cannot land between preparing the engine
        // and rendering.
        synchronized (this) {
            this.prepareEngine(layer, dataIn, null, currentMs, overallDurationMs);
            this.offscreenRender.render((long) currentMs);
        }

        GlUtil.checkGlError("renderFrame");
        layer.setDefaultBlendFunc();
        return 0;
    }

    @Override
    public final void renderFrame(LayerRender layer, RenderData imTo, RenderData imFrom, int currentMs, int overallDurationMs) {
        String path = "VideoCustomEffect";
        StringBuilder progress = new StringBuilder("transition ptsMs:");
        progress.append(currentMs);
        progress.append(" durationMs:");
        progress.append(overallDurationMs);
        progress.append(" mEffectParam:");
        progress.append(this.effectParam);
        progress.append(" mEffectTypeId:");
        progress.append(this.effectTypeId);
        Logger.i(path, progress.toString());
        GLES20.glDisable(GLES20.GL_BLEND);
        synchronized (this) {
            this.prepareEngine(layer, imTo, imFrom, currentMs, overallDurationMs);
            // Integer math, e.g. 300 ms of a 600 ms transition gives 500; overallDurationMs must
            // be nonzero, and currentMs must stay below about 2147483 for the product to fit in an
            // int.
            this.offscreenRender.render((long) (currentMs * 1000 / overallDurationMs));
        }

        GlUtil.checkGlError("renderFrame");
        layer.setDefaultBlendFunc();
    }

    /**
     * Stores the reference without copying or locking; the list reaches the engine on the next
     * prepareEngine for type 36883 or 2130177.
     */
    public final void setFrameList(List<AeParamFragInfo> lstFrames) {
        if (Logger.getIsDebug()) {
            Logger.d("VideoCustomEffect", "hashcode " + this.hashCode() + " setLstFrames " + lstFrames);
        }

        this.fragInfoList = lstFrames;
    }

    /**
     * Computes where an image of imgWidth x imgHeight sits on the surface and passes that
     * rectangle to the engine, but only when the image size differs from the cached one. Mode 0
     * fits the whole image inside the surface, mode 1 fills the surface and may overflow it, mode
     * 2 stretches to the surface, and any other mode sends an all-zero rectangle.
     */
    public final void setImageLocation(int imgWidth, int imgHeight, int surfaceW, int surfaceH, int scaleType) {
        if (imgWidth != this.resWidth || imgHeight != this.resHeight) {
            float l = 0.0F;
            float t = 0.0F;
            float r = 0.0F;
            float b = 0.0F;
            float sSizeHWRate = (float)surfaceW / (float)surfaceH;
            float imgHWRate = (float)imgWidth / (float)imgHeight;
            // Fit example: surface 1080x1920, image 1920x1080, ratios 0.5625 and 1.7778; the
            // surface is narrower, so width is full and the height is 1080/1.7778 = 607.5, giving
            // t = 960 - 303.75 = 656.25 and b = 1263.75.
            if (scaleType == 0) {
                if (sSizeHWRate > imgHWRate) {
                    l = (float)surfaceW / 2.0F - imgHWRate * (float)surfaceH / 2.0F;
                    t = 0.0F;
                    r = (float)surfaceW / 2.0F + imgHWRate * (float)surfaceH / 2.0F;
                    b = (float)surfaceH;
                } else {
                    l = 0.0F;
                    t = (float)surfaceH / 2.0F - (float)surfaceW / imgHWRate / 2.0F;
                    r = (float)surfaceW;
                    b = (float)surfaceH / 2.0F + (float)surfaceW / imgHWRate / 2.0F;
                }
            } else if (scaleType == 1) {
                if (sSizeHWRate < imgHWRate) {
                    l = (float)surfaceW / 2.0F - imgHWRate * (float)surfaceH / 2.0F;
                    t = 0.0F;
                    r = (float)surfaceW / 2.0F + imgHWRate * (float)surfaceH / 2.0F;
                    b = (float)surfaceH;
                } else {
                    l = 0.0F;
                    t = (float)surfaceH / 2.0F - (float)surfaceW / imgHWRate / 2.0F;
                    r = (float)surfaceW;
                    b = (float)surfaceH / 2.0F + (float)surfaceW / imgHWRate / 2.0F;
                }
            } else if (scaleType == 2) {
                l = 0.0F;
                t = 0.0F;
                r = (float)surfaceW;
                b = (float)surfaceH;
            }

            String rect = "VideoCustomEffect";
            StringBuilder sb = new StringBuilder("setImageLoc imgWidth = ");
            sb.append(imgWidth);
            sb.append(" imgHeight = ");
            sb.append(imgHeight);
            sb.append(" surfaceWidth = ");
            sb.append(surfaceW);
            sb.append(" surfaceHeight = ");
            sb.append(surfaceH);
            sb.append(" scaleType = ");
            sb.append(scaleType);
            Logger.d(rect, sb.toString());
            Logger.d("VideoCustomEffect", "setImageLoc l = " + l + " t = " + t + " r = " + r + " b = " + b);
            // The centre is always the surface midpoint whatever rectangle was chosen; the other
            // fixed values match those in preLoadVideoTheme.
            this.offscreenRender.setImageLocationParams(l, t, r, b, (float)surfaceW / 2.0F, (float)surfaceH / 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
            // Caching only after the engine call means a later request with the same size is
            // ignored until a surface change zeroes the cache.
            this.resWidth = imgWidth;
            this.resHeight = imgHeight;
        }
    }

    @Override
    public final void release() {
        synchronized (this) {
            if (this.offscreenRender != null) {
                Logger.i("VideoCustomEffect", "release mOffscreenRender:" + this.offscreenRender.hashCode());
                this.offscreenRender.release();
                this.offscreenRender = null;
            }
        }

        this.surfaceWidth = -1;
        this.surfaceHeight = -1;
    }

    /**
     * Called by both renderFrame overloads while the caller holds the instance lock. It creates
     * the engine if needed, resizes it, binds source textures for most types and, when
     * needsEffectUpdate is set, pushes the lut or per-type effect properties. dataFrom is null for
     * plain effects and non-null for transitions.
     */
    public final void prepareEngine(LayerRender layer, RenderData dataTo, RenderData dataFrom, int currentMs, int overallDurationMs) {
        int texIdTo = dataTo.nTextureId;
        int texWidthTo = dataTo.mTextureWdith;
        int texHeightTo = dataTo.mTextureHeight;
        boolean texIsSurfaceTo = dataTo.eTextureType == TextureType.ExternalImage;
        float[] texTransformMatrixTo = dataTo.mTextureTransformMatrix;
        int textureWidth = layer.getSurfaceWidth();
        int textureHeight = layer.getSurfaceHeight();
        // These two types size the engine to the incoming texture rather than to the layer
        // surface.
        if (this.effectTypeId == 2130209 || this.effectTypeId == 2130225) {
            textureHeight = dataTo.mTextureHeight;
            textureWidth = dataTo.mTextureWdith;
        }

        String param2;
        StringBuilder sb1;
        // Only this path calls createEngine(false) on a new engine; it then raises the flag so the
        // first frame pushes effect properties.
        if (this.offscreenRender == null) {
            String path1 = "VideoCustomEffect";
            sb1 = new StringBuilder("transition prepareEngine(), texID:");
            sb1.append(texIdTo);
            sb1.append(", texSize:");
            sb1.append(texWidthTo);
            sb1.append("x");
            sb1.append(texHeightTo);
            sb1.append(", bExtTex:");
            sb1.append(texIsSurfaceTo);
            sb1.append(",SurfaceSize:");
            sb1.append(textureWidth);
            sb1.append("x");
            sb1.append(textureHeight);
            Logger.d(path1, sb1.toString());
            this.offscreenRender = new VideoOffscreenVlog3(VideoEditorConfig.getContext());
            param2 = "VideoCustomEffect";
            StringBuilder sb2 = new StringBuilder("init mOffscreenRender:");
            sb2.append(this.offscreenRender.hashCode());
            sb2.append(" transition prepareEngine() texID:");
            sb2.append(texIdTo);
            sb2.append(", texSize:");
            sb2.append(texWidthTo);
            sb2.append("x");
            sb2.append(texHeightTo);
            sb2.append(" bExtTex:");
            sb2.append(texIsSurfaceTo);
            sb2.append(" SurfaceSize:");
            sb2.append(textureWidth);
            sb2.append("x");
            sb2.append(textureHeight);
            Logger.i(param2, sb2.toString());
            this.offscreenRender.createEngine(false);
            this.offscreenRender.setAssetManager(VideoEditorConfig.getContext().getAssets());
            this.needsEffectUpdate = true;
        }

        // Also runs after release, because release sets the stored size to -1.
        if (textureWidth != this.surfaceWidth || textureHeight != this.surfaceHeight) {
            param2 = "VideoCustomEffect";
            StringBuilder sb3 = new StringBuilder("prepareEngine onSurfaceChanged new size: ");
            sb3.append(textureWidth);
            sb3.append("x");
            sb3.append(textureHeight);
            sb3.append(" old size: ");
            sb3.append(this.surfaceWidth);
            sb3.append("x");
            sb3.append(this.surfaceHeight);
            Logger.i(param2, sb3.toString());
            this.offscreenRender.onSurfaceChanged(textureWidth, textureHeight);
            this.surfaceWidth = textureWidth;
            this.surfaceHeight = textureHeight;
            this.resWidth = 0;
            this.resHeight = 0;
        }

        float progress = 0.0F;
        // From halfway through a transition on, placement uses the outgoing texture's size and
        // matrix; 300 ms of 600 ms is 0.5, which already switches. Progress stays 0 when there is
        // no second texture.
        if (dataFrom != null) {
            progress = (float)currentMs / (float)overallDurationMs;
            if (progress >= 0.5F) {
                texWidthTo = dataFrom.mTextureWdith;
                texHeightTo = dataFrom.mTextureHeight;
                texTransformMatrixTo = dataFrom.mTextureTransformMatrix;
            }
        }

        // Types 1081601, 36883 and 2130177 skip this binding and placement because they hand their
        // textures over inside an AeParam below.
        if (this.effectTypeId != 1081601 && this.effectTypeId != 36883 && this.effectTypeId != 2130177) {
            this.setImageLocation(texWidthTo, texHeightTo, textureWidth, textureHeight, 0);
            if (dataFrom != null) {
                // Three types show only one texture at a time, switching from dataTo to dataFrom
                // at halfway; all other transitions bind both textures.
                if (this.effectTypeId != 32866 && this.effectTypeId != 32865 && this.effectTypeId != 32864) {
                    TextureParam texParamTo = new TextureParam(dataTo.nTextureId, dataTo.eTextureType == TextureType.ExternalImage, dataTo.mTextureTransformMatrix, dataTo.mTextureWdith, dataTo.mTextureHeight);
                    TextureParam texParamFrom = new TextureParam(dataFrom.nTextureId, dataFrom.eTextureType == TextureType.ExternalImage, dataFrom.mTextureTransformMatrix, dataFrom.mTextureWdith, dataFrom.mTextureHeight);
                    this.offscreenRender.setTwoRenderSourceTexture(texParamTo, texParamFrom);
                } else {
                    int texID = progress >= 0.5F ? dataFrom.nTextureId : texIdTo;
                    this.offscreenRender.setRenderSourceByTexture(texID, texWidthTo, texHeightTo, texIsSurfaceTo, texTransformMatrixTo, 0);
                }
            } else {
                this.offscreenRender.setRenderSourceByTexture(texIdTo, texWidthTo, texHeightTo, texIsSurfaceTo, texTransformMatrixTo, 0);
            }
        }

        String path2;
        // When the flag is not set, the frame renders with the properties already held by the
        // engine.
        if (this.needsEffectUpdate) {
            sb1 = new StringBuilder("transition prepareEngine(), mEffectTypeId:");
            sb1.append(this.effectTypeId);
            path2 = sb1.toString();
            Logger.d("VideoCustomEffect", path2);
            this.offscreenRender.notifySetEffects();
            // A positive LUT texture id on the input is pushed in the nStrength field of a
            // CommonParam under property 12287, before the selected lut or effect.
            if (dataTo.nLUTTextureId > 0) {
                CommonParam lutParam = new CommonParam();
                lutParam.nStrength = dataTo.nLUTTextureId;
                this.offscreenRender.setEffectProp(12287, lutParam);
            }

            // An active lut takes precedence, and no other effect branch runs this frame.
            if (this.lutEffectTypeId == 32800) {
                this.offscreenRender.setEffectProp(this.lutEffectTypeId, this.lutParam);
            } else if (this.effectTypeId == 36865 || this.effectTypeId == 36866) {
                CustomParam customParam = new CustomParam();
                customParam.assetManager = VideoEditorConfig.getContext().getAssets();
                customParam.configFolderPath = (String)this.effectParam;
                // Intensity is elapsed time as a fraction of the duration, e.g. 500 of 2000 ms
                // gives 0.25.
                customParam.intensity = (float) currentMs / overallDurationMs;
                // Fallback orientation: a configured aspect ratio above 1 gives 1 and any other
                // ratio gives 2.
                customParam.aspectMode = this.aspectMode > 0 ? this.aspectMode : (VideoEditorConfig.getAspectRatio() > 1.0F ? 1 : 2);
                customParam.currentMs = currentMs;
                customParam.durationMs = overallDurationMs;
                if (Logger.getIsDebug()) {
                    sb1 = new StringBuilder("prepareEngine CUSTOM_FILTER CAMERA_FILTER, filter type:");
                    sb1.append(this.effectTypeId);
                    sb1.append(", mAspectMode = ");
                    sb1.append(this.aspectMode);
                    sb1.append(", VideoEditorConfig.getAspectRatio() = ");
                    sb1.append(VideoEditorConfig.getAspectRatio());
                    sb1.append(", customParam.aspectMode = ");
                    sb1.append(customParam.aspectMode);
                    Logger.d("VideoCustomEffect", sb1.toString());
                }

                this.offscreenRender.setEffectProp(this.effectTypeId, customParam);
            } else if (this.effectTypeId == 36882) {
                AnimationParam animationParam = new AnimationParam();
                // Animation type is fixed at 2, and the path comes from effectParam, which must be
                // a String for this type.
                animationParam.mAnimationType = 2;
                animationParam.mAnimationPath = (String)this.effectParam;
                animationParam.mCurrentMs = currentMs;
                animationParam.mAnimationDurationMs = overallDurationMs;
                this.offscreenRender.setEffectProp(this.effectTypeId, animationParam);
                if (Logger.getIsDebug()) {
                    path2 = "VideoCustomEffect";
                    StringBuilder sb2 = new StringBuilder("prepareEngine FILTER_TYPE_ANIMATION mAnimationPath = ");
                    sb2.append(animationParam.mAnimationPath);
                    sb2.append(", ptsMs = ");
                    sb2.append(animationParam.mCurrentMs);
                    sb2.append(", durationMs = ");
                    sb2.append(animationParam.mAnimationDurationMs);
                    Logger.d(path2, sb2.toString());
                }
            } else if (this.effectTypeId == 36864) {
                this.offscreenRender.setCustomEffectProp(36864, (String)this.effectParam);
            } else if (this.effectTypeId == 98561) {
                AeParam customParam = new AeParam();
                customParam.strResPath = (String)this.effectParam;
                // Milliseconds to frames at 30 per second, rounded: 1000 ms gives 30.5, truncated
                // to 30; 2000 ms of duration gives 60 frames.
                customParam.nIdxFrame = (long)((double)currentMs * 0.03D + 0.5D);
                customParam.nVideoFrames = (long)((double)overallDurationMs * 0.03D + 0.5D);
                // Uses texWidthTo, which during the second half of a transition is the outgoing
                // texture's width.
                customParam.aspectMode = texWidthTo > texHeightTo ? 1 : 2;
                this.offscreenRender.setEffectProp(this.effectTypeId, customParam);
            } else if (this.effectTypeId != 2130193 && this.effectTypeId != 2130209 && this.effectTypeId != 2130225) {
                float fIdxframe;
                if (this.effectTypeId == 1081601) {
                    // Needs at least six "::"-separated fields: [2] resource path, [3] in point,
                    // [4] out point, [5] texture key, and an optional [6] key for the outgoing
                    // texture.
                    String[] param3 = ((String)this.effectParam).split("::");
                    if (param3.length < 6) {
                        Logger.e("VideoCustomEffect", "prepareEngine process picture film error!! splitID.length:" + param3.length);
                        // Returning skips the property push, but the caller still renders this
                        // frame.
                        return;
                    }

                    float fInPoint = Float.parseFloat(param3[3]);
                    float fOutPoint = Float.parseFloat(param3[4]);
                    // Frame is time x 0.03 plus the in point, clamped to [0, out - 1]; 1000 ms
                    // with in 10 and out 35 gives 40, clamped to 34.
                    fIdxframe = (float) currentMs * 0.03F;
                    fIdxframe += fInPoint;
                    fIdxframe = Math.min(fIdxframe, fOutPoint - 1.0F);
                    fIdxframe = Math.max(fIdxframe, 0.0F);
                    AeParam aeParam = new AeParam();
                    aeParam.strResPath = param3[2];
                    aeParam.fIdxFrame = fIdxframe;
                    aeParam.nIdxFrame = -1L;
                    aeParam.nVideoFrames = 0L;
                    aeParam.aspectMode = 0;
                    String textureName = param3[5];
                    RectF displayArea = dataTo.getDisplayArea();
                    TextureParam textureParamTo = new TextureParam(dataTo.nTextureId, dataTo.eTextureType == TextureType.ExternalImage, dataTo.mTextureTransformMatrix, dataTo.mTextureWdith, dataTo.mTextureHeight, displayArea);
                    aeParam.mapTexParam.put(textureName, textureParamTo);
                    if (param3.length >= 7 && dataFrom != null) {
                        String textureFromName = param3[6];
                        RectF displayAreaFrom = dataFrom.getDisplayArea();
                        TextureParam textureParamFrom = new TextureParam(dataFrom.nTextureId, dataFrom.eTextureType == TextureType.ExternalImage, dataFrom.mTextureTransformMatrix, dataFrom.mTextureWdith, dataFrom.mTextureHeight, displayAreaFrom);
                        aeParam.mapTexParam.put(textureFromName, textureParamFrom);
                    }

                    // Pushed under property 98561 rather than under its own type id.
                    this.offscreenRender.setEffectProp(98561, aeParam);
                    // Placement reads nResWidth/nResHeight from the parameter after setEffectProp,
                    // so whatever values it holds at that point decide the rectangle.
                    this.setImageLocation(aeParam.nResWidth, aeParam.nResHeight, textureWidth, textureHeight, 0);
                    sb1 = new StringBuilder("prepareEngine FILTER_TYPE_PICFILM end. Res size:");
                    sb1.append(aeParam.nResWidth);
                    sb1.append("x");
                    sb1.append(aeParam.nResHeight);
                    sb1.append(",Surface Size:");
                    sb1.append(textureWidth);
                    sb1.append("x");
                    sb1.append(textureHeight);
                    sb1.append(",ptsMs:");
                    sb1.append(currentMs);
                    sb1.append(",fIdxFrame:");
                    sb1.append(fIdxframe);
                    sb1.append(",mEffectParam:");
                    sb1.append((String)this.effectParam);
                    Logger.d("VideoCustomEffect", sb1.toString());
                } else {
                    // Needs at least ten fields: [2] resource, [3] BGM path, [4] extra lut path,
                    // [5] aspect mode, [6] random seed, [7] and [8] floats, [9] incoming texture
                    // key, and an optional [10] key for the outgoing texture. Parse failures throw
                    // NumberFormatException.
                    if (this.effectTypeId == 36883) {
                        sb1 = new StringBuilder("prepareEngine process picture film.  mEffectParam:");
                        sb1.append((String)this.effectParam);
                        Logger.d("VideoCustomEffect", sb1.toString());
                        path2 = (String)this.effectParam;
                        param2 = "::";
                        String[] param4 = path2.split(param2);
                        if (param4.length < 10) {
                            Logger.e("VideoCustomEffect", "prepareEngine process picture film error!! splitID.length:" + param4.length);
                            return;
                        }

                        fIdxframe = Float.parseFloat(param4[7]);
                        float fOutPoint = Float.parseFloat(param4[8]);
                        // The frame index here is elapsed time x 0.03 with no offset or clamp,
                        // e.g. 2000 ms gives 60.
                        fIdxframe = (float) currentMs * 0.03F;
                        AeParam aeParam = new AeParam();
                        if (Logger.getIsDebug()) {
                            Logger.d("VideoCustomEffect", "hashcode " + this.hashCode() + " lstFragInfo " + this.fragInfoList);
                            if (this.fragInfoList != null) {
                                StringBuilder sb3 = new StringBuilder("lstFragInfo is [");
                                for (AeParamFragInfo fragInfo : this.fragInfoList) {
                                    sb3.append("("+fragInfo.frames+", "+fragInfo.resPath+"), ");
                                }
                                sb3.append("]");
                                Logger.d("VideoCustomEffect", sb3.toString());
                            }
                        }

                        aeParam.lstFragInfo = this.fragInfoList;
                        aeParam.strResPath = param4[2];
                        aeParam.strBGMPath = param4[3];
                        aeParam.strExtLutPath = param4[4];

                        aeParam.fIdxFrame = fIdxframe;
                        aeParam.nIdxFrame = -1L;
                        // Truncated rather than rounded: 1999 ms gives 59.97, which becomes 59.
                        aeParam.nVideoFrames = (long)((float) overallDurationMs * 0.03F);
                        aeParam.aspectMode = Integer.parseInt(param4[5]);
                        aeParam.nRandomSeed = Integer.parseInt(param4[6]);
                        String key = param4[9];
                        RectF displayArea = dataTo.getDisplayArea();
                        // This constructor adds a flag for source media type 2, which the other
                        // branches do not pass.
                        TextureParam textureParamTo = new TextureParam(dataTo.nTextureId, dataTo.eTextureType == TextureType.ExternalImage, dataTo.getSrcMediaType() == 2, dataTo.mTextureTransformMatrix, dataTo.mTextureWdith, dataTo.mTextureHeight, displayArea);
                        aeParam.mapTexParam.put(key, textureParamTo);
                        if (param4.length >= 11 && dataFrom != null) {
                            String keyFrom = param4[10];
                            RectF displayAreaFrom = dataFrom.getDisplayArea();
                            TextureParam textureParamFrom = new TextureParam(dataFrom.nTextureId, dataFrom.eTextureType == TextureType.ExternalImage, dataFrom.getSrcMediaType() == 2, dataFrom.mTextureTransformMatrix, dataFrom.mTextureWdith, dataFrom.mTextureHeight, displayAreaFrom);
                            aeParam.mapTexParam.put(keyFrom, textureParamFrom);
                        }

                        this.offscreenRender.setEffectProp(36883, aeParam);
                        // Aspect mode 2 stretches the template resolution over the surface; any
                        // other mode fits it.
                        if (aeParam.aspectMode == 2) {
                            this.setImageLocation(aeParam.nResWidth, aeParam.nResHeight, textureWidth, textureHeight, 2);
                        } else {
                            this.setImageLocation(aeParam.nResWidth, aeParam.nResHeight, textureWidth, textureHeight, 0);
                        }
                        sb1 = new StringBuilder("prepareEngine FILTER_TYPE_TEMPLATE end. Res size:");
                        sb1.append(aeParam.nResWidth);
                        sb1.append("x");
                        sb1.append(aeParam.nResHeight);
                        sb1.append(",Surface Size:");
                        sb1.append(textureWidth);
                        sb1.append("x");
                        sb1.append(textureHeight);
                        sb1.append(",ptsMs:");
                        sb1.append(currentMs);
                        sb1.append(",fIdxFrame:");
                        sb1.append(fIdxframe);
                        sb1.append(",mEffectParam:");
                        sb1.append((String)this.effectParam);
                        Logger.d("VideoCustomEffect", sb1.toString());
                    } else if (this.effectTypeId == 2130177) {
                        // Needs at least seven fields; the frame uses the same in/out clamp as
                        // type 1081601, and [5] and [6] give the aspect mode and seed.
                        String[] param5 = ((String)this.effectParam).split("::");
                        if (param5.length < 7) {
                            Logger.e("VideoCustomEffect", "prepareEngine process vlog3 error!! splitID.length:" + param5.length);
                            return;
                        }

                        float fInPoint = Float.parseFloat(param5[3]);
                        float fOutPoint = Float.parseFloat(param5[4]);
                        fIdxframe = (float) currentMs * 0.03F;
                        fIdxframe += fInPoint;
                        fIdxframe = Math.min(fIdxframe, fOutPoint - 1.0F);
                        fIdxframe = Math.max(fIdxframe, 0.0F);
                        AeParam aeParam = new AeParam();
                        aeParam.strResPath = param5[2];
                        aeParam.fIdxFrame = fIdxframe;
                        aeParam.nIdxFrame = -1L;
                        aeParam.nVideoIdx =-1;
                        aeParam.nVideoFrames = 0L;
                        aeParam.aspectMode = Integer.parseInt(param5[5]);
                        aeParam.nRandomSeed = Integer.parseInt(param5[6]);
                        aeParam.lstFragInfo = this.fragInfoList;
                        RectF displayArea = dataTo.getDisplayArea();
                        TextureParam textureParamTo = new TextureParam(dataTo.nTextureId, dataTo.eTextureType == TextureType.ExternalImage, dataTo.mTextureTransformMatrix, dataTo.mTextureWdith, dataTo.mTextureHeight, displayArea);
                        // Textures go into a list rather than a keyed map, incoming first and
                        // outgoing second, so order identifies them.
                        aeParam.lstTextureParam.add(textureParamTo);
                        TextureParam tex1Param = new TextureParam();
                        if (dataFrom != null) {
                            RectF displayAreaFrom = dataFrom.getDisplayArea();
                            TextureParam textureParamFrom = new TextureParam(dataFrom.nTextureId, dataFrom.eTextureType == TextureType.ExternalImage, dataFrom.mTextureTransformMatrix, dataFrom.mTextureWdith, dataFrom.mTextureHeight, displayAreaFrom);
                            aeParam.lstTextureParam.add(textureParamFrom);
                        }

                        this.offscreenRender.setEffectProp(2130177, aeParam);
                        // Placement uses a fixed 720x1280 or 1280x720 resolution; on a 1080x1920
                        // surface the portrait case has equal ratios and fills the surface exactly
                        // (t = 0, b = 1920).
                        if (aeParam.aspectMode == 2) {
                            this.setImageLocation(720, 1280, textureWidth, textureHeight, 0);
                        } else {
                            this.setImageLocation(1280, 720, textureWidth, textureHeight, 0);
                        }

                        sb1 = new StringBuilder("prepareEngine FILTER_TYPE_VLOG3 end.,Surface Size:");
                        sb1.append(textureWidth);
                        sb1.append("x");
                        sb1.append(textureHeight);
                        sb1.append(",ptsMs:");
                        sb1.append(currentMs);
                        sb1.append(",fIdxFrame:");
                        sb1.append(fIdxframe);
                        sb1.append(",mEffectParam:");
                        sb1.append((String)this.effectParam);
                        Logger.d("VideoCustomEffect", sb1.toString());

                    } else {
                        int index;
                        // With n flare masks the cycle has 2n - 1 steps over the whole duration;
                        // with 8 masks progress 0.6 gives 9, reflected to 14 - 9 = 5, and the
                        // final frame wraps back to 0.
                        if (this.effectTypeId == 32864) {
                            // the flare masks are stepped through forwards and then backwards
                            index = (int) ((float) currentMs / (float) overallDurationMs * (float)(this.maskPaths.size() * 2 - 1)) % (this.maskPaths.size() * 2 - 1);
                            if (index > 7) {
                                index = 14 - index;
                            }

                            // A bitmap is decoded only when the step changes, not on every frame.
                            if (this.maskIndex != index) {
                                ((NeonParam)this.effectParam).bIsNewMask = 1;
                                ((NeonParam)this.effectParam).maskBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), (String)this.maskPaths.get(index));
                                this.maskIndex = index;
                            }
                        } else if (this.effectTypeId == 32833) {

                            // Leak masks loop every 2000 ms regardless of duration; with 4 masks,
                            // 2600 ms gives 1.3 x 4 = 5.2, so 5 % 4 = 1. The leak list must not be
                            // empty.
                            index = (int)((float)currentMs / 2000.0F * (float)this.leakPaths.size()) % this.leakPaths.size();
                            if (this.maskIndex != index) {
                                ((NeonParam)this.effectParam).bIsNewMask = 1;
                                ((NeonParam)this.effectParam).maskBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(), (String)this.leakPaths.get(index));
                                this.maskIndex = index;
                            }
                        }

                        Logger.i("VideoCustomEffect", "setEffectProp mEffectTypeId " + this.effectTypeId + " mEffectParam " + this.effectParam);
                        // Remaining types, including the CommonParam and VertigoParam ones,
                        // receive the stored parameter object unchanged.
                        this.offscreenRender.setEffectProp(this.effectTypeId, this.effectParam);
                    }
                }
            } else {
                // Types 2130193, 2130209 and 2130225: the video length is rounded to frames at 30
                // per second and the frame index is time x 0.03 + 0.5, e.g. 1000 ms gives 30.5.
                long videoFrames = (long)((double) overallDurationMs * 0.03D + 0.5D);
                int finalI = this.transitionDurationMs > 0 ? (int)((double)this.transitionDurationMs * 0.03D) : -1;
                AeParam aeParam = new AeParam();
                aeParam.strResPath = (String)this.effectParam;
                aeParam.nDstAeFrameNum = finalI;
                aeParam.fIdxFrame = (float) currentMs * 0.03F + 0.5F;
                aeParam.nIdxFrame = -1L;
                // This branch sends nVideoIdx -2, whereas type 2130177 sends -1.
                aeParam.nVideoIdx = -2;
                aeParam.nVideoFrames = videoFrames;
                aeParam.aspectMode = this.aspectMode > 0 ? this.aspectMode : (VideoEditorConfig.getAspectRatio() > 1.0F ? 1 : 2);
                RectF displayArea = dataTo.getDisplayArea();
                TextureParam textureParamTo = new TextureParam(dataTo.nTextureId,
                        dataTo.eTextureType == TextureType.ExternalImage,
                        dataTo.mTextureTransformMatrix,
                        dataTo.mTextureWdith,
                        dataTo.mTextureHeight,
                        displayArea);
                // As in the 2130177 branch, the incoming texture comes first and the outgoing one,
                // when present, second.
                aeParam.lstTextureParam.add(textureParamTo);
                TextureParam tex1Param = new TextureParam();
                if (dataFrom != null) {
                    RectF displayArea1 = dataFrom.getDisplayArea();
                    TextureParam texParamTo1 = new TextureParam(dataFrom.nTextureId,
                            dataFrom.eTextureType == TextureType.ExternalImage,
                            dataFrom.mTextureTransformMatrix,
                            dataFrom.mTextureWdith,
                            dataFrom.mTextureHeight,
                            displayArea1);
                    aeParam.lstTextureParam.add(texParamTo1);
                }

                // Pushed under property 2130177 whichever of the three types is selected.
                this.offscreenRender.setEffectProp(2130177, aeParam);
                if (Logger.getIsDebug()) {
                    sb1 = new StringBuilder("prepareEngine single effect, filter type:");
                    sb1.append(this.effectTypeId);
                    sb1.append(" mTransitionDurationMs:");
                    sb1.append(this.transitionDurationMs);
                    sb1.append(" mEffectParam:");
                    sb1.append((String) this.effectParam);
                    sb1.append(" ptsMs:");
                    sb1.append(currentMs);
                    sb1.append(" durationMs:");
                    sb1.append(overallDurationMs);
                    sb1.append(" mAspectMode:");
                    sb1.append(this.aspectMode);
                    path2 = sb1.toString();
                    Logger.d("VideoCustomEffect", path2);
                }
            }
        }

    }
}
