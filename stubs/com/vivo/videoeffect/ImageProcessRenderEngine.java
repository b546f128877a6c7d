// Stands in for the image-processing engine's render engine (com.vivo.videoeffect, a native GL effect
// engine not in this tree and not served): the parameter records that callers fill and hand to the
// engine's renderers. Only the records are stood in for; they hold what they are given.
package com.vivo.videoeffect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is a static nested record with public fields and no behaviour beyond construction.
 * The shorter TextureParam constructors forward to the seven-argument one with bIsImage false, and
 * the five-argument form also passes a null displayArea. The two AeVlogInParam factories each fill
 * a different subset of fields: createAeInstance leaves lstFragInfo null and nMode 0, while
 * createSlnInstance leaves nEffectType 0. HueSaturationParam starts with HSV_RANGE_COUNT (8)
 * HsvParam entries already made, each holding zeros, so callers can write into any of them without
 * a null check. The list and map fields of AeParam and AeOutParam start empty, except
 * AeParam.lstFragInfo, which stays null until a caller sets it.
 */
public class ImageProcessRenderEngine {

    /** Number of hue ranges that hue/saturation adjustments cover. */
    private static final int HSV_RANGE_COUNT = 8;

    public static class CommonParam {
        public int nStrength;
    }

    public static class TextureParam {
        public int nTextureId;
        public boolean bIsSurfaceTexture;
        public boolean bIsImage;
        public float[] pTransformMatrix;
        public int nWidth;
        public int nHeight;
        public RectF displayArea;

        public TextureParam() {
        }

        public TextureParam(int textureId, boolean isSurfaceTexture, float[] transformMatrix, int width, int height) {
            this(textureId, isSurfaceTexture, false, transformMatrix, width, height, null);
        }

        public TextureParam(int textureId, boolean isSurfaceTexture, float[] transformMatrix, int width, int height,
                RectF displayArea) {
            this(textureId, isSurfaceTexture, false, transformMatrix, width, height, displayArea);
        }

        public TextureParam(int textureId, boolean isSurfaceTexture, boolean isImage, float[] transformMatrix, int width,
                int height, RectF displayArea) {
            this.nTextureId = textureId;
            this.bIsSurfaceTexture = isSurfaceTexture;
            this.bIsImage = isImage;
            this.pTransformMatrix = transformMatrix;
            this.nWidth = width;
            this.nHeight = height;
            this.displayArea = displayArea;
        }
    }

    public static class AeParamFragInfo {
        public long frames;
        public String resPath;

        public AeParamFragInfo(long frames, String resPath) {
            this.frames = frames;
            this.resPath = resPath;
        }
    }

    public static class AeParam {
        public int aspectMode;
        public float fIdxFrame;
        public long nIdxFrame;
        public long nVideoFrames;
        public int nVideoIdx;
        public int nDstAeFrameNum;
        public int nRandomSeed;
        public int nResWidth;
        public int nResHeight;
        public String strResPath;
        public String strBGMPath;
        public String strExtLutPath;
        public List<AeParamFragInfo> lstFragInfo;
        public ArrayList<TextureParam> lstTextureParam = new ArrayList<>();
        public Map<String, TextureParam> mapTexParam = new HashMap<>();
    }

    public static class AeVlogInParam {
        public String strResPath;
        public ArrayList lstFragInfo;
        public int nEffectType;
        public int aspectMode;
        public int nMode;

        public static AeVlogInParam createAeInstance(String resPath, int effectType, int aspectMode) {
            AeVlogInParam param = new AeVlogInParam();
            param.strResPath = resPath;
            param.nEffectType = effectType;
            param.aspectMode = aspectMode;
            return param;
        }

        public static AeVlogInParam createSlnInstance(String resPath, ArrayList fragInfos, int aspectMode, int mode) {
            AeVlogInParam param = new AeVlogInParam();
            param.strResPath = resPath;
            param.lstFragInfo = fragInfos;
            param.aspectMode = aspectMode;
            param.nMode = mode;
            return param;
        }
    }

    public static class AeOutParamFragment {
        public int begin;
        public int end;
        public int nUserIdx;
    }

    public static class AeSameStyleFragInfo {
        public float fStartFrame;
        public float fEndFrame;
        public int width;
        public int height;
        public int idxExtTex;
        public int nLoopTag;
        public boolean bFitOut;
        public String strVideoUri;
        public List<String> strSeqUids;
    }

    public static class AeSameStyleTextItem {
        public String strText;
        public RectF rectPos;
    }

    public static class AeOutParam {
        public int nFrameNum;
        public int nResWidth;
        public int nResHeight;
        public int nUserStartFrame;
        public int nUserEndFrame;
        public String strOpeningPath;
        public String strEndingPath;
        public String strTransType;
        public List<String> lstTransPath = new ArrayList<>();
        public ArrayList<AeOutParamFragment> lstFragmentInfo = new ArrayList<>();
        public ArrayList<AeSameStyleFragInfo> lstAeSameStyleFragInfo = new ArrayList<>();
        public ArrayList<AeSameStyleTextItem> lstAeSameStyleTextItem = new ArrayList<>();
    }

    public static class CustomParam {
        public AssetManager assetManager;
        public String configFolderPath;
        public int aspectMode;
        public long currentMs;
        public int durationMs;
        public float intensity;
    }

