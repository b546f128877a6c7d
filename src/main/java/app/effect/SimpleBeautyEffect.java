/*
 * Renders one frame through a chain of image effects on a GL texture, using a VideoOffscreen
 * engine that is created on first use and kept in a field. processFrame reads the source texture
 * from RenderData and reconfigures the engine when the render size changes. It then copies each
 * enabled effect's values from BeautyParameters into a cached parameter object, pushes that object
 * with setEffectProp and renders with the given rotation. Cached objects and the textures they
 * hold stay alive between frames; their textures are deleted when the effect is switched off or in
 * release. release also resets the stored size so the next processFrame redoes the size setup.
 */
package app.effect;

import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.beauty.BitEffectParameters;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

public final class SimpleBeautyEffect {
    /**
     * Cached parameter objects, created the first time their effect is on and then reused, so each
     * frame only rewrites their fields. The black mist, skin-protected LUT and old movie objects
     * are set back to null whenever their effect is off.
     */
    public ImageProcessRenderEngine.PerspectiveParam perspectiveParam;
    public ImageProcessRenderEngine.SelectiveBlurParam selectiveBlurParam;
    public ImageProcessRenderEngine.AdjustEffectParam adjustParam;
    public ImageProcessRenderEngine.BlackMistParam blackMistParam;
    public ImageProcessRenderEngine.SkinProtectedLutParam skinProtectedLutParam;
    public ImageProcessRenderEngine.OldMovieParam oldMovieParam;
    /**
     * Last BitEffectParameters instance taken from the parameters. It is compared by identity each
     * frame, so a new instance causes the previous one to be released before it is replaced.
     */
    public BitEffectParameters bitEffectParam = null;
    public BitEffectParameters liteBitEffectParam = null;

    /**
     * Null until the first processFrame call and again after release.
     */
    public VideoOffscreen offscreen = null;

