/*
 * Wraps one media file as a timeline clip. The source can be a path, a file descriptor and,
 * optionally, a separate audio file. Constructors probe the tracks with MediaExtractor, or take
 * caller-supplied metadata, to fill the format, size, rotation and duration fields; setPlayTime,
 * setSpeed and setSpeeds then derive the timeline length through calculateDuration. start,
 * startVideo, startAudio and seekTo build MediaPipeLine objects from these fields, and
 * mProvideEventHandler receives the pipelines' output ports, errors, status changes and seek
 * completions. onGetRenderData and getAudioFrame read from those ports, while seekTo, stop and the
 * handler share mSeekLock, nSeekTimeMs and the per-media seek flags so the seek listener fires
 * once.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.business.motionphoto.YuvMetaParser;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.effect.audio.AIAudioMixParams;
import com.vivo.videoeditorsdk.element.MediaPipeLine;
import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.media.MetaData;
import com.vivo.videoeditorsdk.media.VoiceChanger;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderRecorder;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.utils.MediaUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FilenameFilter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频轨迹片段类
 * MediaClip 继承于Clip 主要实现Clip接口来维护MediaClip对应的metadata信息及播放功能和时间轴位置。
 *
 * 媒体类型标志: 1073741824 为视频, 536870912 为音频。
 */
public class MediaClip extends Clip {
    //视频文件路径
    public String mFilePath;
    /**
     * When set and it reports a path, getFilePath returns that path instead of mFilePath;
     * createExtractor and the thumbnail thread also use the descriptor before the path.
     */
    public FileDescriptorWrapper mFileDescriptor;
    //音频分离文件路径
    public String mSeparateAudioPath;

    /**
     * Each instance takes the next value of the static counter when its fields are initialised, so
     * the first clip logs as "MediaClip[1]", the next as "MediaClip[2]", and log lines of
     * different clips can be told apart.
     */
    private String TAG = "MediaClip[" + gInstanceIndex.addAndGet(1) + "]";
    protected static AtomicLong gInstanceIndex = new AtomicLong(0);

    //音频格式
    MediaFormat mAudioFormat;
    //视频格式,图片格式
    MediaFormat mVideoFormat;
    /**
     * MIME of the chosen video track, set by initMediaInfo or taken from ClipConstructorParam;
     * getVideoCodecType returns "none" while it is null.
     */
    String mVideoMime;
    /**
     * MIME of the chosen audio track; filled only by initMediaInfo, so a clip built from
     * ClipConstructorParam keeps it null and getAudioCodecType returns "none".
     */
    String mAudioMime;

    MediaPipeLine mVideoPipeLine = null;  //渲染用
    MediaPipeLine mAudioPipeLine = null; //播放用
    /**
     * When a single pipeline is built for both media types, start stores it here and also in
     * mVideoPipeLine and mAudioPipeLine, so the three fields then refer to one object and stop
     * tears it down only after both sides are disabled.
     */
    MediaPipeLine mAVPipeLine = null; //音视频共用

    /**
     * Stored only by the output-port message (4107) when the announcing pipeline is the current
     * video pipeline; start clears it for each new video pipeline, so onGetRenderData returns null
     * until the new port has been announced.
     */
    DataPort mVideoDecoderOutPort;   //渲染从此获取视频数据

    /**
     * Same rule as the video port: stored by the 4107 message from the current audio pipeline,
     * cleared by start and stop, and read by getAudioFrame.
     */
    DataPort mAudioDecoderOutPort;   //播放从此获取数据


    /**
     * Guards mOnSeekCompletelistener, nSeekTimeMs and the seek flags between seekTo or stop on the
     * caller's thread and onSeekDone in the handler.
     */
    Lock mSeekLock = new ReentrantLock();
    Clip.OnSeekCompletelistener mOnSeekCompletelistener;
    /**
     * Stays 0 until a track format or ClipConstructorParam supplies the rate;
     * getOriginalSampleRate returns this value and not the configured output rate.
     */
    int nOriginalSampleRate = 0;//原始音频采样率
    int nOriginalChannelCount = 0;
    /**
     * Returned by getSampleRate and changed only by setSampleRate; the audio pipeline's output
     * rate is taken from VideoEditorConfig directly in configAudioPipeLine.
     */
    int nSampleRate = VideoEditorConfig.getAudioSampleRate();
    int nChannelCount = 2;
    int nBitsPerSample = 16;
    /**
     * Once set, onError stops sending command 4125, and start skips audio when bAudioCodecError is
     * set.
     */
    boolean bVideoCodecError = false;//是否发生解码错误
    boolean bAudioCodecError = false;//是否发生解码错误
    /**
     * Set when an extractor for the main or separate file cannot be created; every later start
     * then reports MediaExtractorError, marks both codec errors and builds no pipeline.
     */
    boolean bMediaExtractorError = false;//是否创建Extractor失败

    /**
     * True while the video pipeline has a seek outstanding; onSeekDone clears it, and the listener
     * runs once this flag and mSeekAudio are both false.
     */
    boolean mSeekVideo = false;
    boolean mSeekAudio = false;
    /**
     * -1 means no seek is pending; otherwise it holds the source-time target in ms, and
     * isSeekdone, isSeeking, updateSeekPosition and onSeekDone all test it.
     */
    int nSeekTimeMs = -1;

    int nVideoRotation = 0;

    /**
     * Constant speed multiplier. The timeline length is the source length divided by it, so a
     * 10000 ms range at 2.0 plays for 5000 ms; setSpeeds resets it to 1.0 when a curve takes over.
     */
    float nSpeed = 1.0f;
    /**
     * When non-null, seekTo, updateSeekPosition and calculateDuration take times from the curve,
     * and configPipeline passes speed 1 together with the curve.
     */
    SpeedZoneCurve mZoneSpeedCurve = null;
    /**
     * Source length in ms, -1 until probed or supplied; setPlayTime clamps the end to it, and the
     * range code uses it when no end is set.
     */
    int nFileDurationMs = -1;
    /**
     * Reset to true by stop and set to the seekable result of each seekTo.
     */
    boolean bFirstFrame = true;

    /**
     * Both are microseconds from KEY_DURATION; initMediaInfo uses the larger of the two as the
     * file duration.
     */
    long nVideoDurationUs = 0;
    long nAudioDurationUs = 0;

    /**
     * Extractor index of the selected video track, -1 when none; configNormalVideo uses it unless
     * the DV or proxy rules pick another index.
     */
    int nVideoTrackIndex = -1;

    /**
     * Last HEVC track seen by parseMediaInfo; it is the track decoded for a DV clip when usage
     * flag 22 is on, and parseMediaInfo rejects a clip that has a DV track but none of these.
     */
    int nVideoTrackHevcIndex = -1;
    int nVideoTrackDVIndex = -1;

    /**
     * Extractor index of the audio track, in the separate audio file when mSeparateAudioPath is
     * set; -1 when no usable audio track was found.
     */
    int nAudioTrackIndex = -1;

    /**
     * While true, getDuration reports nLoopDurationMs, and the source and pipeline configs carry a
     * loop end scaled by speed.
     */
    boolean bMediaLoop = false;
    /**
     * Defaults to 1000 × 3600 × 12 = 43,200,000 ms, twelve hours, until setMediaLoop(boolean, int)
     * supplies a length.
     */
    int nLoopDurationMs = 1000 * 3600 * 12;

    /**
     * Copied into usage flag 12 by setPipelineUsage when a pipeline is built.
     */
    boolean bIsSROpen = false;
    //是否开启淡入淡出
    boolean bNeedFadeIn = false;
    /**
     * Besides setNeedFadeInOut, setFadeInDuration and setFadeOutDuration recompute both fade flags
     * from whether each duration is non-zero.
     */
    boolean bNeedFadeOut = false;
    /**
     * Copied into usage flag 26; setChangeIntonation stores the opposite of its argument, and
     * intonationIsEnable returns the opposite of this field.
     */
    boolean bNeedAudioSonic = true;

    //视频帧率
    int nOriginalFrameRate = -1;
    //视频码率
    int nOriginalVideoBitRate = -1;

    //HDR类型 NONE（非HDR），HDR10，HDR10P，HLG等
    int nHDRType = 0;


    /**
     * Declared volatile so that a value written by setVoiceChangeParams on one thread is seen when
     * configAudioPipeLine reads it on another.
     */
    private volatile VoiceChanger.VoiceChangeParameters mVoiceChangeParameters;


    /**
     * Output PCM format defaults; the 4107 handler and getAudioFrame overwrite them from port or
     * frame config, keeping the current value whenever a key is missing.
     */
    private int mOutSampleBit = 16;
    private int mOutChanelCount = 2;
    private int mOutSampleRate = 48000;
    private int mOutSampleSize = 4;

    /**
     * Output texture geometry of the video pipeline, filled from port config on 4107 and refreshed
     * by onGetRenderData whenever a frame carries its own config.
     */
    private int mOutWidth;
    private int mOutHeight;
    private int mOutDegree = 0;
    /**
     * Texture transform of the current video output; start resets it to null so the first frame of
     * a new pipeline reloads geometry, and onGetRenderData falls back to identity.
     */
    private float[] mOutMatrix = null;

    //Clip是否已添加到渲染管线的标志位
    boolean mVideoEnabled = false;
    /**
     * Both enabled flags are set by start and cleared by stop; a shared audio-video pipeline is
     * released only when both are false.
     */
    boolean mAudioEnabled = false;

    /**
     * Set once parseMediaInfo hands the first basic-meta track to MovieManager; together with
     * mNeedUVConvert it turns on bit 0 of source-content key 93.
     */
    boolean basicMovieFile = false;
    /**
     * Cleared by setMovieManager when portrait mode is off and the manager's program version is 3.
     */
    boolean mNeedUVConvert = true;
    /**
     * Index of the render-meta track, or -1; supportMoviePortrait is true exactly when this is not
     * -1.
     */
    int mMovieMetaDataTrackId = -1;
    int mMeta3aDebugTrackId = -1;

    /**
     * Reused for the speed tracking event, so each setSpeed overwrites the single "media_speed"
     * entry.
     */
    HashMap<String, String> MediaClip_speed = new HashMap<>();
    /**
     * Shared by the video and audio tracking events in initMediaInfo and never cleared, so the
     * audio event still carries the video width and height entries when those were put first.
     */
    HashMap<String, String> clip_params = new HashMap<>();

    /**
     * When greater than 0, calculateDuration uses it instead of the trimmed range as the base
     * length before speed, and onGetRenderData clamps read times to the range end divided by
     * speed.
     */
    private int mCustomDurationMSInTimeLine = -1;

    //SED
    private String mSedJsonResult;

    /**
     * Kept as a clone by setAIAudioMixParams and handed to the audio pipeline under key 132, both
     * at build time and live.
     */
    private AIAudioMixParams mAIAudioMixParams;
    private boolean mIsEnableAIAudioMix = false;

    //帧插相关
    private boolean mFrcEnabled = false;
    /**
     * The FRC settings take effect only in configNormalVideo during export, and only when the next
     * video pipeline is built; -1 start and end are the defaults passed by the overloads without a
     * range.
     */
    private int mFrcInterpCount = 0;
    private long mFrcStartTimeMs = -1;
    private long mFrcEndTimeMs = -1;
    /**
     * Chooses between the image output path (usage flag 29) and the other output format (usage
     * flag 23) in the FRC branch of configNormalVideo.
     */
    private boolean mFrcUseImageFormat = true;//使用IMAGE格式输出

    /**
     * Delegates to the four-argument constructor, which probes the file at path with an extractor.
     */
    public MediaClip(String path) {
        this(path, null, null, null);
    }

    /**
     * Takes size, duration, rate and track metadata from clipCP instead of opening the file;
     * start() probes later because mHasExtractInfo stays false.
     */
    public MediaClip(String path, ClipConstructorParam clipCP) {
        this(path, clipCP, null, null);
    }

    /**
     * Probes path, then copies common clip state and the speed curve from copyClip.
     */
    public MediaClip(String path, MediaClip copyClip) {
        this(path, null, null, copyClip);
    }

    /**
     * Audio is taken from the separate file, and parseMediaInfo skips audio tracks of the main
     * file.
     */
    public MediaClip(String path, String seperateAudioPath) {
        this(path, null, seperateAudioPath, null);
    }


    /**
     * Copy constructor: it copies the chosen tracks and formats first, so the derived fields can
     * be rebuilt from them without reopening the file.
     */
    public MediaClip(MediaClip clip) {
        mFilePath = clip.mFilePath;
        mSeparateAudioPath = clip.mSeparateAudioPath;
        mFileDescriptor = clip.mFileDescriptor;
        bHasAudio = clip.bHasAudio;
        nAudioTrackIndex = clip.nAudioTrackIndex;
        mAudioFormat = clip.mAudioFormat;
        bHasVideo = clip.bHasVideo;
        nVideoTrackIndex = clip.nVideoTrackIndex;
        nVideoTrackHevcIndex = clip.nVideoTrackHevcIndex;
        nVideoTrackDVIndex = clip.nVideoTrackDVIndex;
        mVideoFormat = clip.mVideoFormat;
        Logger.i(TAG, "MediaClip clone clip " + mFilePath + " - " + mFileDescriptor + " bHasAudio " + bHasAudio + " bHasVideo " + bHasVideo +
                " copyClip hasExtractInfo:" + clip.mHasExtractInfo + " copyClip nOriginalFrameRate:" + clip.nOriginalSampleRate +
                " copyClip hashcode:" + clip.hashCode());
        // parseMediaInfo(null) skips the track loop, applies the DV-without-HEVC check to the
        // copied indexes, and runs initMediaInfo on the copied formats to rebuild rotation, size,
        // rates and durations.
        if (clip.mHasExtractInfo) {
            parseMediaInfo(null);
            mHasExtractInfo = true;
        } else {
            // When the source never probed its file, no formats exist to rebuild from, so the
            // already derived values are copied field by field.
            nFileDurationMs = clip.nFileDurationMs;
            nDurationMs = clip.nDurationMs;
            nWidth = clip.nWidth;
            nHeight = clip.nHeight;
            nVideoRotation = clip.nVideoRotation;
            nOriginalFrameRate = clip.nOriginalFrameRate;
            nOriginalSampleRate = clip.nOriginalSampleRate;
            nOriginalChannelCount = clip.nOriginalChannelCount;
            mHasExtractInfo = false;
        }

        // setPlayTime needs the nFileDurationMs set above, and setSpeed and setSpeeds run last so
        // the final duration uses the copied speed or speed curve.
        setPlayTime(clip.nStartTimeMs, clip.nEndTimeMs);
        setCustomDurationMSInTimeLine(clip.getCustomDurationMSInTimeLine());
        setSpeed(clip.nSpeed);
        setSpeeds(clip.mZoneSpeedCurve);
        nVolume = clip.nVolume;

        bNeedAudioSonic = clip.bNeedAudioSonic;
        bNeedFadeIn = clip.bNeedFadeIn;
        bNeedFadeOut = clip.bNeedFadeOut;

        //同步LOG信息。
        mLogVideoVersion = clip.mLogVideoVersion;
        mColorRestorationType = clip.mColorRestorationType;
        mIsLogVideo = clip.mIsLogVideo;
        mLogXmlPath = clip.mLogXmlPath;

        cloneClipCommonInfo(clip);

        if (clip.mTransformParameters != null) {
            setTransformParameters(clip.mTransformParameters);
        }

        if (clip.mVoiceChangeParameters != null) {
            setVoiceChangeParams(clip.mVoiceChangeParameters);
        }

        //片头停留时间
        mIndHeadDurationMs = clip.mIndHeadDurationMs;

        Clip.EffectParameters effectParameters = clip.getEffectParameters();
        if (effectParameters != null) {
            // Passes a rebuilt EffectParameters from buildUpon().build() rather than the source's
            // own instance.
            setEffectParameters(effectParameters.buildUpon().build(), null);
        }

        //SED
        mSedJsonResult = clip.mSedJsonResult;

        // Unlike setAIAudioMixParams, which stores a clone, the copy shares the source's
        // AIAudioMixParams object.
        mIsEnableAIAudioMix = clip.mIsEnableAIAudioMix;
        mAIAudioMixParams = clip.mAIAudioMixParams;

    }

