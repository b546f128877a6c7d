/*
 * Turns a still image into a timeline clip that is shown for a set time, 3000 ms by default, and
 * is drawn as a GL texture. A file-backed clip first measures the image: its size, its EXIF
 * rotation and a power-of-two downsample factor. When video starts, a background task decodes the
 * bitmap, publishes it under mLoadLock and signals mLoadCondition, while getOriginRenderData on
 * the render side waits up to its timeout for it. Each frame then uploads the texture once,
 * applies optional NV21 beauty or filter beauty and colour conversion, builds the flip and
 * rotation matrix, and picks a display area: a fixed crop, a face crop or an animated pan between
 * two rects. onStopVideo frees textures, the bitmap this clip owns and the beauty resources, so a
 * later startVideo loads everything again.
 */
package com.vivo.videoeditorsdk.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.beauty.AlgoHelper;
import com.vivo.videoeditorsdk.computervision.FaceLibrary;
import com.vivo.videoeditorsdk.render.BlurEffect;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.YUVRender;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Still-image clip whose only track is video; it is built from a file path, from a path plus
 * caller-supplied size, or from a caller-owned Bitmap.
 */
public class ImageClip extends Clip {

    String TAG = "ImageClip";
    /**
     * Either a plain file path or an asset path (FileUtil.isAssetPath); the same string is the key
     * for the FaceLibrary cache.
     */
    String mFilePath;
    public static final int DEFAULT_DURATION = 3000;//默认3s
    /**
     * Bounds before downsampling and before EXIF rotation, read by parseImageInfo or taken from
     * ClipConstructorParam; they stay 0 for the Bitmap constructor.
     */
    int nOriginalWidth, nOriginalHeight;
    /**
     * loadImage overwrites these with the decoded bitmap's real size, which already includes the
     * EXIF rotation, so a 90 or 270 degree image swaps them at that point.
     */
    int nImageWidth, nImageHeight;//采样后的图片大小
    /**
     * A power of two from calculateInSampleSize; it stays 0 for clips built from a param or a
     * Bitmap until ImageFileLoader parses the file.
     */
    int nInSampleSize;//原始图片大小的缩放系数
    /**
     * Degrees from getExifOrientation, only ever 0, 90, 180 or 270.
     */
    int nImageRotation;
    /**
     * Zero or less means nothing has been uploaded yet; otherwise it holds either the plain bitmap
     * upload or the beauty YUV texture.
     */
    int nTextureId = 0;
    /**
     * Created by convertColor; when above 0 it replaces nTextureId as the texture that is drawn
     * and used for the blur.
     */
    int nCovertedTextureId = 0;
    /**
     * Blurred 128x128 background, made at most once per start by initBackgroundInfo and deleted in
     * onStopVideo.
     */
    int nBlurTextureID = 0;
    /**
     * Result of filter beauty; 0 forces buildBeautyData to run again on the next frame.
     */
    int nSimpleBeautyTextureID = 0;
    /**
     * Offscreen target of the themed pan path; -1 means none, and it is rebuilt on every themed
     * pan frame.
     */
    int nPanRandTexture = -1;

    /**
     * Null until the loader publishes it under mLoadLock; the Bitmap constructor sets it directly
     * instead.
     */
    Bitmap mImageSourceBitmap;
    BitmapLoader mBitmapLoader;
    /**
     * Created on the first frame and reused afterwards; initBackgroundInfo writes into it, so it
     * must exist before that call.
     */
    RenderData nRenderData;
    /**
     * Guards the bitmap hand-off between the loader thread and the render thread, and also start
     * and stop.
     */
    Lock mLoadLock = new ReentrantLock();
    /**
     * Signalled by the loader once the bitmap is set; getOriginRenderData waits on it.
     */
    Condition mLoadCondition = mLoadLock.newCondition();

    /**
     * Non-null while a load is running, which stops startVideo from launching a second one; the
     * loader clears it only when it succeeds.
     */
    AsyncImageLoader mAsyncImageLoader;

    /**
     * Image size rounded up to a multiple of 4 for the NV21 and beauty buffers.
     */
    int nYUVImageWidth, nYUVImageHeight;
    /**
     * NV21 copy of the bitmap, kept so that a change of beauty parameters does not convert it
     * again.
     */
    byte[] mImageNV21Bytes;
    AlgoHelper mAlgoHelper;
    /**
     * Beauty output: the Y plane is w*h bytes and the interleaved UV plane is w*h/2 bytes.
     */
    byte[] mBeautyYBuffer, mBeautyUVBuffer;

    /**
     * Set only by doDetectFace; mFaceArea is in current image pixels.
     */
    boolean bHaveFace = false;
    Rect mFaceArea;

    /**
     * Start and end of the pan, in image pixels; both are cleared on an effect type change and on
     * stop so they get computed again.
     */
    Rect mStartRect;
    Rect mDestRect;

    //文件是否由宿主传入，如果是，不通过loader加载，不在stopVideo里销毁Bitmap
    boolean bIsExternalBitmap = false;

    /**
     * Turns on face detection during load and the animated pan for themed clips.
     */
    boolean isPanRandMode = false;
    /**
     * Surface aspect ratio the current pan rects were computed for; a change forces them to be
     * computed again.
     */
    float mLastSurfaceRatio;
    /**
     * True between startVideo and onStopVideo, which makes both calls idempotent.
     */
    boolean isStarted = false;
    /**
     * mDisplayArea mapped into decoded-image pixels and clamped by loadImage.
     */
    RectF mTargetAreaRect;
    Context mContext = VideoEditorConfig.getContext();

    /**
     * Created on the first beauty pass, sized to that input, and closed in onStopVideo.
     */
    SharedMemory sharedMemory = null;
    /**
     * A DCI-P3 default that parseImageInfo replaces with the decoded colour space; the Bitmap
     * constructor takes the bitmap's own.
     */
    ColorSpace mColorSpace = ColorSpace.get(ColorSpace.Named.DCI_P3);
    /**
     * Marks HLG BT.2020 input; on a surface that is not 10-bit it forces an HDR-to-SDR conversion
     * every frame.
     */
    boolean isHlgBT2020 = false;
    /**
     * Number of beauty passes run so far; 0 selects the extra warm-up runs in getNV21BeautyBuffer.
     */
    int nBeautyCount = 0;

    /**
     * Limit on each side of the decoded image, used by calculateInSampleSize.
     */
    static final int MaxWidth = 3840;
    static final int MaxHeight = 3840;
    /**
     * Byte budget for an ARGB_8888 decode at 4 bytes per pixel: 3840*2160*4 = 33,177,600 bytes.
     */
    static final int MaxBitmapMemory = 3840 * 2160 * 4;

    /**
     * 构造函数
     *
     * @param filePath 指定文件
     */
    public ImageClip(String filePath) {
        // Passes a null param, so the file is measured right away.
        this(filePath, null);
    }