    /**
     * Render size at the last onSurfaceChanged call. Because both start at 0, a first frame with a
     * 0x0 render size matches them and skips that setup; release sets them to -1 so any later size
     * triggers it.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    public SimpleBeautyEffect() {
        Logger.i("SimpleBeautyEffect", "constructor");
    }

    /**
     * Must be called once per frame. Besides rendering, it consumes change state in parameters: it
     * clears the beauty, perspective, adjust, color balance and hue/saturation change flags and
     * the effect-update set. As a result, isUpdateEffect only reports updates made since the
     * previous call.
     */
    public void processFrame(RenderData data,
                             BeautyParameters parameters,
                             int renderW,
                             int renderH,
                             int rotation,
                             boolean isDualThreadModeOpen) {
        if (Logger.getIsDebug()) {
            Logger.v("SimpleBeautyEffect", "processFrame data.nTextureId " + data.nTextureId + " width x height: " + data.mTextureWdith + " x " + data.mTextureHeight);
        }

        if (parameters.isParamChange()) {
            Logger.d("SimpleBeautyEffect", "processFrame parameters change hashCode:" + parameters.hashCode() + " " + parameters.toString());
        }

        int textureId = data.nTextureId;
        int texWidth = data.mTextureWdith;
        int texHeight = data.mTextureHeight;
        // A texture of type ExternalImage is passed to the engine as OES, together with the
        // texture transform matrix from RenderData.
        boolean isOES = (data.eTextureType == TextureType.ExternalImage);
        float[] texMatrix = data.mTextureTransformMatrix;

        // isDualThreadModeOpen is only read here, when the engine is created; a different value on
        // later frames has no effect until release nulls the engine.
        if (offscreen == null) {
            offscreen = new VideoOffscreen();
            offscreen.createEngine(isDualThreadModeOpen);
            if (Logger.getIsDebug()) {
                Logger.v("SimpleBeautyEffect", "processFrame new instance " + renderW + "x" + renderH);
            }
        }

        // For example, the first frame at 1280x720 after construction differs from the stored 0x0,
        // so onSurfaceChanged(1280, 720) runs and the image is centred at 640, 360. Later frames
        // at 1280x720 skip this block.
        if (renderW != lastWidth || renderH != lastHeight) {
            offscreen.onSurfaceChanged(renderW, renderH);
            // The image covers the whole render area, centred at half the width and height; the
            // remaining arguments are fixed constants.
            offscreen.setImageLocationParams(0f, 0f, renderW, renderH, renderW / 2f, renderH / 2f, 0, 0, 0f, 0, 1, 1, 1, 0, 0, 0f);
            lastWidth = renderW;
            lastHeight = renderH;
        }

        // The source is set on every frame, so a new texture id, size or matrix in RenderData
        // takes effect right away. Both calls run before any effect property is pushed below.
        offscreen.setRenderSourceByTexture(textureId, texWidth, texHeight, isOES, texMatrix, 0);
        offscreen.notifySetEffects();

        // When this check is false the cached blur object is kept, not dropped. When true, the
        // smoothing and whitening values are pushed under property key 24582 and the beauty change
        // flag is cleared.
        if (parameters.isBeautyParam()) {
            if (selectiveBlurParam == null) {
                selectiveBlurParam = new ImageProcessRenderEngine.SelectiveBlurParam();
            }
            selectiveBlurParam.intensity = parameters.getSmoothSkin();
            selectiveBlurParam.skinWhiteStrength = parameters.getWhiten();
            offscreen.setEffectProp(24582, selectiveBlurParam);
            parameters.setBeautyParamChange(false);
        }

        // Same pattern as the beauty block: horizontal and vertical values are pushed under key
        // 33041, and the cached object survives while the effect is off.
        if (parameters.isPerspectiveParam()) {
            if (perspectiveParam == null) {
                perspectiveParam = new ImageProcessRenderEngine.PerspectiveParam();
            }
            perspectiveParam.horValue = parameters.getHorValue();
            perspectiveParam.verValue = parameters.getVerValue();
            offscreen.setEffectProp(33041, perspectiveParam);
            parameters.setPerspectiveParamChange(false);
        }

        if (parameters.isAdjustParam()) {
            if (adjustParam == null) {
                adjustParam = new ImageProcessRenderEngine.AdjustEffectParam();
            }
            // All fifteen adjustment values are copied on every frame the check passes, not only
            // those that changed, and are pushed together under key 12544.
            adjustParam.fInsHighlight = parameters.getInsHighlight();
            adjustParam.fInsShadow = parameters.getInsShadow();
            adjustParam.fInsAmbiance = parameters.getInsAmbiance();
            adjustParam.fInsLightSensation = parameters.getInsLightSensation();
            adjustParam.fInsTemperature = parameters.getInsTemperature();
            adjustParam.fInsTint = parameters.getInsTint();
            adjustParam.fInsBright = parameters.getInsBright();
            adjustParam.fInsContrast = parameters.getInsContrast();
            adjustParam.fInsSaturation = parameters.getInsSaturation();
            adjustParam.fInsVibrance = parameters.getInsVibrance();
            adjustParam.fInsExposure = parameters.getInsExposure();
            adjustParam.fInsSharpen = parameters.getInsSharpen();
            adjustParam.fInsFading = parameters.getInsFading();
            adjustParam.fInsDarkCorner = parameters.getInsDarkCorner();
            adjustParam.fInsGrain = parameters.getInsGrain();

            offscreen.setEffectProp(12544, adjustParam);

            parameters.setAdjustParamChange(false);
        }

        // Intensity is read from effect index 11. The else branch drops the cached object, so
        // re-enabling the effect later starts from a fresh one.
        if (parameters.isBlackMistParam()) {
            if (blackMistParam == null) {
                blackMistParam = new ImageProcessRenderEngine.BlackMistParam();
            }
            blackMistParam.intensity = parameters.getEffectIntensity(11);
            offscreen.setEffectProp(33042, blackMistParam);

            if (Logger.getIsDebug()) {
                Logger.d("SimpleBeautyEffect", "FILTER_TYPE_BLACK_MIST " + blackMistParam.intensity);
            }
        } else {
            blackMistParam = null;
        }

        if (parameters.isSkinProtectedLutParam()) {
            if (skinProtectedLutParam == null) {
                skinProtectedLutParam = new ImageProcessRenderEngine.SkinProtectedLutParam();
            }
            // Only types 1 and 3 fill the object. Any other type leaves its fields, including
            // type, as they were from earlier frames, and it is still pushed below.
            int type = parameters.getSkinProtectedLutType();
            if (Logger.getIsDebug()) {
                Logger.v("SimpleBeautyEffect", "type is " + type);
            }
            // type 1 uses plain lut textures, type 3 uses cube textures
            if (type == 1) {
                // A LUT texture is replaced only when effect 7 is flagged as updated this frame.
                // Example: frame 1 has lutTexId 0 and fetches a texture; frame 2 with no update
                // reuses it; frame 3 with an update deletes it, zeroes the id and fetches again in
                // the next check.
                if (parameters.isUpdateEffect(7) && skinProtectedLutParam.lutTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.lutTexId);
                    skinProtectedLutParam.lutTexId = 0;
                }
                if (skinProtectedLutParam.lutTexId <= 0) {
                    skinProtectedLutParam.lutTexId = parameters.getEffectTextureId(7);
                }
                skinProtectedLutParam.intensity = parameters.getEffectIntensity(7);

                if (parameters.isUpdateEffect(6) && skinProtectedLutParam.skinLutTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.skinLutTexId);
                    skinProtectedLutParam.skinLutTexId = 0;
                }
                if (skinProtectedLutParam.skinLutTexId <= 0) {
                    skinProtectedLutParam.skinLutTexId = parameters.getEffectTextureId(6);
                }
                skinProtectedLutParam.skinIntensity = parameters.getEffectIntensity(6);

                // The mask is copied only when RenderData has a positive mask id. Otherwise the
                // mask id and size from an earlier frame stay in the object.
                int textureId1 = data.mMaskTextureId;
                if (textureId1 > 0) {
                    skinProtectedLutParam.skinMaskTexId = textureId1;
                    skinProtectedLutParam.skinMaskWidth = data.mMaskTextureWidth;
                    skinProtectedLutParam.skinMaskHeight = data.mMaskTextureHeight;
                }
                skinProtectedLutParam.type = 1;
            } else if (type == 3) {
                if (parameters.isUpdateEffect(7) && skinProtectedLutParam.cubeTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.cubeTexId);
                    skinProtectedLutParam.cubeTexId = 0;
                }
                if (skinProtectedLutParam.cubeTexId <= 0) {
                    if (Logger.getIsDebug()) {
                        Logger.d("SimpleBeautyEffect", "init mSkinProtectedLutParam cubeTexId");
                    }
                    int[] params = parameters.getEffectCubeSizeAndTextureId(7);
                    skinProtectedLutParam.cubeSize = params[0];
                    skinProtectedLutParam.cubeTexId = params[1];
                }
                skinProtectedLutParam.intensity = parameters.getEffectIntensity(7);