    /**
     * Order of work: probe the separate audio file, then either trust clipCP or probe the main
     * file, and finally copy state from copyClip; separate audio must be handled first so
     * parseMediaInfo can skip the main file's audio.
     */
    public MediaClip(String path, ClipConstructorParam clipCP, String seperateAudioPath, MediaClip copyClip) {
        mFilePath = path;
        mSeparateAudioPath = seperateAudioPath;
        if (mSeparateAudioPath != null) {
            Logger.i(TAG, "Constructor mSeparateAudioPath " + mSeparateAudioPath);
            MediaExtractor separateExtractor = MediaUtils.createExtractor(mSeparateAudioPath);
            if (separateExtractor != null) {

                try {
                    // The loop does not break, so the last qualifying audio track wins: with
                    // usable audio at indexes 0 and 1, nAudioTrackIndex ends at 1.
                    for (int i = 0; i < separateExtractor.getTrackCount(); ++i) {
                        MediaFormat format = separateExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);

                        // MediaFormat.getLong throws when the key is missing, so a track without a
                        // duration leads to the catch, which clears the whole audio selection.
                        long durationUs = format.getLong(MediaFormat.KEY_DURATION);

                        if (mime.startsWith("audio/") && durationUs > 0 && MediaInfo.isAudioSupport(mime)) {
                            bHasAudio = true;
                            nAudioTrackIndex = i;
                            mAudioFormat = format;
                        }
                    }
                    separateExtractor.release();

                } catch (Exception e) {
                    separateExtractor.release();
                    bHasAudio = false;
                    nAudioTrackIndex = -1;
                    mAudioFormat = null;
                    Logger.e(TAG, "SeparateAudioPath  " + mSeparateAudioPath + ", err:" + e.getMessage());
                }
            } else {
                // Without an extractor the flag is set, and start later reports
                // MediaExtractorError instead of building pipelines.
                bMediaExtractorError = true;
            }
        }
        // Caller-supplied metadata: no extractor is opened, track indexes and formats stay unset,
        // and mHasExtractInfo false makes start() probe the file before use.
        if (clipCP != null) {
            Logger.i(TAG, "ClipConstructorParam is " + clipCP + " filePath:" + path);
            bHasVideo = clipCP.mHasVideo;
            bHasAudio = clipCP.mHasAudio;
            nFileDurationMs = clipCP.mDurationMs;
            // nSpeed is still its initial 1.0 here, so the timeline duration equals the file
            // duration, for example 8000 ms.
            nDurationMs = (int) (nFileDurationMs / nSpeed);
            nWidth = clipCP.mWidth;
            nHeight = clipCP.mHeight;

            nOriginalFrameRate = clipCP.mFrameRate;
            nVideoRotation = clipCP.mRotation;
            nOriginalSampleRate = clipCP.mSampleRate;
            nOriginalChannelCount = clipCP.mChannelCount;
            mHasExtractInfo = false;
            mMovieMetaDataTrackId = clipCP.mMovieMetaDataTrackId;
            mMeta3aDebugTrackId = clipCP.mMeta3aDebugTrackId;

            mVideoMime = clipCP.mVideoMimeType;
        } else {

            // Probes the main file; if a separate audio file was given, parseMediaInfo ignores
            // audio tracks here, so only its video and metadata tracks are taken.
            MediaExtractor extractor = MediaUtils.createExtractor(mFilePath);
            if (extractor != null) {
                parseMediaInfo(extractor);
                extractor.release();
                mHasExtractInfo = true;
            } else {
                bMediaExtractorError = true;
            }

        }
        // Only common info and the speed curve are taken from copyClip; setSpeeds returns at once
        // when the curve is null.
        if (copyClip != null) {
            cloneClipCommonInfo(copyClip);

            setSpeeds(copyClip.getSpeedZoneCurve());
        }
    }

    /**
     * Builds the clip from pre-parsed formats: key 6 is read as video and key 5 as audio. The
     * extractor index is KEY_TRACK_ID minus 1, so track id 1 becomes index 0; getInteger throws
     * when a format lacks that key.
     */
    public MediaClip(String path, Map<Integer, MediaFormat> trackList) {
        mFilePath = path;
        mVideoFormat = trackList.get(6);
        if (mVideoFormat != null) {
            bHasVideo = true;
            nVideoTrackIndex = mVideoFormat.getInteger(MediaFormat.KEY_TRACK_ID) - 1;
        }

        mAudioFormat = trackList.get(5);
        if (mAudioFormat != null) {
            bHasAudio = true;
            nAudioTrackIndex = mAudioFormat.getInteger(MediaFormat.KEY_TRACK_ID) - 1;
        }

        // Only initMediaInfo runs here, so the HEVC/DV rejection in parseMediaInfo is skipped, and
        // mHasExtractInfo stays false, which makes start() probe the file again.
        initMediaInfo();
    }

    public MediaClip(FileDescriptor fileDescriptor) {
        this(new FileDescriptorWrapper(fileDescriptor));
    }

    /**
     * An invalid descriptor is dropped and the constructor returns with nothing probed and no
     * error flag set.
     */
    public MediaClip(FileDescriptorWrapper fileDescriptorWrapper) {
        mFileDescriptor = fileDescriptorWrapper;
        if (!mFileDescriptor.isValid()) {
            Logger.e(TAG, "invalid FileDescriptor " + mFileDescriptor);
            mFileDescriptor = null;
            return;
        }
        MediaExtractor extractor = createExtractor();
        if (extractor != null) {
            parseMediaInfo(extractor);
            extractor.release();
            mHasExtractInfo = true;
        } else {
            bMediaExtractorError = true;
        }
    }


    /**
     * Scans the proxy file's tracks that have a duration: the first supported video track and the
     * first supported audio track become the proxy track ids, while the HEVC and DV proxy indexes
     * take the last match.
     */
    @Override
    public void setProxyFilePath(String proxyPath) {
        try {
            if (!TextUtils.isEmpty(proxyPath)) {
                MediaExtractor separateExtractor = MediaUtils.createExtractor(proxyPath);
                if (separateExtractor != null) {
                    boolean hasVideo = false;
                    boolean hasAudio = false;

                    for (int i = 0; i < separateExtractor.getTrackCount(); ++i) {
                        MediaFormat format = separateExtractor.getTrackFormat(i);
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "setProxyFilePath format is " + format);
                        }
                        String mimeType = format.getString(MediaFormat.KEY_MIME);

                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            long duration = format.getLong(MediaFormat.KEY_DURATION);
                            if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                                nProxyVideoHevcTrackId = i;
                            }

                            if ("video/dolby-vision".equals(mimeType)) {
                                nProxyVideoDvTrackId = i;
                            }

                            if (!hasVideo && mimeType.startsWith("video/") && duration > 0 && CodecUtils.isSupportCodec(format)) {
                                nProxyVideoTrackId = i;
                                hasVideo = true;
                            } else if (!hasAudio && mimeType.startsWith("audio/") && duration > 0 && MediaInfo.isAudioSupport(mimeType)) {
                                nProxyAudioTrackId = i;
                                hasAudio = true;
                            }
                        }
                    }
                    separateExtractor.release();
                }
                // Runs for any non-empty path, even when no extractor could be created, in which
                // case the proxy track ids keep their earlier values; an exception skips this call
                // and is only logged.
                super.setProxyFilePath(proxyPath);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setProxyFilePath " + e);
        }
    }

    /**
     * Resolves the proxy MIME lazily from the first supported video track and caches it in
     * mProxyMimeType; when nothing matches, the field stays empty and the next call opens the file
     * again. Exceptions are swallowed and the cached value is returned.
     */
    @Override
    public String getProxyMimeType() {
        try {
            if (TextUtils.isEmpty(mProxyMimeType) && !TextUtils.isEmpty(mProxyFilePath)) {
                MediaExtractor separateExtractor = MediaUtils.createExtractor(mProxyFilePath);
                if (separateExtractor != null) {
                    for (int i = 0; i < separateExtractor.getTrackCount(); ++i) {
                        MediaFormat format = separateExtractor.getTrackFormat(i);
                        String mimeType = format.getString(MediaFormat.KEY_MIME);
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            long duration = format.getLong(MediaFormat.KEY_DURATION);
                            if (mimeType.startsWith("video/") && duration > 0 && CodecUtils.isSupportCodec(format)) {
                                mProxyMimeType = mimeType;
                                break;
                            }
                        }
                    }
                    separateExtractor.release();
                }
            }
        } catch (Exception ignore) {
        }
        return mProxyMimeType;
    }


    /**
     * Derives the clip's fields from mVideoFormat and mAudioFormat. Width, height, sample rate and
     * channel count are read without containsKey, so a chosen format lacking them makes getInteger
     * throw; optional keys keep their defaults.
     */
    private void initMediaInfo() {
        Logger.i(TAG, "Constructor " + mFilePath + " - " + mFileDescriptor + " bHasAudio " + bHasAudio + " bHasVideo " + bHasVideo + " hashcode " + hashCode());
        if (bHasVideo && mVideoFormat != null) {
            mVideoMime = mVideoFormat.getString(MediaFormat.KEY_MIME);
            if (mVideoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                nVideoRotation = mVideoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            if (mVideoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                nVideoDurationUs = mVideoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            if (mVideoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                nOriginalFrameRate = mVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (mVideoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                nOriginalVideoBitRate = mVideoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            }

            nWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            nHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);

            nHDRType = HevcUtils.getHdrType(mVideoFormat);

            Logger.i(TAG, "parseMediaInfo video size " + nWidth + "x" + nHeight + " Rotation " + nVideoRotation
                    + " nVideoDuration " + nVideoDurationUs + " nOriginalFrameRate " + nOriginalFrameRate + " hashCode " + hashCode());
            // Tracking events are sent only when VideoEditorConfig enables them.
            if (VideoEditorConfig.isEnableVCode()) {
                clip_params.put("clip_type", "videoclip");
                clip_params.put("clip_mine", mVideoMime);
                clip_params.put("clip_width", String.valueOf(nWidth));
                clip_params.put("clip_height", String.valueOf(nHeight));
                clip_params.put("clip_duration", String.valueOf(nVideoDurationUs));
                clip_params.put("clip_path", mFilePath);

                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10009, clip_params));
            }

        }

        if (bHasAudio && mAudioFormat != null) {
            mAudioMime = mAudioFormat.getString(MediaFormat.KEY_MIME);
            nOriginalSampleRate = mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            nOriginalChannelCount = mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                nAudioDurationUs = mAudioFormat.getLong(MediaFormat.KEY_DURATION);
            }
            Logger.i(TAG, "parseMediaInfo audio info mime " + mAudioMime + " sample rate" + nOriginalSampleRate + " channel count " + nOriginalChannelCount +
                    " nAudioDuration " + nAudioDurationUs + " hashcode " + hashCode());

            // A custom bits-per-sample key overrides the 16-bit default only when it holds a
            // positive value.
            if (mAudioFormat.containsKey("v-bits-per-sample")) {
                int bVal = mAudioFormat.getInteger("v-bits-per-sample");
                Logger.i(TAG, "bits per sample " + nBitsPerSample);
                if (bVal > 0) {
                    nBitsPerSample = bVal;
                }
            }
        }

        // The file duration is the longer track in ms: video 10,000,000 us and audio 10,023,000 us
        // give 10023 ms.
        int nDuration = (int) (Math.max(nVideoDurationUs, nAudioDurationUs) / 1000);
        nFileDurationMs = nDuration;

        // Without a curve the timeline duration is the file duration divided by speed with int
        // truncation, so 10023 ms at 2.0 gives 5011 ms; with a curve the curve's own duration in
        // ms is used.
        if (mZoneSpeedCurve == null) {
            nDurationMs = (int) (nDuration / nSpeed);
        } else {
            nDurationMs = (int) (mZoneSpeedCurve.getCurvedDurationUs() / 1000);
        }

        // nUserSetDurationMs is reset to the freshly computed duration.
        nUserSetDurationMs = nDurationMs;

        if (Logger.getIsDebug())
            Logger.v(TAG, "initMediaInfo nFileDurationMs " + nFileDurationMs + " nDurationMs " + nDurationMs);

        // The audio event is sent whenever tracking is on, even for a clip without audio, in which
        // case mime and rates hold their unset values.
        if (VideoEditorConfig.isEnableVCode()) {
            clip_params.put("clip_type", "audioclip");
            clip_params.put("clip_mine", mAudioMime);
            clip_params.put("clip_duration", String.valueOf(nAudioDurationUs));
            clip_params.put("clip_samplerate", String.valueOf(nOriginalSampleRate));
            clip_params.put("clip_channelcount", String.valueOf(nOriginalChannelCount));
            clip_params.put("clip_path", mFilePath);

            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10009, clip_params));
        }
    }

    /**
     * Walks every track. Metadata tracks go to the portrait or 3A branches, and the rest record
     * HEVC/DV indexes and fill the first usable video and audio formats. It returns early, with
     * both has-flags cleared and initMediaInfo skipped, when an audio track fails the codec check
     * or a DV track has no HEVC companion. A null extractor skips straight to those checks.
     */
    public void parseMediaInfo(MediaExtractor extractor) {
        if (extractor != null) {
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "format is " + format);
                }

                String mime = format.getString(MediaFormat.KEY_MIME);

                // The render-meta track counts only when portrait or broken-decoder mode is
                // enabled in the config; MovieManager reads the basic file info from it, given
                // this clip and the constant shown.
                if ((VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) && mime.equals("application/render-meta")) {
                    mMovieMetaDataTrackId = i;
                    MovieManager.getBasicFileInfo(extractor, i, this, 1026731);
                } else if (mime.startsWith("application/3aDebugInfo")) {
                    mMeta3aDebugTrackId = i;
                } else if (VideoEditorConfig.isEnableMoviePortrait() && mime.equals("application/basic-meta") && !basicMovieFile) {
                    MovieManager.getBasicFileInfo(extractor, i, this, 1026730);
                    basicMovieFile = true;
                } else {

                    if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                        nVideoTrackHevcIndex = i;
                    }

                    if ("video/dolby-vision".equals(mime)) {
                        nVideoTrackDVIndex = i;
                    }

                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        long duration = format.getLong(MediaFormat.KEY_DURATION);
                        // A format already chosen, for example one copied by the copy constructor,
                        // is never replaced, so the first qualifying video and audio tracks win.
                        if (mVideoFormat == null && mime.startsWith("video/") && duration > 0 && CodecUtils.isSupportCodec(format)) {
                            bHasVideo = true;
                            nVideoTrackIndex = i;
                            mVideoFormat = format;
                        } else if (mAudioFormat == null && mime.startsWith("audio/") && mSeparateAudioPath == null && duration > 0 && MediaInfo.isAudioSupport(mime)) {
                            bHasAudio = true;
                            nAudioTrackIndex = i;
                            mAudioFormat = format;
                        }
                        // This check covers every audio track with a duration, including one just
                        // selected and tracks ignored because of a separate audio file; a single
                        // unsupported audio track marks the whole clip as having neither video nor
                        // audio.
                        if (mime.startsWith("audio/") && !CodecUtils.isSupportCodec(format)) {
                            bHasVideo = false;
                            bHasAudio = false;
                            return;
                        }
                    }
                }
            }
        }
        // A DV track with no HEVC track leaves the clip with neither media, and initMediaInfo does
        // not run.
        if (nVideoTrackDVIndex != -1 && nVideoTrackHevcIndex == -1) {
            Logger.e(TAG, " parseMediaInfo had nVideoTrackDVIndex and no nVideoTrackHevcIndex");
            bHasVideo = false;
            bHasAudio = false;
            return;
        }
        // Runs for a null extractor too, which is how the copy constructor rebuilds fields from
        // copied formats.
        initMediaInfo();
    }

    /**
     * Type 6 selects the video track; any other type is treated as audio. Derived fields such as
     * size or duration are not recomputed here.
     */
    public void setTrackInfo(int trackType, int trackIndex, MediaFormat format) {
        if (trackType == 6) {
            bHasVideo = true;
            nVideoTrackIndex = trackIndex;
            mVideoFormat = format;
            return;
        }
        bHasAudio = true;
        nAudioTrackIndex = trackIndex;
        mAudioFormat = format;
    }

    @Override
    public Clip cloneClip() {
        // Uses the copy constructor, which copies the copied formats and state without reopening
        // the file.
        return new MediaClip(this);
    }

    @Override
    public Clip cloneClip(String path) {
        // Builds a ClipConstructorParam from this clip's metadata so the new clip at path is not
        // probed, then copies playback, log, portrait, effect and audio state.
        ClipConstructorParam clipCP = new ClipConstructorParam();
        clipCP.mDurationMs = getFileDuration();
        clipCP.mHasVideo = hasVideo();
        clipCP.mHasAudio = hasAudio();
        clipCP.mWidth = getWidth();
        clipCP.mHeight = getHeight();
        clipCP.mFrameRate = getOriginalFrameRate();
        clipCP.mRotation = getRotate();
        clipCP.mSampleRate = getOriginalSampleRate();
        clipCP.mChannelCount = getOriginalChannelCount();
        MediaClip clip = new MediaClip(path, clipCP);
        clip.setPlayTime(nStartTimeMs, nEndTimeMs);
        clip.setCustomDurationMSInTimeLine(getCustomDurationMSInTimeLine());
        clip.setSpeed(nSpeed);
        // The same SpeedZoneCurve instance is shared and assigned after setSpeed, which cleared
        // it; unlike setSpeeds, no copy is made and calculateDuration is not called.
        clip.mZoneSpeedCurve = mZoneSpeedCurve;
        clip.setVolume(getVolume());
        clip.bNeedAudioSonic = bNeedAudioSonic;
        clip.bNeedFadeIn = bNeedFadeIn;
        clip.bNeedFadeOut = bNeedFadeOut;
        clip.basicMovieFile = basicMovieFile;
        clip.mMovieMetaDataTrackId = mMovieMetaDataTrackId;
        clip.mMeta3aDebugTrackId = mMeta3aDebugTrackId;
        clip.mLogVideoVersion = mLogVideoVersion;
        clip.mColorRestorationType = mColorRestorationType;
        clip.mIsLogVideo = mIsLogVideo;
        clip.mLogXmlPath = mLogXmlPath;
        // A new MovieManager is filled from this clip's manager with clone and given to the copy,
        // so the two clips do not share one manager.
        if (mEnableMoviePortrait) {
            clip.mEnableMoviePortrait = true;
            MovieManager manager = new MovieManager();
            mMovieManager.clone(manager);
            clip.mMovieManager = manager;
        }
        clip.cloneClipCommonInfo(this);
        if (mTransformParameters != null) {
            clip.setTransformParameters(mTransformParameters);
        }
        if (mVoiceChangeParameters != null) {
            // Voice parameters are cloned here, whereas the copy constructor passes the source's
            // object.
            clip.setVoiceChangeParams(mVoiceChangeParameters.clone());
        }
        clip.mIndHeadDurationMs = mIndHeadDurationMs;
        Clip.EffectParameters effectParameters = getEffectParameters();
        if (effectParameters != null) {
            clip.setEffectParameters(effectParameters.buildUpon().build(), null);
        }
        clip.mSedJsonResult = mSedJsonResult;
        clip.mIsEnableAIAudioMix = mIsEnableAIAudioMix;
        clip.mAIAudioMixParams = mAIAudioMixParams;
        return clip;
    }

    @Override
    public String getFilePath() {
        // A descriptor that knows its path takes priority over mFilePath.
        if (mFileDescriptor != null && mFileDescriptor.getPath() != null) {
            return mFileDescriptor.getPath();
        }
        return mFilePath;
    }

    @Override
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public int getWidth() {
        return nWidth;
    }

    @Override
    public int getHeight() {
        return nHeight;
    }


    /**
     * Returns the timeline duration after trim and speed, not nAudioDurationUs, whenever the clip
     * has audio.
     */
    @Override
    public int getAudioDuration() {
        if (bHasAudio) {
            return nDurationMs;
        }
        return 0;
    }

    @Override
    public int getVideoDuration() {
        if (bHasVideo) {
            return nDurationMs;
        }
        return 0;
    }


    @Override
    public int getDuration() {
        // While looping, the loop length is reported regardless of trim or speed.
        if (bMediaLoop) {
            return nLoopDurationMs;
        }
        return nDurationMs;
    }

    @Override
    public void setDuration(int duration) {
        // Duration cannot be set directly; it follows from setPlayTime, setSpeed, setSpeeds or
        // setCustomDurationMSInTimeLine.
        Logger.w(TAG,"setDuration not supported");
    }

    public int getFileDuration() {
        return nFileDurationMs;
    }

    /**
     * Only the field changes; nDurationMs keeps its value until setPlayTime or calculateDuration
     * runs.
     */
    public void setFileDurationMs(int duration) {
        Logger.i(TAG, "setFileDurationMs from " + nFileDurationMs + " to " + duration);
        nFileDurationMs = duration;
    }

    @Override
    public int getOriginalDuration() {
        return nFileDurationMs;
    }



    @Override
    public int getRotate() {
        return nVideoRotation;
    }

    public String getAudioCodecType() {
        if (mAudioMime != null)
            return mAudioMime;
        return "none";
    }

    public String getVideoCodecType() {
        if (mVideoMime != null)
            return mVideoMime;
        return "none";
    }

    public MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    public MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    public int getHDRType() {
        return nHDRType;
    }

    public int getSampleRate() {
        return nSampleRate;
    }

    public void setSampleRate(int val) {
        nSampleRate = val;
    }

    public int getOriginalSampleRate() {
        return nOriginalSampleRate;
    }

    public int getOriginalChannelCount() {
        return nOriginalChannelCount;
    }

    public int getOriginalFrameRate() {
        return nOriginalFrameRate;
    }

    @Override
    public long getMacroBlocks() {
        // Returns frame rate times pixel area, computed in int before widening: 1920×1080 at 30
        // fps gives 62,208,000. An unknown frame rate of -1 yields the negative area.
        int width = getWidth();
        int height = getHeight();

        int area = width * height;
        return getOriginalFrameRate() * area;
    }

    public void setIsOpenSR(boolean isOpenSR) {
        bIsSROpen = isOpenSR;
    }

    @Override
    public int getProxyFrameRate() {
        // A proxy rate of 0 or below means none is known, so the original rate is returned.
        if (nProxyFrameRate <= 0) {
            return getOriginalFrameRate();
        }
        return nProxyFrameRate;
    }

    public int getOriginalVideoBitRate() {
        return nOriginalVideoBitRate;
    }

    public int getRenderMeta3aDataTrackId() {
        return mMeta3aDebugTrackId;
    }

    public int getRenderMetaDataTrackId() {
        return mMovieMetaDataTrackId;
    }


    /**
     * Old spelling kept as an alias of getSeparateAudioFilePath.
     */
    @Deprecated
    public String getSeperateAudioFilePath() {
        return getSeparateAudioFilePath();
    }

    public String getSeparateAudioFilePath() {
        return mSeparateAudioPath;
    }

    @Override
    public void stop() {
        super.stop();
        // Clears the seek marker after the base stop so isSeekdone reports true.
        nSeekTimeMs = -1;
    }

    @Override
    public void startVideo() {
        // Builds or reuses the video pipeline at source position 0, then asks any text overlay and
        // title to prepare their first frame at 0.
        if (hasVideo()) {
            start(1073741824, 0);
        }

        if (mTextOverlay != null) {
            mTextOverlay.prepareVideoFrame(0, true);
        }
        if (mTitle != null) {
            mTitle.prepareVideoFrame(0, true);
        }
    }

    @Override
    public void startAudio() {
        // Builds or reuses the audio pipeline at source position 0 when the clip has audio.
        if (hasAudio()) {
            start(536870912, 0);
        }
    }

    @Override
    public void onStopAudio() {
        // Stops the audio side; a shared pipeline is torn down only once video is stopped too.
        stop(536870912);
    }

    @Override
    public void onStopVideo() {
        stop(1073741824);
    }

    /**
     * Probes the file first when the clip was built from metadata, then recomputes the duration
     * because the file duration may have changed; only afterwards are the video and audio
     * pipelines started separately at position 0.
     */
    @Override
    public void start() {
        if (!mHasExtractInfo) {
            MediaExtractor extractor = MediaUtils.createExtractor(mFilePath);

            if (extractor != null) {
                parseMediaInfo(extractor);
                extractor.release();
            } else {
                bMediaExtractorError = true;
            }

            calculateDuration();
            mHasExtractInfo = true;
        }
        super.start();
        if (hasVideo()) {
            start(1073741824, 0);
        }
        if (hasAudio()) {
            start(536870912, 0);
        }
    }

    /**
     * Sets (action 40) or clears (action 41) a usage flag on running pipelines. Flags 12–23 go
     * only to video and 24–31 only to audio when that pipeline exists. Any other flag, or one
     * whose pipeline is absent, reaches every pipeline present: flag 26 with no audio pipeline
     * lands on the video pipeline.
     */
    public synchronized void setUsage(int flag, boolean set) {
        int action;
        if (set) {
            action = 40;
        } else {
            action = 41;
        }
        int flagMake = VE.flagMake(flag);

        if (flag >= 12 && flag <= 23 && mVideoPipeLine != null) {
            mVideoPipeLine.config().set(action, flagMake);
            return;
        }
        if (flag >= 24 && flag <= 31 && mAudioPipeLine != null) {
            mAudioPipeLine.config().set(action, flagMake);
            return;
        }
        if (mVideoPipeLine != null) {
            mVideoPipeLine.config().set(action, flagMake);
        }
        if (mAudioPipeLine != null) {
            mAudioPipeLine.config().set(action, flagMake);
        }
    }

    /**
     * Folds clip state into the pipeline's usage bits before configuration: 0 export, 26 sonic, 12
     * SR, 14 export with beauty, 9 highlight slow motion, and 18 always on. Bit 16 is for
     * thumbnail work, bit 15 for long enough main clips, and bit 22 for a 10-bit RGBA shared
     * surface.
     */
    private int setPipelineUsage(MediaPipeLine pipeLine) {
        int usage = pipeLine.usage();
        usage = VE.flagSet(usage, 0, isExportMode);
        usage = VE.flagSet(usage, 26, bNeedAudioSonic);
        usage = VE.flagSet(usage, 12, bIsSROpen);
        usage = VE.flagSet(usage, 14, isExportMode && isEnableBeauty);
        usage = VE.flagSet(usage, 9, isHighlightSlowMotion);
        usage = VE.flagOn(usage, 18);

        // Thumbnail mode is taken from the clip flag or from running on a thread named
        // "VideoThumbnail".
        if (isGetThumbnail || "VideoThumbnail".equals(Thread.currentThread().getName())) {
            usage = VE.flagOn(usage, 16);
        }

        // && binds tighter than ||, so the middle test is (export and not high-res) or imprecise
        // preview: a 5000 ms main clip in preview with imprecise preview on gets flag 15 unless
        // the oversea config is set.
        if (isMainClip && nFileDurationMs >= 1000 && (isExportMode && !isHighRes()
                || VideoEditorConfig.isEnableImprecisePreview()) && !VideoEditorConfig.isUseForOversea()) {
            usage = VE.flagOn(usage, 15);
        }

        if (mSharedHolder != null && mSharedHolder.getSurfaceConfig() == VE.SurfaceConfig.SURFACE_RGBA_10_BIT) {
            Logger.d(TAG, "start: flagOn FLAG_K_DOLBY_VISION_USE_PLATFORM_DECODER");
            usage = VE.flagOn(usage, 22);
        }

        pipeLine.setUsage(usage);
        return usage;
    }


    /**
     * Tests the combined value 1610612736, which is 1073741824 + 536870912, first, giving "av";
     * then video, "v"; anything else is named "a".
     */
    private static String makePipeLineNameByMediaType(int mediaType) {
        if (VE.formatContain(mediaType, 1610612736)) {
            return "av";
        } else if (VE.formatContain(mediaType, 1073741824)) {
            return "v";
        }

        return "a";
    }

    /**
     * Describes the source for a new pipeline: file, rotation, timeline offset, trim range, loop
     * length and portrait settings, each under its own key.
     */
    private KVSet makeSourceContentParam(int mediaType) {
        //source content
        KVSet sourceContent = new KVSet();
        sourceContent.set(22, Integer.MIN_VALUE);
        // 0x20000000 equals 536870912, the audio flag; an audio-only request with a separate file
        // names that file and passes no descriptor.
        if (((mediaType & 0x20000000) != 0) && (mSeparateAudioPath != null)) {
            sourceContent.set(10, mSeparateAudioPath);
        } else {
            sourceContent.set(10, mProxyEditor ? mProxyFilePath : mFilePath);
            sourceContent.set(45, mFileDescriptor);
        }
        sourceContent.set(90, mProxyEditor ? nProxyVideoRotation : nVideoRotation);
        if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid()) {
            // The timeline offset is converted to source time: 2,000,000 us at speed 1.5 becomes
            // 3,000,000 us, and a valid curve uses its average speed.
            sourceContent.set(94, (long) (mTimeLineOffsetUs * mZoneSpeedCurve.getAverageSpeed()));
        } else {
            sourceContent.set(94, (long) (mTimeLineOffsetUs * nSpeed));
        }


        int usageFlags = 0;
        // Bit 0 of key 93 is set only for a basic movie file that still needs UV conversion.
        if (basicMovieFile && mNeedUVConvert) {
            usageFlags = VE.flagOn(usageFlags, 0);
        }
        sourceContent.set(93, usageFlags);

        // Range in microseconds: start -1 is clamped to 0, and an end of 0 or below falls back to
        // the file length, so (-1, -1) with an 8000 ms file gives [0, 8,000,000].
        long fromTime = Math.max(nStartTimeMs, 0) * 1000L;
        long to = nEndTimeMs <= 0 ? nFileDurationMs : nEndTimeMs;
        long toTime = to * 1000;
        long[] range = new long[]{fromTime, toTime};
        sourceContent.set(92, range);
        // Loop end in source time: 3000 ms at speed 2.0 gives 6,000,000 us.
        if (bMediaLoop) {
            float speed = nSpeed;
            if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid()) {
                speed = mZoneSpeedCurve.getAverageSpeed();
            }
            sourceContent.set(32, (long) (nLoopDurationMs * 1000L * speed));
        }


        // Portrait version and the basic stream's full-beauty flag are added only when portrait
        // mode is on and a manager exists.
        if (mEnableMoviePortrait && mMovieManager != null) {
            sourceContent.set(112, mMovieManager.getMoviePortraitVersion());
            sourceContent.set(125, mMovieManager.getBasicStream().isFullBeauty());
        }
        return sourceContent;
    }


    public void prepareVideoFrame(int timestamp) {
        // Converts ms to us; does nothing until the video pipeline has announced its output port.
        if (mVideoDecoderOutPort != null) {
            mVideoDecoderOutPort.fetchData(timestamp * 1000L);
        }
    }

    public void release() {
    }


    /**
     * Receives the notifications that start and the config methods register with each pipeline;
     * message kinds not handled below return -7.
     */
    private final MessageHandler mProvideEventHandler = new MessageHandler("media-clip", 0) {
        @Override
        public int onMessageReceived(Message request) {
            int msg = request.what();
            KVSet content = request.peekContent();
            Element sender = request.sender();

            switch (msg) {
                case 4114: { // 错误
                    return onError(sender, content);
                }
                case 4156: { // 事件
                    // Adds this clip under key 87 of the request content before forwarding it, and
                    // does nothing when no listener is set.
                    if (mEventListener != null) {
                        request.content().set(87, MediaClip.this);
                        mEventListener.handleEvent(request);
                    }
                    return 0;
                }
                case 4109: { // 状态变化
                    int status = (Integer) content.get(3);
                    KVSet configure = sender.config();
                    // Status 4 from the audio pipeline reads its fade pair back from key 44 in us:
                    // {1,500,000, 2,000,000} gives 1500 ms in and 2000 ms out.
                    if (status == 4) {
                        if (sender == mAudioPipeLine) {
                            long[] fadesUs = (long[]) configure.get(44);
                            nFadeInDurationMs = (int) (fadesUs[0] / 1000);
                            nFadeOutDurationMs = (int) (fadesUs[1] / 1000);
                        }
                    } else if (status == 8 && content.get(22, -1).intValue() == 1073741824) {
                        Logger.i(TAG, sender.name() + " onRelease");
                        if (mOnDecoderStateListener != null) {
                            mOnDecoderStateListener.onRelease(MediaClip.this, nDurationMs);
                        }
                    }
                    Logger.i(TAG, sender.name() + " status change to:" + VE.STATUS_NAME[status]);
                    return 0;
                }
                case 4113: { // EOS
                    // Matches the target id that configVideoPipeLine attaches to its EOS observer,
                    // so only video output EOS reaches the decoder listener.
                    if (content.get(81, -1).intValue() == VE.targetId(3, 6)) {
                        Logger.i(TAG, sender.name() + " output eos");
                        if (mOnDecoderStateListener != null) {
                            mOnDecoderStateListener.onEos(MediaClip.this, nDurationMs);
                        }
                    }
                    return 0;
                }
                case 4120: { // seek完成
                    return onSeekDone(sender);
                }
                case 4107: { // 输出DataPort
                    // A port is stored only if its format matches and the sender is the current
                    // pipeline of that type; synchronizing on the clip puts this on the same
                    // monitor as start, stop and setUsage.
                    DataPort port = (DataPort) content.get(5);
                    KVSet portConfig = port.config();
                    int formats = portConfig.get(22, 0).intValue();
                    synchronized (MediaClip.this) {
                        if (VE.formatContain(formats, 536870912) && mAudioPipeLine == sender) {
                            mAudioDecoderOutPort = port;
                            mOutSampleRate = portConfig.get(19, mOutSampleRate).intValue();
                            mOutChanelCount = portConfig.get(20, mOutChanelCount).intValue();
                            mOutSampleBit = portConfig.get(29, mOutSampleBit).intValue();

                        } else if (VE.formatContain(formats, 1073741824) && mVideoPipeLine == sender) {
                            mVideoDecoderOutPort = port;
                            mOutWidth = portConfig.get(8, 0).intValue();
                            mOutHeight = portConfig.get(9, 0).intValue();
                            mOutDegree = portConfig.get(30, 0).intValue();
                        }
                    }
                    return 0;
                }
                default:
                    return -7;
            }
        }

        // Ignored when no seek is pending. A shared pipeline equals both the video and audio
        // fields, so one callback clears both flags; the listener runs once both are false and is
        // then dropped.
        private int onSeekDone(Element sender) {
            try {
                mSeekLock.lock();
                if (nSeekTimeMs != -1) {
                    if (sender == mVideoPipeLine) {
                        mSeekVideo = false;
                    }
                    if (sender == mAudioPipeLine) {
                        mSeekAudio = false;
                    }
                    Logger.i(TAG, sender.name() + " seek done at " + nSeekTimeMs + " mSeekVideo:" + mSeekVideo + " mSeekAudio:" + mSeekAudio);
                    if (!mSeekVideo && !mSeekAudio) {
                        nSeekTimeMs = -1;
                        if (mOnSeekCompletelistener != null) {
                            mOnSeekCompletelistener.onSeekComplete(MediaClip.this);
                            mOnSeekCompletelistener = null; // 只调一次
                            Logger.i(TAG, "handle seek done complete");
                        } else {
                            Logger.i(TAG, "mOnSeekCompleteListener is null");
                        }
                    }
                }
            } finally {
                mSeekLock.unlock();
            }
            return 0;
        }

        // Marks the sender's side as failed and reports once per message. The shared pipeline is
        // tested first because it also equals the video and audio fields. When key 38 is missing
        // the codes default to 101 (shared), 33 (video) and 49 (audio); an unknown sender leaves
        // errCode 0 and nothing is reported.
        private int onError(Element sender, KVSet content) {
            int errCode = 0;
            // Command 4125 goes to the sender only for the first error, before either codec error
            // flag is set.
            if (!bAudioCodecError && !bVideoCodecError) {
                sender.asyncCommand(new Message(4125));
            }

            if (sender == mAVPipeLine) {
                errCode = content.get(38, 101).intValue();
                bAudioCodecError = true;
                bVideoCodecError = true;
            } else if (sender == mVideoPipeLine) {
                errCode = content.get(38, 33).intValue();
                bVideoCodecError = true;
            } else if (sender == mAudioPipeLine) {
                errCode = content.get(38, 49).intValue();
                bAudioCodecError = true;
            }

            if (errCode != 0) {
                String err = (String) content.get(17);
                Logger.e(TAG, sender.name() + " err:" + errCode + " info:" + err + " on " + mOnErrorListener);
                notifyError(errCode, err);
            }
            return 0;
        }
    };

    @Override
    public void seekTo(int timestamp, Clip.OnSeekCompletelistener listener) {
        // Seeks both media types, using the combined flag 1610612736.
        seekTo(1610612736, timestamp, listener);
    }

    @Override
    public void seekTo(int timestamp) {
        seekTo(1610612736, timestamp, null);
    }

    /**
     * Seeks to a timeline position: it maps the time back to source time, starts pipelines missing
     * for the requested types at that point, then under mSeekLock records the listener and target
     * and sends the seeks. If nothing could be sought, the listener is called directly after the
     * lock is released.
     */
    @Override
    public void seekTo(int format, int timestamp, Clip.OnSeekCompletelistener listener) {
        int realToSpeedTime;
        if (mZoneSpeedCurve != null) {
            // With a curve, the curve maps timeline back to source time; otherwise negatives are
            // clamped to 0 and the time is multiplied by speed, so 4000 ms at 2.0 gives 8000 ms.
            realToSpeedTime = (int) (mZoneSpeedCurve.getCurvedBackPtsUs(timestamp * 1000L) / 1000);
        } else {
            realToSpeedTime = (int) (Math.max(0, timestamp) * nSpeed);
        }
        // start returns early for a pipeline that already exists, so only a new pipeline receives
        // realToSpeedTime as its starting position.
        if (VE.formatContain(format, 1073741824) && hasVideo()) {
            start(1073741824, realToSpeedTime);
        }
        if (VE.formatContain(format, 536870912) && hasAudio()) {
            start(536870912, realToSpeedTime);
        }
        Logger.i(TAG, "seekTo " + realToSpeedTime + " format:" + Integer.toHexString(format) + " hashcode " + hashCode() + ", listener=" + listener);
        mSeekLock.lock();
        mOnSeekCompletelistener = listener;
        nSeekTimeMs = realToSpeedTime;
        boolean seekable = false;
        // A shared pipeline takes both flags regardless of format and gets a single seek.
        if (mAVPipeLine != null) {
            mSeekVideo = mSeekAudio = true;
            mAVPipeLine.seekTo(realToSpeedTime * 1000L);
            seekable = true;
        } else {
            // Flags are cleared only for absent pipelines; a present pipeline whose type is not in
            // format keeps its previous flag.
            if (mVideoPipeLine == null) {
                mSeekVideo = false;
            }
            if (mAudioPipeLine == null) {
                mSeekAudio = false;
            }
            if (mVideoPipeLine != null && bVideoEnable && VE.formatContain(format, 1073741824)) {
                mSeekVideo = true;
            }
            if (mAudioPipeLine != null && bAudioEnable && VE.formatContain(format, 536870912)) {
                mSeekAudio = true;
            }
            if (mSeekVideo) {
                if (mMovieManager != null) {
                    //快速排除缓存残影
                    mMovieManager.resetStatus(false);
                }
                mVideoPipeLine.seekTo(realToSpeedTime * 1000L);
                seekable = true;
            }
            if (mSeekAudio) {
                mAudioPipeLine.seekTo(realToSpeedTime * 1000L);
                seekable = true;
            }
        }
        // bFirstFrame records whether any pipeline accepted the seek.
        bFirstFrame = seekable;
        mSeekLock.unlock();
        Logger.i(TAG, "seekTo " + realToSpeedTime + ",mSeekVideo:" + mSeekVideo + ",mSeekAudio=" + mSeekAudio + ",seekable=" + seekable + ", listener=" + listener);
        if (!seekable && listener != null) {    // don't output a eos while seeking, when media has no target content.
            mSeekAudio = false;
            mSeekVideo = false;
            listener.onSeekComplete(MediaClip.this);
        }
    }

    /**
     * Passes the continuous-seek mode to the video or shared pipeline; an audio-only pipeline is
     * not told.
     */
    public void setContinuousSeekIntermediate(boolean yes) {
        if (mVideoPipeLine != null) {
            mVideoPipeLine.setContinuousSeekIntermediate(yes);
        }
        if (mAVPipeLine != null) {
            mAVPipeLine.setContinuousSeekIntermediate(yes);
        }
    }

    /**
     * Updates the target of a seek already in flight: timeline ms become source us, so 3000 ms at
     * 1.5 gives 4,500,000 us, or the curve maps it. Command 4148 goes to each pipeline still
     * seeking, and the audio send is skipped when it is the same object as video.
     */
    @Override
    public void updateSeekPosition(int timestamp) {
        if (timestamp < 0) {
            timestamp = 0;
        }
        long toSpeedUpTime = (long) (timestamp * nSpeed * 1000);
        if (mZoneSpeedCurve != null) {
            toSpeedUpTime = mZoneSpeedCurve.getCurvedBackPtsUs(timestamp * 1000L);
        }

        if (nSeekTimeMs >= 0) {
            if (mSeekVideo && mVideoPipeLine != null) {
                mVideoPipeLine.asyncCommand(4148, new KVSet().set(12, Long.valueOf(toSpeedUpTime)));
            }
            if (mSeekAudio && mAudioPipeLine != null && mVideoPipeLine != mAudioPipeLine) {
                mAudioPipeLine.asyncCommand(4148, new KVSet().set(12, Long.valueOf(toSpeedUpTime)));
            }
        }

    }

    /**
     * Sets the trim range in source ms and pushes it to running pipelines. Start -1 means from the
     * beginning; the end is clamped to the file length.
     */
    public void setPlayTime(int start, int end) {
        // A start at or after the end resets both to -1, so (5000, 3000) plays the whole file;
        // start -1 is never rejected here.
        if ((start != -1) && (start >= end)) {
            Logger.e(TAG, "setPlayTime failed, invalid time start " + start + " end " + end + " file duration " + nFileDurationMs + " " + this.hashCode());
            start = -1;
            end = -1;


            nStartTimeMs = start;
            nEndTimeMs = end;
        } else {
            Logger.i(TAG, "setPlayTime start " + start + " end " + end + " file duration " + nFileDurationMs + " " + this.hashCode());

            nStartTimeMs = start;
            nEndTimeMs = end;

            // End past the file or not after start becomes the file length: (2000, 90000) with a
            // 60000 ms file gives (2000, 60000), and (-1, -1) gives (-1, 60000).
            if (nEndTimeMs > nFileDurationMs || nEndTimeMs <= nStartTimeMs) {
                nEndTimeMs = nFileDurationMs;
                if (nStartTimeMs > nFileDurationMs)
                    nStartTimeMs = nFileDurationMs;
                Logger.v(TAG, "setPlayTime change play duration start " + nStartTimeMs + " end " + nEndTimeMs);
            }
        }

        // Recomputes nDurationMs before the range is pushed, so getDuration matches the new trim
        // at once.
        calculateDuration();
        long from = nStartTimeMs;//startTimeMs
        from = Math.max(from, 0) * 1000;

        long fromTime = from;
        long to = nEndTimeMs > 0 ? nEndTimeMs : nFileDurationMs;
        long toTime = to * 1000;

        synchronized (this) {

            // Pass 0 is the video pipeline and pass 1 the audio pipeline; with a shared pipeline
            // the same config is written twice.
            for (int i = 0; i < 2; ++i) {
                KVSet kvSet = null;
                if (i == 0) {
                    if (mVideoPipeLine != null) {
                        kvSet = mVideoPipeLine.config();
                    }

                } else {
                    if (mAudioPipeLine != null) {
                        kvSet = mAudioPipeLine.config();
                    }

                }
                if (kvSet != null) {
                    kvSet.set(92, new long[]{fromTime, toTime});
                    long endTime = toTime;
                    // While looping, the end becomes the loop length in source us: 3000 ms at 2.0
                    // gives 6,000,000.
                    if (bMediaLoop) {
                        if (mZoneSpeedCurve == null) {
                            endTime = (long) (nLoopDurationMs * 1000L * nSpeed);
                        } else {
                            endTime = (long) (nLoopDurationMs * 1000.0 * mZoneSpeedCurve.getAverageSpeed());
                        }
                        kvSet.set(32, endTime);
                    }
                    // Key 43 gets start and the possibly looped end, and key 47 the negative
                    // start: start 2000 ms gives -2,000,000.
                    kvSet.set(43, new long[]{fromTime, endTime});
                    kvSet.set(47, -fromTime);
                }
            }
        }
    }

    /**
     * Recomputes the duration at once.
     */
    public void setCustomDurationMSInTimeLine(int v) {
        mCustomDurationMSInTimeLine = v;
        calculateDuration();
    }

    public int getCustomDurationMSInTimeLine() {
        return mCustomDurationMSInTimeLine;
    }

    public int getStartTime() {
        return nStartTimeMs;
    }

    public int getEndTime() {
        return nEndTimeMs;
    }


    /**
     * Picks a base length: the custom timeline duration when above 0; else end minus start (at
     * least 1) for a valid range; else the file length. Without a curve and with positive speed it
     * divides by speed, so 1000–7000 at 2.0 gives 3000. A valid curve replaces it with the curve's
     * length. (5000, 5000) gives max(1, 0) = 1.
     */
    public void calculateDuration() {

        if (getCustomDurationMSInTimeLine() <= 0) {
            if (nStartTimeMs >= 0 && nEndTimeMs >= nStartTimeMs) {
                nDurationMs = Math.max(1, nEndTimeMs - nStartTimeMs);
            } else {
                nDurationMs = nFileDurationMs;
            }
        } else {
            nDurationMs = mCustomDurationMSInTimeLine;
        }

        // nUserSetDurationMs follows only in these two branches; with an invalid curve or speed 0
        // or below, the undivided base is kept.
        if (mZoneSpeedCurve == null && nSpeed > 0) {
            nDurationMs = (int) (nDurationMs / nSpeed);
            nUserSetDurationMs = nDurationMs;

            if (Logger.getIsDebug())
                Logger.v(TAG, " calculateDuration start time " + nStartTimeMs + " end time " + nEndTimeMs + " speed " + nSpeed + " duration " + nDurationMs);
        } else if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid()) {
            nDurationMs = (int) (mZoneSpeedCurve.getCurvedDurationUs() / 1000);
            nUserSetDurationMs = nDurationMs;

            if (Logger.getIsDebug())
                Logger.w(TAG, " calculate mutil speed Duration start time " + nStartTimeMs + " end time " + nEndTimeMs + " duration " + nDurationMs);
        }
    }

    public void setChangeIntonation(boolean isChange) {
        // Changing intonation means turning sonic processing off.
        setNeedAudioSonic(!isChange);
    }

    public void setNeedAudioSonic(boolean val) {
        bNeedAudioSonic = val;
        // Flag 26 is in the audio range, so a running audio pipeline is updated, or the video
        // pipeline when no audio pipeline exists.
        setUsage(26, bNeedAudioSonic);
    }

    public boolean intonationIsEnable() {
        return !bNeedAudioSonic;
    }

    /**
     * Builds one pipeline for the requested types at seekTimestamp (source ms). Types whose
     * pipeline exists are attached or skipped, and unusable types are removed from the request.
     * Synchronized with stop and setUsage.
     */
    private synchronized void start(int mediaType, int seekTimestamp) {
        if (bMediaExtractorError) {
            Logger.e(TAG, "createExtractor error");
            notifyError(ErrorCode.MediaExtractorError.getValue(), "createExtractor error");
            bVideoCodecError = true;
            bAudioCodecError = true;
            return;
        }

        if (VE.formatContain(mediaType, 536870912)) {
            if (bHasAudio && !bAudioCodecError) {
                mAudioEnabled = true;
                if (mAVPipeLine != null) {
                    // An existing pipeline ends the whole call, so a video bit in the same request
                    // is not processed.
                    mAudioPipeLine = mAVPipeLine;
                    return;
                }
                if (mAudioPipeLine != null) {
                    return;
                }

                Logger.i(TAG, "pipeline start audio");
            } else {
                Logger.w(TAG, "start audio fail hasAudio:" + bHasAudio + " audioError:" + bAudioCodecError);
                // Clears the audio bit 0x20000000: 0x60000000 becomes 0x40000000, video only.
                mediaType &= 0xdfffffff;
            }
        }

        if (VE.formatContain(mediaType, 1073741824)) {
            if (bHasVideo) {
                mVideoEnabled = true;
                if (mAVPipeLine != null) {
                    mVideoPipeLine = mAVPipeLine;
                    return;
                }
                if (mVideoPipeLine != null) {
                    return;
                }
                Logger.i(TAG, "pipeline start video");
            } else {
                Logger.w(TAG, "start audio fail hasVideo:" + bHasVideo + " videoError:" + bVideoCodecError);
                // Clears the video bit 0x40000000 so only audio may remain.
                mediaType &= 0xbfffffff;
            }
        }

        if (mediaType == 0) {
            return;
        }

        // Parses YUV meta once, before the first pipeline is configured.
        mayCreateYuvMetaPaser();

        MediaPipeLine pipeLine = new MediaPipeLine(0, makePipeLineNameByMediaType(mediaType));
        // Registers the seek-done, error and output-port observers; status and EOS observers are
        // added in the per-media config methods.
        pipeLine.addObserver(new Message(4120, mProvideEventHandler));
        pipeLine.addObserver(new Message(4114, mProvideEventHandler));
        pipeLine.addObserver(new Message(4107, mProvideEventHandler));
        // Usage must be set before configPipeline, because configNormalVideo reads flag 22 from
        // the pipeline's usage to pick the DV track.
        setPipelineUsage(pipeLine);

        configPipeline(mediaType, seekTimestamp, pipeLine);
        // Resets ports and the output matrix so nothing from an earlier pipeline is read before
        // the 4107 message announces the new port.
        if (VE.formatContain(mediaType, 536870912)) {
            mAudioPipeLine = pipeLine;
            configAudioPipeLine();
            mAudioDecoderOutPort = null;
        }
        if (VE.formatContain(mediaType, 1073741824)) {
            mVideoPipeLine = pipeLine;
            mOutMatrix = null;
            configVideoPipeLine();
            mVideoDecoderOutPort = null;
        }
        // Equal only when this one pipeline was built for both types, which makes it the shared
        // pipeline.
        if (mAudioPipeLine == mVideoPipeLine) {
            mAVPipeLine = pipeLine;
        }

        // A failed move to status 4 is reported as code 101 unless a codec error was already
        // raised.
        int ret = pipeLine.changeStatus(4, 1);
        if (ret != 0) {
            if (!bAudioCodecError && !bVideoCodecError) {
                notifyError(101, "MediaClip start error");
            }
        }

        Logger.i(TAG, "pipeline start done:" + pipeLine.name());
    }

    /**
     * Writes the settings common to all media types: source content, render rate, extra rotation,
     * shared holder, start position in us, speed and original frame rate, then optional surface,
     * rotation matrix, beauty, curve and FLAC settings, and finally the output format bits.
     */
    private KVSet configPipeline(int mediaType, int seekTimestamp, MediaPipeLine pipeLine) {
        KVSet config = pipeLine.config();

        config.set(39, makeSourceContentParam(mediaType))
                .set(24, nRenderFrameRate)
                .set(30, nExtraVideoRotation)
                .set(114, mSharedHolder)
                .set(33, (long) seekTimestamp * 1000)
                .set(25, nSpeed).set(129, nOriginalFrameRate)
                .set(74, Boolean.TRUE);

        if (mTargetSurface != null) {
            config.set(52, mTargetSurface);
        }

        if (mExtraRotateMatrix != null) {
            config.set(49, mExtraRotateMatrix);
        }
        if (isExportMode && isEnableBeauty) {
            config.set(35, mBeautyParameters);
        }
        if (mZoneSpeedCurve != null) {
            // With a curve, the plain speed is overridden to 1 so the curve alone sets timing.
            config.set(25, 1f);
            config.set(97, mZoneSpeedCurve);
        }

        // Case-insensitive extension check on the path; descriptor clips without a path never get
        // the FLAC setting.
        if (mFilePath != null && mFilePath.toLowerCase().endsWith(".flac")) {
            config.set(98, Boolean.TRUE);
        }

        int format = 0;
        if (VE.formatContain(mediaType, 536870912)) {
            format |= 545259520;
        }

        if (VE.formatContain(mediaType, 1073741824)) {
            format |= 0x40100000;
        }
        config.set(VE.paramIo(1, 22), format);
        return config;
    }

    /**
     * Always adds flag 19; adds 20 when the program version is not 1 and 21 when the portrait
     * version is not 3.
     */
    private int updateUsageForMoviePortrait() {
        int usage = VE.flagOn(mVideoPipeLine.usage(), 19);
        if (mMovieManager != null) {
            if (mMovieManager.getProgramVersion() != 1) {
                usage = VE.flagOn(usage, 20);
            }
            if (mMovieManager.getMoviePortraitVersion() != 3) {
                usage = VE.flagOn(usage, 21);
            }
        }
        mVideoPipeLine.setUsage(usage);
        return usage;
    }

    /**
     * Configures the portrait output streams: main always, depth and segment only when the basic
     * stream has those tracks. Each reads its own basic-stream track and writes to outputs 0, 1
     * and 2 of domain 6. Usage, LUT, time range and manager state are set afterwards.
     */
    private void configMoviePortrait() {
        KVSet config = mVideoPipeLine.config();
        config.set(VE.paramIo(1, 56), 1);

        KVSet main = new KVSet();
        long timeBaseOffset = mMovieManager.getBasicStream().getTimeBaseOffset();
        main.set(1, "video-main")
                .set(22, VE.formatAddType(1082130432, 5))
                .set(83, 0)
                .set(21, nRenderFrameRate)
                .set(VE.paramIo(0, 55), VE.paramDomainIoId(6, 0, mMovieManager.getBasicStream().getBasicTrackId(), 55))
                .set(VE.paramIo(1, 55), VE.paramDomainIoId(6, 1, 0, 55))
                .set(84, mMovieManager);
        // A time-base offset is attached only when positive.
        if (timeBaseOffset > 0) {
            main.set(95, timeBaseOffset);
        }
        config.set(VE.paramDomainIoId(6, 1, 0, 6), main);

        // The segment key is given to depth and segment only when it is non-zero and the program
        // version is 2 or 3.
        byte startKey = mMovieManager.getClipSegment().getEncryptKey();
        Logger.i(TAG, "start encryptKey:" + startKey);
        if (mMovieManager.getBasicStream().getDepthTracKId() >= 0) {
            KVSet depth = new KVSet();
            depth.set(1, "video-depth")
                    .set(22, VE.formatAddType(1082130432, 5))
                    .set(83, 1)
                    .set(21, nRenderFrameRate)
                    .set(VE.paramIo(0, 55), VE.paramDomainIoId(6, 0, mMovieManager.getBasicStream().getDepthTracKId(), 55))
                    .set(VE.paramIo(1, 55), VE.paramDomainIoId(6, 1, 1, 55));
            if (startKey != 0 && (mMovieManager.getProgramVersion() == 3 || mMovieManager.getProgramVersion() == 2)) {
                depth.set(96, startKey);
            }
            if (timeBaseOffset > 0) {
                depth.set(95, timeBaseOffset);
            }

            config.set(VE.paramDomainIoId(6, 1, 1, 6), depth);
        }

        if (mMovieManager.getBasicStream().getSegmentTrackId() >= 0) {
            KVSet segment = new KVSet();
            segment.set(1, "video-segment")
                    .set(22, VE.formatAddType(1082130432, 5))
                    .set(83, 2)
                    .set(21, nRenderFrameRate)
                    .set(VE.paramIo(0, 55), VE.paramDomainIoId(6, 0, mMovieManager.getBasicStream().getSegmentTrackId(), 55))
                    .set(VE.paramIo(1, 55), VE.paramDomainIoId(6, 1, 2, 55));
            if (startKey != 0 && (mMovieManager.getProgramVersion() == 3 || mMovieManager.getProgramVersion() == 2)) {
                segment.set(96, startKey);
            }
            // Version 3 takes a positive offset as is; version 2 with an offset of 0 or below gets
            // it negated, so -40000 becomes 40000; version 2 with a positive offset gets none.
            if (timeBaseOffset > 0) {
                if (mMovieManager.getProgramVersion() == 3) {
                    segment.set(95, timeBaseOffset);
                }
            } else if (mMovieManager.getProgramVersion() == 2) {
                segment.set(95, -timeBaseOffset);
            }
            config.set(VE.paramDomainIoId(6, 1, 2, 6), segment);
        }

        updateUsageForMoviePortrait();

        updateMovieEffectLutData();
        // The range uses the same fallbacks as makeSourceContentParam: start -1 becomes 0, and an
        // end of 0 or below becomes the file length.
        long range0 = Math.max(nStartTimeMs, 0) * 1000L;//startTimeMs
        long range1 = (nEndTimeMs > 0 ? nEndTimeMs : nFileDurationMs) * 1000L;//endTimeMs;
        mMovieManager.setTimeRange(range0, range1);
        mMovieManager.resetStatus(true);
    }

    /**
     * Configures the single video output: log colour settings, high-res downscale, input track
     * choice and optional FRC.
     */
    private void configNormalVideo() {
        KVSet config = mVideoPipeLine.config();
        KVSet video = new KVSet()
                .set(22, 1074790400)
                .set(1, "video")
                .set(VE.paramIo(1, 55), VE.paramDomainIoId(6, 1, 0, 55))
                .set(21, nRenderFrameRate)
                .set(130, mColorRestorationType)
                .set(131, mLogXmlPath);

        if (isHighRes()) {
            video.set(1011, Boolean.TRUE);
            if (needDownscaleForHighResPreview()) {
                float scaleFactor = getHighResPreviewScaleFactor();
                video.set(46, scaleFactor);
                Logger.i(TAG, "scaleFactor = " + scaleFactor);
            }
        }
        int trackId = nVideoTrackIndex;
        int usage = mVideoPipeLine.usage();
        Logger.d(TAG, "start: " + hashCode() + " mVideoMime " + mVideoMime + " FLAG_K_DOLBY_VISION_USE_PLATFORM_DECODER " + VE.flagIsOn(usage, 22));
        Logger.v(TAG, "start: nVideoTrackHevcIndex " + nVideoTrackHevcIndex + " nVideoTrackDVIndex " + nVideoTrackDVIndex + " nProxyVideoTrackId " + nProxyVideoTrackId);


        // A DV clip decodes the HEVC track when flag 22 is on, else the DV track; if that index is
        // -1 it falls back to nVideoTrackIndex.
        if ("video/dolby-vision".equals(mVideoMime)) {
            if (VE.flagIsOn(usage, 22)) {
                trackId = nVideoTrackHevcIndex;
            } else {
                trackId = nVideoTrackDVIndex;
            }
            if (trackId < 0) {
                trackId = nVideoTrackIndex;
            }
        }
        // In proxy editing with a proxy video track, the proxy ids replace the main ones, with the
        // same DV rule and fallback.
        if (mProxyEditor && nProxyVideoTrackId >= 0) {
            Logger.d(TAG, "start: set nProxyVideoTrackId " + getProxyMimeType());
            if ("video/dolby-vision".equals(getProxyMimeType())) {
                if (VE.flagIsOn(usage, 22)) {
                    trackId = nProxyVideoHevcTrackId;
                } else {
                    trackId = nProxyVideoDvTrackId;
                }
                if (trackId < 0) {
                    trackId = nProxyVideoTrackId;
                }
            } else {
                trackId = nProxyVideoTrackId;
            }
        }

        //帧插相关处理
        if (isExportMode && mFrcEnabled) {
            // FRC replaces the pipeline usage with one that has flag 27. color-standard defaults
            // to 1, and only the three listed values count as 10-bit, which turns flag 28 off and
            // picks format type 11 instead of 6.
            int frcUsage = VE.flagOn(usage, 27);
            int colorStandard = mVideoFormat.getInteger("color-standard", 1);
            boolean is10Bit = (colorStandard == 6
                    || colorStandard == 91
                    || colorStandard == 77);
            if (is10Bit) {
                frcUsage = VE.flagOff(frcUsage, 28);
            } else {
                frcUsage = VE.flagOn(frcUsage, 28);
            }
            int frcFormat;
            if (mFrcUseImageFormat) {
                frcUsage = VE.flagOn(frcUsage, 29);
                frcFormat = VE.formatAddType(276824064, is10Bit ? 11 : 6);
            } else {
                frcUsage = VE.flagOn(frcUsage, 23);
                frcFormat = VE.formatAddType(1082130432, is10Bit ? 11 : 6);
            }
            video.set(1, "video-frc")
                    .set(22, frcFormat)
                    .set(135, mFrcInterpCount)
                    .set(136, mFrcStartTimeMs)
                    .set(137, mFrcEndTimeMs);

            mVideoPipeLine.setUsage(frcUsage);
            Logger.i(TAG, "enable video frc for export. colorStandard:" + colorStandard + " is10Bit:" + is10Bit);
        }

        // With a target surface, no input track is bound in this output config.
        if ((mTargetSurface == null) && (trackId >= 0)) {
            Logger.d(TAG, "set track: " + trackId);
            video.set(VE.paramIo(0, 55), VE.paramDomainIoId(6, 0, trackId, 55));
        }
        config.set(VE.paramDomainIoId(6, 1, 0, 6), video);
    }

    /**
     * Sets the video output format and the key-63 value (1,000,000,000 with a target surface,
     * 1,000,000 without), then builds portrait or normal outputs and registers the EOS and status
     * observers that the handler matches.
     */
    private void configVideoPipeLine() {
        KVSet config = mVideoPipeLine.config();
        config.set(VE.paramIo(1, 22), 1074790400);

        if (mTargetSurface != null) {
            config.set(VE.paramIo(1, 63), 1000000000L);
        } else {
            config.set(VE.paramIo(1, 63), 1000000L);
        }

        if (mEnableMoviePortrait) {
            configMoviePortrait();
        } else {
            configNormalVideo();
        }


        mVideoPipeLine.addObserver(new Message(4113, mProvideEventHandler, new KVSet().set(81, Integer.valueOf(VE.targetId(3, 6)))));
        mVideoPipeLine.addObserver(new Message(4109, mProvideEventHandler, new KVSet().set(22, Integer.valueOf(1073741824))));
        mVideoPipeLine.setEventObserver(mProvideEventHandler);
    }

    /**
     * Sets audio output at the configured sample rate and 2 channels, binds the main or proxy
     * audio track (falling back to the main one), and passes voice change, fades in us (500 ms
     * becomes 500,000), AI mix settings and a non-empty SED result.
     */
    private void configAudioPipeLine() {
        KVSet config = mAudioPipeLine.config();
        config.set(VE.paramIo(1, 22), 545259520);

        KVSet audio0 = new KVSet();
        audio0.set(1, "audio").set(22, 545259520)
                .set(19, VideoEditorConfig.getAudioSampleRate())
                .set(20, 2)
                .set(VE.paramIo(1, 55), VE.paramDomainIoId(5, 1, 0, 55));
        int trackId = nAudioTrackIndex;
        if (mProxyEditor) {
            trackId = nProxyAudioTrackId;
            if (trackId < 0)
                trackId = nAudioTrackIndex;
        }
        if (trackId >= 0) {
            audio0.set(VE.paramIo(0, 55), VE.paramDomainIoId(5, 0, trackId, 55));
        }
        config.set(VE.paramDomainIoId(5, 1, 0, 6), audio0);

        config.set(110, mVoiceChangeParameters);
        Logger.i(TAG, "audio mVoiceChangeParameters:" + mVoiceChangeParameters);

        config.set(44, new long[]{nFadeInDurationMs * 1000L, nFadeOutDurationMs * 1000L});
        config.set(VE.paramIo(1, 63), 1000000L);

        if (mAIAudioMixParams != null) {
            config.set(132, mAIAudioMixParams);
        }

        config.set(133, mIsEnableAIAudioMix);

        /*SED*/
        if (mSedJsonResult != null && !mSedJsonResult.isEmpty()) {
            config.set(134, mSedJsonResult);
        }

        mAudioPipeLine.addObserver(new Message(4109, mProvideEventHandler, new KVSet().set(22, Integer.valueOf(536870912))));
    }

    @Override
    public boolean isSeekdone() {
        // True when no seek target is pending.
        return nSeekTimeMs == -1;
    }

    public boolean isSeeking() {
        return nSeekTimeMs != -1;
    }

    @Override
    public int[] getSeekPointsSync() {
        // One seek point per whole second of timeline: 3500 ms gives [0, 1000, 2000], and under
        // 1000 ms gives an empty array.
        int num = nDurationMs / 1000;
        seekPoint = new int[num];
        for (int i = 0; i < num; i++) {
            seekPoint[i] = i * 1000;
        }
        return seekPoint;
    }

    @Override
    public void setTimeLineOffsetUs(long timeUs) {
        Logger.i(TAG, "setStartTimeOffsetUs " + timeUs);
        // Only stored; makeSourceContentParam reads it when the next pipeline is built.
        mTimeLineOffsetUs = timeUs;
    }

    @Override
    public void setTargetSurface(Surface targetSurface) {
        Logger.i(TAG, "setTargetSurface " + targetSurface);
        // Only stored; configPipeline and the video config read it when the next pipeline is
        // built.
        mTargetSurface = targetSurface;
    }

    public void setIsEnableAIAudioMix(boolean isEnableAIAudioMix) {
        Logger.i(TAG, "setIsEnableAIAudioMix isEnableAIAudioMix " + isEnableAIAudioMix);
        mIsEnableAIAudioMix = isEnableAIAudioMix;
    }

    public boolean getIsEnableAIAudioMix() {
        return mIsEnableAIAudioMix;
    }

    public void setAIAudioMixParams(AIAudioMixParams aiAudioMixParams) {
        Logger.i(TAG, "setAIAudioMixParams mAIAudioMixParams " + aiAudioMixParams + " mAudioPipeLine:" + mAudioPipeLine);
        // A null argument is ignored and the previous parameters kept; otherwise a clone is stored
        // and pushed to a running audio pipeline.
        if (aiAudioMixParams != null) {
            mAIAudioMixParams = aiAudioMixParams.clone();

            //可能需要重新设置AIAudioMixParams，则实时传给pipeLine
            if (mAudioPipeLine != null) {
                KVSet config = mAudioPipeLine.config();
                config.set(132, mAIAudioMixParams);
            }
        }
    }

    public AIAudioMixParams getAIAudioMixParams() {
        return mAIAudioMixParams;
    }

    @Override
    public MediaFrame getAudioFrame(int count, int waitTimeOutMs) {
        // Fields are copied into locals once, so a concurrent stop that nulls them does not affect
        // this read.
        MediaPipeLine pipeLine = mAudioPipeLine;
        DataPort dataPort = mAudioDecoderOutPort;
        // Audio is read only from a running pipeline (status 4) with a known port.
        if (pipeLine != null && dataPort != null && pipeLine.status() == 4) {
            MediaFrame frame = new MediaFrame(null, MediaFrame.FrameType.AudioPCM);
            MediaData mediaData = dataPort.readData(-1L, count, waitTimeOutMs, false);
            if (mediaData != null) {
                frame.flags = mediaData.mFlags;
                ByteBuffer buffer = (ByteBuffer) mediaData.mBuffer;
                if (buffer != null) {
                    frame.mediaBuffer = buffer;
                    frame.size = mediaData.mSize;
                    if (mediaData.mConfig != null) {
                        // Per-frame config overrides the output format, keeping current values for
                        // missing keys.
                        mOutSampleRate = mediaData.mConfig.get(19, mOutSampleRate).intValue();
                        mOutChanelCount = mediaData.mConfig.get(20, mOutChanelCount).intValue();
                        mOutSampleBit = mediaData.mConfig.get(29, mOutSampleBit).intValue();
                    }
                    frame.setAudioInfo(mOutSampleRate, mOutChanelCount, mOutSampleBit);
                }
                // The MediaData object goes back to the port after its buffer reference has been
                // copied into the frame.
                dataPort.recyleMediaDataObject(mediaData);
                return frame;
            }
            // With no data and the port at end of stream, an empty frame with flags 4 is returned;
            // otherwise null.
            if (dataPort.isOutputEos()) {
                frame.flags = 4;
                return frame;
            }
            Logger.i(TAG, (mAudioPipeLine != null ? mAudioPipeLine.name() : "mAudioPipeLine null") + " frame is null");
        }
        return null;
    }

    @Override
    public boolean isEdited() {
        // In portrait mode, any difference from the default segment sets mIsEdited: a manager
        // edit, bokeh and full beauty both off, or a different blur, shape or volume. So does a
        // start outside the redundancy or an end outside five times the redundancy. This method
        // never sets it back to false; only setEdited does.
        if (mMovieManager != null) {
            MovieMeta.ClipSegment defaultSegment = mMovieManager.getDefaultClipSegment();
            boolean fullBeauty = mMovieManager.getRenderStream().isFullBeauty();

            if ((Logger.getIsDebug())) {
                Logger.d(TAG, "isEdited " + mMovieManager.isEdited() + " " + mMovieBokehEnabled
                        + " defaultSegment [Blur Shape Volume]:[" + (int) defaultSegment.getBlur() + " " + (int) defaultSegment.getShape() + " " + defaultSegment.getVolume()
                        + "], current [Blur Shape Volume]:[" + (int) getMovieBlurLevel() + " " + (int) getMovieSpotShape(false) + " " + getVolume()
                        + "], " + VE.inTimeRange(defaultSegment.getStartTime(), getStartTime() * 1000L, mMovieManager.getRedundancy())
                        + " " + VE.inTimeRange(defaultSegment.getEndTime(), getEndTime() * 1000L, mMovieManager.getRedundancy() * 5L));
            }
            if (VideoEditorConfig.isEnableMoviePortrait() && (mMovieManager.isEdited()
                    || !mMovieBokehEnabled && !fullBeauty
                    || defaultSegment.getBlur() != getMovieBlurLevel()
                    || defaultSegment.getShape() != getMovieSpotShape(false)
                    || defaultSegment.getVolume() != getVolume()
                    || !VE.inTimeRange(defaultSegment.getStartTime(), getStartTime() * 1000L, mMovieManager.getRedundancy())
                    || !VE.inTimeRange(defaultSegment.getEndTime(), getEndTime() * 1000L, mMovieManager.getRedundancy() * 5L))) {
                mIsEdited = true;
            }
        }
        return mIsEdited;
    }

    @Override
    public void setEdited(boolean edited) {
        Logger.v(TAG, "setEdited " + edited);
        // Keeps the manager's edit state in step with the clip's.
        if (mMovieManager != null) {
            mMovieManager.setEdited(edited);
        }
        mIsEdited = edited;
    }

    public Pair<String, String>[] getMovieLutFiles() {
        // Lists the .png files of the manager's basic directory, each paired with a fixed label;
        // returns null when there are none or the directory cannot be listed.
        File dir = new File(mMovieManager.getBasicDir());
        String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        Pair<String, String>[] result = null;
        if (files != null && files.length > 0) {
            result = new Pair[files.length];
            for (int i = 0; i < files.length; ++i) {
                result[i] = new Pair<String, String>("原始滤镜", mMovieManager.getBasicDir() + "/" + files[i]);
            }
        }
        return result;
    }

    @Override
    public MovieManager getMovieManager() {
        return mMovieManager;
    }

    public Size getMovieOutputSize() {
        if (mMovieManager != null) {
            return mMovieManager.getMovieOutputSize();
        }
        return null;
    }

    public void updateMovieClipSegment() {
        // Writes the clip's trim in us and its filter, mix level, volume and effect paths into the
        // manager's segment, then marks it edited by comparing with the default segment.
        DataBlock src = mMovieManager.getClipSegment();
        src.set(32768, nStartTimeMs * 1000L);
        src.set(32769, nEndTimeMs * 1000L);

        int lut;
        String filter;
        // LUT type 0 is a vendor filter inside the basic directory, stored relative: basic dir
        // "/a/b" and "/a/b/x.png" give "x.png". 3 is a vendor filter elsewhere, 2 a colour filter
        // path, 1 a filter id and -1 none.
        if (mVendorFilterPath != null) {
            if (mVendorFilterPath.startsWith(mMovieManager.getBasicDir())) {
                lut = 0;
                filter = mVendorFilterPath.substring(mMovieManager.getBasicDir().length() + 1);
            } else {
                lut = 3;
                filter = mVendorFilterPath;
            }
        } else if (mColorFilterPath != null) {
            lut = 2;
            filter = mColorFilterPath;
        } else if (mColorFilterID != null) {
            lut = 1;
            filter = mColorFilterID;
        } else {
            lut = -1;
            filter = null;
        }
        Logger.i(TAG, "updateMovieClipSegment lutType " + lut + " PARAM_GLOBAL_FILTER " + filter + " nLUTTextureMixLevel " + nLUTTextureMixLevel);
        src.set(32796, (byte) lut);
        src.set(32797, filter);
        // The mix level is stored as a percentage byte: 0.75 becomes 75.
        src.set(32841, (byte) (int) (nLUTTextureMixLevel * 100));
        src.set(32801, nVolume);
        if (!TextUtils.isEmpty(mEffectPathMap.get(6))) {
            src.set(32839, mEffectPathMap.get(6));
        } else {
            src.set(32839, null);
        }
        if (!TextUtils.isEmpty(mEffectPathMap.get(7))) {
            src.set(32840, mEffectPathMap.get(7));
        } else {
            src.set(32840, null);
        }

        if ((!TextUtils.isEmpty(mEffectPathMap.get(6))
                || !TextUtils.isEmpty(mEffectPathMap.get(7)))
                && mMovieManager.getMoviePortraitVersion() != 6) {
            MovieManager.buildCustomLut(mMovieManager.getRenderStream(), mMovieManager.getBasicStream());
        }

        //在后续判断完成后再撤销
        src.set(32806, Boolean.FALSE);

        MovieMeta.ClipSegment basicSegment = mMovieManager.getDefaultClipSegment();
        if (basicSegment != null) {
            // Start and end times within 1000 us of the default count as equal; other items return
            // 2, which leaves the comparison to DataBlock.equals.
            boolean isEdited = !src.equals(basicSegment, new DataBlock.ItemCompare() {
                @Override
                public int compare(int itemType, int id, Object left, Object right) {
                    if (itemType == 1024004 && (id == 32769 || id == 32768)) {
                        if (Math.abs(((Long) left).longValue() - ((Long) right).longValue()) <= 1000) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return 2;
                    }
                }
            });
            Logger.v(TAG, "updateMovieClipSegment compare basicSegment isEdit " + isEdited);
            mMovieManager.setEdited(isEdited);
        }

        // isEdited() may still raise mIsEdited through the portrait checks, and that final result
        // is written to the segment.
        Logger.i(TAG, "updateMovieClipSegment final isEdit " + isEdited());
        src.set(32806, isEdited());
    }

    /**
     * Rebuilds the custom LUT of the movie effects when either effect path (6, 7) is set, by the
     * same rule as updateMovieClipSegment; portrait version 6 keeps its own.
     */
    private void updateMovieEffectLutData() {
        if ((!TextUtils.isEmpty(mEffectPathMap.get(6)) || !TextUtils.isEmpty(mEffectPathMap.get(7)))
                && mMovieManager.getMoviePortraitVersion() != 6) {
            MovieManager.buildCustomLut(mMovieManager.getRenderStream(), mMovieManager.getBasicStream());
        }
    }

    // Made once, for a clip given YUV meta through setYuvMetaInfo, and parsed before the pipeline starts.
    private YuvMetaParser mYuvMetaParser;

    private void mayCreateYuvMetaPaser() {
        // Created once, only for clips that have YUV meta info.
        if (mYuvMetaInfo != null && mYuvMetaParser == null) {
            mYuvMetaParser = new YuvMetaParser(mYuvMetaInfo.getPath(), mYuvMetaInfo.getOffset(), mYuvMetaInfo.getLength());
            mYuvMetaParser.parse();
        }
    }

    //MovieLensFlare,MovieSnow,MovieFallLeaf
    @Override
    public boolean isSupportMovieEffect(int itemType) {
        // Lens flare (type 15) counts only for program version 3 when its range, in us, overlaps
        // the trim: flare 2–5 s with clip 4–10 s is true because the flare end lies inside. Other
        // types ask the manager.
        if (itemType == 15) {
            if (mMovieManager.getProgramVersion() == 3) {
                MovieMeta.ClipSegment clipSegment = mMovieManager.getClipSegment();
                long lensFlareEnd = clipSegment.getLensFlareEnd();
                if (lensFlareEnd > 0) {
                    long lensFlareStart = clipSegment.getLensFlareStart();

                    // Trim endpoints of -1 mean the file's start or end.
                    long clipStartTime = (nStartTimeMs == -1) ? 0 : nStartTimeMs;
                    clipStartTime = clipStartTime * 1000;
                    long clipEndTime = (nEndTimeMs == -1) ? nFileDurationMs : nEndTimeMs;
                    clipEndTime = clipEndTime * 1000;

                    if (Logger.getIsDebug())
                        Logger.d(TAG, "isSupportMovieEffect lensFlareStart " + lensFlareStart + " lensFlareEnd " + lensFlareEnd + " clipStartTime " + clipStartTime + " clipEndTime " + clipEndTime);

                    if ((lensFlareStart >= clipStartTime && lensFlareStart <= clipEndTime)
                            || (lensFlareEnd >= clipStartTime && lensFlareEnd <= clipEndTime)
                            || (clipStartTime >= lensFlareStart && clipEndTime <= lensFlareEnd)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return mMovieManager.isSupportEffect(itemType);
    }

    @Override
    public boolean isSupportMovieBokehEdit() {
        if (mMovieManager != null) {
            return mMovieManager.isSupportMovieBokehEdit();
        }
        return super.isSupportMovieBokehEdit();
    }

    @Override
    public int getMovieEffectLevel(int itemType) {
        int level = mMovieManager.getEffectLevel(itemType);
        if (Logger.getIsDebug())
            Logger.d(TAG, "getMovieEffectLevel type " + itemType + " level " + level);

        return level;
    }

    //返回目标剪辑时间segment内的MaxLevelPts,ms
    @Override
    public int getMovieLensFlareMaxLevelPts() {
        // Flare start inside the clip gives min(maxLevel, clipEnd) - clipStart: start 3000, max
        // 4500, clip 2000–8000 gives 2500. Flare end inside gives max(maxLevel, clipStart) -
        // clipStart; a clip inside the flare is capped at clipEnd. Otherwise 0.
        int maxLevelPts = 0;
        if (mMovieManager != null && mMovieManager.getProgramVersion() == 3) {
            MovieMeta.ClipSegment clipSegment = mMovieManager.getClipSegment();
            int lensFlareMaxLevel = (int) (clipSegment.getLensFlareMaxLevel() / 1000);
            int lensFlareEnd = (int) (clipSegment.getLensFlareEnd() / 1000);
            int lensFlareStart = (int) (clipSegment.getLensFlareStart() / 1000);
            int clipStartTime = (nStartTimeMs == -1) ? 0 : nStartTimeMs;
            int clipEndTime = (nEndTimeMs == -1) ? nFileDurationMs : nEndTimeMs;

            if (Logger.getIsDebug())
                Logger.v(TAG, "getMovieLensFlareMaxLevelPts maxLevelPts " + lensFlareMaxLevel + " lensFlareStart " + lensFlareStart
                        + " lensFlareEnd " + lensFlareEnd + " clipStartTime " + clipStartTime + " clipEndTime " + clipEndTime);

            if (lensFlareStart >= clipStartTime && lensFlareStart <= clipEndTime) {
                maxLevelPts = Math.min(lensFlareMaxLevel, clipEndTime) - clipStartTime;
            } else if (lensFlareEnd >= clipStartTime && lensFlareEnd <= clipEndTime) {
                maxLevelPts = Math.max(lensFlareMaxLevel, clipStartTime) - clipStartTime;
            } else if (clipStartTime > lensFlareStart && clipEndTime < lensFlareEnd && lensFlareMaxLevel > clipStartTime) {
                if (lensFlareMaxLevel < clipEndTime) {
                    maxLevelPts = lensFlareMaxLevel - clipStartTime;
                } else {
                    maxLevelPts = clipEndTime - clipStartTime;
                }
            }
        }
        Logger.i(TAG, "getMovieLensFlareMaxLevelPts " + maxLevelPts);
        return maxLevelPts;
    }

    public boolean usageOn(int usage) {
        // Same routing as setUsage but with no fallback: flags outside 12–31, or a missing
        // pipeline, read as false.
        if (usage >= 12 && usage <= 23) {
            if (mVideoPipeLine != null) {
                return VE.flagIsOn(mVideoPipeLine.usage(), usage);
            }
        } else if (usage >= 24 && usage <= 31) {
            if (mAudioPipeLine != null) {
                return VE.flagIsOn(mAudioPipeLine.usage(), usage);
            }
        }
        return false;
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender, int timestamp, int waitTimeOutMs, boolean remove) {
        // Reads one video frame at timestamp (timeline ms) and turns it into RenderData with size,
        // transform, texture type, LUT, crop and mask. It needs a running video pipeline and a
        // known port; otherwise it returns null.
        MediaPipeLine pipeLine = mVideoPipeLine;
        DataPort dataPort = mVideoDecoderOutPort;

        if ((pipeLine == null) || (dataPort == null) || (pipeLine.status() != 4)) {
            Logger.w(TAG, "mPipeLine =" + pipeLine + " mDataPort" + dataPort
                    + "mPipeLine.status()" + (pipeLine == null ? "null" : pipeLine.status()));
            return null;
        }

        if (mEnableMoviePortrait && Logger.getIsDebug()) {
            Logger.d(TAG, "needRefresh " + mMovieManager.needRefresh() + " ptsMs " + timestamp + " getRequestTime " + mMovieManager.getRequestTime());
        }

        // A portrait refresh requested for this exact timestamp re-reads the same data once.
        if (mEnableMoviePortrait && mMovieManager.needRefresh() && timestamp == mMovieManager.getRequestTime()) {
            dataPort.refreshData();   //再次读，取相同的时间的数据
            mMovieManager.refreshDone();
        }
        if (getCustomDurationMSInTimeLine() > 0) {
            // With a custom timeline duration, reads are clamped to the range end divided by
            // speed: end 6000 at 2.0 caps 3500 at 3000.
            int duration = nEndTimeMs < 0 ? nFileDurationMs : nEndTimeMs;
            duration /= nSpeed;
            timestamp = Math.min(duration, timestamp);
        }

        MediaData mediaData = dataPort.readData(timestamp * 1000L, 1, waitTimeOutMs, remove);

        if (mediaData == null) {
            Logger.w(TAG, "onGetRenderData failed " + timestamp);
            return null;
        }

        if (Logger.getIsDebug())
            Logger.d(TAG, "onGetRenderData mTimestamp " + mediaData.mTimestamp + " ptsMs " + timestamp + " mContinue " + mediaData.mContinue + " mOutMatrix " + mOutMatrix + " mediaData.mConfig " + mediaData.mConfig);
        RenderData renderData = new RenderData();

        // Geometry is reloaded when no matrix is known yet or the frame carries config, and
        // missing keys keep the previous values.
        if (mOutMatrix == null || mediaData.mConfig != null) {
            KVSet kvSet = mediaData.mConfig;
            if (kvSet == null) {
                kvSet = dataPort.config();
            }

            int outWidth = kvSet.get(8, mOutWidth).intValue();
            int outHeight = kvSet.get(9, mOutHeight).intValue();
            int outRotation = kvSet.get(30, mOutDegree).intValue();
            float[] outMatrix = kvSet.get(62, mOutMatrix);

            mOutWidth = outWidth;
            mOutHeight = outHeight;
            mOutDegree = outRotation;
            mOutMatrix = outMatrix;

            if (mEnableMoviePortrait) {
                // The recorder is created on the first portrait frame; it is rebuilt only in
                // preview, when needUpdate reports a change.
                if (mRenderRecorder == null) {
                    mRenderRecorder = new RenderRecorder();
                    mRenderRecorder.startUpdate();
                }
                if (mRenderRecorder.needUpdate()) {
                    mRenderRecorder.reset();
                    if (!isExportMode) {
                        int width = nWidth;
                        int height = nHeight;
                        int moviePortraitVersion = mMovieManager.getMoviePortraitVersion();
                        // For version 5 without full beauty the height is replaced: width 1920
                        // gives 1080, and any other width gives 1728.
                        if (moviePortraitVersion == 5 && !mMovieManager.getRenderStream().isFullBeauty()) {
                            height = nWidth == 1920 ? 1080 : 1728;
                        }
                        boolean downscaled = false;
                        // Downscale when the longer side is above 1920 and not disabled, and for
                        // version 3 only if the movie output is also above 1920. The target is
                        // 1920×1080 or 1080×1920 by orientation (3840×2160 becomes 1920×1080);
                        // version 3 halves its output size instead.
                        if (Math.max(width, height) > 1920 && !VideoEditorConfig.getMovieEffectDisableDownscale()
                                && (moviePortraitVersion != 3 || Math.max(mMovieManager.getMovieOutputSize().getWidth(), mMovieManager.getMovieOutputSize().getHeight()) > 1920)) {
                            mRenderRecorder.reset();
                            mRenderRecorder.setActive(true);
                            float[] tempMatrix = MatrixUtils.MatrixIdentify.clone();
                            int downscaleWidth = (width > height ? 1920 : 1080);
                            int downscaleHeight = (width > height ? 1080 : 1920);
                            if (moviePortraitVersion == 3) {
                                width = mMovieManager.getMovieOutputSize().getWidth();
                                height = mMovieManager.getMovieOutputSize().getHeight();
                                downscaleWidth = width / 2;
                                downscaleHeight = height / 2;
                            }
                            if (Logger.getIsDebug())
                                Logger.d(TAG, "width " + width + " height " + height + " downscaleWidth " + downscaleWidth + " downscaleHeight " + downscaleHeight + " scaleX " + (float) downscaleWidth / width + " scaleY " + (float) downscaleHeight / height);
                            mRenderRecorder.pushMatrix(VE.VIDEO_PROCESS_TRANSFORM, width, height, downscaleWidth, downscaleHeight, 2.0f, 2.0f,
                                    (float) downscaleWidth / downscaleHeight, null, null, tempMatrix);
                            width = downscaleWidth;
                            height = downscaleHeight;
                            downscaled = true;
                        }
                        if (Logger.getIsDebug())
                            Logger.d(TAG, "width " + width + " height " + height + " ratio " + (float) width / height + " mOutWidth " + mOutWidth + " mOutHeight " + mOutHeight + " outRatio " + (float) mOutWidth / mOutHeight);
                        // A different aspect ratio from the output texture adds a scale step,
                        // except for version 3.
                        if ((float) width / height != (float) mOutWidth / mOutHeight && moviePortraitVersion != 3) {
                            // Reset only when no downscale step was pushed, so that step is kept.
                            if (!downscaled) {
                                mRenderRecorder.reset();
                            }
                            mRenderRecorder.setActive(true);
                            float[] tempMatrix = MatrixUtils.MatrixIdentify.clone();
                            Matrix.scaleM(tempMatrix, 0, (float) width / mOutWidth, (float) height / mOutHeight, 1.0f);
                            mRenderRecorder.pushMatrix(VE.VIDEO_PROCESS_TRANSFORM, width, height, mOutWidth, mOutHeight, 2.0f, 2.0f,
                                    (float) mOutWidth / mOutHeight, null, null, tempMatrix);
                        }
                    }
                }
            }
        }

        if (mOutMatrix == null) {
            mOutMatrix = MatrixUtils.MatrixIdentify.clone();
        }

        if (mEnableMoviePortrait) {
            mMovieManager.updateTime(mediaData.mTimestamp, timestamp, mediaData.mContinue);
        }
        renderData.setSize(mOutWidth, mOutHeight, mOutDegree);
        renderData.setTextureTransifoMatrix(mOutMatrix); //surface图形变换矩阵

        // Format types 0, 1 and 2 map to Color, Bitmap and ExternalImage; other types leave the
        // default texture type.
        int type = VE.formatType(mediaData.mFormat);
        if (type == 0) {
            renderData.eTextureType = TextureType.Color;
        } else if (type == 1) {
            renderData.eTextureType = TextureType.Bitmap;
        } else if (type == 2) {
            renderData.eTextureType = TextureType.ExternalImage;
        }
        renderData.nTextureId = mediaData.mId;

        renderData.nLUTTextureId = getLUTTextureID();
        renderData.setLUTTextureMixLevel(nLUTTextureMixLevel);
        renderData.setLutType(nLutType);
        renderData.setCropMode(this.eCropMode);
        // The display area is copied into a new RectF, so RenderData holds its own rectangle.
        renderData.setDisplayArea(mDisplayArea == null ? null : new RectF(mDisplayArea));
        renderData.setTimeStamp(mediaData.mTimestamp);
        renderData.setOriginTimeStamp(mediaData.mOriginPts);

        MediaData extraDataIn = mediaData.mExtraData;
        // Extra data of track type 2 supplies a mask texture, with sizes defaulting to the output
        // size.
        if (extraDataIn != null && extraDataIn.mTrackType == 2) {
            renderData.mMaskTextureId = extraDataIn.mId;
            KVSet kvSet = extraDataIn.mConfig;
            if (kvSet == null) {
                kvSet = dataPort.config();
            }

            int maskTextureWidth = kvSet.get(8, mOutWidth).intValue();
            int maskTextureHeight = kvSet.get(9, mOutHeight).intValue();

            renderData.mMaskTextureWidth = maskTextureWidth;
            renderData.mMaskTextureHeight = maskTextureHeight;
        }

        //在OpenGL中默认情况下矩阵是按列存储的格式，即下标0-15与矩阵的关系是按列排列的。
        float[] textureDisplayTransfromMatrix = renderData.getTextureTransformMatrix().clone();
        // Flips are applied to a copy of the matrix on the right, horizontal before vertical.
        if (isFlipHorizon) {
            Matrix.multiplyMM(textureDisplayTransfromMatrix, 0, textureDisplayTransfromMatrix, 0, MatrixUtils.MatrixFlipH, 0);
        }

        if (isFlipVertical) {
            Matrix.multiplyMM(textureDisplayTransfromMatrix, 0, textureDisplayTransfromMatrix, 0, MatrixUtils.MatrixFlipV, 0);
        }

        // The extra rotation matrix is applied only when the output has a non-zero rotation.
        if (mExtraRotateMatrix != null) {
            if (mOutDegree != 0) {
                Matrix.multiplyMM(textureDisplayTransfromMatrix, 0, textureDisplayTransfromMatrix, 0, mExtraRotateMatrix, 0);
            }
        }

        renderData.setTextureTransifoMatrix(textureDisplayTransfromMatrix);
        return renderData;
    }

    /**
     * Stops one or both media types, turning their enabled flags off. A pending seek that has a
     * listener is completed first. It picks which pipeline to tear down, clears its ports and
     * field, and moves it to status 8.
     */
    public synchronized void stop(int mediaType) {
        MediaPipeLine targetPipeLine = null;
        synchronized (this) {
            if (VE.formatContain(mediaType, 536870912)) {
                mAudioEnabled = false;
            }
            if (VE.formatContain(mediaType, 1073741824)) {
                mVideoEnabled = false;
            }

            try {
                mSeekLock.lock();
                // Without a listener, a pending seek keeps its marker until the reset at the end
                // of this method.
                if (nSeekTimeMs != -1 && mOnSeekCompletelistener != null) {
                    nSeekTimeMs = -1;
                    mSeekAudio = false;
                    mSeekVideo = false;
                    mOnSeekCompletelistener.onSeekComplete(MediaClip.this);
                }
            } finally {
                mSeekLock.unlock();
            }

            if (mAVPipeLine != null) {
                // The shared pipeline is torn down only once both sides are disabled; stopping one
                // side just clears its flag.
                if (!mAudioEnabled && !mVideoEnabled) {
                    targetPipeLine = mAVPipeLine;

                    mAudioDecoderOutPort = null;
                    mVideoDecoderOutPort = null;

                    Logger.i(TAG, "pipeline stop:" + mAVPipeLine.name());
                    mAVPipeLine = null;
                }
            } else {
                if (mVideoPipeLine != null && VE.formatContain(mediaType, 1073741824)) {
                    targetPipeLine = mVideoPipeLine;
                    mVideoDecoderOutPort = null;
                    Logger.i(TAG, "pipeline stop video:" + mVideoPipeLine.name());
                    mVideoPipeLine = null;
                }
                if (mAudioPipeLine != null && VE.formatContain(mediaType, 536870912)) {
                    Logger.i(TAG, "pipeline stop audio :" + mAudioPipeLine.name());
                    mAudioDecoderOutPort = null;
                    targetPipeLine = mAudioPipeLine;
                    mAudioPipeLine = null;
                }
            }
        }
        if (targetPipeLine != null) {
            int status;
            // A pipeline in status 1 is moved with mode 1; otherwise export uses mode 0 and
            // preview mode 1. A failure sends command 4125.
            if (targetPipeLine.status() == 1) {
                status = targetPipeLine.changeStatus(8, 1);
            } else {
                status = targetPipeLine.changeStatus(8, isExportMode ? 0 : 1);
            }
            if (status != 0) {
                targetPipeLine.asyncCommand(new Message(4125));
            }

            Logger.i(TAG, "pipeline stop done:" + targetPipeLine.name());
        }
        // After any stop, the seek marker and first-frame flag return to their idle values.
        nSeekTimeMs = -1;
        bFirstFrame = true;
    }

    public boolean supportMoviePortrait() {
        // True only when parseMediaInfo or ClipConstructorParam recorded a render-meta track.
        return mMovieMetaDataTrackId != -1;
    }

    /**
     * Only AVC video and mp4a-latm audio can be edited, and a format whose extra key shown below
     * equals 1 is rejected as well.
     */
    public boolean isSupportEdit() {
        if (bHasVideo) {
            if (!mVideoMime.equalsIgnoreCase("video/avc")) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "not support edit mime " + mVideoMime);
                }
                return false;
            }
            if (mVideoFormat.containsKey("v-is-vivo") && mVideoFormat.getInteger("v-is-vivo") == 1) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "not support edit, acme demxer");
                }
                return false;
            }
        }
        if (bHasAudio) {
            if (!mAudioMime.equalsIgnoreCase("audio/mp4a-latm")) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "not support edit mime " + mAudioMime);
                }
                return false;
            }
            if (mAudioFormat.containsKey("v-is-vivo") && mAudioFormat.getInteger("v-is-vivo") == 1) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "not support edit, acme demxer");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void setMovieManager(MovieManager manager, boolean enableMoviePortrait) {
        // A null manager is ignored. With portrait enabled the manager is stored; otherwise it is
        // only read, to flip the clip horizontally when segment flag 1 is on and to skip UV
        // conversion for program version 3.
        if (manager != null) {
            if (enableMoviePortrait) {
                mMovieManager = manager;
                mEnableMoviePortrait = true;
                Logger.i(TAG, "edits:" + mMovieManager.getClipSegment().getEditList().size()
                        + " objects:" + mMovieManager.getBasicStream().getVideoObjectList().size()
                        + " frames:" + mMovieManager.getBasicStream().getFrameList().size()
                        + " directions:" + mMovieManager.getBasicStream().getDirectionList().size()
                        + " marks:" + mMovieManager.getWaterMarkList().size());

            } else {
                if (VE.flagIsOn(manager.getClipSegment().getFlags(), 1)) {
                    setFlipHorizon(true);
                }
                if (manager.getProgramVersion() == 3) {
                    mNeedUVConvert = false;
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MediaClip " + super.toString() + "\n");
        stringBuilder.append(" filepath: " + mFilePath + " descriptor:" + mFileDescriptor);
        stringBuilder.append(" nVideoRotation: " + nVideoRotation);
        if (mSeparateAudioPath != null) {
            stringBuilder.append(" eperateAudioPath: " + mSeparateAudioPath);
        }
        stringBuilder.append(" proxyFilePath: " + mProxyFilePath);
        stringBuilder.append(" proxyResolution: " + nProxyWidth + "x" + nProxyHeight);
        stringBuilder.append(" proxyFrameRate: " + nProxyFrameRate);
        stringBuilder.append(" nProxyVideoRotation: " + nProxyVideoRotation);

        if (nStartTimeMs != -1 || nEndTimeMs != -1) {
            stringBuilder.append(" startTimeMs: " + nStartTimeMs + " endTimeMs: " + nEndTimeMs);
        }
        if (nSpeed != 1) {
            stringBuilder.append(" speed: " + nSpeed);
        }
        stringBuilder.append(" nVolume: " + nVolume).append(" loop: ").append(bMediaLoop);

        return stringBuilder.toString();
    }


    /**
     * Stores the reference and pushes it to a running audio pipeline; otherwise
     * configAudioPipeLine picks it up when the audio pipeline is built.
     */
    public void setVoiceChangeParams(final VoiceChanger.VoiceChangeParameters params) {
        Logger.i(TAG, "setVoiceChangeParams " + params);
        mVoiceChangeParameters = params;
        if (mAudioPipeLine != null) {
            mAudioPipeLine.config().set(110, mVoiceChangeParameters);
        }

        Logger.i(TAG, "setVoiceChangeParams end");
    }


    @Override
    public VideoThumbnailDecodThread getVideoClipDetailThumbnails(int startTime, int endTime, int interval,
                                                                  int thumbnailWidth, int thumbnailHeight,
                                                                  int frameRate, boolean bAccurateSeek,
                                                                  final int[] indexOfThumbnails,
                                                                  OnGetVideoClipDetailThumbnailsListener listener) {
        // Uses the full frame (0, 0, 1, 1) as the crop rectangle.
        return getVideoClipDetailThumbnails(startTime, endTime, interval, thumbnailWidth, thumbnailHeight, frameRate, bAccurateSeek, indexOfThumbnails, 0.0f, 0.0f, 1.0f, 1.0f, listener);
    }

    @Override
    public VideoThumbnailDecodThread getVideoClipDetailThumbnails(int startTime, int endTime, int interval,
                                                                  int thumbnailWidth, int thumbnailHeight,
                                                                  int frameRate, boolean bAccurateSeek,
                                                                  final int[] indexOfThumbnails,
                                                                  float left, float top, float right, float bottom,
                                                                  OnGetVideoClipDetailThumbnailsListener listener) {
        if (Logger.getIsDebug())
            Logger.v(TAG, "getVideoClipDetailThumbnails");
        // The thread reads from the descriptor when present, else the path, and is started before
        // it is returned.
        VideoThumbnailDecodThread thread = new VideoThumbnailDecodThread(this, listener);

        if (mFileDescriptor != null) {
            thread.setDataSource(mFileDescriptor);
        } else {
            thread.setDataSource(mFilePath);
        }

        thread.configure(startTime, endTime, interval, thumbnailWidth, thumbnailHeight, frameRate, indexOfThumbnails, new float[]{left, top, right, bottom});
        thread.start();
        return thread;
    }

    //Cannot run in UI thread
    public MediaExtractor createExtractor() {
        // The descriptor is preferred over the path.
        if (mFileDescriptor != null) {
            return MediaUtils.createExtractor(mFileDescriptor);
        } else {
            return MediaUtils.createExtractor(mFilePath);
        }
    }

    /**
     * Reads the first sample of a track into a buffer sized from KEY_MAX_INPUT_SIZE, or the
     * current sample size, and returns it with timestamp 0 and the track's MIME as its name;
     * returns null without an extractor or when the size is 0.
     */
    public MetaData getTargetTrackMetaData(int track) {
        MediaExtractor extractor = createExtractor();
        MetaData metaData = null;
        if (extractor == null)
            return null;
        MediaFormat format = extractor.getTrackFormat(track);
        if (format == null) {
            extractor.release();
            return null;
        }
        extractor.selectTrack(track);

        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
        if (size == 0) {
            size = (int) extractor.getSampleSize();
        }
        if (size != 0) {
            int align = 1024;
            // Rounds up to a multiple of 1024: 1500 becomes 2048, and 1024 stays 1024.
            size = ((size - 1 + align) / align) * align;
            metaData = new MetaData();
            metaData.mTimeStamp = 0;
            metaData.mTrackName = format.getString(MediaFormat.KEY_MIME);
            metaData.mData = ByteBuffer.allocate(size);
            metaData.mData.order(ByteOrder.nativeOrder());
            extractor.readSampleData(metaData.mData, 0);
        }
        extractor.release();
        return metaData;
    }

    public void disableFrcSlowMotion() {
        Logger.i(TAG, "disableFrcSlowMotion");
        // Only the flag changes; the stored FRC settings stay for a later enable.
        mFrcEnabled = false;
    }

    public void setFrcSlowMotion(int interpCount) {
        // Interpolates over the whole clip (-1, -1) with image-format output.
        setFrcSlowMotion(interpCount, -1L, -1L, true);
    }

    public void setFrcSlowMotion(int interpCount, boolean useImageFormat) {
        setFrcSlowMotion(interpCount, -1L, -1L, useImageFormat);
    }

    public void setFrcSlowMotion(int interpCount, long startMs, long endMs) {
        setFrcSlowMotion(interpCount, startMs, endMs, true);
    }

    /**
     * Only stored; configNormalVideo reads these in export mode when the next video pipeline is
     * built.
     */
    public void setFrcSlowMotion(int interpCount, long startMs, long endMs, boolean useImageFormat) {
        Logger.i(TAG, "setFrcSlowMotion: interpCount:" + interpCount + " startTimeMs:" + startMs
                + " endTimeMs:" + endMs + " useImageFormat:" + useImageFormat + " hashcode:" + hashCode());
        mFrcInterpCount = interpCount;
        mFrcStartTimeMs = startMs;
        mFrcEndTimeMs = endMs;
        mFrcUseImageFormat =  useImageFormat;
        mFrcEnabled = true;
    }

    public String getSedJsonResult() {
        return mSedJsonResult;
    }

    public void setSedJsonResult(String sedJsonResult) {
        Logger.v(TAG, "setSedJsonResult sedJsonResult " + sedJsonResult);
        mSedJsonResult = sedJsonResult;
    }

    public void updateMovieICEffectParam() {
        // Snapshots the segment's array into mOriginalICEffectParam, then overwrites slots 5 and
        // 8–12 in place from the current effect levels, LUT id and shape.
        // restoreMovieICEffectParam puts back the snapshot from the latest call.
        MovieMeta.ClipSegment clipSegment = mMovieManager.getClipSegment();
        if (clipSegment.getICEffectParam() != null) {
            int[] original = clipSegment.getICEffectParam();
            mOriginalICEffectParam = new int[original.length];
            System.arraycopy(original, 0, mOriginalICEffectParam, 0, original.length);

            // Slot 5 is 1 when the level of effect 15 is above 0, else 0.
            original[5] = mMovieManager.getEffectLevel(15) > 0 ? 1 : 0;
            original[8] = clipSegment.getMovieLutId();
            original[9] = mMovieManager.getEffectLevel(6);
            original[10] = mMovieManager.getEffectLevel(7);
            original[11] = clipSegment.getShape();
            original[12] = mMovieManager.getEffectLevel(4);

            clipSegment.set(32868, original);
        }
    }

    public void setSpeeds(List<SpeedZoneCurve.SpeedZone> list) {
        // A null list is ignored. Otherwise a new curve replaces the constant speed, which resets
        // to 1.0, and the duration is recomputed from the curve.
        if (list == null)
            return;
        mZoneSpeedCurve = new SpeedZoneCurve(list);
        nSpeed = 1.0f;
        calculateDuration();
    }

    public void setSpeeds(SpeedZoneCurve speedZoneCurve) {
        if (speedZoneCurve == null)
            return;
        // Stores a new SpeedZoneCurve built from the given one instead of keeping the caller's
        // object.
        mZoneSpeedCurve = new SpeedZoneCurve(speedZoneCurve);
        nSpeed = 1.0f;
        calculateDuration();
    }

    public void setSpeed(float time) {
        // Speed 0 is treated as 1.0, and a constant speed discards any curve; a negative speed is
        // stored, and calculateDuration then leaves the length undivided.
        if (time == 0) {
            time = 1.0f;
        }

        Logger.i(TAG, "setSpeed " + time + " " + hashCode());

        if (VideoEditorConfig.isEnableVCode()) {
            MediaClip_speed.put("media_speed", String.valueOf(time));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10022, MediaClip_speed));
        }
        mZoneSpeedCurve = null;
        nSpeed = time;
        calculateDuration();
    }

    public SpeedZoneCurve getSpeedZoneCurve() {
        return mZoneSpeedCurve;
    }

    public float getSpeed() {
        return nSpeed;
    }

    public VoiceChanger.VoiceChangeParameters getVoiceChangeParams() {
        return mVoiceChangeParameters;
    }



    @Override
    public synchronized void setFadeInDuration(int time) {
        // With a running audio pipeline, the pair {in us, -1} is written to key 44 and read back,
        // so values the pipeline config writes into the array are adopted; fade out changes only
        // if its slot became 0 or more. Both fade flags follow from the durations.
        nFadeInDurationMs = time;
        if (mAudioPipeLine != null) {
            long[] fade = new long[]{time * 1000L, -1};
            mAudioPipeLine.config().set(44, fade);
            nFadeInDurationMs = (int) (fade[0] / 1000);
            if (fade[1] >= 0) {
                nFadeOutDurationMs = (int) (fade[1] / 1000);
            }
        }

        bNeedFadeIn = nFadeInDurationMs != 0;
        bNeedFadeOut = nFadeOutDurationMs != 0;
    }

    @Override
    public synchronized void setFadeOutDuration(int time) {
        // Mirror of setFadeInDuration with the pair {-1, out us}; fade in is adopted only if its
        // slot became 0 or more.
        nFadeOutDurationMs = time;
        if (mAudioPipeLine != null) {
            long[] fade = new long[]{-1, time * 1000L};
            mAudioPipeLine.config().set(44, fade);
            if (fade[0] >= 0) {
                nFadeInDurationMs = (int) (fade[0] / 1000);
            }
            nFadeOutDurationMs = (int) (fade[1] / 1000);
        }

        bNeedFadeIn = nFadeInDurationMs != 0;
        bNeedFadeOut = nFadeOutDurationMs != 0;
    }


    @Deprecated
    public void setVideoLoop(boolean videoLoop, int duration) {
        setMediaLoop(videoLoop, duration);
    }

    @Deprecated
    public void setVideoLoop(boolean videoLoop) {
        setMediaLoop(videoLoop);
    }

    public void setMediaLoop(boolean videoLoop, int duration) {
        // getDuration reflects the loop at once; pipeline configs pick it up at the next
        // setPlayTime or pipeline build.
        bMediaLoop = videoLoop;
        nLoopDurationMs = duration;
    }

    public void setMediaLoop(boolean videoLoop) {
        bMediaLoop = videoLoop;
    }

    public void setNeedFadeInOut(boolean bFadeIn, boolean bFadeOut) {
        // Only the flags change; the fade durations stay as they were.
        bNeedFadeIn = bFadeIn;
        bNeedFadeOut = bFadeOut;
    }

    @Override
    public void setMovieBokehEnable(boolean enable) {
        // Needs a manager; the manager is updated before the base class.
        mMovieManager.setMovieBokehEnable(enable);
        super.setMovieBokehEnable(enable);
    }

    @Override
    public void setMovieBlurLevel(byte val) {
        mMovieManager.setBlurLevel(val);
        super.setMovieBlurLevel(val);
    }

    @Override
    public void setMovieSpotShape(byte shape) {
        // For program version 1, shape 101 maps to 1 and 100 to 0 before reaching the manager and
        // base class.
        if (mMovieManager.getProgramVersion() == 1) {
            if (shape == 101) {
                shape = 1;
            } else if (shape == 100) {
                shape = 0;
            }
        }
        mMovieManager.setSpotShape(shape);
        super.setMovieSpotShape(shape);
    }

    public int removeMovieEditSegment(FocusPoint point) {
        return mMovieManager.removeEditSegment(point);
    }

    public int changeMovieEditSegment(float width, float height) {
        // Needs the recorder that onGetRenderData creates on the first portrait frame; the output
        // size follows the same version-5 height rule.
        if (mRenderRecorder == null) {
            Logger.w(TAG, "mRenderRecorder invalid");
            return -1;
        }
        int outWidth = nWidth;
        int outHeight = nHeight;
        if (mMovieManager.getMoviePortraitVersion() == 5 && !mMovieManager.getRenderStream().isFullBeauty()) {
            outHeight = nWidth == 1920 ? 1080 : 1728;
        }
        return mMovieManager.changeMovieEditSegment(mRenderRecorder, outWidth, outHeight, width, height);
    }

    public void restoreMovieICEffectParam() {
        // Does nothing until updateMovieICEffectParam has taken a snapshot.
        if (mOriginalICEffectParam != null) {
            MovieMeta.ClipSegment clipSegment = mMovieManager.getClipSegment();
            clipSegment.set(32868, mOriginalICEffectParam);
        }
    }

    @Override
    public void releaseFrameBufferObject() {
        super.releaseFrameBufferObject();
    }

    @Override
    public boolean isNeedBeauty(boolean isForceDetect) {
        // Without a video pipeline this is false. Otherwise it is true in preview, for forced
        // detection, for log video, for HDR-to-SDR or broken-decoder mode, or when flag 15 is off,
        // flag 14 is off or flag 0 is off.
        if (mVideoPipeLine == null) {
            return false;
        }
        int targetUsage = mVideoPipeLine.usage();
        return !isExportMode
                || VE.flagIsOff(targetUsage, 15)
                || HevcUtils.isHDR2SDR(nHDRType)
                || VideoEditorConfig.isEnableBrokenDecoderOnly()
                || isForceDetect
                || mIsLogVideo
                || !VE.flagIsOn(targetUsage, 14)
                || !VE.flagIsOn(targetUsage, 0);
    }

    private int[] mOriginalICEffectParam;

    @Override
    public boolean isNeedProxyEditor(int proxyWidth, int proxyHeight, int proxyFrameRate) {
        // Only a distinct proxy file counts. It is true when the proxy's longer or shorter side
        // exceeds the clip's: proxy 1920×1080 against clip 1280×720 gives true. The frame rate
        // argument is not compared.
        if (!TextUtils.isEmpty(mProxyFilePath) && !mProxyFilePath.equals(mFilePath)) {
            return Math.max(proxyWidth, proxyHeight) > Math.max(nWidth, nHeight)
                    || Math.min(proxyWidth, proxyHeight) > Math.min(nWidth, nHeight);
        }
        return false;
    }

    public interface ProcessBufferAction {
        boolean process();
    }
}
