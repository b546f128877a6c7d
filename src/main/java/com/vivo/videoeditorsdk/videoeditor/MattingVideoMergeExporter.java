/*
 * Combines two videos side by side into one exported file. The caller sets the left and right
 * paths and, optionally, a crop for the left clip, a sticker size cap, encoder settings and flags.
 * prepare then derives the output size from the left crop, puts a black image clip at the base of
 * the project and lays both overlays over it. startExport configures the factory and forwards its
 * encoding progress and result to an ExportListener. A static helper reads six integers from a
 * video's metadata comment, and release tears down the factory, project and bitmap.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.OverlayParameters;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MovMetaEditor;

import java.util.HashMap;
import java.util.LinkedList;

public class MattingVideoMergeExporter {
    private static final String TAG = MattingVideoMergeExporter.class.getSimpleName();
    
    private final static String DEFAULT_MIME_TYPE = "video/hevc";
    /**
     * This is 8,388,608 bits per second, used when the MediaFormat has no bitrate key.
     */
    private final static int DEFAULT_BITRATE = 8 * 1024 * 1024; // 8Mbps
    private final static int DEFAULT_FRAME_RATE = 30;
    /**
     * The cap applies to the larger of half the output width and the output height, as computed in
     * prepare.
     */
    private final static int DEFAULT_STICKER_MAX_SIZE = 1080; // 贴纸最大输出尺寸 1080p
    
    private VideoProject mVideoProject;
    private VideoFactory mVideoFactory;
    /**
     * Each overlay is created once by its setVideoPath method; prepare and startExport return
     * early while either is null.
     */
    private VideoOverlay mOverlayLeft, mOverlayRight;
    private EncoderParams mEncoderParams;
    private Bitmap mBlackBitmap;

    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * The left size is stored after swapping width and height for a 90 or 270 rotation, so crop
     * scaling and the initial crop rect work in displayed orientation.
     */
    private int mLeftWidth        = 0, mLeftHeight   = 0, mLeftRotate= 0;
    private int mRightWidth       = 0, mRightHeight  = 0;
    /**
     * Only the left duration is used, as the length of the black base clip.
     */
    private int mLeftDuration     = 0, mRightDuration= 0;
    /**
     * The crop is in left-video display pixels. It starts as the full frame in setVideoPathLeft,
     * setRightVideoCropRect replaces it, and prepare derives the output size from it.
     */
    private RectF mLeftVideoCropRect;

    /**
     * Set by the first complete prepare, so the base clip and overlays are added to the project
     * only once; release clears it.
     */
    private boolean bPrepared = false;

    // 贴纸最大输出尺寸
    private int  mStickerMaxSize = DEFAULT_STICKER_MAX_SIZE;

    private String mOutputPath;
    /**
     * The event handler reads this at callback time, so clearing it in release stops further
     * notifications.
     */
    private ExportListener mExportListener;

    public interface ExportListener {
        // 导出开始
        void onExportStart();

        // 导出进度
        void onExportProgress(int percent);

        // 导出成功  
        void onExportComplete(String outputPath);

        // 导出失败
        void onExportError(int errorCode);
    }


    /**
     * prepare later fills this same project and calls updateProject. The factory and project are
     * created only here, so after release the object has neither.
     */
    public MattingVideoMergeExporter() {
        Logger.i(TAG, "MattingVideoMergeExporter");
        mVideoProject = new VideoProject();
        mVideoFactory = new VideoFactory();
        mVideoFactory.setProject(mVideoProject);
    }

    /**
     * Both output dimensions stay 0 until prepare computes them.
     */
    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    /**
     * Null until setVideoPathLeft succeeds, and null again after release.
     */
    public VideoOverlay getOverlayLeft() {
        Logger.i(TAG, "getOverlayLeft");
        return mOverlayLeft;
    }

    public VideoOverlay getOverlayRight() {
        Logger.i(TAG, "getOverlayRight");
        return mOverlayRight;
    }

    public VideoFactory getVideoFactory() {
        Logger.i(TAG, "getVideoFactory");
        return mVideoFactory;
    }
    
    public boolean isPrepared() {
        return bPrepared;
    }

    /**
     * Call after both setVideoPath methods and any setRightVideoCropRect or setStickerMaxOutSize
     * call, because the output size is fixed here from their state. A crop set later moves the
     * left composition points but does not resize the output.
     */
    public void prepare() {
        if (mOverlayLeft == null || mOverlayRight == null) {
            Logger.e(TAG, "prepare: overlay error. mOverlayLeft:" + mOverlayLeft + ", mOverlayRight:" + mOverlayRight);
            return;
        }
        if (bPrepared) {
            Logger.e(TAG, "prepare: already prepared");
            return;
        }
        bPrepared = true;

        // 原始左右视频尺寸
        Logger.i(TAG, "prepare: origin  left_WxH:" + mLeftWidth + "x" + mLeftHeight + ", duration:" + mLeftDuration);
        Logger.i(TAG, "prepare: origin right_WxH:" + mRightWidth + "x" + mRightHeight + ", duration:" + mRightDuration);
        Logger.i(TAG, "prepare: leftVideoCropRect:" + mLeftVideoCropRect);

        // 确定输出尺寸
        // 宽度为左视频裁剪框宽度的两倍，高度为裁剪框高度
        mOutputWidth  = (int) mLeftVideoCropRect.width() * 2;
        mOutputHeight = (int) (mLeftVideoCropRect.height());
        
        // final sticker check, 贴纸尺寸处理
        int maxSide;
        // Each video fills half the width, so half the width is compared. Example: a 1440x1920
        // crop gives 2880x1920, maxSide 1920 > 1080, scale 0.5625, and output 1620x1080.
        maxSide = Math.max(mOutputWidth / 2, mOutputHeight);
        if (maxSide > mStickerMaxSize) {
            float scale = (float) mStickerMaxSize / maxSide;
            // Compound assignment multiplies in float and truncates back to int, which keeps the
            // aspect ratio to within a pixel.
            mOutputWidth  *= scale;
            mOutputHeight *= scale;
            Logger.i(TAG, "prepare: final sticker scaled. maxSide:" + maxSide + " > " + mStickerMaxSize + ", scale:" + scale);
        }

        // 宽度按 4 对齐，高度按 2 对齐
        Logger.i(TAG, "prepare: checkMinSize output_WxH:" + mOutputWidth + "x" + mOutputHeight);
        // The shifts round down, so 1622 becomes 1620 and 1081 becomes 1080, and the output never
        // exceeds the scaled size.
        mOutputWidth  = (mOutputWidth  >> 2) << 2;
        mOutputHeight = (mOutputHeight >> 1) << 1;
        Logger.i(TAG, "prepare: final output_WxH:" + mOutputWidth + "x" + mOutputHeight);

        // 用黑色背景填充，保证无绘制内容的区域是黑色
        mBlackBitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.RGB_565);
        mBlackBitmap.eraseColor(Color.BLACK);
        Clip clipBlack = new ImageClip(mBlackBitmap);
        clipBlack.setDuration(mLeftDuration);

        Logger.i(TAG, "prepare: output_WxH:" + mOutputWidth + "x" + mOutputHeight + ", duration:" + mLeftDuration);

        // set overlay pos and size
        OverlayParameters oParam;
        // The two overlays get the same size values and x positions mirrored about zero: -0.5 for
        // the left and 0.5 for the right.
        oParam = new OverlayParameters();
        oParam.setOverlaySize(1, 2);
        oParam.setOverlayPosition(-0.5f, 0);
        mOverlayLeft.setParam(oParam);

        oParam = new OverlayParameters();
        oParam.setOverlaySize(1, 2);
        oParam.setOverlayPosition(0.5f, 0);
        mOverlayRight.setParam(oParam);

        // The base clip is added before the overlays, and updateProject then hands the filled
        // project to the factory.
        mVideoProject.addClip(clipBlack);
        mVideoProject.addOverlayItem(mOverlayLeft);
        mVideoProject.addOverlayItem(mOverlayRight);

        // 不需要合并左右视频的音轨
        mOverlayLeft. getClip().setAudioVideoEnable(false, true);
        mOverlayRight.getClip().setAudioVideoEnable(false, true);

        mVideoFactory.updateProject();
    }

    /**
     * The event, surface and capture handlers are detached before the factory is released. A
     * second call skips the factory and bitmap steps because both are already null.
     */
    public void release() {
        Logger.i(TAG, "release in");
        if (mVideoFactory != null) {
            mVideoFactory.setEventHandler(null);
            mVideoFactory.setOnSurfaceChangeListener(null);
            mVideoFactory.setBitmapCaptureNotify(null);
            mVideoFactory.release();
            Logger.i(TAG, "release done");
            mVideoFactory = null;
        }

        mOverlayLeft  = null;
        mOverlayRight = null;
        bPrepared     = false;

        // release black bitmap
        if (mBlackBitmap != null && !mBlackBitmap.isRecycled()) {
            mBlackBitmap.recycle();
            mBlackBitmap = null;
        }

        Logger.i(TAG, "release finish.");
        mVideoProject = null;
        mExportListener = null;
    }

    /**
     * Read only when startExport builds its ExportParam, so set this before exporting.
     */
    public void setAllKeyFrames(boolean allKeyFrames) {
        this.mAllKeyFrames = allKeyFrames;
    }

    /**
     * Defaults to true and is applied to the ExportParam in startExport.
     */
    private boolean mDisableExportAudio = true;

    // 是否禁用导出音频，默认禁用
    public void setDisableExportAudio(boolean disableExportAudio) {
        LogJoiner.v("setDisableExportAudio: ", TAG, disableExportAudio);
        this.mDisableExportAudio = disableExportAudio;
    }

    public void setEncoderParams(EncoderParams encoderParams) {
        this.mEncoderParams = encoderParams;
    }

    // rightVideoCropRect 基于 refW x refH 参考尺寸
    public void setRightVideoCropRect(RectF rightVideoCropRect, int refW, int refH) {
        if (mOverlayLeft == null || rightVideoCropRect == null) {
            Logger.w(TAG, "setRightVideoCropRect: overlay:" + mOverlayLeft + ", rect:" + rightVideoCropRect);
            return;
        }
        if (refW <= 0 || refH <= 0){
            Logger.w(TAG, "setRightVideoCropRect: invalid ref dimensions:" + refW + "x" + refH);
            return;
        }

        Logger.i(TAG, "setRightVideoCropRect: inParam rect:" + rightVideoCropRect + ", ref:" + refW + "x" + refH);
        
        // 将rightVideoCropRect（基于参考视频尺寸）进行尺寸缩放，以适合左侧原始视频
        float scaleX = (float) mLeftWidth / refW;
        float scaleY = (float) mLeftHeight / refH;
        mLeftVideoCropRect = new RectF(
                rightVideoCropRect.left * scaleX, rightVideoCropRect.top * scaleY,
                (rightVideoCropRect.right + 1) * scaleX, (rightVideoCropRect.bottom + 1) * scaleY
        );
        Logger.i(TAG, "setRightVideoCropRect: leftOriVideo:[" + mLeftWidth + "x" + mLeftHeight + "], scale:[" + scaleX + "x" + scaleY + "], scaledRect:" + mLeftVideoCropRect);

        // 左侧视频，坐上右下顶点
        mOverlayLeft.getClip().setCompositionPoints(
                mLeftVideoCropRect.left, mLeftVideoCropRect.top,
                mLeftVideoCropRect.left + mLeftVideoCropRect.width(), mLeftVideoCropRect.top,
                mLeftVideoCropRect.left, mLeftVideoCropRect.top + mLeftVideoCropRect.height(),
                mLeftVideoCropRect.right, mLeftVideoCropRect.bottom
        );
    }

    // 贴纸的最大输出尺寸
    // 超过该尺寸，等比缩小后进行输出
    public void setStickerMaxOutSize(int stickerMaxSize) {
        // Non-positive values are ignored and the previous cap is kept. prepare reads the cap, so
        // set it before prepare.
        LogJoiner.x(stickerMaxSize, "setStickerMaxOutSize: ", TAG);
        if (stickerMaxSize > 0)
            this.mStickerMaxSize = stickerMaxSize;
    }

    // 设置左侧视频，用于合成最终输出视频
    public void setVideoPathLeft(String leftPath) {
        // Only the first non-empty path is accepted, so the left video cannot be replaced on this
        // instance.
        if (mOverlayLeft != null) {
            Logger.w(TAG, "setVideoPathLeft: already set, cannot set again");
            return;
        }
        if (TextUtils.isEmpty(leftPath)) {
            Logger.w(TAG, "setVideoPathLeft: videoPath is empty");
            return;
        }
        // 由于旋转角度会影响原视频获取的宽高，所以在此记录原始宽高
        mOverlayLeft = VideoOverlay.createOverlay(leftPath);
        mLeftWidth  = mOverlayLeft.getClip().getWidth();
        mLeftHeight = mOverlayLeft.getClip().getHeight();
        Logger.i(TAG, "setVideoPathLeft: created:" + leftPath + ", WxH:" + mLeftWidth + "x" + mLeftHeight);
        mLeftRotate = mOverlayLeft.getClip().getRotate();
        mLeftDuration = mOverlayLeft.getClip().getFileDuration();
        // 处理旋转
        if (mLeftRotate == 90 || mLeftRotate == 270) {
            int tmp = mLeftWidth;
            mLeftWidth  = mLeftHeight;
            mLeftHeight = tmp;
        }
        // 赋予视频长宽初始矩形
        mLeftVideoCropRect = new RectF(0, 0, mLeftWidth, mLeftHeight);
        Logger.i(TAG, "setVideoPathLeft: rotate:" + mLeftRotate + ", WxH:" + mLeftWidth+"x"+mLeftHeight + ", duration=" + mLeftDuration);
    }

    // 设置右侧视频
    public void setVideoPathRight(String rightPath) {
        // The right side follows the same single-assignment rule but gets no rotation swap.
        if (mOverlayRight != null) {
            Logger.w(TAG, "setVideoPathRight: already set, cannot set again");
            return;
        }
        if (TextUtils.isEmpty(rightPath)) {
            Logger.w(TAG, "setVideoPathRight: videoPath is empty");
            return;
        }
        mOverlayRight = VideoOverlay.createOverlay(rightPath);
        mRightWidth  = mOverlayRight.getClip().getWidth();
        mRightHeight = mOverlayRight.getClip().getHeight();
        mRightDuration = mOverlayRight.getClip().getFileDuration();

        Logger.i(TAG, "setVideoPathRight: created:" + rightPath + ", WxH:" + mRightWidth +"x"+ mRightHeight + ", duration:" + mRightDuration);
    }

    public void setVideoView(VideoRenderView videoView) {
        // Does nothing once release has cleared the factory.
        if (mVideoFactory != null) {
            mVideoFactory.setVideoView(videoView);
        }
    }

    private boolean  mAllKeyFrames = false;

    // 开始导出视频
    public void startExport(String outputPath, MediaFormat mediaFormat, ExportListener listener) {
        // The output size comes from prepare and is 0x0 until prepare runs, so prepare must come
        // first. Missing overlays, path or format return without any listener callback.
        if (mOverlayLeft == null || mOverlayRight == null) {
            Logger.e(TAG, "failed to create overlay, left:" + mOverlayLeft + ", right:" + mOverlayRight);
            return;
        }

        if (TextUtils.isEmpty(outputPath) || mediaFormat == null) {
            Logger.e(TAG, "startExport param error. path:" + outputPath + ", mediaFormat:" + mediaFormat);
            return;
        }

        Logger.i(TAG, "startExport outputPath:" + outputPath + ", mediaFormat:" + mediaFormat + ", listener:" + listener);

        // Missing keys fall back to "video/hevc" and 8,388,608 bits per second.
        String mime      = mediaFormat.getString ("mime"      , DEFAULT_MIME_TYPE);
        int bitrate      = mediaFormat.getInteger("bitrate"   , DEFAULT_BITRATE  );

        // frameRate
        if (!mediaFormat.containsKey("frame-rate")) {
            mediaFormat.setInteger("frame-rate", DEFAULT_FRAME_RATE);
        } else {
            mVideoFactory.setVideoFrameRate(mediaFormat.getInteger("frame-rate"));
        }

        Logger.i(TAG, "startExport: " + "mimeType:" + mime + ", bitrate:" + bitrate + ", outputPath:" + outputPath);

        mOutputPath      = outputPath;
        mExportListener  = listener;

        // onExportStart fires synchronously here, before the factory is configured or export
        // begins.
        if (mExportListener != null) {
            Logger.i(TAG, "ExportListener.onExportStart");
            mExportListener.onExportStart();
        }

        // mime
        mVideoFactory.setVideoEncoderFormat(mime);
        
        // encoderParams
        if (mEncoderParams != null) {
            mVideoFactory.setEncoderParams(mEncoderParams);
        }

        // The size comes from prepare, and the format object is passed along with any frame rate
        // added above.
        ExportParam param = new ExportParam(outputPath, null, mOutputWidth, mOutputHeight, bitrate, Long.MAX_VALUE, 0, 48000, mAllKeyFrames, mediaFormat);
        param.setDisableExportAudio(mDisableExportAudio);
        
        // Most callbacks only log; the progress and done callbacks forward to whichever listener
        // is set when they fire.
        mVideoFactory.setEventHandler(new VideoFactoryListener() {
            @Override
            public void onPlayStart() {
                Logger.i(TAG, "onPlayStart");
            }

            @Override
            public void onStateChange(int state, int lastState) {
                LogJoiner.g(state, lastState, "onStateChange oldState:", ", newState:", TAG);
            }

            @Override
            public void onContentChanged() {
                Logger.i(TAG, "onContentChanged");
            }

            @Override
            public void onSetTimeDone(int currentTime) {
                LogJoiner.x(currentTime, "onSetTimeDone currentTime:", TAG);
            }

            @Override
            public void onSetTimeFail(int err) {
                LogJoiner.x(err, "onSetTimeFail err:", TAG);
            }

            @Override
            public void onSetTimeIgnored() {
                Logger.i(TAG, "onSetTimeIgnored");
            }

            @Override
            public void onFirstFrameShown() {
                Logger.i(TAG, "onFirstFrameShown");
            }

            @Override
            public void onMovieFocusPointChanged(int i, LinkedList<FocusPoint> linkedList) {
                Logger.i(TAG, "onMovieFocusPointChanged updateType:" + i + ", pointList:" + linkedList);
            }
            
            @Override
            public void onCameraStateChanged(int state) {
                LogJoiner.x(state, "onCameraStateChanged state:", TAG);
                VideoFactoryListener.super.onCameraStateChanged(state);
            }

            @Override
            public void onPlayFail(int err, int iClipID) {
                LogJoiner.g(err, iClipID, "onPlayFail err:", ", iClipID:", TAG);
            }

            @Override
            public void onPlayEnd() {
                Logger.i(TAG, "onPlayEnd");
            }

            @Override
            public void onClipInfoDone() {
                Logger.i(TAG, "onClipInfoDone");
            }

            @Override
            public void onFastPreviewTimeDone(int errorCode) {
                LogJoiner.x(errorCode, "onFastPreviewTimeDone err:", TAG);
            }

            @Override
            public void onFastPreviewStartDone(int err, int startTime, int endTime) {
                Logger.i(TAG, "onFastPreviewStartDone err:" + err + ", startTime:" + startTime + ", endTime:" + endTime);
            }

            @Override
            public void onFastPreviewStopDone(int err) {
                LogJoiner.x(err, "onFastPreviewStopDone err:", TAG);
            }

            @Override
            public void onProgressThumbnailCaching(int progress, int maxValue) {
                LogJoiner.g(progress, maxValue, "onProgressThumbnailCaching progress:", ", maxValue:", TAG);
            }

            @Override
            public void onCheckDirectExport(int result) {
                LogJoiner.x(result, "onCheckDirectExport result:", TAG);
            }

            @Override
            public void onSeekStateChanged(boolean isSeeking) {
                LogJoiner.v("onSeekStateChanged isSeeking:", TAG, isSeeking);
            }

            @Override
            public void onTimeChange(int currentTime) {
            }

            @Override
            public void onEncodingProgress(int percent, int pts) {
                LogJoiner.g(percent, pts, "onEncodingProgress percent:", ", pts:", TAG);
                if (mExportListener != null) {
                    mExportListener.onExportProgress(percent);
                }
            }

            @Override
            public void onEncodingDone(boolean iserror, int iResult) {
                Logger.i(TAG, "onEncodingDone iserror:" + iserror + " result:" + iResult);
                if (mExportListener != null) {
                    // Success needs both a cleared error flag and result 0. For example, iserror
                    // false with iResult -1 still reports onExportError(-1).
                    if (!iserror && iResult == 0) {
                        Logger.i(TAG, "ExportListener.onExportComplete outputPath:" + mOutputPath);
                        mExportListener.onExportComplete(mOutputPath);
                    } else {
                        LogJoiner.x(iResult, "ExportListener.onExportError errorCode:", TAG);
                        mExportListener.onExportError(iResult);
                    }
                }
            }

            @Override
            public void onPreviewPeakMeter(int iCts, int iPeakMeterValue) {
                LogJoiner.g(iCts, iPeakMeterValue, "onPreviewPeakMeter iCts:", ", iPeakMeterValue:", TAG);
            }
        });
        
        // Export starts only after the handler is set, so the events it raises are handled.
        mVideoFactory.export(param);
    }

    /*
     * 从视频元数据的 comment 中读取 BoundingBoxOrigin 的 6 个整数
     * 未找到或格式不对时返回 null
     */
    public static int[] getBoundingBoxString(String path) {
        // A null or empty path returns null before any file is opened.
        if (path == null || path.isEmpty()) {
            return null;
        }
        Logger.i(TAG, "getBoundingBoxString: path=" + path);
        MovMetaEditor movMetaEditor = new MovMetaEditor(0);
        movMetaEditor.setDataSource(path);
        // The metadata map is fetched before the editor is released, and only the map is used
        // afterwards.
        HashMap<String, String> retMat = movMetaEditor.getSrcMetas();
        movMetaEditor.release();
        Logger.i(TAG, "retMat size: " + retMat.size());
        for (String key : retMat.keySet()) {
            String value = retMat.get(key);
            Logger.d(TAG, "key: " + key + ", value: " + value);
        }

        // 从 comment 中解析 boundingBoxOrigin
        String comment = retMat.get("comment");

        if (comment == null) {
            Logger.w(TAG, "getBoundingBoxString: no comment found");
            return null;
        }

        // 查找 BoundingBoxOrigin: 字符串
        String key = "BoundingBoxOrigin:";
        // Only the first occurrence of the key is used, and the first ']' after it ends the list.
        int startIndex = comment.indexOf(key);
        if (startIndex == -1) {
            Logger.w(TAG, "getBoundingBoxString: BoundingBoxOrigin not found in comment");
            return null;
        }

        // 找到 "]" 结束位置
        int endIndex = comment.indexOf("]", startIndex + key.length());
        if (endIndex == -1) {
            Logger.w(TAG, "getBoundingBoxString: invalid format, missing ]");
            return null;
        }

        // 截取数组内容
        String arrayPart = comment.substring(startIndex + key.length() + 1, endIndex);

        // 按逗号拆分并转换为整数
        String[] values = arrayPart.split(",");
        // split drops trailing empty strings, so "1,2,3,4,5," gives five parts and the method
        // returns null.
        if (values.length != 6) {
            Logger.w(TAG, "getBoundingBoxString: unexpected values count=" + values.length);
            return null;
        }

        int[] bbox = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                // trim allows spaces around each number, but any value that is not an int,
                // including one out of int range, makes the whole result null.
                bbox[i] = Integer.parseInt(values[i].trim());
            }
        } catch (NumberFormatException nfe) {
            Logger.w(TAG, "getBoundingBoxString: parse number failed");
            return null;
        }

        Logger.i(TAG, "getBoundingBoxString (from comment): [" +
                bbox[0] + "," + bbox[1] + "," + bbox[2] + "," +
                bbox[3] + "," + bbox[4] + "," + bbox[5] + "]");

        return bbox;
    }
}