                if (parameters.isUpdateEffect(6) && skinProtectedLutParam.skinCubeTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.skinCubeTexId);
                    skinProtectedLutParam.skinCubeTexId = 0;
                }
                if (skinProtectedLutParam.skinCubeTexId <= 0) {
                    int[] params = parameters.getEffectCubeSizeAndTextureId(6);
                    skinProtectedLutParam.skinCubeSize = params[0];
                    skinProtectedLutParam.skinCubeTexId = params[1];
                }
                skinProtectedLutParam.skinIntensity = parameters.getEffectIntensity(6);

                int textureId1 = data.mMaskTextureId;
                if (textureId1 > 0) {
                    skinProtectedLutParam.skinMaskTexId = textureId1;
                    skinProtectedLutParam.skinMaskWidth = data.mMaskTextureWidth;
                    skinProtectedLutParam.skinMaskHeight = data.mMaskTextureHeight;
                }
                skinProtectedLutParam.type = 3;
            }
            // The whole skin-protected object is pushed under key 33043 on every frame this effect
            // is on, even when nothing changed.
            offscreen.setEffectProp(33043, skinProtectedLutParam);

            if (Logger.getIsDebug()) {
                Logger.v("SimpleBeautyEffect", "intensity " + skinProtectedLutParam.intensity +
                        " skinIntensity " + skinProtectedLutParam.skinIntensity + " mMaskTextureId " +
                        data.mMaskTextureId + " mMaskTextureWidth " + data.mMaskTextureWidth +
                        " mMaskTextureHeight " + data.mMaskTextureHeight);
            }
        } else {
            // Switching the effect off deletes every LUT and cube texture still held, then drops
            // the object, so a later enable fetches all textures again.
            if (skinProtectedLutParam != null) {
                // the skin mask texture is not released here
                if (skinProtectedLutParam.lutTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.lutTexId);
                    skinProtectedLutParam.lutTexId = 0;
                }
                if (skinProtectedLutParam.skinLutTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.skinLutTexId);
                    skinProtectedLutParam.skinLutTexId = 0;
                }
                if (skinProtectedLutParam.cubeTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.cubeTexId);
                    skinProtectedLutParam.cubeTexId = 0;
                }
                if (skinProtectedLutParam.skinCubeTexId > 0) {
                    GlUtil.removeTexutre(skinProtectedLutParam.skinCubeTexId);
                    skinProtectedLutParam.skinCubeTexId = 0;
                }
            }
            skinProtectedLutParam = null;
        }

        if (parameters.isOldMovieParam()) {
            if (oldMovieParam == null) {
                oldMovieParam = new ImageProcessRenderEngine.OldMovieParam();
            }
            // Grain, scratches and dark-corner intensities come from effect indices 8, 9 and 10;
            // the four scratch textures come from indices 16 to 19.
            oldMovieParam.grainIntensity = parameters.getEffectIntensity(8);
            oldMovieParam.scratchesIntensity = parameters.getEffectIntensity(9);
            // Only scratchesTexId0 is tested, and the four scratch textures are always deleted and
            // zeroed as a group.
            if (parameters.isUpdateEffect(16) && oldMovieParam.scratchesTexId0 > 0) {
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId0);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId1);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId2);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId3);
                oldMovieParam.scratchesTexId0 = 0;
                oldMovieParam.scratchesTexId1 = 0;
                oldMovieParam.scratchesTexId2 = 0;
                oldMovieParam.scratchesTexId3 = 0;
            }
            // Scratch textures are fetched only while the scratch intensity is positive. With
            // intensity 0 none are loaded, and ones already loaded stay until an update or until
            // the effect is switched off.
            if (oldMovieParam.scratchesIntensity > 0 && oldMovieParam.scratchesTexId0 <= 0) {
                oldMovieParam.scratchesTexId0 = parameters.getEffectTextureId(16);
                oldMovieParam.scratchesTexId1 = parameters.getEffectTextureId(17);
                oldMovieParam.scratchesTexId2 = parameters.getEffectTextureId(18);
                oldMovieParam.scratchesTexId3 = parameters.getEffectTextureId(19);
            }
            oldMovieParam.darkCornerIntensity = parameters.getEffectIntensity(10);

            if (Logger.getIsDebug()) {
                Logger.d("SimpleBeautyEffect", "FILTER_TYPE_OLD_MOVIE grainIntensity " + oldMovieParam.grainIntensity + " scratchesIntensity " + oldMovieParam.scratchesIntensity + " darkCornerIntensity " + oldMovieParam.darkCornerIntensity);
            }

            offscreen.setEffectProp(33044, oldMovieParam);

        } else {
            // Disabling the old movie effect deletes the held scratch textures and drops the
            // object.
            if (oldMovieParam != null) {
                if (oldMovieParam.scratchesTexId0 > 0) {
                    GlUtil.removeTexutre(oldMovieParam.scratchesTexId0);
                    GlUtil.removeTexutre(oldMovieParam.scratchesTexId1);
                    GlUtil.removeTexutre(oldMovieParam.scratchesTexId2);
                    GlUtil.removeTexutre(oldMovieParam.scratchesTexId3);
                    oldMovieParam.scratchesTexId0 = 0;
                    oldMovieParam.scratchesTexId1 = 0;
                    oldMovieParam.scratchesTexId2 = 0;
                    oldMovieParam.scratchesTexId3 = 0;
                }
            }
            oldMovieParam = null;
        }

        if (parameters.isColorBalanceParam()) {
            // This object comes straight from parameters and is not cached in a field here. The
            // change flag on the next non-comment line is cleared on every frame, whether the
            // effect is on or off.
            ImageProcessRenderEngine.ColorBalanceParam param = parameters.getColorBalanceParam();
            offscreen.setEffectProp(32790, param);
        }
        parameters.setColorBalanceParamChange(false);

        if (parameters.isHueSaturationParam()) {
            ImageProcessRenderEngine.HueSaturationParam param = parameters.getHueSaturationParam();
            // Same handling as color balance, pushed under key 32789, and its change flag is also
            // cleared on every frame.
            offscreen.setEffectProp(32789, param);
        }
        parameters.setHueSaturationParamChange(false);

        if (parameters.isBitEffectParam()) {
            BitEffectParameters bitEffectParams = parameters.getBitEffectParam();
            if (Logger.getIsDebug()) {
                Logger.d("SimpleBeautyEffect", "bitEffectParams=" + bitEffectParams);
            }
            // Example: if parameters now returns a new BitEffectParameters instance B while A is
            // stored, A.release() runs and B is kept. When the same instance comes back, nothing
            // is released.
            if (bitEffectParam != bitEffectParams) {
                if (bitEffectParam != null) {
                    Logger.d("SimpleBeautyEffect", "BitEffectParameters changed, release old textures");
                    bitEffectParam.release();
                }
                bitEffectParam = bitEffectParams;
            }
            // transform() is called on every frame the effect is on, and its result is cast to
            // BITEffectParam before being pushed under key 32881.
            ImageProcessRenderEngine.BITEffectParam parameter = (ImageProcessRenderEngine.BITEffectParam) bitEffectParams.transform();
            offscreen.setEffectProp(32881, parameter);
        } else if (bitEffectParam != null) {
            Logger.d("SimpleBeautyEffect", "isBitEffectParam off, release mBitEffectParameters textures");
            bitEffectParam.release();
            bitEffectParam = null;
        }

        if (parameters.isLiteBitEffectParam()) {
            BitEffectParameters lightBitEffectParams = parameters.getLiteBitEffectParam();
            if (Logger.getIsDebug()) {
                Logger.d("SimpleBeautyEffect", "liteBitEffectParams=" + lightBitEffectParams);
            }
            // Same identity check and release as the bit effect above, tracked separately in
            // liteBitEffectParam and pushed under key 32882.
            if (liteBitEffectParam != lightBitEffectParams) {
                if (liteBitEffectParam != null) {
                    Logger.d("SimpleBeautyEffect", "LiteBitEffectParameters changed, release old textures");
                    liteBitEffectParam.release();
                }
                liteBitEffectParam = lightBitEffectParams;
            }
            ImageProcessRenderEngine.BITEffectParam parameter = (ImageProcessRenderEngine.BITEffectParam) lightBitEffectParams.transform();
            offscreen.setEffectProp(32882, parameter);
        } else if (liteBitEffectParam != null) {
            Logger.d("SimpleBeautyEffect", "isLiteBitEffectParam off, release mLiteBitEffectParameters textures");
            liteBitEffectParam.release();
            liteBitEffectParam = null;
        }
        // Clearing the update set here means each isUpdateEffect flag drives at most one texture
        // replacement, on the frame after it was set.
        parameters.clearEffectUpdateSet();

        // no effect enabled: render the plain texture
        if (!parameters.isBeautyParam() &&
                !parameters.isPerspectiveParam() &&
                !parameters.isBlackMistParam() &&
                !parameters.isSkinProtectedLutParam() &&
                !parameters.isOldMovieParam() &&
                !parameters.isAdjustParam() &&
                !parameters.isHueSaturationParam() &&
                !parameters.isColorBalanceParam() &&
                !parameters.isBitEffectParam() &&
                !parameters.isLiteBitEffectParam()) {
            // The plain filter with intensity 1.0 is set only when all ten effect checks are
            // false.
            offscreen.setImageFilter(1, false, null, 0, 0, null, 0, 0, 1.0f);
        }

        // Renders with whatever effect properties the engine holds after the pushes above.
        offscreen.render(rotation);
    }

    /**
     * Releases the engine first, then the textures still held by the cached objects. The
     * skin-protected and old movie objects are kept with their ids zeroed, so a later disable
     * branch finds no ids above 0 and deletes nothing twice.
     */
    public void release() {
        if (offscreen != null) {
            Logger.i("SimpleBeautyEffect", "release mOffscreenRender:" + offscreen.hashCode());
            offscreen.release();
            offscreen = null;
        }
        if (skinProtectedLutParam != null) {
            // the skin mask texture is not released here
            if (skinProtectedLutParam.lutTexId > 0) {
                GlUtil.removeTexutre(skinProtectedLutParam.lutTexId);
                skinProtectedLutParam.lutTexId = 0;
            }
            if (skinProtectedLutParam.skinLutTexId > 0) {
                GlUtil.removeTexutre(skinProtectedLutParam.skinLutTexId);
                skinProtectedLutParam.skinLutTexId = 0;
            }
            if (skinProtectedLutParam.cubeTexId > 0) {
                GlUtil.removeTexutre(skinProtectedLutParam.cubeTexId);
                skinProtectedLutParam.cubeTexId = 0;
            }
            if (skinProtectedLutParam.skinCubeTexId > 0) {
                GlUtil.removeTexutre(skinProtectedLutParam.skinCubeTexId);
                skinProtectedLutParam.skinCubeTexId = 0;
            }
        }
        if (oldMovieParam != null) {
            if (oldMovieParam.scratchesTexId0 > 0) {
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId0);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId1);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId2);
                GlUtil.removeTexutre(oldMovieParam.scratchesTexId3);
                oldMovieParam.scratchesTexId0 = 0;
                oldMovieParam.scratchesTexId1 = 0;
                oldMovieParam.scratchesTexId2 = 0;
                oldMovieParam.scratchesTexId3 = 0;
            }
        }

        // Both BitEffectParameters instances are released and cleared, so the next frame that
        // enables them takes a new instance without releasing again.
        if (bitEffectParam != null) {
            Logger.i("SimpleBeautyEffect", "release mBitEffectParameters textures");
            bitEffectParam.release();
            bitEffectParam = null;
        }

        if (liteBitEffectParam != null) {
            Logger.i("SimpleBeautyEffect", "release mLiteBitEffectParameters textures");
            liteBitEffectParam.release();
            liteBitEffectParam = null;
        }

        // Setting -1 rather than 0 makes any render size, including 0x0, differ from the stored
        // size, so the next frame redoes the surface and image location setup on the engine it
        // recreates.
        lastWidth = -1;
        lastHeight = -1;
    }
}