    /**
     * With a param the caller's size is taken as given and measuring the file waits until
     * ImageFileLoader runs; without one the file is parsed now. Example: an 8000x6000 file gets
     * sample size 4, so nWidth and nHeight become 2000x1500.
     */
    public ImageClip(String filePath, ClipConstructorParam param) {
        Logger.i(TAG, "setDataSource " + filePath);
        bHasVideo = true;
        nDurationMs = DEFAULT_DURATION;
        nUserSetDurationMs = DEFAULT_DURATION;
        mFilePath = filePath;
        if (param != null) {
            nOriginalWidth = param.mWidth;
            nOriginalHeight = param.mHeight;
            mHasExtractInfo = false;//非常规路径创建的时候，不从文件提取信息，由外部传入
            Logger.i(TAG, "ImageClip ClipConstructorParam " + param.toString());
        } else {
            mHasExtractInfo = true;//常规路径
            parseImageInfo(filePath);
            Logger.i(TAG, "ImageClip: rotation " + nImageRotation + " original size " + nOriginalWidth + "x" + nOriginalHeight
                    + " down scale " + nInSampleSize);
            // Integer division; it is only reached after parseImageInfo has set nInSampleSize to
            // at least 1.
            nImageWidth = (int) (nOriginalWidth / nInSampleSize);
            nImageHeight = (int) (nOriginalHeight / nInSampleSize);
            nWidth = nImageWidth;
            nHeight = nImageHeight;
        }
    }