    public static class AnimationParam {
        public int mAnimationType;
        public String mAnimationPath;
        public int mAnimationDurationMs;
        public long mCurrentMs;
    }

    public static class OutTextParam {
        public String index;
        public boolean isPhotoMovie;
        public String mTextString;
        public String mTextFont;
        public String mEffectPath;
        public String mAnimationPath;
        public String mAnimationPathIn;
        public String mAnimationPathOut;
        public int mAnimationInTimeMs;
        public int mAnimationOutTimeMs;
        public int mSetAnimationDuration;
        public int mCurrentTime;
        public Layout.Alignment mAlignment;
        public boolean mIsHorizontal;
        public float mTextSize;
        public float mTextScale;
        public int mTextColor;
        public int mStrokeColor;
        public float mStrokeWidth;
        public int mBackgroundColor;
        public float mBackgroundRoundAngle;
        public int mShadowColor;
        public float mShadowAngle;
        public float mShadowDistance;
        public float mShadowExpand;
        public float mShadowIntensity;
        public float mLineSpace;
        public float mWordSpace;
        public float mCenterX;
        public float mCenterY;
        public float mScaleX;
        public float mScaleY;
        public float mAngle;
        public int mLimitWidth;
        public int mLimitHeight;
        public int mSurfaceWidth;
        public int mSurfaceHeight;
    }

    public static class LutMaskParam {
        public Bitmap lutBitmap;
        public Bitmap maskBitmap;
        public float intensity;
        public int maskStyle;
        public int randMode;
        public float rotateZ;
        public int bIsNewLut;
        public int bIsFlipHorizontal;
        public int bIsFlipVertical;
    }

    public static class NeonParam {
        public Bitmap maskBitmap;
        public int bIsNewMask;
    }

    public static class VertigoParam {
        public Bitmap LutBitMap;
        public int bIsNewLookup;
    }

    public static class HsvParam {
        public int hue;
        public int sat;
        public int val;
    }

    public static class HueSaturationParam {
        public HsvParam[] mHsvParam = new HsvParam[HSV_RANGE_COUNT];

        public HueSaturationParam() {
            for (int i = 0; i < mHsvParam.length; i++) {
                mHsvParam[i] = new HsvParam();
            }
        }
    }

    public static class ColorBalanceParam {
        public float lowR;
        public float lowG;
        public float lowB;
        public float midR;
        public float midG;
        public float midB;
        public float highR;
        public float highG;
        public float highB;
    }

    public static class AdjustEffectParam {
        public float fInsAmbiance;
        public float fInsBright;
        public float fInsContrast;
        public float fInsDarkCorner;
        public float fInsExposure;
        public float fInsFading;
        public float fInsGrain;
        public float fInsHighlight;
        public float fInsLightSensation;
        public float fInsSaturation;
        public float fInsShadow;
        public float fInsSharpen;
        public float fInsTemperature;
        public float fInsTint;
        public float fInsVibrance;
    }

    public static class BlackMistParam {
        public float intensity;
    }

    public static class SelectiveBlurParam {
        public float intensity;
        public float skinWhiteStrength;
    }

    public static class PerspectiveParam {
        public float horValue;
        public float verValue;
    }

    public static class SkinProtectedLutParam {
        public int type;
        public float intensity;
        public int lutTexId;
        public int cubeTexId;
        public int cubeSize;
        public float skinIntensity;
        public int skinLutTexId;
        public int skinCubeTexId;
        public int skinCubeSize;
        public int skinMaskTexId;
        public int skinMaskWidth;
        public int skinMaskHeight;
    }

    public static class OldMovieParam {
        public float darkCornerIntensity;
        public float grainIntensity;
        public float scratchesIntensity;
        public int scratchesTexId0;
        public int scratchesTexId1;
        public int scratchesTexId2;
        public int scratchesTexId3;
    }

    public static class BITEffectParam {
        public int baseLutTexId;
        public float contrastIntensity;
        public float darkCornerIntensity;
        public float filmGrainIntensity;
        public float halationIntensity;
        public float softGlowIntensity;
        public float coolToneIntensity;
        public int coolToneLutWeakTexId;
        public int coolToneLutStrongTexId;
        public float warmToneIntensity;
        public int warmToneLutWeakTexId;
        public int warmToneLutStrongTexId;
        public int filmGrainWeakTexId;
        public int filmGrainStandardTexId;
        public int filmGrainStrongTexId;
        public float highlightsIntensity;
        public int highlightsLut0TexId;
        public int highlightsLut1TexId;
        public int highlightsLut2TexId;
        public int highlightsLut3TexId;
        public int highlightsLut4TexId;
        public int highlightsLut5TexId;
        public int highlightsLut6TexId;
        public int highlightsLut7TexId;
        public float shadowsIntensity;
        public int shadowsLut0TexId;
        public int shadowsLut1TexId;
        public int shadowsLut2TexId;
        public int shadowsLut3TexId;
        public int shadowsLut4TexId;
        public int shadowsLut5TexId;
        public int shadowsLut6TexId;
        public int shadowsLut7TexId;
        public float vibranceIntensity;
        public int vibranceLut0TexId;
        public int vibranceLut1TexId;
        public int vibranceLut2TexId;
        public int vibranceLut3TexId;
        public int vibranceLut4TexId;
        public int vibranceLut5TexId;
        public int vibranceLut6TexId;
        public int vibranceLut7TexId;
    }
}