    /**
     * 构造函数
     *
     * @param bitmap bitmap对象
     */
    public ImageClip(Bitmap bitmap) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "ImageClip by bitmap");
        }
        bHasVideo = true;
        nDurationMs = DEFAULT_DURATION;
        nUserSetDurationMs = DEFAULT_DURATION;
        bIsExternalBitmap = true;
        mImageSourceBitmap = bitmap;
        nImageWidth = mImageSourceBitmap.getWidth();
        nImageHeight = mImageSourceBitmap.getHeight();
        nWidth = nImageWidth;
        nHeight = nImageHeight;
        // nOriginalWidth and nOriginalHeight stay 0 here, so any display-area scaling in loadImage
        // that depends on them does not apply to this kind of clip.
        mColorSpace = mImageSourceBitmap.getColorSpace();
    }

    /**
     * Copies metadata, and shares a caller-supplied bitmap. Textures and pan areas are not shared,
     * so the clone uploads its own image.
     */
    private ImageClip(ImageClip src) {
        Logger.i(TAG, "clone ImageClip " + src.mFilePath);
        bHasVideo = true;
        nDurationMs = src.nDurationMs;
        mFilePath = src.mFilePath;
        // A new loader is made only if the source already had one; loadImage creates one on demand
        // anyway.
        if (src.mBitmapLoader != null) {
            mBitmapLoader = new ImageFileLoader(mFilePath);
        }
        mHasExtractInfo = src.mHasExtractInfo;
        nImageRotation = src.nImageRotation;
        nOriginalWidth = src.nOriginalWidth;
        nOriginalHeight = src.nOriginalHeight;
        nImageWidth = src.nImageWidth;
        nImageHeight = src.nImageHeight;
        nInSampleSize = src.nInSampleSize;
        Logger.i(TAG, "clone ImageClip: rotation " + nImageRotation + " original size " + nOriginalWidth + "x" + nOriginalHeight
                + " image size " + nImageWidth + "x" + nImageHeight);

        nWidth = src.nWidth;
        nHeight = src.nHeight;
        mColorSpace = src.mColorSpace;
        bIsExternalBitmap = src.bIsExternalBitmap;
        // Only a caller-owned bitmap is shared, because the clone must not recycle it; an owned
        // bitmap is decoded again by the clone.
        if (bIsExternalBitmap) {
            mImageSourceBitmap = src.mImageSourceBitmap;
        }
    }

    @Override
    public Clip cloneClip() {
        ImageClip  clip = new ImageClip(this);
        clip.cloneClipCommonInfo(this);
        clip.nDurationMs = this.nDurationMs;
        clip.nUserSetDurationMs = this.nUserSetDurationMs;
        clip.isPanRandMode = this.isPanRandMode;
        if (mTransformParameters != null) {
            clip.setTransformParameters(mTransformParameters);
        }
        clip.mIndHeadDurationMs = this.mIndHeadDurationMs;
        EffectParameters parameters = getEffectParameters();
        if (parameters != null) {
            clip.setEffectParameters(parameters.buildUpon().build(), null);
        }
        return clip;
    }

    @Override
    public Clip cloneClip(String filePath) {
        Logger.i(TAG, "cloneClip " + filePath);
        ClipConstructorParam param = new ClipConstructorParam();
        param.mDurationMs = getDuration();
        param.mHasVideo = hasVideo();
        param.mHasAudio = hasAudio();
        param.mWidth = getWidth();
        param.mHeight = getHeight();
        param.mRotation = getRotate();
        ImageClip clip = new ImageClip(filePath, param);
        clip.cloneClipCommonInfo(this);
        clip.nDurationMs = this.nDurationMs;
        clip.nUserSetDurationMs = this.nUserSetDurationMs;
        clip.isPanRandMode = this.isPanRandMode;
        if (mTransformParameters != null) {
            clip.setTransformParameters(mTransformParameters);
        }
        clip.mIndHeadDurationMs = this.mIndHeadDurationMs;
        EffectParameters parameters = getEffectParameters();
        if (parameters != null) {
            clip.setEffectParameters(parameters.buildUpon().build(), null);
        }
        return clip;
    }

    /**
     * Returns the decoded image, or null on failure, which loadImage replaces with a 16x16
     * placeholder.
     */
    public interface BitmapLoader  {
        Bitmap loadBitmap();
    }

    //从文件加载bitmap
    public class ImageFileLoader implements BitmapLoader {
        String mFileUri;

        public ImageFileLoader(String fileUri) {
            mFileUri = fileUri;
        }

        @Override
        public Bitmap loadBitmap() {
            if (FileUtil.isAssetPath(mFileUri)) {
                return FileUtil.loadBitmapFromAssets(mFileUri);
            }

            // A clip built from a param has not probed the file yet, so the probe runs here on the
            // loader thread before the size is used.
            if (!mHasExtractInfo) {
                parseImageInfo(mFileUri);
                Logger.i(TAG, "ImageClip: rotation " + nImageRotation
                        + " original size " + nOriginalWidth + "x" + nOriginalHeight + " down scale " + nInSampleSize);
                nImageWidth = (int) (nOriginalWidth / nInSampleSize);
                nImageHeight = (int) (nOriginalHeight / nInSampleSize);
                nWidth = nImageWidth;
                nHeight = nImageHeight;
                mHasExtractInfo = true;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = nInSampleSize;
            Logger.i(TAG, "loadBitmap nInSampleSize " + nInSampleSize);
            Bitmap src = BitmapFactory.decodeFile(mFileUri, options);
            if (src == null) {
                return null;
            }

            // Rotates with bilinear filtering into a new bitmap, then recycles the unrotated one;
            // 90 and 270 swap width and height.
            if (nImageRotation != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setRotate(nImageRotation);
                Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                Logger.i(TAG, "loadBitmap rotate bitmap src size " + src.getWidth() + "x" + src.getHeight() + " dst size " + dest.getWidth() + "x" + dest.getHeight() + " rotation " + nImageRotation);
                src.recycle();
                src = dest;
            }
            return src;
        }
    }

    /**
     * Works out the start and end rects of a pan in pixels of the current nImageWidth x
     * nImageHeight.
     */
    public class ImagePanArae {
        Rect mStart;
        Rect mEnd;

        //计算两端的pan&rand目标端点
        public void calculatePanrand(float surfaceRatio, boolean isRightToLeft) {

            if (bHaveFace) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "Face area left " + mFaceArea.left + " top " + mFaceArea.top + " right " + mFaceArea.right + " bottom " + mFaceArea.bottom + " nImageWidth " + nImageWidth
                            + " nImageHeight " + nImageHeight);
                }
                int faceCentreX = (mFaceArea.left + mFaceArea.right) / 2;
                int faceCentreY = (mFaceArea.top + mFaceArea.bottom) / 2;
                float imageRatio = nImageWidth / (float) nImageHeight;

                float callRatio;
                if (isRightToLeft) {
                    callRatio = (float)(0.5 * Math.random() + 0.5);
                } else {
                    callRatio = 0.8f;
                }

                int cropWidth;
                int cropHeight;
                // A surface wider than the image limits the crop by width; either branch gives a
                // crop no larger than the image, so moving it along one side of each axis is
                // enough.
                if (surfaceRatio > imageRatio) {//按宽度截取
                    cropWidth = (int)(nImageWidth * callRatio);
                    cropHeight = (int)(cropWidth / surfaceRatio);
                } else {//按高度截取
                    cropHeight = (int)(nImageHeight * callRatio);
                    cropWidth = (int)(cropHeight * surfaceRatio);
                }
                Rect startArea = new Rect();
                startArea.left = faceCentreX - cropWidth / 2;
                startArea.right = startArea.left + cropWidth;
                startArea.top = faceCentreY - cropHeight / 2;
                startArea.bottom = startArea.top + cropHeight;
                //区域不能超出原图边界，因此做调整
                if (startArea.left < 0) {//太靠左边,向右移动-left个像素
                    int offsetX = -startArea.left;
                    startArea.left += offsetX;
                    startArea.right += offsetX;
                } else if (startArea.right > nImageWidth) {//太靠右边,向左移动right-nImageWidth个像素
                    startArea.left -= (startArea.right - nImageWidth);
                    startArea.right -= (startArea.right - nImageWidth);
                }
                if (startArea.top < 0) {//太靠上边,向下移动-top个像素
                    int offsetY = -startArea.top;
                    startArea.top += offsetY;
                    startArea.bottom += offsetY;
                } else if (startArea.bottom > nImageHeight) {//太靠下边,向上移动bottom-nImageHeight个像素
                    startArea.top -= (startArea.bottom - nImageHeight);
                    startArea.bottom -= (startArea.bottom - nImageHeight);
                }
                mStart = startArea;

                //针对脸部做移动，脸部截取目标区域放大2倍
                mEnd = getFaceTargetArea(surfaceRatio, mFaceArea, 2);
            } else {
                // Without a face, start and end are two separate random crops.
                mStart = getRandomArea(surfaceRatio);
                mEnd = getRandomArea(surfaceRatio);
            }
        }

        //根据宽高比，计算目标区域面积缩小为原来的0.7-0.9倍
        public Rect getRandomArea(float surfaceRatio) {
            Rect destArea;
            //缩小到0.7到0.9的比例后，仍保持原来的位置，超过边界不允许，需要调整
            double smallTimes = getRandomValue(0.7, 0.9);
            destArea = new Rect();
            // An image wider than the surface makes height the limiting side. Example: 2000x1500
            // on 16:9 goes to the width branch; at 0.8 that is 1600x900, with its top-left drawn
            // from [0,400) x [0,600).
            if ((float)nImageWidth / nImageHeight > surfaceRatio) {//高度要保持不动
                destArea.bottom = (int)(nImageHeight * smallTimes);
                destArea.top = 0;
                destArea.right = (int)(destArea.bottom * surfaceRatio);
                destArea.left = 0;
            } else {//宽度要保持不动
                destArea.right = (int)(nImageWidth * smallTimes);
                destArea.left = 0;
                destArea.bottom = (int)(destArea.right / surfaceRatio);
                destArea.top = 0;
            }

            //上面已经保证了宽高比，现在移动计算位置，左上角要在(0,destArea.left/top)到(ImageWidth-destArea.width,ImageHeight-destArea.height),区间范围内
            double posLeft = getRandomValue(0, nImageWidth - destArea.width());
            double posTop = getRandomValue(0, nImageHeight - destArea.height());
            destArea.left = (int)posLeft;
            // The compound assignment truncates the double back to int, so width and height stay
            // within a pixel of their value before the move.
            destArea.right += posLeft;
            destArea.top = (int)posTop;
            destArea.bottom += (int)posTop;
            return destArea;
        }

        /**
         * Uniform value in [min, max).
         */
        public double getRandomValue(double min, double max) {
            return min + (max - min) * Math.random();
        }

        //surfaceRatio:上屏的宽高比(宽/高)
        //faceArea:脸部区域
        //enlargeRatio:对脸部的放大比例
        //return:放大后区域
        public Rect getFaceTargetArea(float surfaceRatio, Rect faceArea, float enlargeRatio) {
            int faceWidth = faceArea.right - faceArea.left;
            int faceHeight = faceArea.bottom - faceArea.top;
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "getFaceTargetArea faceWidth " + faceWidth + " faceHeight " + faceHeight);
            }

            int faceWidthEnlarge = Math.min(faceWidth * 2, nImageWidth);
            int faceHeightEnlarge = Math.min(faceHeight * 2, nImageHeight);

            int newWidth, newHeight;
            //按脸部长宽比截取
            if (faceWidth / (float)faceHeight < surfaceRatio) {//按高度截取
                newHeight = (int)Math.min(faceHeight * enlargeRatio, nImageHeight);
                newWidth = (int)(newHeight * surfaceRatio);
            } else {//按宽度截取
                newWidth = (int)Math.min(faceWidth * enlargeRatio, nImageWidth);
                newHeight = (int)(newWidth / surfaceRatio);
            }

            Rect faceEnlargeArea = new Rect();
            faceEnlargeArea.left = (faceArea.left + faceArea.right) / 2 - newWidth / 2;
            faceEnlargeArea.right = (faceArea.left + faceArea.right) / 2 + newWidth / 2;
            faceEnlargeArea.top = (faceArea.top + faceArea.bottom) / 2 - newHeight / 2;
            faceEnlargeArea.bottom = (faceArea.top + faceArea.bottom) / 2 + newHeight / 2;

            return faceEnlargeArea;
        }

        public Rect getStartArea() {
            return mStart;
        }

        public Rect getEndArea() {
            return mEnd;
        }
    }

    /**
     * Decodes an app resource at full size, with no sampling and no rotation.
     */
    public class ResourceImageLoader implements BitmapLoader {
        int nResourceID = 0;

        public ResourceImageLoader(int resourceID) {
            nResourceID = resourceID;
        }

        @Override
        public Bitmap loadBitmap() {
            return BitmapFactory.decodeResource(VideoEditorConfig.getResource(), nResourceID);
        }
    }

    /**
     * These two theme types take the animated pan branch in getOriginRenderData and can trigger
     * face detection while loading.
     */
    private boolean isOldPhotoMovie() {
        return mEffectType == EffectType.ExtensibleTheme
                || mEffectType == EffectType.PicFilmTheme;
    }

    /**
     * A null colour space counts as not sRGB.
     */
    private boolean isSRGBColorSpace() {
        boolean sRGB = false;
        if (mColorSpace != null) {
            sRGB = mColorSpace.isSrgb();
        }
        return sRGB;
    }

    /**
     * 加载图片，可重写
     *
     * @return 成功返回Bitmap对象
     */
    public Bitmap loadImage() {
        Logger.i(TAG, "loadImage start");
        // Default loader for file and asset paths; a subclass or caller can set another one before
        // loading.
        if (mBitmapLoader == null) {
            mBitmapLoader = new ImageFileLoader(mFilePath);
        }

        long startLoad = System.currentTimeMillis();
        Bitmap src = mBitmapLoader.loadBitmap();
        long endLoad = System.currentTimeMillis();
        // A 16x16 blank bitmap keeps all later sizes and texture uploads non-zero when decoding
        // fails.
        if (src == null) {
            Logger.e(TAG, "loadBitmap failed!");
            src = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }
        // The real decoded size includes rotation and sampling, and from here on the rest of the
        // class uses it.
        nImageWidth = src.getWidth();
        nImageHeight = src.getHeight();

        // A bitmap without a config is redrawn into ARGB_8888 through reCreateBitmap so it can be
        // uploaded and read as ARGB.
        if (src.getConfig() == null) {
            Logger.w(TAG, "bitmap config is null");
            Bitmap newBitmap = reCreateBitmap(src);
            src.recycle();
            src = newBitmap;
        }

        long endConfig = System.currentTimeMillis();

        // mDisplayArea is given in the coordinates of a reference size; it is scaled to the
        // original image and then to the decoded one. Example: 100..500 against width 1000, with
        // an original of 4000 and a decode of 2000, gives 400..2000 and then 200..1000.
        if (mDisplayArea != null) {
            RectF realDisplayArea = new RectF(mDisplayArea);
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "mDisplayArea " + mDisplayArea + " mDisplayAreaFromWidth " + mDisplayAreaFromWidth
                        + " mDisplayAreaFromHeight " + mDisplayAreaFromHeight + " nOriginalWidth " + nOriginalWidth
                        + " nOriginalHeight " + nOriginalHeight + " nImageWidth " + nImageWidth + " nImageHeight " + nImageHeight);
            }
            if (mDisplayAreaFromWidth != -1 && mDisplayAreaFromWidth != nOriginalWidth) {
                float ratio = 1.0f * nOriginalWidth / mDisplayAreaFromWidth;
                realDisplayArea.left = realDisplayArea.left * ratio;
                realDisplayArea.right = realDisplayArea.right * ratio;
            }
            if (mDisplayAreaFromHeight != -1 && mDisplayAreaFromHeight != nOriginalHeight) {
                float ratio = 1.0f * nOriginalHeight / mDisplayAreaFromHeight;
                realDisplayArea.top = realDisplayArea.top * ratio;
                realDisplayArea.bottom = realDisplayArea.bottom * ratio;
            }

            // With both reference sizes at -1 no scaling happens, and the area is taken as
            // decoded-image pixels.
            if (mDisplayAreaFromWidth != -1 || mDisplayAreaFromHeight != -1) {
                if (nOriginalWidth != nImageWidth) {
                    float ratio = 1.0f * nImageWidth / nOriginalWidth;
                    realDisplayArea.left = realDisplayArea.left * ratio;
                    realDisplayArea.right = realDisplayArea.right * ratio;
                }
                if (nOriginalHeight != nImageHeight) {
                    float ratio = 1.0f * nImageHeight / nOriginalHeight;
                    realDisplayArea.top = realDisplayArea.top * ratio;
                    realDisplayArea.bottom = realDisplayArea.bottom * ratio;
                }
            }

            // Each edge is clamped to [0, image size] so the crop never points outside the
            // texture.
            realDisplayArea.left = Math.max(realDisplayArea.left, 0);
            realDisplayArea.top = Math.max(realDisplayArea.top, 0);
            realDisplayArea.right = Math.max(realDisplayArea.right, 0);
            realDisplayArea.bottom = Math.max(realDisplayArea.bottom, 0);
            realDisplayArea.left = Math.min(realDisplayArea.left, nImageWidth);
            realDisplayArea.top = Math.min(realDisplayArea.top, nImageHeight);
            realDisplayArea.right = Math.min(realDisplayArea.right, nImageWidth);
            realDisplayArea.bottom = Math.min(realDisplayArea.bottom, nImageHeight);
            mTargetAreaRect = realDisplayArea;
            Logger.i(TAG, "mTargetAreaRect " + mTargetAreaRect);
        }

        // Full beauty, as opposed to filter beauty, is computed here on the loader thread so the
        // first frame only has to upload its result.
        if (isEnableBeauty && !isSimpleBeauty) {
            //现场取帧，进行一次美颜效果
            nYUVImageWidth = (nImageWidth + 3) & (~3);//对齐到4的倍数
            nYUVImageHeight = (nImageHeight + 3) & (~3);
            mImageNV21Bytes = getNV21FromBitmap(src, nYUVImageWidth, nYUVImageHeight);
            // Buffers match the padded size. Example: 1001x750 pads to 1004x752, so Y is 755,008
            // bytes and UV is 377,504.
            mBeautyYBuffer = new byte[nYUVImageWidth * nYUVImageHeight];
            mBeautyUVBuffer = new byte[nYUVImageWidth * nYUVImageHeight / 2];
            getNV21BeautyBuffer(mImageNV21Bytes, mBeautyYBuffer, mBeautyUVBuffer, true);
        }

        long endBeauty = System.currentTimeMillis();
        Logger.i(TAG, "loadImage " + mFilePath + " done, size=" + src.getWidth() + "x" + src.getHeight() + ",cost:" + (endLoad - startLoad) +
                "+" + (endConfig - endLoad) + "+" + (endBeauty - endConfig) + "=" + (endBeauty - startLoad));

        return src;
    }

    /**
     * Draws textureID through a temporary framebuffer into a new texture of image size, applying
     * either HDR-to-SDR or the SDR-to-HDR conversion. The caller owns the returned texture; it
     * ends up in nCovertedTextureId and is deleted on stop.
     */
    private int convertColor(LayerRender render, int textureID, boolean hdr2SDR, boolean sRGB) {
        int nConvertTextureID = GlUtil.createTexture2D(nImageWidth, nImageHeight);
        int color_frame_buff[] = new int[1];
        GLES20.glGenFramebuffers(1, color_frame_buff, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, color_frame_buff[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER
                , GLES20.GL_COLOR_ATTACHMENT0
                , GLES20.GL_TEXTURE_2D
                , nConvertTextureID
                , 0);
        GlUtil.checkGlError("drawTexture ---- targetTextureID");

        // Clears to transparent black before drawing so no stale content remains.
        GLES20.glViewport(0, 0, render.getSurfaceWidth(), render.getSurfaceHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (hdr2SDR) {
            Logger.v(TAG, "convertColor: hdr2Sdr");
            render.hdr2Sdr(textureID, MatrixUtils.MatrixIdentify, nImageWidth, nImageHeight, 0);
        } else if (sRGB){
            Logger.v(TAG, "convertColor: bt709ToHdr");
            render.bt709ToHdr(textureID, MatrixUtils.MatrixIdentify, nImageWidth, nImageHeight, 0);
        } else {
            Logger.v(TAG, "convertColor: p3ToHdr");
            render.bt709ToHdr(textureID, MatrixUtils.MatrixIdentify, nImageWidth, nImageHeight, 0);
        }
        // The texture is detached before the framebuffer is deleted; glFinish makes sure the
        // result is complete before another pass samples it.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER
                , GLES20.GL_COLOR_ATTACHMENT0
                , GLES20.GL_TEXTURE_2D
                , 0
                , 0);
        GLES20.glDeleteFramebuffers(1, color_frame_buff, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glFinish();

        return nConvertTextureID;
    }

    /**
     * Redraws src into a new ARGB_8888 bitmap that keeps its density, alpha flag,
     * premultiplication and colour space; src is left alone, and the caller recycles it.
     */
    public static Bitmap reCreateBitmap(Bitmap src) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        Canvas canvas = new Canvas();

        Rect rect = new Rect(0, 0, width, height);
        Bitmap newB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newB.setDensity(src.getDensity());
        newB.setHasAlpha(src.hasAlpha());
        newB.setPremultiplied(src.isPremultiplied());
        newB.setColorSpace(src.getColorSpace());
        canvas.setBitmap(newB);
        canvas.drawBitmap(src, rect, rect, null);
        // Detaching the canvas leaves it holding no reference to the new bitmap.
        canvas.setBitmap(null);

        return newB;
    }

    /**
     * Decodes bounds only, with no pixels allocated, to learn the size and colour space. Asset
     * paths have their prefix removed and are opened through AssetManager, and an open failure is
     * only logged.
     */
    private void parseImageInfo(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (FileUtil.isAssetPath(filePath)) {
            AssetManager am = VideoEditorConfig.getResource().getAssets();
            String prefix = FileUtil.getAssetPathPrefix(filePath);
            String absFilePath = filePath.replaceFirst(prefix, "");
            try (InputStream assetStream = am.open(absFilePath)) {
                BitmapFactory.decodeStream(assetStream, null, options);
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "loadBitmapFromAssets file not found " + absFilePath + " " + e);
            } catch (IOException e) {
                Logger.e(TAG, "loadBitmapFromAssets failed absloutFilePath " + absFilePath + " " + e);
            }
        } else {
            BitmapFactory.decodeFile(filePath, options);
        }

        nOriginalWidth = options.outWidth;
        nOriginalHeight = options.outHeight;
        // Chooses the downsample factor that keeps the decode within the byte budget and the side
        // limits.
        nInSampleSize = calculateInSampleSize(options, MaxBitmapMemory);
        if (nInSampleSize > 1) {
            Logger.i(TAG, "Image is too large " + options.outWidth + "x" + options.outHeight + ", set inSampleSize " + nInSampleSize);
        }
        // Reads EXIF from the path as given; if it can't be read, rotation is 0.
        nImageRotation = getExifOrientation(filePath);

        mColorSpace = options.outColorSpace;
        Logger.i(TAG, "ImageClip: rotation " + nImageRotation + " original size " + nOriginalWidth + "x" + nOriginalHeight + " down scale " + options.inSampleSize);
    }

    /**
     * 计算满足最大内存的值
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int maxMemory) {
        int btWidth = options.outHeight;
        int btHeight = options.outWidth;
        int shift = 0;
        int sampleSize;
        do {
            sampleSize = 0x01 << shift;
            btWidth = options.outHeight / sampleSize;
            btHeight = options.outWidth / sampleSize;
            shift++;
        } while ((btWidth * btHeight * 4 > maxMemory) ||
                (btWidth > MaxHeight) || (btHeight > MaxWidth));
        return sampleSize;
    }

    /**
     * Only the three pure-rotation tags are mapped; flip and transpose tags, a missing tag or an
     * unreadable file all give 0.
     */
    public int getExifOrientation(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "cannot read exif" + e);
            }
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Builds this frame's RenderData. It waits for the bitmap, makes sure the right texture
     * exists, converts colour and applies beauty when needed, composes the texture matrix, then
     * either renders the themed pan offscreen and returns that, or returns the shared nRenderData
     * with a display area. It returns null if the bitmap doesn't arrive in time or the wait is
     * interrupted.
     */
    public RenderData getOriginRenderData(LayerRender layerRender, int nTimestampMs, int nTimeoutMs, int nStartPosInFragment, int nFargmentDuration) {
        try {
            // awaitNanos releases the lock while it waits, so the loader can publish. Example: 500
            // ms becomes 500,000,000 ns, and a still-null bitmap after one wait counts as a
            // timeout.
            mLoadLock.lock();
            if (mImageSourceBitmap == null) {
                mLoadCondition.awaitNanos(nTimeoutMs * 1000000L);
                if (mImageSourceBitmap == null) {
                    Logger.w(TAG, "getOriginRenderData timeout:" + nTimeoutMs + "ms");
                    return null;
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "getOriginRenderData exception " + e);
            return null;
        } finally {
            mLoadLock.unlock();
        }

        if (isEnableBeauty && !isSimpleBeauty) {
            //实时调节美颜,每次新创建texture
            if (mBeautyYBuffer == null || mBeautyParameters.isBeautyParamChange()) {
                nYUVImageWidth = (nImageWidth + 3) & (~3);//对齐到4的倍数
                nYUVImageHeight = (nImageHeight + 3) & (~3);
                if (mImageNV21Bytes == null) {
                    mImageNV21Bytes = getNV21FromBitmap(mImageSourceBitmap, nYUVImageWidth, nYUVImageHeight);
                }
                if (mBeautyYBuffer == null) {
                    mBeautyYBuffer = new byte[nYUVImageWidth * nYUVImageHeight];
                    mBeautyUVBuffer = new byte[nYUVImageWidth * nYUVImageHeight / 2];
                }
                getNV21BeautyBuffer(mImageNV21Bytes, mBeautyYBuffer, mBeautyUVBuffer, true);
                if (nTextureId > 0) {
                    GlUtil.removeTexutre(nTextureId);
                    nTextureId = 0;
                }
            }
            if (nTextureId <= 0) {
                float[] transMatrix = new float[16];
                Matrix.setIdentityM(transMatrix, 0);
                // Scales texture coordinates so the padded columns and rows are not sampled.
                // Example: 1001/1004 horizontally.
                transMatrix[0] = nImageWidth / (float)nYUVImageWidth;
                transMatrix[5] = nImageHeight / (float)nYUVImageHeight;
                YUVRender yuvRender = new YUVRender(false);
                nTextureId = yuvRender.yuvBytesToTexture(ByteBuffer.wrap(mBeautyYBuffer), ByteBuffer.wrap(mBeautyUVBuffer), nImageWidth, nImageHeight, nYUVImageWidth, nYUVImageHeight, transMatrix);
                yuvRender.release();
            }
        } else {
            // The plain bitmap is uploaded once and reused until onStopVideo.
            if (nTextureId <= 0) {
                nTextureId = GlUtil.initTexture(mImageSourceBitmap);
            }
        }

        float[] textureTransformMatrix = new float[16];
        Matrix.setIdentityM(textureTransformMatrix, 0);
        int renderTextureId = nTextureId;
        // A 10-bit surface with SDR input gets a one-time SDR-to-HDR copy that is then cached, and
        // HLG input on such a surface is drawn unconverted. On any other surface, HLG input is
        // converted to SDR again every frame, and the previous copy is deleted first.
        if (mSharedHolder != null && mSharedHolder.getSurfaceConfig() == VE.SurfaceConfig.SURFACE_RGBA_10_BIT) {
            if (!isHlgBT2020 && nCovertedTextureId <= 0) {
                nCovertedTextureId = convertColor(layerRender, nTextureId, false, isSRGBColorSpace());
            }
        } else if (isHlgBT2020) {
            if (nCovertedTextureId > 0) {
                GlUtil.removeTexutre(nCovertedTextureId);
            }
            nCovertedTextureId = convertColor(layerRender, nTextureId, true, isSRGBColorSpace());
        }
        if (nCovertedTextureId > 0) {
            renderTextureId = nCovertedTextureId;
        }

        // Filter beauty runs only when its parameters change or no result exists yet; its output
        // is drawn with a vertical flip.
        if (isEnableBeauty && isSimpleBeauty) {
            //滤镜美颜
            if (mBeautyParameters != null && (mBeautyParameters.isParamChange() || nSimpleBeautyTextureID == 0)) {
                RenderData simpleBeatuyData = RenderData.creatRenderData(renderTextureId, nWidth, nHeight, TextureType.Bitmap);
                RenderData newRenderData = this.buildBeautyData(layerRender, simpleBeatuyData, nTimestampMs);
                nSimpleBeautyTextureID = newRenderData.nTextureId;
            }
            renderTextureId = nSimpleBeautyTextureID;
            // This replaces the matrix outright, so the flips and rotation below are composed on
            // top of it.
            textureTransformMatrix = MatrixUtils.MatrixFlipV.clone();
        }

        // Created once; every field that depends on the frame is refreshed below.
        if (nRenderData == null) {
            nRenderData = new RenderData();
            nRenderData.eTextureType = TextureType.Bitmap;
            nRenderData.setVertexNumber(4);//四个顶点
        }
        nRenderData.nTextureId = renderTextureId;
        nRenderData.setCropMode(eCropMode);
        nRenderData.nLUTTextureId = getLUTTextureID();
        nRenderData.nLutType = nLutType;
        nRenderData.setLUTTextureMixLevel(nLUTTextureMixLevel);
        nRenderData.setSize(nImageWidth, nImageHeight, nExtraVideoRotation);
        // Right-multiplied in a fixed order: beauty flip, horizontal flip, vertical flip, extra
        // rotation. Reordering changes the result when rotation is combined with flips.
        if (isEnableBeauty && !isSimpleBeauty) {
            Matrix.multiplyMM(textureTransformMatrix, 0, textureTransformMatrix, 0, MatrixUtils.MatrixFlipV, 0);
        }
        if (isFlipHorizon) {
            Matrix.multiplyMM(textureTransformMatrix, 0, textureTransformMatrix, 0, MatrixUtils.MatrixFlipH, 0);
        }
        if (isFlipVertical) {
            Matrix.multiplyMM(textureTransformMatrix, 0, textureTransformMatrix, 0, MatrixUtils.MatrixFlipV, 0);
        }
        if (mExtraRotateMatrix != null) {
            Matrix.multiplyMM(textureTransformMatrix, 0, textureTransformMatrix, 0, mExtraRotateMatrix, 0);
        }
        nRenderData.setTextureTransifoMatrix(textureTransformMatrix);
        // Default is the whole texture; the pan branch narrows it.
        nRenderData.setRectangleTextureArea(0, 0, 1, 1);

        // Pan rects are kept until the surface ratio changes, but the background info is
        // recomputed every frame and needs both rects and nRenderData.
        if (isOldPhotoMovie()) {
            calculatePanArea(layerRender.getSurfaceRatio(), true);
            initBackgroundInfo();
            if (isPanRandMode) {
                if (mFaceArea != null) {
                    nRenderData.setDisplayArea(new RectF(mFaceArea));
                }

                // The previous frame's pan target is deleted and a new one is made at surface
                // size, then drawn with the current crop.
                if (nPanRandTexture != -1) {
                    GlUtil.removeTexutre(nPanRandTexture);
                    nPanRandTexture = -1;
                }

                int[] fFrame = new int[1];
                GLES20.glGenFramebuffers(1, fFrame, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fFrame[0]);
                nPanRandTexture = GlUtil.createTexture2D(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, nPanRandTexture, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glViewport(0, 0, layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                RectF currentArea = new RectF();

                //用户取该图片的当前dispalyarea
                float progressRate = (nTimestampMs + 0.0f) / nFargmentDuration;
                float left = mStartRect.left;
                currentArea.left = left + (mDestRect.left - left) * progressRate;
                float top = mStartRect.top;
                currentArea.top = top + (mDestRect.top - top) * progressRate;
                float right = mStartRect.right;
                currentArea.right = right + (mDestRect.right - right) * progressRate;
                float bottom = mStartRect.bottom;
                currentArea.bottom = bottom + (mDestRect.bottom - bottom) * progressRate;
                // Normalised to texture coordinates; values below 0 or above 1 can occur for a
                // face zoom that goes past the image, and the blurred background fills that space.
                float xPostion = currentArea.left / nImageWidth;
                float yPosition = currentArea.top / nImageHeight;
                float width = currentArea.width() / nImageWidth;
                float height = currentArea.height() / nImageHeight;
                nRenderData.setRectangleTextureArea(xPostion, yPosition, width, height);
                nRenderData.setCropMode(CropMode.Fill);//裁剪规则->填充
                layerRender.drawTexture(nRenderData);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDeleteFramebuffers(1, fFrame, 0);
                // A separate RenderData describes the offscreen result and carries a vertical
                // flip, while the shared nRenderData keeps describing the source image.
                RenderData checkData = RenderData.creatRenderData(nPanRandTexture, layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                checkData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV.clone());
                return checkData;
            }
        } else {
            // Outside themes, an explicit display area wins; otherwise a detected face gives a
            // static 0.8-scale crop around it.
            if (mDisplayArea != null && mTargetAreaRect != null) {
                nRenderData.setDisplayArea(mTargetAreaRect);
            } else if (bHaveFace) {
                calculatePanArea(layerRender.getSurfaceRatio(), false);
                nRenderData.setDisplayArea(new RectF(mStartRect));
            }
        }
        return nRenderData;
    }

    // 获取NV21编码的RGB图片数据
    public byte[] getNV21FromBitmap(Bitmap bmp, int nYUVImageWidth, int nYUVImageHeight) {
        int[] argb = new int[nYUVImageWidth * nYUVImageHeight];

        if (bmp != null) {
            try {
                bmp.getPixels(argb, 0, nYUVImageWidth, 0, 0, bmp.getWidth(), bmp.getHeight());
            } catch (Exception e) {
                Logger.e(TAG, "getNV21FromBitmap exception " + e);
                return null;
            }
            Logger.i(TAG, "getNV21FromBitmap yuv size " + nYUVImageWidth + " x "
                    + nYUVImageHeight + " bmp size " + bmp.getWidth() + "x"
                    + bmp.getHeight() + " rgb size " + argb.length);
            return rgbToNV21(argb, nYUVImageWidth, nYUVImageHeight);
        }
        return null;
    }

    // RGB颜色值的转化
    public byte[] rgbToNV21(int[] argb, int width, int height) {
        int frameSize = width * height;
        int R, G, B, Y, U, V;
        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        byte[] yuv420sp = new byte[frameSize * 3 / 2];

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // Fixed-point conversion: >>8 divides by 256, and the results are offset by 16 and
                // 128 and clamped to 0..255 below.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                yuv420sp[yIndex] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && i % 2 == 0) {
                    // V comes before U in each pair, which is the NV21 order.
                    yuv420sp[uvIndex + 1] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[uvIndex] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    uvIndex += 2;
                }
                yIndex++;
                index++;
            }
        }
        return yuv420sp;
    }

    /**
     * 获取美颜图片数据
     */
    public byte[] getNV21BeautyBuffer(byte[] cameraYuv, byte[] resultYBuffer, byte[] resultUVBuffer, boolean redo) {
        // Results are written into resultYBuffer and resultUVBuffer, and the return value is
        // always null. The shared memory is sized from the first cameraYuv and reused until
        // onStopVideo, so later inputs must not be longer than the first one.
        if (mAlgoHelper == null){
            // Created on first use and released in onStopVideo.
            mAlgoHelper = new AlgoHelper(mContext);
            mAlgoHelper.init();
        }

        long startTime = System.currentTimeMillis();
        try {
            if (sharedMemory == null){
                sharedMemory = SharedMemory.create("yuv",cameraYuv.length);
            }
            ByteBuffer byteBuffer = sharedMemory.map(OsConstants.PROT_READ | OsConstants.PROT_WRITE, 0, sharedMemory.getSize());
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.put(cameraYuv);
            byteBuffer.position(0);
            SharedMemory.unmap(byteBuffer);
        } catch (ErrnoException e) {
            Logger.e(TAG, "getNV21BeautyBuffer first exception " + e);
        }
        long sharedMemoryTime = System.currentTimeMillis();
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "getNV21BeautyTexture write share memory " + (sharedMemoryTime - startTime));
        }

        mAlgoHelper.doPreviewBeautyAlgo(sharedMemory, nYUVImageWidth, nYUVImageHeight, nYUVImageWidth,
                nImageRotation, mBeautyParameters);
        // The very first pass runs the algorithm five times in all; later calls run it twice with
        // redo and once without. Each pass restores the original input first, so passes do not
        // stack on each other.
        int makeTimes = 1;
        if (nBeautyCount == 0) {
            makeTimes = 4;
        } else if (!redo) {
            makeTimes = 0;
        }
        for (int i = 0; i < makeTimes; ++i) {
            Logger.i(TAG, "getNV21BeautyBuffer redo beauty " + mBeautyParameters);
            try {
                ByteBuffer byteBuffer = sharedMemory.map(OsConstants.PROT_READ | OsConstants.PROT_WRITE, 0, sharedMemory.getSize());
                byteBuffer.order(ByteOrder.nativeOrder());
                byteBuffer.put(cameraYuv);
                byteBuffer.position(0);
                SharedMemory.unmap(byteBuffer);
            } catch (ErrnoException e) {
                Logger.e(TAG, "getNV21BeautyBuffer second exception " + e);
            }
            mAlgoHelper.doPreviewBeautyAlgo(sharedMemory, nYUVImageWidth, nYUVImageHeight, nYUVImageWidth,
                    nImageRotation, mBeautyParameters);
        }
        if (mBeautyParameters != null) {
            // Clearing the flag stops getOriginRenderData from rebuilding on the next frame.
            mBeautyParameters.setBeautyParamChange(false);
        }
        if (sharedMemory != null) {
            try {
                long startGetMemory = System.currentTimeMillis();
                ByteBuffer byteBuffer = sharedMemory.map(OsConstants.PROT_READ | OsConstants.PROT_WRITE, 0, sharedMemory.getSize());
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "getNV21BeautyTexture read share memory " + (System.currentTimeMillis() - startGetMemory));
                }
                final long endTime = System.currentTimeMillis();
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "getNV21BeautyTexture step 1 " + (endTime - startTime));
                }

                // Reads Y and then UV in order from offset 0; the two buffers together must be no
                // longer than the shared memory.
                byteBuffer.position(0);
                byteBuffer.get(resultYBuffer);
                byteBuffer.get(resultUVBuffer);
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "getNV21BeautyTexture step 2 " + (System.currentTimeMillis() - endTime));
                }
                SharedMemory.unmap(byteBuffer);
            } catch (ErrnoException e) {
                Logger.e(TAG, "getNV21BeautyBuffer third exception " + e);
            }
        }
        nBeautyCount++;
        return null;
    }

    //计算双端的pan&rand目标端点
    public void calculatePanArea(float surfaceRatio, boolean random) {
        if (mStartRect == null || mDestRect == null || mLastSurfaceRatio != surfaceRatio) {
            ImagePanArae panArea = new ImagePanArae();
            panArea.calculatePanrand(surfaceRatio, random);
            mStartRect = panArea.getStartArea();
            mDestRect = panArea.getEndArea();
            mLastSurfaceRatio = surfaceRatio;

            if (Logger.getIsDebug()) {
                Logger.v(TAG, "paning start area: " + mStartRect.left + ", " + mStartRect.right + ", " + mStartRect.top + ", " + mStartRect.bottom);
                Logger.v(TAG, "paning end area: " + mDestRect.left + ", " + mDestRect.right + ", " + mDestRect.top + ", " + mDestRect.bottom);
            }
        }
    }

    /**
     * Takes the union of the image and both pan rects in normalised image units. If that union
     * reaches past the image, a 128x128 blur of the current source is made once and used as
     * backdrop. Example: a left edge of -133 on a 2000 width gives X=-0.0665 and W=1.0665.
     */
    public void initBackgroundInfo() {
        Rect back = new Rect();
        back.left = Math.min(0, Math.min(mStartRect.left, mDestRect.left));
        back.top = Math.min(0, Math.min(mStartRect.top, mDestRect.top));
        back.right = Math.max(nImageWidth, Math.max(mStartRect.right, mDestRect.right));
        back.bottom = Math.max(nImageHeight, Math.max(mStartRect.bottom, mDestRect.bottom));
        nRenderData.nBackgroundX = back.left / (float)nImageWidth;
        nRenderData.nBackgroundY = back.top / (float)nImageHeight;
        nRenderData.nBackgroundW = back.width() / (float)nImageWidth;
        nRenderData.nBackgroundH = back.height() / (float)nImageHeight;
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "Background texture size " + nRenderData.nBackgroundX + " , " + nRenderData.nBackgroundY + " , " + nRenderData.nBackgroundW + " , " + nRenderData.nBackgroundH);
        }
        if (nRenderData.nBackgroundX < 0 || nRenderData.nBackgroundY < 0 || nRenderData.nBackgroundW > 1 || nRenderData.nBackgroundH > 1) {
            if (nBlurTextureID == 0) {
                nBlurTextureID = BlurEffect.createBlurTexture(128, 128, nCovertedTextureId > 0 ? nCovertedTextureId : nTextureId, false);
            }
        }
        // Stays 0 when the pan never leaves the image.
        nRenderData.nBackgrondTextureId = nBlurTextureID;
    }

    /**
     * 检测人脸区域，并按当前图片尺寸缩放
     */
    public void doDetectFace() {
        FaceLibrary.FaceArea info = FaceLibrary.queryFace(mFilePath);
        if (info == null) {
            info = FaceLibrary.detectFace(mFilePath);
            FaceLibrary.addFace(mFilePath, info);
        }

        bHaveFace = info.bHaveFace;
        if (bHaveFace) {
            float ratio = nImageWidth / (float)info.nImageWidth;
            mFaceArea = new Rect((int)(info.mFaceArea.left * ratio),
                    (int)(info.mFaceArea.top * ratio),
                    (int)(info.mFaceArea.right * ratio),
                    (int)(info.mFaceArea.bottom * ratio));
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "mFaceArea " + mFaceArea.left + " " + mFaceArea.right + " " + mFaceArea.top + " " + mFaceArea.bottom);
            }
        }
    }

    /**
     * 加载图片
     */
    public class AsyncImageLoader extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            try {
                try {
                    Bitmap sourceBitmap = loadImage();
                    mLoadLock.lock();
                    mImageSourceBitmap = sourceBitmap;
                    //检测脸，方便符合脸型的pan&rand,少脸的rand
                    if (isOldPhotoMovie() && isPanRandMode) {
                        doDetectFace();
                    } else if (!isOldPhotoMovie() && mDisplayArea == null && isPanRandMode) {
                        doDetectFace();
                    }
                    Logger.i(TAG, "doInBackground done");
                    mLoadCondition.signal();
                    mAsyncImageLoader = null;
                } catch (Exception e) {
                    Logger.e(TAG, "loadImage failed " + e);
                } finally {
                    try {
                        mLoadLock.unlock();
                    } catch (Exception e) {
                        Logger.e(TAG, "unlock failed " + e);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "unlock failed " + e);
            }
            return null;
        }
    }

    @Override
    public int getRotate() {
        return nImageRotation;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 获取图片宽度
     *
     * @return 图片宽度
     */
    public int getOriginalWidth() {
        return nOriginalWidth;
    }

    /**
     * 获取图片高度
     *
     * @return 图片高度
     */
    public int getOriginalHeight() {
        return nOriginalHeight;
    }

    /**
     * @deprecated 已经过时，图片的旋转角度直接通过getRotate()获取。
     *
     * @return 旋转角度
     */
    @Deprecated
    public int getImageRotate() {
        return getRotate();
    }

    /**
     * 获取p-rand参数
     *
     * @return 是否开启p-rand
     */
    public boolean getPanRand() {
        return isPanRandMode;
    }

    /**
     * 设置p-rand参数
     *
     * @param panrand 开关
     *
     */
    public void setPanRand(boolean panrand) {
        Logger.d(TAG, "setPanRand " + panrand);
        isPanRandMode = panrand;
    }

    @Override
    public void setEffectType(EffectType type) {
        if (mEffectType != type) {
            Logger.i(TAG, "setEffectType from " + mEffectType + " to " + type + ", reset mStartRect & mDestRect.");
            mStartRect = null;
            mDestRect = null;
        }
        this.mEffectType = type;
    }

    @Override
    public void prepare() {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "Async load image");
        }
        try {
            mLoadLock.lock();
            FaceLibrary.FaceArea info = FaceLibrary.queryFace(mFilePath);
            if (info == null) {
                info = FaceLibrary.detectFace(mFilePath);
                FaceLibrary.addFace(mFilePath, info);
            }
        } finally {
            mLoadLock.unlock();
        }

        if (Logger.getIsDebug()) {
            Logger.v(TAG, "Async load image done");
        }
    }

    @Override
    public void start() {
        startVideo();
    }

    @Override
    public void onStopVideo() {
        try {
            mLoadLock.lock();
            if (isStarted) {
                Logger.i(TAG, "stopVideo hashCode:" + hashCode());
                if (nTextureId != 0) {
                    GlUtil.removeTexutre(nTextureId);
                    nTextureId = 0;
                }
                if (nCovertedTextureId != 0) {
                    GlUtil.removeTexutre(nCovertedTextureId);
                    nCovertedTextureId = 0;
                }
                if (nBlurTextureID != 0) {
                    GlUtil.removeTexutre(nBlurTextureID);
                    nBlurTextureID = 0;
                }
                if (mImageSourceBitmap != null && !bIsExternalBitmap) {
                    mImageSourceBitmap.recycle();
                    mImageSourceBitmap = null;
                }
                mDestRect = null;
                mStartRect = null;

                if (nPanRandTexture != -1) {
                    GlUtil.removeTexutre(nPanRandTexture);
                    nPanRandTexture = -1;
                }
                // Only the id is reset, so filter beauty produces a new result after the next
                // start.
                nSimpleBeautyTextureID = 0;
                if (mAlgoHelper != null){
                    mAlgoHelper.release();
                    mAlgoHelper = null;
                }
                // Closed here, and getNV21BeautyBuffer creates it again at the size of the next
                // input.
                if (sharedMemory != null) {
                    sharedMemory.close();
                    sharedMemory = null;
                }
                isStarted = false;
            }
        } finally {
            mLoadLock.unlock();
        }
    }

    public void release() {
    }

    @Override
    public void releaseFrameBufferObject() {
        // Resetting the id makes filter beauty run again after its framebuffer objects are
        // released.
        super.releaseFrameBufferObject();
        nSimpleBeautyTextureID = 0;
    }

    @Override
    public void onStopAudio() {
    }

    @Override
    public void startVideo() {
        try {
            mLoadLock.lock();
            if (isStarted) {
                return;
            }
            Logger.i(TAG, "startVideo hashCode:" + hashCode());
            if (nTextureId <= 0) {
                //这种方式也支持了动画效果，在getOriginRenderData中根据时间戳确定位置。
                if (mImageSourceBitmap == null) {
                    if (mAsyncImageLoader == null) {
                        if (Logger.getIsDebug()) {
                            Logger.v(TAG, "start create AsyncImageLoader");
                        }
                        mAsyncImageLoader = new AsyncImageLoader();
                        ExecutorService executor = Executors.newCachedThreadPool();
                        mAsyncImageLoader.executeOnExecutor( executor, (Void)null, (Void)null);
                    }
                }
            }
            isStarted = true;
        } finally {
            mLoadLock.unlock();
            // Inside finally, so overlays are prepared at frame 0 even on the early return when
            // the clip is already started.
            if (mTextOverlay != null) {
                mTextOverlay.prepareVideoFrame(0, true);
            }
            if (mTitle != null) {
                mTitle.prepareVideoFrame(0, true);
            }
        }
    }

    @Override
    public void startAudio() {
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender, int nTimestampMs, int nTimeoutMs, boolean isPlay) {
        return getOriginRenderData(layerRender, nTimestampMs, nTimeoutMs, 0, nDurationMs);
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender, int nTimestampMs, int nTimeoutMs, int nFargmentDuration) {
        return getOriginRenderData(layerRender, nTimestampMs, nTimeoutMs, 0, nFargmentDuration);
    }

    /**
     * An id of 0 is ignored; other ids are deleted directly through GLES20.
     */
    public void releaseTexture(int textureId) {
        if (textureId != 0) {
            int[] textures = new int[1];
            textures[0] = textureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * Read on each frame by getOriginRenderData to choose between HDR-to-SDR and SDR-to-HDR
     * conversion.
     */
    public void setFromHDREdit(boolean isHdr) {
        isHlgBT2020 = isHdr;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ImageClip " + super.toString() + "\n");
        stringBuilder.append(" filepath: " + mFilePath);
        stringBuilder.append(" nOriginalWidth x nOriginalHeight: " + nOriginalWidth + " x " + nOriginalHeight);
        stringBuilder.append(" nImageWidth x nImageHeight: " + nImageWidth + " x " + nImageHeight);
        stringBuilder.append(" nImageRotation: " + nImageRotation);
        return stringBuilder.toString();
    }
}
