/*
 * Loads a recorded movie's per-frame metadata for playback and editing. The static build reads a
 * render-meta sample and finds movie_basic.mp4 in the directory that stream names. It gets the
 * basic-meta stream from the cached metadata_basic.bin or by parsing each per-frame sample, caches
 * it, sets up Camera for program 2 and above, and creates object and watermark widgets. updateTime
 * moves a frame cursor and selects the object positions and edit segment for the current time.
 * Touch and effect methods change the edit list and current ClipSegment and raise mNeedRefresh;
 * setClipSegment or clone must run first.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.base.DataBlock.BlockDataDeserializeListener;
import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.media.MetaData;
import com.vivo.videoeditorsdk.render.RenderRecorder;
import com.vivo.videoeditorsdk.render.Widget;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.ClipSegment;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.DirectionSegment;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.EditSegment;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.ObjectPosition;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.ObjectPositionAfterEIS;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.TrackingInfo;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.VideoFrame;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.VideoObject;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta.WaterMark;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MediaUtils;
import com.vivo.videoeditorsdk.utils.PngLutParser;
import com.vivo.videoeditorsdk.videoeditor.EncoderParams;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

// CPD-OFF
public class MovieManager {

    private static final int FOCUS_STATUS_AUTO = 0;
    private static final int FOCUS_STATUS_AUTO2LOCK = 4;
    private static final int FOCUS_STATUS_AUTO2TOUCH = 3;
    private static final int FOCUS_STATUS_LOCK = 2;
    private static final int FOCUS_STATUS_LOCK2AUTO = 7;
    private static final int FOCUS_STATUS_LOCK2TOUCH = 8;
    private static final int FOCUS_STATUS_TOUCH = 1;
    private static final int FOCUS_STATUS_TOUCH2AUTO = 5;
    private static final int FOCUS_STATUS_TOUCH2LOCK = 6;
    private static final String TAG = "movie-manager";
    /**
     * Upper bound, 50 * 1024 * 1024 bytes, on the serialized basic stream. build writes
     * metadata_basic.bin only when basicStream.size() is below it, so larger streams are parsed
     * from the meta track again on every build.
     */
    private static final int MAX_WRITE_META_SIZE = 52428800;
    /**
     * Copied into mAnimationDuration of every object widget that build creates; being static, it
     * is the same for all managers.
     */
    private static final int mAnimationDrawCount = 10;
    /**
     * In getBasicFileInfo a per-frame sample whose leading version int is at least this value
     * carries one extra int after the version, which is skipped.
     */
    private static final int VAS_META_VERSION_1 = 0x1000001;
    private static final int VAS_META_VERSION_2 = 0x1000002;

    /**
     * One painter shared by every object widget of every manager; getWidgetPainter hands out this
     * same instance.
     */
    private static FocusWidgetPainter mObjectPainter = new FocusWidgetPainter();
    /**
     * Object positions of the frame that updateTime matched to mCurrentTime: the list after EIS at
     * portrait version 3, the plain list otherwise. It becomes null when the time changes and no
     * frame lies within mRedundancy, and changeMovieEditSegment hit-tests taps against it.
     */
    DataBlockList ObjectPositionList;
    private MetaData m3aDebugMeta;
    private Size mMovieOutputSize;
    private MovieNewFeature mMovieNewFeature;
    private boolean mSupportMovieBokehEdit;
    /**
     * Taken from tag 32785 of the render stream. It holds movie_basic.mp4, metadata_basic.bin, the
     * watermark images and the custom LUT files, and the loaders resolve names against it.
     */
    String mBasicDataDir;
    String mBasicMediaFile;
    MovieMeta mBasicMetaStream;
    MovieMeta mRenderMetaStream;
    /**
     * Set by setTimeRange and added to every timestamp in updateTime after the start-time shift,
     * before the frame cursor moves.
     */
    long mTimeBase;
    long mTimeOffset;
    /**
     * Keyed by object code: one widget per video object of the basic stream, plus the
     * NONE_OBJECT_CODE and NONE_OBJECT_NONE_AF_CODE widgets. setCurrentEditSegment,
     * refreshEditSegment and changeEditTimeRange use the looked-up widget directly, so every edit
     * segment's object code must have an entry. clone passes the same map on, so status changes
     * are seen by clones.
     */
    private HashMap<Long, Widget> mObjectWidgetMap = new HashMap<>();
    HashMap<Integer, MediaFormat> mMediaFormatMap;
    /**
     * Cursor over the basic stream's frame list. updateTime creates it on first use, and clone
     * gives each copy its own.
     */
    DataBlockList.NavigateCursor mFrameNavigator;
    /**
     * -2 before the first update and -1 after resetStatus. changeMovieEditSegment refuses taps
     * while it is negative. updateTime falls back to it when a request runs past the end.
     */
    long mCurrentTime = -2;
    /**
     * Clip segment being edited, set by setClipSegment or by clone. Most edit, effect and timing
     * methods dereference it directly, so it must be set before they run.
     */
    ClipSegment mClipSegmentInfo;
    MediaFormat mRenderStreamFormat;
    /**
     * True by default. build clears it when the render clips had to be copied from the basic
     * stream, and setCurrentEditSegment sets it again.
     */
    boolean mIsEdited = true;
    /**
     * Tells the renderer whether to fade into the next effect state. Direct effect changes and
     * seeks turn it off; keeping the same focus object turns it on.
     */
    boolean mEnableEffectFade = false;
    /**
     * Microseconds per frame, 33333 at the default 30 fps. build recomputes it from the lowest
     * video frame rate, which is capped at 30.
     */
    long mFrameTimeInterval = 1000000 / 30;
    /**
     * Tolerance for matching a frame to a time: half a frame interval less 2000 microseconds, so
     * 33333 / 2 - 2000 = 14666 at 30 fps. Object end times are extended by twice this value, and
     * frame seeks use it as their window.
     */
    long mRedundancy = mFrameTimeInterval / 2 - 2000;
    /**
     * Forces the update log in updateTime once after an edit or reset; updateTime then clears it.
     */
    boolean mChanged = true;
    /**
     * Start of the movie inside the basic file; updateTime adds it to every requested time.
     */
    long mBasicStartTime = 0;
    /**
     * -1 until build finds a duration. updateTime compares it with times that already include
     * mBasicStartTime, and the clip length is set to mBasicDuration - mBasicStartTime.
     */
    long mBasicDuration = -1;
    /**
     * Tracking sample for the current time while a tracking edit is active, refreshed by
     * updateTime.
     */
    TrackingInfo mCurrentTrackInfo;
    /**
     * Timeline markers kept in step with the edit list by updateMovieFocusPoint. The FocusPoint
     * objects are reused in place, and getFocusPointList returns clones rather than these.
     */
    private final LinkedList<FocusPoint> mFocusPointList = new LinkedList<>();
    /**
     * Segment active at mCurrentTime, changed only through setCurrentEditSegment,
     * updateCurrentEditSegment and changeMovieEditSegment.
     */
    EditSegment mEditSegment;
    /**
     * Time at which updateTime must pick the edit segment again. resetStatus sets it to -2, so the
     * next update always reselects.
     */
    long mEditSegmentUpdateTime;
    /**
     * Last request time passed to updateTime or updateRequestTime; a seek reset sets it to -1.
     */
    int mRequestTime = -1;
    int mFrameRate = 30;
    /**
     * Object code of the segment last made current. setCurrentEditSegment compares the next one
     * against it to choose between a full refresh and a fade.
     */
    long mFocusObjectCode = 0;
    /**
     * Raised when a change needs the effect pipeline to redraw; updateTime, changeEditTimeRange
     * and refreshDone clear it.
     */
    boolean mNeedRefresh = false;

    /**
     * Fills movieManager from the render-meta sample at the extractor's position and from the
     * basic file it names, returning 0 or -1. The extractor is released here, so callers must not
     * use it afterwards. For program 2 and above getRenderStreamFormat is read, so
     * setRenderStreamFormat must come first. mMediaFormatMap and both stream fields are assigned
     * only at the end. mBasicDataDir, the timing fields and the output size are written along the
     * way, even when build later fails.
     */
    public static int build(MediaExtractor extractor, MovieManager movieManager) {
        // The buffer is sized from the sample size through VE.align with 1024, and readSampleData
        // fills it from position 0.
        ByteBuffer metaData = ByteBuffer.allocate(VE.align(
                (int) extractor.getSampleSize(), 1024));
        metaData.order(ByteOrder.nativeOrder());
        extractor.readSampleData(metaData, 0);
        extractor.release();

        // deserialize render stream
        MovieMeta renderStream = new MovieMeta(1026731, "render-meta");
        // The render stream header is read first; its program and portrait versions choose every
        // later branch.
        Logger.i(TAG, "build metadata start");
        Logger.i(TAG,
                "system stream version:"
                        + Arrays.toString(MovieMeta.mStreamVersion));
        int ret = renderStream.deserialize(metaData);
        boolean isFullBeauty = renderStream.isFullBeauty();
        String cameraType = renderStream.getCameraType();
        Logger.i(TAG, "render stream " + "program:"
                + renderStream.getProgramVersion() + " stream:"
                + renderStream.mInStreamVersion + " moviePortraitVersion:"
                + renderStream.getMoviePortraitVersion() + " bIsFullBeauty "
                + isFullBeauty + " type " + cameraType);
        // A failed render deserialize can still proceed when the directory tag survived. Its clip
        // segment list is emptied so that the basic clips are cloned into it further down and the
        // movie opens as unedited.
        if (ret != 0) {
            Logger.e(TAG, "build movie error 1");
            movieManager.mBasicDataDir = renderStream.get(32785, null);
            if (movieManager.mBasicDataDir == null) {
                return -1;
            }
            renderStream.mClipSegmentList.clear();
            Logger.e(TAG, "build movie recover to default");

        }
        // Used as the basic start time when the basic stream stores no project start, and handed
        // to setTimeBaseOffset later when positive.
        long timeOffset = renderStream.getTimeBaseOffset();

        if (Logger.getIsDebug()) {
            Logger.d(TAG, "timeOffset " + timeOffset + " mBasicStartTime "
                    + movieManager.mBasicStartTime + " mBasicDuration "
                    + movieManager.mBasicDuration + " renderStream "
                    + renderStream);
        }
        // deserialize basic stream
        movieManager.mMovieNewFeature = MovieNewFeature.createFeature(
                renderStream.getMoviePortraitVersion(),
                renderStream.getProgramVersion());
        // Read again because the recovery path above may not have reached it; without this
        // directory nothing else can be located.
        movieManager.mBasicDataDir = renderStream.get(32785, null);
        if (movieManager.mBasicDataDir == null) {
            Logger.e(TAG, "build movie error 2");
            return -1;
        }

        movieManager.mBasicMediaFile = movieManager.mBasicDataDir
                + "/movie_basic.mp4";
        Logger.i(TAG, "basic filepath:" + movieManager.mBasicMediaFile);
        MediaExtractor basicExtractor = MediaUtils.createExtractor(movieManager.mBasicMediaFile);
        if (basicExtractor == null) {
            Logger.e(TAG, "build movie error 3");
            return -1;
        }
        int metaTrackId = -1;
        int audioTrackId = -1;
        int basicTrackId = -1;
        int depthTrackId = -1;
        int segTrackId = -1;
        int maxInputSize = 0;
        // Starts at 30, so the frame rate can only go down. A 60 fps video track leaves 30, a 24
        // fps one gives 24, and with no video track it stays 30.
        int minFps = 30;
        // Every track's format is kept by index, so the durations and sizes of the basic, depth
        // and segment tracks can be looked up by the ids the meta stream names.
        HashMap<Integer, MediaFormat> formatMap = new HashMap<>(basicExtractor.getTrackCount());
        for (int i = 0; i < basicExtractor.getTrackCount(); ++i) {
            MediaFormat format = basicExtractor.getTrackFormat(i);
            Logger.i(TAG, "format is " + format);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the meta track's maximum input size is kept; it sizes the per-frame buffer in
            // the parsers below.
            if (mime.equals("application/basic-meta")) {
                maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                metaTrackId = i;
            } else if (mime.startsWith("audio/")) {
                audioTrackId = i;
            } else if (mime.startsWith("video/")) {
                minFps = Math.min(format.getInteger(MediaFormat.KEY_FRAME_RATE), minFps);
            }
            formatMap.put(i, format);
        }

        // 1. load from physical file
        MovieMeta basicStream = new MovieMeta(1026730, "basic-meta", renderStream.getProgramVersion());
        // Step 1 tries the cached binary. byLoadMeta stays false on any failure, which sends
        // control to step 2 with basicExtractor still open.
        boolean byLoadMeta = false;
        File metaFile = new File(movieManager.mBasicDataDir + "/metadata_basic.bin");
        if (metaFile.exists()) {
            byte[] readBuffer = null;
            try {
                readBuffer = Files.readAllBytes(Paths.get(metaFile.getPath()));
            } catch (IOException e) {
                Logger.e(TAG, "read meta file error:" + e);
                // An unreadable cache file is deleted so that this build writes a fresh one.
                try {
                    Files.delete(Paths.get(metaFile.getPath()));
                } catch (IOException e1) {
                    Logger.e(TAG, "delete meta file fail:" + e1);
                }
            }
            if (readBuffer != null) {
                ByteBuffer basicBuffer = ByteBuffer.wrap(readBuffer);
                // The listener checks the cached header. A program outside 1 to 3, or a stream
                // version other than MovieMeta.mStreamVersion for that program, returns -14, which
                // fails deserialize and sends build to parse the meta track. The range test runs
                // first, so the array is never indexed with a bad program.
                basicStream.setDeserializeListener(new BlockDataDeserializeListener() {
                    @Override
                    public int deserializedBlock(DataBlock obj) {
                        return 0;
                    }

                    @Override
                    public int deserializedBlockField(DataBlock obj) {
                        if (obj.tag() == 1026730) {
                            int program = obj.get(32778, -1);
                            int version = obj.get(32779, -1);
                            if (program <= 0 || program > 3
                                    || version != MovieMeta.mStreamVersion[program]) {
                                return -14;
                            }
                        }
                        return 0;
                    }
                });
                ret = basicStream.deserialize(basicBuffer);
                if (ret == 0) {
                    Logger.i(TAG, "basic stream " + basicStream);

                    // Same frame-rate setup as in step 2: at 24 fps the interval is 41666 and the
                    // redundancy is 41666 / 2 - 2000 = 18833 microseconds.
                    movieManager.mFrameRate = minFps;
                    movieManager.mFrameTimeInterval = 1000000 / movieManager.mFrameRate;
                    movieManager.mRedundancy = movieManager.mFrameTimeInterval / 2 - 2000;
                    basicTrackId = basicStream.get(32782, -1);
                    depthTrackId = basicStream.get(32783, -1);
                    segTrackId = basicStream.get(32784, -1);
                    long pStartTime = basicStream.getProjectStartTime();
                    long pDuration = basicStream.getProjectDuration();
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "projectStartTime " + pStartTime + " projectDuration "
                                + pDuration);
                    }
                    // A negative project start means none was stored. A positive time offset is
                    // then used, or 0.
                    if (pStartTime >= 0) {
                        movieManager.mBasicStartTime = pStartTime;
                    } else {
                        movieManager.mBasicStartTime = timeOffset > 0 ? timeOffset : 0;
                    }
                    // Without a stored duration, the shortest of the basic, depth and segment
                    // track durations is taken, and the audio duration when positive. For example,
                    // basic 10,000,000, depth 9,966,666 and audio 9,980,000 give 9,966,666. If the
                    // basic track id is not in the map, mBasicDuration keeps its previous value.
                    if (pDuration > 0) {
                        movieManager.mBasicDuration = pDuration;
                    } else {
                        if (formatMap.containsKey(basicTrackId)) {
                            pDuration = formatMap.get(basicTrackId).getLong(MediaFormat.KEY_DURATION);
                            if (depthTrackId >= 0 && formatMap.containsKey(depthTrackId)) {
                                MediaFormat bokehFormat = formatMap.get(depthTrackId);
                                if (bokehFormat != null && bokehFormat.getLong(MediaFormat.KEY_DURATION) < pDuration) {
                                    pDuration = bokehFormat.getLong(MediaFormat.KEY_DURATION);
                                }
                            }
                            if (segTrackId >= 0 && formatMap.containsKey(segTrackId)) {
                                MediaFormat segFormat = formatMap.get(segTrackId);
                                if (segFormat != null && segFormat.getLong(MediaFormat.KEY_DURATION) < pDuration) {
                                    pDuration = segFormat.getLong(MediaFormat.KEY_DURATION);
                                }
                            }
                            if (audioTrackId >= 0 && formatMap.containsKey(audioTrackId)) {
                                MediaFormat audioFormat = formatMap.get(audioTrackId);
                                long durationUs = audioFormat.getLong(MediaFormat.KEY_DURATION, 0);
                                if (durationUs > 0 && durationUs < pDuration) {
                                    pDuration = audioFormat.getLong(MediaFormat.KEY_DURATION, 0);
                                }
                            }
                            movieManager.mBasicDuration = pDuration;
                        }
                    }
                    byLoadMeta = true;
                    // The extractor is only needed to parse the meta track, which the cache made
                    // unnecessary.
                    basicExtractor.release();
                } else {
                    // A cache that fails to deserialize, including by the version check above, is
                    // deleted, and step 2 rebuilds it.
                    Logger.e(TAG, "deserialize meta file error:" + metaFile.getPath());

                    try {
                        Files.delete(Paths.get(metaFile.getPath()));
                    } catch (IOException e) {
                        Logger.e(TAG, "delete meta file fail:" + e);
                    }
                }
            }
        }

        // 2.deserialize meta from basic stream
        if (!byLoadMeta) {
            // Step 2 needs the meta track; without it, or a usable cache, the movie cannot be
            // built.
            if (metaTrackId < 0) {
                basicExtractor.release();
                Logger.e(TAG, "build movie error 4");
                return -1;
            }
            // Selecting the meta track puts the extractor on its first sample, the serialized
            // stream header. The per-frame samples after it are consumed by the parser methods
            // through advance.
            basicExtractor.selectTrack(metaTrackId);
            int metaDataSz = VE.align((int) basicExtractor.getSampleSize(), 1024);
            metaData = ByteBuffer.allocate(metaDataSz);
            metaData.order(ByteOrder.nativeOrder());
            int sampleSize = basicExtractor.readSampleData(metaData, 0);
            Logger.i(TAG, "metaTrackId " + metaTrackId + " timeStamp "
                    + basicExtractor.getSampleTime() + " metaDataSize " + metaDataSz
                    + " sampleSize " + sampleSize + " capacity "
                    + metaData.capacity());
            metaData.position(0);
            // The cache's version listener is removed, so the embedded header is accepted whatever
            // its version fields hold.
            basicStream.setDeserializeListener(null);
            ret = basicStream.deserialize(metaData);
            if (ret != 0) {
                basicExtractor.release();
                Logger.e(TAG, "build movie error 5");
                return -1;
            }
            // The program version is overwritten with the render stream's before the track ids and
            // versions are read for logging.
            basicStream.set(32778, renderStream.getProgramVersion());
            basicTrackId = basicStream.get(32782, -1);
            depthTrackId = basicStream.get(32783, -1);
            segTrackId = basicStream.get(32784, -1);
            int programVersion = basicStream.get(32778, -1);
            int streamVersion = basicStream.get(32779, -1);
            int basicId = basicStream.get(32782, -1);
            int depthId = basicStream.get(32783, -1);
            int segmentId = basicStream.get(32784, -1);

            Logger.i(TAG, "basic stream " + basicStream);
            long pStartTime = basicStream.getProjectStartTime();
            long pDuration = basicStream.getProjectDuration();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "programVersion " + programVersion
                        + " streamVersion " + streamVersion + " basicId "
                        + basicId + " depthId " + depthId + " segmentId "
                        + segmentId);
                Logger.d(TAG, "projectStartTime "
                        + pStartTime
                        + " projectDuration "
                        + pDuration);
            }
            if (pStartTime >= 0) {
                movieManager.mBasicStartTime = pStartTime;
            } else {
                movieManager.mBasicStartTime = timeOffset > 0 ? timeOffset : 0;
            }
            // Same duration rule as the cached path: the shortest of the basic, depth, segment and
            // positive audio durations.
            if (pDuration > 0) {
                movieManager.mBasicDuration = pDuration;
            } else {
                if (formatMap.containsKey(basicTrackId)) {
                    pDuration = formatMap.get(basicTrackId).getLong(MediaFormat.KEY_DURATION);
                    if (depthTrackId >= 0 && formatMap.containsKey(depthTrackId)) {
                        MediaFormat bokehFormat = formatMap.get(depthTrackId);
                        if (bokehFormat != null && bokehFormat.getLong(MediaFormat.KEY_DURATION) < pDuration) {
                            pDuration = bokehFormat.getLong(MediaFormat.KEY_DURATION);
                        }
                    }
                    if (segTrackId >= 0 && formatMap.containsKey(segTrackId)) {
                        MediaFormat segFormat = formatMap.get(segTrackId);
                        if (segFormat != null && segFormat.getLong(MediaFormat.KEY_DURATION) < pDuration) {
                            pDuration = segFormat.getLong(MediaFormat.KEY_DURATION);
                        }
                    }
                    if (audioTrackId >= 0 && formatMap.containsKey(audioTrackId)) {
                        MediaFormat audioFormat = formatMap.get(audioTrackId);
                        long durationUs = audioFormat.getLong(MediaFormat.KEY_DURATION, 0);
                        if (durationUs > 0 && durationUs < pDuration) {
                            pDuration = audioFormat.getLong(MediaFormat.KEY_DURATION, 0);
                        }
                    }
                    movieManager.mBasicDuration = pDuration;
                }
            }

            basicStream.mWaterMarkList.sort(1);

            movieManager.mFrameRate = minFps;
            movieManager.mFrameTimeInterval = 1000000 / movieManager.mFrameRate;
            movieManager.mRedundancy = movieManager.mFrameTimeInterval / 2 - 2000;
            int prog_version = basicStream.getProgramVersion();

            // The clip segment stored under key 0, if present, has tag 32768 reset to 0 before
            // per-frame parsing.
            if (basicStream.mClipSegmentList.get(0L) != null) {
                basicStream.mClipSegmentList.get(0L).set(32768, 0L);
            }

            // Full-beauty movies from portrait version 4 on use the simpler parser. Any exception,
            // such as a sample too short for a fixed read, becomes -1, so the extractor is still
            // released below.
            try {
                if (renderStream.mMoviePortraitVersion >= 4
                        && renderStream.isFullBeauty()) {
                    ret = buildMovieFullBeautyMetaStream(movieManager,
                            basicStream, basicExtractor, maxInputSize);
                } else {
                    ret = buildMovieBasicMetaStream(movieManager, basicStream,
                            basicExtractor, maxInputSize);
                }
            } catch (Exception e) {
                Logger.e(TAG, "buildMovieBasicMetaStream exception " + e);
                if (Logger.getIsDebug()) {
                    e.printStackTrace();
                }
                ret = -1;
            }

            basicExtractor.release();

            if (ret != 0) {
                Logger.e(TAG, "build movie error 6");
                return -1;
            }
            // For programs 1 and 2, bit 0 of the stream flags is switched on before caching; other
            // programs keep their flags.
            int flags = basicStream.getStreamFlags();
            if (prog_version == 1 || prog_version == 2) {
                basicStream.set(32770, VE.flagOn(flags, 0));
            } else {
                basicStream.set(32770, flags);
            }
            basicStream.set(32779, MovieMeta.mStreamVersion[prog_version]);
            // The start and duration computed above are stored in the stream before it is written
            // to the cache file.
            basicStream.set(32968, movieManager.mBasicStartTime);
            basicStream.set(32969, movieManager.mBasicDuration);
            int checkSize = basicStream.size();
            Logger.i(TAG, "final basicMetaStream is " + basicStream + " size:" + checkSize);
            // Only streams under MAX_WRITE_META_SIZE are cached. A failed write deletes the
            // partial file, and a failed close is only logged.
            if (checkSize < MAX_WRITE_META_SIZE) {
                FileOutputStream fileOutputStream = null;
                try {
                    metaFile.createNewFile();
                    fileOutputStream = new FileOutputStream(metaFile);
                    ret = basicStream.serializeToFile(fileOutputStream);
                    Logger.i(TAG, "serializeToFileRet:" + ret);
                } catch (IOException e) {
                    Logger.e(TAG, "write to meta file fail:" + e);
                    try {
                        Files.delete(Paths.get(metaFile.getPath()));
                    } catch (IOException e1) {
                        Logger.e(TAG, "delete meta file fail:" + e1);
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "close fileOutputStream fail:" + e);
                        }
                    }
                }
            }
        }

        // for face beauty & blur
        movieManager.setSupportMovieBokehEdit((ClipSegment) basicStream.mClipSegmentList.getByIndex(0), renderStream.getMoviePortraitVersion(), renderStream.isFullBeauty());

        // Bokeh edit support depends only on whether the render stream is full beauty; see
        // setSupportMovieBokehEdit.
        Logger.i(TAG, "mBasicStartTime " + movieManager.mBasicStartTime + " mBasicDuration " + movieManager.mBasicDuration);
        // build system stream
        Logger.i(TAG, "PROGRAM_VERSION is " + renderStream.getProgramVersion());
        // Programs 2 and above configure Camera with the geometry of every input track and with
        // the chosen output size.
        if (renderStream.getProgramVersion() >= 2) {
            MediaFormat basicFormat;
            if (basicTrackId != -1 && formatMap.containsKey(basicTrackId)) {
                basicFormat = formatMap.get(basicTrackId);
            } else {
                // Without a basic track format the render format is used instead, so
                // getRenderStreamFormat must already be set.
                basicFormat = movieManager.getRenderStreamFormat();
            }
            Logger.i(TAG, "BasicStreamFormat is " + basicFormat);
            KVSet globalParams = new KVSet();
            int rotate = 0;
            int basicWidth = basicFormat.getInteger(MediaFormat.KEY_WIDTH);
            int basicHeight = basicFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Rotation is optional in the format and defaults to 0.
            if (basicFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                rotate = basicFormat
                        .getInteger(MediaFormat.KEY_ROTATION);
            }
            int frameRate = basicFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            globalParams.set(8, basicWidth);
            globalParams.set(9, basicHeight);
            globalParams.set(30, rotate);
            globalParams.set(22, VE.formatAddCodec(1082130432, 6));
            globalParams.set(101, renderStream.getProgramVersion());
            globalParams.set(112, renderStream.getMoviePortraitVersion());
            globalParams.set(125, renderStream.isFullBeauty());
            globalParams.set(21, frameRate);
            if (!TextUtils.isEmpty(renderStream.getCameraType())) {
                globalParams.set(128, renderStream.getCameraType().getBytes());
            }
            globalParams.set(VE.paramIo(0, 85), 4);
            globalParams.set(VE.paramIo(1, 85), 4);

            // Input 0 is the basic video. A depth track is added with index 1 and a segment track
            // with index 2 under tag 83, each only when its id is known.
            ArrayList<KVSet> inputList = new ArrayList<>(2);
            KVSet videoParams = new KVSet();
            videoParams.set(8, basicWidth);
            videoParams.set(9, basicHeight);
            videoParams.set(30, rotate);
            videoParams.set(22, VE.formatAddCodec(1082130432, 6));
            videoParams.set(83, 0);
            videoParams.set(VE.paramIo(0, 85), 4);
            videoParams.set(VE.paramIo(1, 85), 4);

            inputList.add(videoParams);
            if (depthTrackId != -1 && formatMap.containsKey(depthTrackId)) {
                MediaFormat bokehFormat = formatMap.get(depthTrackId);
                int bokehWidth = bokehFormat.getInteger(MediaFormat.KEY_WIDTH);
                int bokehHeight = bokehFormat
                        .getInteger(MediaFormat.KEY_HEIGHT);
                int bokehRotate = 0;
                if (bokehFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    bokehRotate = bokehFormat
                            .getInteger(MediaFormat.KEY_ROTATION);
                }
                KVSet bokehParams = new KVSet();
                bokehParams.set(8, bokehWidth);
                bokehParams.set(9, bokehHeight);
                bokehParams.set(30, bokehRotate);
                bokehParams.set(83, 1);
                bokehParams.set(22, VE.formatAddCodec(1082130432, 7));

                inputList.add(bokehParams);
            }

            if (segTrackId != -1 && formatMap.containsKey(segTrackId)) {
                MediaFormat segFormat = formatMap.get(segTrackId);
                int segWidth = segFormat.getInteger(MediaFormat.KEY_WIDTH);
                int segHeight = segFormat
                        .getInteger(MediaFormat.KEY_HEIGHT);
                int segRotate = 0;
                if (segFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    segRotate = segFormat.getInteger(MediaFormat.KEY_ROTATION);
                }
                KVSet segParams = new KVSet();
                segParams.set(8, segWidth);
                segParams.set(9, segHeight);
                segParams.set(30, segRotate);
                segParams.set(83, 2);
                segParams.set(22, VE.formatAddCodec(1082130432, 7));

                inputList.add(segParams);
            }

            globalParams.set(VE.paramIo(0, 57), inputList);

            ArrayList<KVSet> outputList = new ArrayList<>(2);
            KVSet srcParams = new KVSet();

            MediaFormat renderFormat = movieManager.getRenderStreamFormat();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "RenderStreamFormat is " + renderFormat);
            }
            int renderRotate = 0;
            if (renderFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                renderRotate = renderFormat
                        .getInteger(MediaFormat.KEY_ROTATION);
            }
            int renderWidth = 0;
            int renderHeight = 0;

            // Width and height are swapped for 90 and 270 degrees to get the displayed size: a
            // 1920x1080 stream rotated 90 reads as 1080x1920.
            if (renderRotate == 90 || renderRotate == 270) {
                renderWidth = renderFormat.getInteger(MediaFormat.KEY_HEIGHT);
            } else {
                renderWidth = renderFormat.getInteger(MediaFormat.KEY_WIDTH);
            }

            if (renderRotate == 90 || renderRotate == 270) {
                renderHeight = renderFormat.getInteger(MediaFormat.KEY_WIDTH);
            } else {
                renderHeight = renderFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            // A displayed side above 1920, or from portrait version 4 a basic side above 1920,
            // sets tag 32973 of the render stream to 1.
            if (Math.max(renderWidth, renderHeight) > 1920 ||
                    (renderStream.getMoviePortraitVersion() >= 4 && Math.max(basicWidth, basicHeight) > 1920)) {
                renderStream.set(32973, 1);
            }


            // The output size starts as the displayed basic size, with the same swap for 90 and
            // 270 degrees.
            int outputWidth = 0;
            int outputHeight = 0;

            if (rotate == 90 || rotate == 270) {
                outputWidth = basicHeight;
            } else {
                outputWidth = basicWidth;
            }

            if (rotate == 90 || rotate == 270) {
                outputHeight = basicWidth;
            } else {
                outputHeight = basicHeight;
            }

            // Program 2 below portrait version 4 keeps the raw basic width and height, not the
            // rotated ones.
            if (renderStream.getProgramVersion() == 2
                    && renderStream.getMoviePortraitVersion() < 4) {
                // 以basic为标准，尺寸为基准流尺寸，并且不改变它
                outputWidth = basicWidth;
                outputHeight = basicHeight;
            } else {
                // basicRatio is 2.4 for landscape and 1 / 2.4 for portrait. From portrait version
                // 4 on, a render ratio exactly equal to it counts as film size. Before that, any
                // difference between the render and output ratios does.
                float renderRatio = (float) renderWidth / renderHeight;
                float outputRatio = (float) outputWidth / outputHeight;
                float basicRatio = 2.4F;
                if (rotate == 90 || rotate == 270) {
                    // portrait
                    basicRatio = 0.41666666F;
                }

                boolean isFilmSize = false;
                if (renderStream.getMoviePortraitVersion() >= 4) {
                    isFilmSize = basicRatio == renderRatio;
                } else {
                    isFilmSize = renderRatio != outputRatio;
                }
                Logger.d(TAG, "renderWidth " + renderWidth + " renderHeight " + renderHeight
                        + " outputWidth " + outputWidth + " outputHeight " + outputHeight
                        + " isFilmSize " + isFilmSize);
                // If the longest basic side is not 1920 and the movie is below portrait version 3
                // or originally 4K, a side above 1920 gives 3840 by 1600 or 2160, and a smaller
                // one keeps the size above. Otherwise the output is 1920 by 800 or 1080, whatever
                // the rotation. Example: basic 3840x2160, rotation 0, portrait version 2, render
                // 3840x1600: the ratios 2.4 and 1.78 differ, so the output is 3840x1600.
                if (Math.max(basicWidth, basicHeight) != 1920 && (renderStream.getMoviePortraitVersion() < 3 || renderStream.isOriginal4k())) {
                    if (Math.max(basicWidth, basicHeight) > 1920) {
                        if (isFilmSize) {
                            outputHeight = 1600;
                        } else {
                            outputHeight = 2160;
                        }
                        outputWidth = 3840;
                    }
                } else {
                    if (isFilmSize) {
                        outputHeight = 800;
                    } else {
                        outputHeight = 1080;
                    }
                    outputWidth = 1920;
                }
            }
            movieManager.mMovieOutputSize = new Size(outputWidth, outputHeight);

            srcParams.set(8, outputWidth);
            srcParams.set(9, outputHeight);
            srcParams.set(22, VE.formatAddCodec(1082130432, 6));
            srcParams.set(83, 0);
            outputList.add(srcParams);

            // Taken only for the debug log.
            ClipSegment clipSegment = (ClipSegment) basicStream.mClipSegmentList.getByIndex(0);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getMovieLutId is " + clipSegment.getMovieLutId() + " beautyNewParams:" + Arrays.toString(clipSegment.getBeautyNewParams()) + " makeUpParams:" + Arrays.toString(clipSegment.getMakeUpParams()));
            }

            globalParams.set(VE.paramIo(1, 57), outputList);

            // Program 3 passes the IC scene and effect to Camera. At portrait version 3, touch
            // edits without an object are rescaled from output to basic coordinates: with basic
            // 1920x1080 and output 1920x800, y 400 becomes 400 * 1080 / 800 = 540.
            if (renderStream.getProgramVersion() == 3) {
                ClipSegment block = (ClipSegment) basicStream.mClipSegmentList.getByIndex(0);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "clipSegment is " + block);
                }
                int icScene = block.getICScene();
                int icEffect = block.getICEffect();
                DataBlockList editSegmentList = block.getEditList();
                if (renderStream.getMoviePortraitVersion() == 3
                        && editSegmentList != null && editSegmentList.size() > 0) {
                    for (DataBlock dataBlock : editSegmentList.getBlockList()) {
                        EditSegment editSegment = (EditSegment) dataBlock;
                        if (editSegment.getFocusObjectCode() == MovieMeta.NONE_OBJECT_CODE &&
                                editSegment.getFocusPoint() != null) {
                            float x = editSegment.getFocusPoint().x;
                            float y = editSegment.getFocusPoint().y;
                            // revise the focus point to camera-preview coordinates
                            Point transPoint = new Point((int) (x * ((float) basicWidth / outputWidth)), (int) (y * ((float) basicHeight / outputHeight)));
                            editSegment.set(32795, transPoint);
                            Logger.d(TAG, "build record touch editSegment focusPoint from " + x + "x" + y + " to " + editSegment.getFocusPoint());
                        }
                    }
                }
                Logger.i(TAG, "icScene " + icScene + " icEffect " + icEffect + " makeUpParams:" + Arrays.toString(block.getMakeUpParams()));
                globalParams.set(32866, icScene);
                globalParams.set(32867, icEffect);
            }
            // Beauty and face-blur parameters go to Camera for program 3, program 4 at portrait 5,
            // and program 2 at portrait 6. Without stored effect parameters a 30-entry zero array
            // is used. Entries 8 to 12 are filled from the render clip segment when it exists,
            // else from the basic one, so values from the render stream take precedence.
            if (renderStream.getProgramVersion() == 3 || (renderStream.getProgramVersion() == 4 && renderStream.getMoviePortraitVersion() == 5)
                    || (renderStream.getProgramVersion() == 2 && renderStream.getMoviePortraitVersion() == 6)) {
                ClipSegment block = (ClipSegment) basicStream.mClipSegmentList.getByIndex(0);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "clipSegment is " + block);
                }
                int[] beautyNewParam = block.getBeautyNewParams();
                int[] faceBlurParam;
                if (block.getICEffectParam() == null) {
                    faceBlurParam = new int[30];
                } else {
                    faceBlurParam = block.getICEffectParam();
                }

                ClipSegment renderClipSegment = (ClipSegment) renderStream.mClipSegmentList.getByIndex(0);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "renderClipSegment is " + renderClipSegment);
                }
                if (renderClipSegment != null) {
                    block = renderClipSegment;
                }
                faceBlurParam[8] = block.get(32870, -1);
                faceBlurParam[9] = block.get(32842, (byte) 0);
                faceBlurParam[10] = block.get(32843, (byte) 0);

                faceBlurParam[11] = block.getShape();
                faceBlurParam[12] = block.getBlur();
                Logger.i(TAG, "reconvert icEffectParam to " + Arrays.toString(faceBlurParam));

                Logger.i(TAG, " BeautyNewParam " + Arrays.toString(beautyNewParam));

                globalParams.set(32874, beautyNewParam);
                globalParams.set(32868, faceBlurParam);
            }

            // The camera type and original-4K flag come from the first direction segment, and only
            // when the basic stream is at portrait version 3 or above.
            if (renderStream.getProgramVersion() == 3
                    || renderStream.getMoviePortraitVersion() >= 4) {
                DirectionSegment direction = (DirectionSegment) basicStream.getDirectionList().getByIndex(0);
                if (direction != null && basicStream.getMoviePortraitVersion() >= 3) {
                    globalParams.set(32788, (int) direction.getCameraType());
                    globalParams.set(32973, renderStream.isOriginal4k() ? 1 : 0);
                }
            }

            if (basicStream.getMoviePortraitVersion() >= 4) {
                globalParams.set(113, true);
            }
            // Camera is paused before setup. build only blocks on Camera.waitReady at its very
            // end, after the widgets and watermarks are made.
            Camera.setVideoFactoryState(VE.VideoFactoryState.PAUSE);
            Camera.setupCamera(
                    VideoEditorConfig.getContext(),
                    VE.flagMake(0),
                    globalParams);
        }

        // Stored on the basic stream; the audio id is not part of the cached header written above.
        basicStream.mBasicAudioTrackId = audioTrackId;

        DataBlockList basicClipList = basicStream.getClipSegmentList();
        DataBlockList renderClipList = renderStream.getClipSegmentList();
        // A render stream with no clips, as on the recovery path above, gets a copy of the basic
        // clips, and the movie is marked unedited.
        if (renderClipList.size() == 0) {
            if (basicClipList.clone(renderClipList) != 0) {
                Logger.e(TAG, "build movie error 7");
                return -1;
            }
            movieManager.mIsEdited = false;
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "basicClipList " + basicClipList);
            Logger.d(TAG, "renderClipList " + renderClipList);
        }

        // LUT files are loaded only after the clip lists exist, since buildCustomLut writes into
        // the first clip segment of both streams.
        buildCustomLut(renderStream, basicStream);

        if (timeOffset > 0) {
            basicStream.setTimeBaseOffset(timeOffset);
        }

        // Each video object gets a type 4100 widget keyed by its object code, with the same
        // initial status that reset restores.
        DataBlockList.NavigateCursor objectCursor = basicStream.mVideoObjectList
                .createCursor();
        MovieMeta.VideoObject object;
        while ((object = (MovieMeta.VideoObject) objectCursor.next()) != null) {
            Widget widget = new Widget(4100, object.mObjectCode);
            widget.mAssociatedObject = object;
            widget.mAnimationDuration = movieManager.mAnimationDrawCount;
            widget.mStatus = VE.flagMake(2)
                    | VE.flagMake(1);
            widget.mNextRefreshDelay = 30;
            widget.setPainter(movieManager.mObjectPainter);
            movieManager.mObjectWidgetMap.put(object.mObjectCode, widget);
        }

        // Pseudo objects for focus without an object: NONE_OBJECT_CODE here and
        // NONE_OBJECT_NONE_AF_CODE below, each with type and times of -1 and a type 4099 widget.
        // Point-focus edit segments carry these codes, and setCurrentEditSegment needs a widget
        // for them.
        MovieMeta.VideoObject noneObject = (MovieMeta.VideoObject) MovieMeta
                .create(basicStream, 1024006);
        long objectCode = MovieMeta.NONE_OBJECT_CODE;
        noneObject.set(32798, objectCode);
        noneObject.set(32793, -1);
        noneObject.set(32768, (long) -1);
        noneObject.set(32769, (long) -1);

        Widget noneWidget = new Widget(4099,
                objectCode);
        noneWidget.mAssociatedObject = noneObject;
        noneWidget.mAnimationDuration = movieManager.mAnimationDrawCount;
        noneWidget.mNextRefreshDelay = 30;
        noneWidget.mStatus = VE.flagMake(2)
                | VE.flagMake(1);
        noneWidget.setPainter(movieManager.mObjectPainter);
        movieManager.mObjectWidgetMap.put(noneWidget.mId, noneWidget);

        {
            MovieMeta.VideoObject noneAfcObject = (MovieMeta.VideoObject) MovieMeta
                    .create(basicStream, 1024006);
            long noneAfcObjectCode = MovieMeta.NONE_OBJECT_NONE_AF_CODE;
            noneAfcObject.set(32798, noneAfcObjectCode);
            noneAfcObject.set(32793, -1);
            noneAfcObject.set(32768, (long) -1);
            noneAfcObject.set(32769, (long) -1);

            Widget noneAfcWidget = new Widget(4099, noneAfcObjectCode);
            noneAfcWidget.mAssociatedObject = noneAfcObject;
            noneAfcWidget.mAnimationDuration = movieManager.mAnimationDrawCount;
            noneAfcWidget.mNextRefreshDelay = 30;
            noneAfcWidget.mStatus = VE.flagMake(2)
                    | VE.flagMake(1);
            noneAfcWidget.setPainter(movieManager.mObjectPainter);
            movieManager.mObjectWidgetMap.put(noneAfcWidget.mId, noneAfcWidget);
        }

        // Watermark images are decoded from the data directory. An image that fails to decode is
        // logged and skipped, leaving that watermark without a bitmap or widget. release recycles
        // these bitmaps later.
        DataBlockList watermarkList = basicStream.getWaterMarkList();
        Logger.i(TAG, "WaterMark " + watermarkList);
        for (int i = 0; i < watermarkList.size(); ++i) {
            WaterMark waterMark = (WaterMark) watermarkList.getByIndex(i);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            waterMark.mMarkData = BitmapFactory.decodeFile(movieManager.mBasicDataDir + "/"
                    + waterMark.mFilePath, opts);
            if (waterMark.mMarkData == null) {
                Logger.e(TAG,
                        "create watermark bitmap fail:" + waterMark.mFilePath);
                continue;
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "loadBitmap " + waterMark.mMarkData.hashCode()
                        + " WaterMark " + waterMark);
            }
            Widget waterMarkWidget = new Widget(4098, i);
            waterMarkWidget.mDrawData = waterMark.mMarkData;
            waterMarkWidget.setPainter(Widget.getDefaultPainter());
            waterMark.mWidget = waterMarkWidget;
        }

        // Only here are the formats and streams published on the manager.
        movieManager.mMediaFormatMap = formatMap;
        movieManager.mBasicMetaStream = basicStream;
        movieManager.mRenderMetaStream = renderStream;

        Logger.i(TAG, "basicMetaStream program version:" + basicStream.getProgramVersion() + " movie portrait version:" + basicStream.getMoviePortraitVersion() + " renderStream program version:" + renderStream.getProgramVersion() + " movie portrait version:" + renderStream.getMoviePortraitVersion());
        // For program 2 and above, build fails unless Camera reports ready.
        if (renderStream.getProgramVersion() >= 2 && Camera.waitReady() != 0) {
            Logger.e(TAG, "build movie error 8");
            return -1;
        }

        Logger.i(TAG, "build metadata done");
        return 0;
    }

    /**
     * Loads the custom LUT files named by tags 32840 and 32839 of the render stream's first clip
     * segment. The converted bytes go under tags 32997 and 32996 of both the render and basic
     * first clip segments. Only portrait version 5 without full beauty and version 6 with full
     * beauty are handled. Other cases, or a missing render segment, leave both segments untouched.
     * Names ending in png are not loaded here, and an unreadable file stores null.
     */
    public static void buildCustomLut(final MovieMeta renderStream, final MovieMeta basicStream) {
        ClipSegment renderSegment = (ClipSegment) renderStream
                .mClipSegmentList.getByIndex(0);
        ClipSegment basicSegment = (ClipSegment) basicStream
                .mClipSegmentList.getByIndex(0);

        // load custom lut from render stream file path
        String backLutFilePath;
        String frontLutFilePath;
        if (renderSegment != null) {
            backLutFilePath = renderSegment.get(32840, null);
            frontLutFilePath = renderSegment.get(32839, null);
            Logger.i(TAG, " backPath " + backLutFilePath + " frontPath "
                    + frontLutFilePath + " isFullBeauty "
                    + renderStream.isFullBeauty());

            // if movie portrait version 5 and not fullbeauty, parse the lut file
            if (renderStream.getMoviePortraitVersion() == 5
                    && !renderStream.isFullBeauty()) {
                // File names are relative to the directory in tag 32785 of the render stream.
                String lutDir = renderStream.get(32785, null);
                // load the custom back lut file path,and write the merge format lut bytes to the block
                if (!TextUtils.isEmpty(backLutFilePath)
                        && !backLutFilePath.endsWith("png")) {
                    backLutFilePath = lutDir + File.separator
                            + backLutFilePath;
                    byte[] mBackLutFileBytes = loadCustomLutFromFilePath(
                            backLutFilePath, renderStream);
                    renderSegment.set(32997, mBackLutFileBytes);
                    basicSegment.set(32997, mBackLutFileBytes);
                } else {
                    // make the lut file bytes is empty
                    renderSegment.set(32997, null);
                    basicSegment.set(32997, null);
                }

                // load the custom front lut file path,and write the merge format lut bytes to the block
                if (!TextUtils.isEmpty(frontLutFilePath)
                        && !frontLutFilePath.endsWith("png")) {
                    frontLutFilePath = lutDir + File.separator
                            + frontLutFilePath;
                    byte[] mFrontLutFileBytes = loadCustomLutFromFilePath(
                            frontLutFilePath, renderStream);
                    renderSegment.set(32996, mFrontLutFileBytes);
                    basicSegment.set(32996, mFrontLutFileBytes);
                } else {
                    // make the lut file bytes is empty
                    renderSegment.set(32996, null);
                    basicSegment.set(32996, null);
                }
            } else if (renderStream.getMoviePortraitVersion() == 6
                    && renderStream.isFullBeauty()) {
                // fullBeauty && version == 6
                String lutDir = renderStream.get(32785, null);
                // only load the lut from the matted image file
                if ((backLutFilePath != null && backLutFilePath.endsWith("png"))
                        || (frontLutFilePath != null && frontLutFilePath.endsWith("png"))) {
                    return;
                }

                // load the custom back lut file path,and write the merge format lut bytes to the block
                if (!TextUtils.isEmpty(backLutFilePath)
                        && !backLutFilePath.endsWith("png")) {
                    backLutFilePath = lutDir + File.separator
                            + backLutFilePath;
                    byte[] mBackLutFileBytes = loadCustomLutFromFilePath(
                            backLutFilePath, renderStream);
                    renderSegment.set(32997, mBackLutFileBytes);
                    basicSegment.set(32997, mBackLutFileBytes);
                } else {
                    // make the lut file bytes is empty
                    renderSegment.set(32997, null);
                    basicSegment.set(32997, null);
                }

                //load front
                if (!TextUtils.isEmpty(frontLutFilePath)
                        && !frontLutFilePath.endsWith("png")) {
                    frontLutFilePath = lutDir + File.separator
                            + frontLutFilePath;
                    byte[] mFrontLutFileBytes = loadCustomLutFromFilePath(
                            frontLutFilePath, renderStream);
                    renderSegment.set(32996, mFrontLutFileBytes);
                    basicSegment.set(32996, mFrontLutFileBytes);
                } else {
                    // make the lut file bytes is empty
                    renderSegment.set(32996, null);
                    basicSegment.set(32996, null);
                }
            }
        }
    }

    /**
     * Reads the whole file and converts it by the render stream's versions. Version 6 with full
     * beauty gives 8-bit B,G,R bytes; version 5 without full beauty gives a little-endian 10-bit
     * table. Returns null for a missing file, a null stream, any other version pair, a read error,
     * or a file too short for a 17-point cube.
     */
    private static byte[] loadCustomLutFromFilePath(final String filePath,
            final MovieMeta renderStream) {
        File file = new File(filePath);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "loadCustomLutFromFilePath filePath: " + filePath
                    + ", isExist: " + file.exists());
        }
        if (!file.exists() || null == renderStream) {
            return null;
        }

        byte[] lutFileBytes = null;
        // read the lut file from the file path
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // The buffer gets no byte order, so the converters read its floats big-endian, the
            // ByteBuffer default.
            FileChannel fc = fis.getChannel();
            int filesize = (int) fc.size();
            ByteBuffer buffer = ByteBuffer.allocate(filesize);
            fc.read(buffer);
            fc.close();

            // if full beauty & version == 6, rearrange the lut file bytes
            if ((renderStream.getMoviePortraitVersion() == 6
                    && renderStream.isFullBeauty())) {
                lutFileBytes = transform8bitRGBLutToBGRByteArray(buffer);
            } else if (renderStream.getMoviePortraitVersion() == 5
                    && !renderStream.isFullBeauty()) {
                lutFileBytes = transform8bitBGRLutTo10bitRGBLut(buffer);
            }
        } catch (Exception e) {
            Logger.e(TAG, "error: ", e);
        }
        return lutFileBytes;
    }

    /**
     * Reads a five-int record into lotObject: left, top, right, bottom and object code. Each int
     * is byte-swapped when bigEndian is true. Returns -1 without reading when fewer than 20 bytes
     * remain or an argument is null, and 0 otherwise, including for an empty record.
     */
    public static int buildLotObject(ByteBuffer byteBuffer, ObjectPosition lotObject, boolean bigEndian) {
        // five ints are read: the rect and the object code
        if (byteBuffer == null || byteBuffer.remaining() < 20 || lotObject == null) {
            return -1;
        }
        Rect rect = new Rect();
        int left = byteBuffer.getInt();
        if (bigEndian) {
            // The swap reverses the four bytes: a value read as 0x01000000 becomes 0x00000001. The
            // masks applied after the shifts stop sign bits from spreading into the result.
            rect.left = (left & 0xff) << 24 | (left & 0xff00) << 8 | (left & 0xff0000) >> 8 | (left >> 24 & 0xff);
        } else {
            rect.left = left;
        }
        int top = byteBuffer.getInt();
        if (bigEndian) {
            rect.top = (top & 0xff) << 24 | (top & 0xff00) << 8 | (top & 0xff0000) >> 8 | (top >> 24 & 0xff);
        } else {
            rect.top = top;
        }
        int right = byteBuffer.getInt();
        if (bigEndian) {
            rect.right = (right & 0xff) << 24 | (right & 0xff00) << 8 | (right & 0xff0000) >> 8 | (right >> 24 & 0xff);
        } else {
            rect.right = right;
        }
        int bottom = byteBuffer.getInt();
        if (bigEndian) {
            rect.bottom = (bottom & 0xff) << 24 | (bottom & 0xff00) << 8 | (bottom & 0xff0000) >> 8 | (bottom >> 24 & 0xff);
        } else {
            rect.bottom = bottom;
        }
        int objectId = byteBuffer.getInt();
        if (bigEndian) {
            lotObject.mObjectCode = (objectId & 0xff) << 24 | (objectId & 0xff00) << 8 | (objectId & 0xff0000) >> 8 | (objectId >> 24 & 0xff);
        } else {
            lotObject.mObjectCode = objectId;
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "buildLotObject rect:" + rect + " objectCode:" + lotObject.mObjectCode);
        }
        // A rect with no positive coordinate means no object. The rect is not stored and the
        // object code becomes -1.
        if (rect.left > 0 || rect.top > 0 || rect.right > 0 || rect.bottom > 0) {
            lotObject.set(32794, rect);
        } else {
            lotObject.mObjectCode = -1L;
        }
        return 0;
    }

    /**
     * Parses every per-frame sample after the header into basicStream. It builds a VideoFrame per
     * accepted sample with its object positions, and a VideoObject per object with first and last
     * seen times. It adds auto-focus and user-focus EditSegments to the clip, and
     * DirectionSegments split where camera or rotation changes. Returns -1 only when the first
     * clip segment or the direction is missing. It may shorten mBasicDuration to the last sample
     * time.
     */
    private static int buildMovieBasicMetaStream(MovieManager movieManager,
            MovieMeta basicStream, MediaExtractor basicExtractor,
            int maxSampleSz) {
        long mUserFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
        // 512 KiB when the track gives no maximum input size; the loop grows the buffer for larger
        // samples.
        int metaDataSz = maxSampleSz == 0 ? 512 * 1024 : VE.align(maxSampleSz, 1024);
        ByteBuffer metaData = ByteBuffer.allocate(metaDataSz);
        metaData.order(ByteOrder.nativeOrder());
        ClipSegment clipSegment = (ClipSegment) basicStream
                .getClipSegmentList().getByIndex(0);
        DirectionSegment direction = (DirectionSegment) basicStream
                .create(1024005);
        if (clipSegment == null || direction == null) {
            Logger.e(TAG, "clipSegment " + clipSegment + " directionSegment "
                    + direction);
            return -1;
        }

        DataBlockList editSegmentList = clipSegment.getEditList();
        DataBlockList frameList = basicStream.getFrameList();
        DataBlockList videoObjectList = basicStream.getVideoObjectList();
        // Starts at -2, so the first pending focus object is always logged as a change.
        long mActualFocusObjectCode = -2;
        boolean hasBokehLensFlare = false;
        boolean hasLotObject = false;
        boolean hasFrameData = false;
        int lensFlareMaxLevel = -1;
        int sampleIndex = -1;
        int mFocusStatus = -1;
        int objectType = -1;
        long timeStamp = 0;
        long timeShift = 0;
        EditSegment mAutoFocusSegment = null;
        int firstFrame = 1;
        EditSegment mUserFocusSegment = null;
        VideoFrame frame = null;
        long lensFlareStartPts = -1;
        long lensFlareEndPts = -1;
        long lensFlareMaxLevelPts = -1;
        ObjectPosition lotObject = null;
        Rect rect = null;
        ObjectPositionAfterEIS objectEis = null;
        ObjectPositionAfterEIS objectEis2Ui = null;
        long lotObjectCode = -1;
        long mAutoFocusObjectCode = mUserFocusObjectCode;
        // Synthetic ids for lot runs count down from Integer.MAX_VALUE; the first run uses
        // Integer.MAX_VALUE - 1.
        int lotObjectId = Integer.MAX_VALUE;
        while (basicExtractor.advance()) {
            timeStamp = basicExtractor.getSampleTime();
            long sampleSz = basicExtractor.getSampleSize();
            // The buffer grows to fit and keeps native order; it is reused for smaller samples.
            if (sampleSz > metaData.capacity()) {
                metaDataSz = VE.align((int) sampleSz, 1024);
                metaData = ByteBuffer.allocate(metaDataSz);
                metaData.order(ByteOrder.nativeOrder());
            }
            metaData.position(0);
            int ret = basicExtractor.readSampleData(metaData, 0);
            // Failed reads, 20-byte samples and, for program 3, 128-byte samples are skipped
            // before sampleIndex advances. They create no frame and cannot set timeShift.
            if (ret <= 0 || ret == 20 || (basicStream.mInProgramVersion == 3 && ret == 128)) {
                Logger.w(TAG, "build read sample fail:" + ret);
                continue;
            }

            // parse meta
            ++sampleIndex;
            if (Logger.getIsDebug()) {
                Logger.d(TAG,
                        "[" + sampleIndex + "] timeStamp " + timeStamp + " sampleSize " + sampleSz + " metaData.capacity " + metaData.capacity() + " ret " + ret);
            }
            // Each record starts with ten ints: version, blur, spot shape, camera type, rotation,
            // focus x, focus y, change status, object count and focus index.
            metaData.position(0);
            // one frame meta
            int version = metaData.getInt();
            int blurLevel = metaData.getInt();
            int spotShape = metaData.getInt();
            int cameraType = metaData.getInt();
            int rotateDegree = metaData.getInt();
            int focusX = metaData.getInt();
            int focusY = metaData.getInt();
            int changeStatus = metaData.getInt();
            int mObjectCount = metaData.getInt();
            int focusIndex = metaData.getInt();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "[" + sampleIndex + "] version " + version
                        + " blurLevel " + blurLevel + " shapeEffect "
                        + spotShape + " cameraType " + cameraType
                        + " rotateDegree " + rotateDegree + " focusX " + focusX
                        + " focusY " + focusY + " changeStatus "
                        + Integer.toHexString(changeStatus) + " objectCount "
                        + mObjectCount + " focusIndex " + focusIndex);
            }
            // The first accepted sample's time becomes zero. With a first sample at 1,500,000,
            // that frame is 0 and the next at 1,533,333 is 33,333.
            if (firstFrame == 1) {
                timeShift = timeStamp;
                Logger.i(TAG, "meta-parse time shift:" + timeShift);
                Logger.i(TAG,
                        "version " + version + " blurLevel " + blurLevel
                                + " shapeEffect " + spotShape + " cameraType "
                                + cameraType + " rotateDegree " + rotateDegree
                                + " focusX " + focusX + " focusY " + focusY
                                + " changeStatus "
                                + Integer.toHexString(changeStatus)
                                + " objectCount " + mObjectCount
                                + " focusIndex " + focusIndex);
            }

            // The upper 16 bits of changeStatus give the pending focus index and the lower 16 the
            // focus status. For example, 0x00020006 gives index 2 and status 6, which holds the
            // values 2 and 4 tested below as the user and lock flags.
            int pendingFocusIndex = (changeStatus >> 16) & 0xffff;
            long userObjectCode = MovieMeta.NONE_OBJECT_CODE;
            timeStamp -= timeShift;
            // The frame is created on demand and set to null at the end of an iteration, once
            // frameList holds it.
            if (frame == null) {
                frame = (VideoFrame) basicStream.create(frameList.getTag());
            }
            DataBlockList frameObjectList = frame.getObjectPositionList();
            long objectCode;
            if (mObjectCount > 0) {
                long pendingFocusObjectCode = MovieMeta.NONE_OBJECT_CODE;
                long selectedObjectCode = MovieMeta.NONE_OBJECT_CODE;
                boolean isMatch = false;
                // Each object record is six ints: rect left, top, right, bottom, then type and id.
                for (int i = 0; i < mObjectCount; ++i) {
                    if (rect == null) {
                        rect = new Rect();
                    }
                    rect.left = metaData.getInt();
                    rect.top = metaData.getInt();
                    rect.right = metaData.getInt();
                    rect.bottom = metaData.getInt();
                    objectType = metaData.getInt();
                    int mObjectId = metaData.getInt();
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "objectRect " + rect + " objectType "
                                + objectType + " objectId " + mObjectId);
                    }
                    // A record with a negative id or type is a focus area, not an object. Its rect
                    // centre becomes the focus point, so (100, 200, 300, 400) gives (200, 300),
                    // and nothing is stored.
                    if (mObjectId < 0 || objectType < 0) {
                        focusX = (rect.left + rect.right) / 2;
                        focusY = (rect.top + rect.bottom) / 2;
                        continue;
                    }

                    ObjectPosition objectPos = (ObjectPosition) frame
                            .create(frameObjectList.getTag());
                    long code = MovieMeta.makeObjectCode(mObjectId,
                            objectType);
                    objectPos.set(32798, code);
                    objectPos.set(32794, rect);
                    frameObjectList.add(objectPos);

                    // A video object is created on first sight with that start time. Each sighting
                    // pushes its end to now plus twice the redundancy, so at 30 fps an object last
                    // seen at 2,000,000 ends at 2,029,332.
                    VideoObject object = (VideoObject) videoObjectList
                            .get(code);
                    if (object == null) {
                        object = (VideoObject) basicStream
                                .create(1024006);
                        object.set(32798, code);
                        object.set(32793, objectType);
                        object.set(32768, timeStamp);
                        videoObjectList.add(object);
                    }
                    object.set(32769, timeStamp
                            + movieManager.mRedundancy * 2);

                    if (i == focusIndex) {
                        selectedObjectCode = code;
                    }

                    if (i == pendingFocusIndex) {
                        pendingFocusObjectCode = code;
                    }

                    if (code != mActualFocusObjectCode && i == pendingFocusIndex) {
                        Logger.i(TAG, "mLastObjectCode "
                                + mActualFocusObjectCode + " objectCode "
                                + code + " objectId " + mObjectId
                                + " objectType " + objectType
                                + " objectRect " + rect);
                        mActualFocusObjectCode = code;
                    }

                    if (code == mAutoFocusObjectCode) {
                        isMatch = true;
                    }

                    // Cleared so the next record reads into a new Rect rather than the one just
                    // given to objectPos.
                    rect = null;
                }

                // When pendingFocusObjectCode is negative and the previous auto-focus object
                // appears in this frame, auto focus stays on that object.
                if (pendingFocusObjectCode < 0 && isMatch) {
                    Logger.w(TAG, "meta-parse invalid index:" + focusIndex + "/"
                            + mObjectCount + " continue:" + mAutoFocusObjectCode);
                    objectCode = mAutoFocusObjectCode;
                } else {
                    objectCode = pendingFocusObjectCode;
                }
                userObjectCode = selectedObjectCode;
                hasFrameData = true;
            } else {
                // Without objects, both auto and user focus fall to NONE_OBJECT_CODE.
                objectCode = userObjectCode;
            }
            // Program 2 and above append optional blocks after the object records.
            if (basicStream.mInProgramVersion >= 2) {
                if (basicStream.getMoviePortraitVersion() != 6) {
                    // bokeh depth info
                    byte[] bokehDepthLen = new byte[4];
                    // Except at portrait version 6, a depth blob follows, prefixed by its length
                    // in four little-endian bytes whatever the buffer order: bytes 16,0,0,0 mean
                    // 16. The stored copy includes the prefix, 20 bytes here. A zero or oversized
                    // length stores nothing, and the four bytes stay consumed.
                    metaData.get(bokehDepthLen);
                    int len = ((bokehDepthLen[3] & 0xFF) << 24)
                            | ((bokehDepthLen[2] & 0xFF) << 16)
                            | ((bokehDepthLen[1] & 0xFF) << 8)
                            | (bokehDepthLen[0] & 0xFF);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "depthLength "
                                + Arrays.toString(bokehDepthLen) + " length "
                                + len);
                    }
                    if (len > 0 && len <= metaData.remaining()) {
                        byte[] depthSerial = new byte[len + 4];
                        metaData.position(metaData.position() - 4);
                        metaData.get(depthSerial);
                        frame.set(32869, depthSerial);

                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "depthSerial "
                                    + Arrays.toString(depthSerial));
                        }
                        hasFrameData = true;
                    }
                }

                if (metaData.remaining() > 0) {
                    // Frame flags are four big-endian bytes: 0,0,2,16 gives 0x210. They select
                    // which optional blocks the V2, V3 and feature parsers read.
                    byte[] dataFlags = new byte[4];
                    metaData.get(dataFlags);
                    int frameFlags = ((dataFlags[0] & 0xFF) << 24)
                            | ((dataFlags[1] & 0xFF) << 16)
                            | ((dataFlags[2] & 0xFF) << 8)
                            | (dataFlags[3] & 0xFF);
                    frame.set(32813, frameFlags);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "dataFlags "
                                + Arrays.toString(dataFlags) + " frameFlags "
                                + frameFlags);
                    }

                    // The eight bytes after the flags are read past and not stored.
                    byte[] reverse = new byte[8];
                    metaData.get(reverse);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "reverse " + Arrays.toString(reverse));
                    }

                    // The lot object is allocated once and reused until a frame yields a rect; it
                    // is then handed to that frame and cleared.
                    if (lotObject == null) {
                        lotObject = (ObjectPosition) basicStream
                                .create(1024002);
                        lotObject.mObjectCode = -1;
                        lotObject.mObjectRect = null;
                    }

                    // Positions after EIS are only parsed at portrait version 3.
                    if (basicStream.getMoviePortraitVersion() == 3) {
                        if (objectEis == null) {
                            objectEis = (ObjectPositionAfterEIS) basicStream
                                    .create(1024010);
                            objectEis.mObjectCode = -1;
                            objectEis.mObjectRect = null;
                        }

                        if (objectEis2Ui == null) {
                            objectEis2Ui = (ObjectPositionAfterEIS) basicStream
                                    .create(1024010);
                            objectEis2Ui.mObjectCode = -1;
                            objectEis2Ui.mObjectRect = null;
                        }
                    }


                    // Programs other than 2 and 4 use the V3 layout, and the frame time is set
                    // before it is read.
                    if (basicStream.mInProgramVersion != 2
                            && basicStream.mInProgramVersion != 4) {
                        frame.set(32768, timeStamp);
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "set frame " + frame.hashCode() + " timeStamp " + timeStamp);
                        }
                        buildV3ExternMetadata(clipSegment, frame, metaData,
                                frameFlags, lotObject, basicStream.getMoviePortraitVersion());
                        byte[] lensflareData = frame.getLensflare();
                        if (lensflareData != null) {
                            // The lens-flare block holds a little-endian 16-bit x at bytes 0-1, y
                            // at 2-3 and level at 6-7; bytes 0x10,0x01 give x 272. Frames with a
                            // non-zero position set the run start once and the end every time.
                            // They also record the time of the first strictly highest level.
                            int lensflaryXCoord = ((lensflareData[1] & 0xFF) << 8)
                                    | (lensflareData[0] & 0xFF);
                            int lensflaryYCoord = ((lensflareData[3] & 0xFF) << 8)
                                    | (lensflareData[2] & 0xFF);
                            if (lensflaryXCoord > 0 || lensflaryYCoord > 0) {
                                if (lensFlareStartPts == -1) {
                                    lensFlareStartPts = timeStamp;
                                }
                                int ref = ((lensflareData[7] & 0xFF) << 8)
                                        | (lensflareData[6] & 0xFF);
                                hasBokehLensFlare = true;
                                lensFlareEndPts = timeStamp;
                                if (ref > lensFlareMaxLevel) {
                                    lensFlareMaxLevelPts = lensFlareEndPts;
                                    lensFlareMaxLevel = ref;
                                }
                            }
                        }

                    } else {
                        buildV2ExternMetadata(clipSegment, frame, metaData,
                                frameFlags, lotObject, basicStream.getMoviePortraitVersion());
                    }

                    if (movieManager.mMovieNewFeature != null) {
                        movieManager.mMovieNewFeature.parseMetaToFrame(clipSegment, frame, metaData, frameFlags, objectEis, objectEis2Ui);
                    }
                    frame.getFaceNum();
                    hasFrameData = true;
                }
            }

            // A frame with a lot rect belongs to a lot run. The first frame of a run adds a
            // synthetic video object of type 2147483646 under the next lotObjectId, and records
            // the lot's own code under clip tag 32875.
            if (lotObject != null && lotObject.mObjectRect != null) {
                VideoObject lotVideoObject;
                if (!hasLotObject) {
                    --lotObjectId;
                    lotVideoObject = (VideoObject) basicStream
                            .create(1024006);
                    lotVideoObject.set(32798,
                            MovieMeta.makeObjectCode(lotObjectId, 2147483646));
                    lotVideoObject.set(32793, 2147483646);
                    lotVideoObject.set(32768, timeStamp);
                    videoObjectList.add(lotVideoObject);

                    int lotRefObjectId = (int) lotObject.mObjectCode;

                    clipSegment.set(32875, lotRefObjectId);

                    Logger.i(TAG, "start lot objId:" + lotObjectId + " version:" + lotObject.mObjectCode);
                    hasLotObject = true;
                    lotObjectCode = -1;
                    objectType = 2147483646;
                } else {
                    lotVideoObject = (VideoObject) videoObjectList.get(lotObjectId);
                }

                // When the lot code changes, code 0 adds 3 and code 1 adds 7 to changeStatus. This
                // turns on the user flag, and for 1 the lock flag too, so a user focus segment
                // starts further down.
                if (lotObjectCode != lotObject.mObjectCode) {
                    long lotCode = lotObject.mObjectCode;
                    if (lotCode == 0) {
                        changeStatus |= 3;
                    } else if (lotCode == 1) {
                        changeStatus |= 7;
                    }
                    lotObjectCode = lotCode;
                }

                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "lotObject " + lotObject + " lotObject.mObjectCode " + lotObject.mObjectCode + " changeStatus " + Integer.toHexString(changeStatus));
                }

                if (lotVideoObject != null) {
                    // The lot becomes the user focus object. Its position is appended to this
                    // frame, focusIndex points at it, and the synthetic object's end time is
                    // extended like any other object's.
                    userObjectCode = lotVideoObject.getObjectCode();
                    lotObject.setTop(frame);
                    lotObject.set(32798, userObjectCode);

                    if (objectEis != null && objectEis.mObjectRect != null) {
                        objectEis.setTop(frame);
                        objectEis.set(32798, userObjectCode);
                    }

                    frameObjectList = frame.getObjectPositionList();
                    frameObjectList.add(lotObject);
                    lotVideoObject.set(32769, timeStamp
                            + movieManager.mRedundancy * 2);
                    focusIndex = frameObjectList.size() - 1;
                    hasFrameData = true;
                }
                // Cleared so the next frame allocates fresh blocks instead of reusing ones now
                // held by this frame.
                lotObject = null;
                objectEis = null;
            } else {
                // A frame without a lot rect ends the run, and the next rect starts a new
                // synthetic object.
                if (hasLotObject) {
                    Logger.i(TAG, "finished lot objId:" + lotObjectId);
                    hasLotObject = false;
                }
            }

            // Program 1 frames with no data are dropped, and the same frame object is reused for
            // the next sample.
            if (basicStream.mInProgramVersion == 1 && !hasFrameData) {
                Logger.w(TAG, "object count is zero");
                continue;
            }

            frame.set(32768, timeStamp);
            frame.set(32771, frameObjectList.size());

            frameList.add(frame);

            if (firstFrame == 1) {
                Logger.i(TAG, "meta-parse version:+" + Integer.toHexString(version) + " blur:" + blurLevel + " shape:" + spotShape);
            }

            int focusStatus = changeStatus & 0xffff;

            boolean isUserFocus = (changeStatus & 2) != 0;
            boolean isLockFocus = (changeStatus & 4) != 0;

            // A recording that starts in lock, or whose pending index differs from the focus
            // index, is treated as user focus from the first frame.
            if (firstFrame == 1 && (isLockFocus || pendingFocusIndex != focusIndex)) {
                isUserFocus = true;
            }

            if (mFocusStatus != focusStatus) {
                Logger.i(TAG, "focus status change form " + Integer.toHexString(mFocusStatus) + " to " + Integer.toHexString(focusStatus));
                mFocusStatus = focusStatus;
            }

            // Each auto-focus change closes the open auto segment at this time and opens one with
            // status 2. An object code above 0 stores the pending index. Otherwise a non-negative
            // focus point is stored, with the last parsed object type as the code. A negative
            // point leaves the segment without one.
            if (mAutoFocusObjectCode != objectCode) {
                Logger.i(TAG, "meta-parse auto focus changed from " + MovieMeta.getObjectName(mAutoFocusObjectCode) + " to " + MovieMeta.getObjectName(objectCode) + " status:" + Integer.toHexString(focusStatus) + " time:" + timeStamp);
                if (mAutoFocusSegment != null) {
                    mAutoFocusSegment.set(32769, timeStamp);
                    editSegmentList.add(mAutoFocusSegment);
                }

                mAutoFocusSegment = (EditSegment) clipSegment.create(editSegmentList.getTag());
                mAutoFocusSegment.set(32768, timeStamp);
                mAutoFocusSegment.set(32798, objectCode);
                mAutoFocusSegment.set(32799, 2);
                if (objectCode > 0) {
                    mAutoFocusSegment.set(32792, pendingFocusIndex);
                } else if (focusX >= 0 && focusY >= 0) {
                    mAutoFocusSegment.set(32792, -1);
                    mAutoFocusSegment.set(32795, new Point(focusX, focusY));
                    mAutoFocusSegment.set(32798, (long) objectType);
                } else {
                    Logger.w(TAG, "invalid auto focus change x:" + focusX + " y:" + focusY);
                }
                mAutoFocusObjectCode = objectCode;
            }

            // A new user action, or a change of user object, closes the open user segment at this
            // time. A user action then opens a segment with status 3, or 7 when locked, storing
            // the focus index or the focus point. An invalid point drops it.
            if (mUserFocusObjectCode != userObjectCode || isUserFocus) {
                if (mUserFocusSegment != null || isUserFocus) {
                    Logger.i(TAG, "meta-parse user focus changed from " + MovieMeta.getObjectName(mUserFocusObjectCode) + " to " + MovieMeta.getObjectName(userObjectCode) + " userAction " + isUserFocus + " time:" + timeStamp);
                }
                if (mUserFocusSegment != null) {
                    mUserFocusSegment.set(32769, timeStamp);
                    editSegmentList.add(mUserFocusSegment);
                    mUserFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
                    mUserFocusSegment = null;
                }

                if (isUserFocus) {
                    int focusType = 3;
                    if (isLockFocus) {
                        focusType = 7;
                    }

                    mUserFocusSegment = (EditSegment) clipSegment.create(editSegmentList.getTag());
                    mUserFocusSegment.set(32768, timeStamp);
                    mUserFocusSegment.set(32798, userObjectCode);
                    mUserFocusSegment.set(32799, focusType);
                    if (userObjectCode > 0) {
                        mUserFocusSegment.set(32792, focusIndex);
                    } else if (focusX >= 0 && focusY >= 0) {
                        mUserFocusSegment.set(32792, -1);
                        // At portrait version 3 the touch point is replaced once by the centre of
                        // the EIS rect for the UI, and that rect is then dropped.
                        if (basicStream.getMoviePortraitVersion() == 3 && objectEis2Ui != null) {
                            Rect rectAfterEis = objectEis2Ui.mObjectRect;
                            if (rectAfterEis != null) {
                                int x = (rectAfterEis.left + rectAfterEis.right) / 2;
                                int y = (rectAfterEis.top + rectAfterEis.bottom) / 2;
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "buildMovieBasicMetaStream touchObjectAfterEIS beforeEIS:" + focusX + "x" + focusY + " afterEIS:" + x + "x" + y);
                                }
                                focusX = x;
                                focusY = y;
                                objectEis2Ui = null;
                            }
                        }
                        mUserFocusSegment.set(32795, new Point(focusX, focusY));
                        mUserFocusSegment.set(32798, (long) objectType);

                    } else {
                        Logger.w(TAG, "invalid user focus change x:" + focusX + " y:" + focusY);
                        mUserFocusSegment = null;
                    }

                    mUserFocusObjectCode = userObjectCode;
                }
            }

            // The first accepted frame sets the clip's blur, shape, camera and rotation, and opens
            // the first direction at time 0.
            if (firstFrame == 1) {
                clipSegment.set(32768, 0L);
                clipSegment.set(32791, (byte) blurLevel);
                clipSegment.set(32790, (byte) spotShape);
                clipSegment
                        .set(32788, (byte) cameraType);
                clipSegment.set(32789,
                        (short) rotateDegree);
                direction.set(32768, 0L);
                direction.set(32789, (short) rotateDegree);
                direction.set(32788, (byte) cameraType);
                firstFrame = 0;
            } else {
                // A change of rotation or camera closes the current direction at this time and
                // starts another with the new values; the new one's start tag is not set here.
                if (rotateDegree != direction.getRotateDegree()
                        || cameraType != direction.getCameraType()) {
                    direction.set(32769, timeStamp);
                    basicStream.getDirectionList().add(direction);
                    Logger.i(TAG, "meta-parse add direction camera:"
                            + (int) direction.getCameraType() + " degree:"
                            + (int) direction.getRotateDegree());
                    direction = (DirectionSegment) basicStream
                            .create(1024005);
                    direction.set(32789,
                            (short) rotateDegree);
                    direction.set(32788,
                            (byte) cameraType);
                }
            }
            // Set to null only after frameList.add, so each accepted sample gets its own frame.
            frame = null;
        }
        if (frameList.size() > 0 && Logger.getIsDebug()) {
            VideoFrame first = (VideoFrame) frameList.getByIndex(0);
            VideoFrame last = (VideoFrame) frameList
                    .getByIndex(frameList.size() - 1);
            Logger.d(TAG, "first frame " + first);
            Logger.d(TAG, "last frame " + last);
        }
        Logger.i(TAG, "meta-parse endTime:" + timeStamp + " clipDur:" + movieManager.mBasicDuration);
        // A positive last sample time shortens mBasicDuration when smaller, so the closing times
        // below follow the parsed data.
        if (timeStamp <= 0) {
            Logger.e(TAG, "meta-parse endTime: " + timeStamp);
        } else if (timeStamp < movieManager.mBasicDuration) {
            Logger.i(TAG, "convert mBasicDuration to " + timeStamp);
            movieManager.mBasicDuration = timeStamp;
        }
        // The last direction ends at the final duration.
        direction.set(32769, movieManager.mBasicDuration);
        basicStream.getDirectionList().add(direction);
        Logger.i(TAG,
                "meta-parse add direction camera:" + (int) direction.getCameraType() + " degree:" + (int) direction.getRotateDegree());

        // step 2 set up clip
        clipSegment.set(32800, true);
        // Tag 32800 was set to true just above, while the full-beauty parser sets it to false.
        clipSegment.set(32801, 1.0f);
        clipSegment.set(32806, false);
        // Clip length is duration minus start: 10,000,000 and 500,000 give 9,500,000.
        clipSegment.set(32769, movieManager.mBasicDuration
                - movieManager.mBasicStartTime);

        // A LUT name whose file is missing from the data directory is cleared. Tag 32796 then
        // becomes -1 with no LUT and 0 with one.
        String lutFile = clipSegment.get(32797, null);
        if (lutFile != null) {
            File file = new File(movieManager.mBasicDataDir + "/" + lutFile);
            if (!file.exists()) {
                clipSegment.set(32797, null);
                Logger.w(TAG, "invalid lut file:" + lutFile);
                lutFile = null;
            }
        }

        if (lutFile == null) {
            clipSegment.set(32796, (byte) -1);
        } else {
            clipSegment.set(32796, (byte) 0);
        }

        Logger.i(
                TAG,
                "meta-parse clip start:" + clipSegment.mTimeStart + " end:"
                        + clipSegment.mTimeEnd);

        // Segments still open end 30,000 microseconds past the duration, so the final frames are
        // still inside them.
        if (mAutoFocusSegment != null) {
            mAutoFocusSegment.set(32769,
                    movieManager.mBasicDuration + 30000);
            editSegmentList.add(mAutoFocusSegment);
        }

        if (mUserFocusSegment != null) {
            mUserFocusSegment.set(32769,
                    movieManager.mBasicDuration + 30000);
            editSegmentList.add(mUserFocusSegment);
        }

        Logger.i(TAG, "editList " + editSegmentList);

        // Lens flare is recorded only for program 3: clip flag bit 4 is switched on and the run
        // start, end and peak times are stored.
        if (hasBokehLensFlare && basicStream.mInProgramVersion == 3) {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "lensFlareStart " + lensFlareStartPts + " lensFlareEnd "
                        + lensFlareEndPts + " lensFlareMaxLevelPts " + lensFlareMaxLevelPts + " lensFlareMaxLevel " + lensFlareMaxLevel);
            }
            clipSegment.set(32807, VE.flagOn(clipSegment.getFlags(), 4));
            clipSegment.set(32871, lensFlareStartPts);
            clipSegment.set(32872, lensFlareEndPts);
            clipSegment.set(32873, lensFlareMaxLevelPts);
        }

        // Any non-zero beauty parameter switches on clip flag bits 5 and 6.
        if (isMovieBeautyEnable(clipSegment.getBeautyNewParams())) {
            clipSegment.set(32807,
                    VE.flagOn(VE.flagOn(clipSegment.getFlags(), 5), 6));
        }

        Logger.i(TAG, "clipSegment " + clipSegment);
        return 0;
    }

    /**
     * Parser for full-beauty movies from portrait version 4 on. Each sample becomes a frame
     * holding its big-endian flags, the new-feature data, an optional rotation under flag 9 and an
     * optional beauty module blob under flag 13. No objects or edit segments are built. One
     * direction segment covers the clip with the first frame's camera facing and rotation. Returns
     * -1 only without a first clip segment.
     */
    private static int buildMovieFullBeautyMetaStream(MovieManager movieManager,
            MovieMeta basicStream, MediaExtractor basicExtractor,
            int maxSampleSz) {
        long timeStamp = 0;
        int metaDataSz = maxSampleSz == 0 ? 512 * 1024 : VE.align(maxSampleSz, 1024);
        ByteBuffer metaData = ByteBuffer.allocate(metaDataSz);
        metaData.order(ByteOrder.nativeOrder());
        ClipSegment clipSegment = (ClipSegment) basicStream
                .getClipSegmentList().getByIndex(0);
        // Unlike in the basic parser, this direction is never split, and no end time is set on it
        // here.
        DirectionSegment direction = (DirectionSegment) basicStream
                .create(1024005);
        if (clipSegment == null) {
            Logger.e(TAG, "clipSegment is null.");
            return -1;
        }
        DataBlockList frameList = basicStream.getFrameList();
        // Carried over between samples; only the value at the first frame reaches the clip and the
        // direction.
        int rotateDegree = 0;
        int firstFrame = 1;
        while (basicExtractor.advance()) {
            timeStamp = basicExtractor.getSampleTime();
            long sampleSz = basicExtractor.getSampleSize();
            if (sampleSz > metaData.capacity()) {
                metaDataSz = VE.align((int) sampleSz, 1024);
                metaData = ByteBuffer.allocate(metaDataSz);
                metaData.order(ByteOrder.nativeOrder());
            }

            metaData.position(0);

            VideoFrame frame = (VideoFrame) basicStream.create(frameList.getTag());
            basicExtractor.readSampleData(metaData, 0);
            byte[] dataFlags = new byte[4];
            metaData.get(dataFlags);
            int frameFlags = ((dataFlags[0] & 0xFF) << 24)
                    | ((dataFlags[1] & 0xFF) << 16)
                    | ((dataFlags[2] & 0xFF) << 8) | (dataFlags[3] & 0xFF);
            frame.set(32813, frameFlags);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "dataFlags " + Arrays.toString(dataFlags) + " frameFlags " + frameFlags);
            }

            if (movieManager.mMovieNewFeature != null) {
                movieManager.mMovieNewFeature.parseMetaToFrame(clipSegment, frame, metaData, frameFlags, null, null);
            }

            if (VE.flagIsOn(frameFlags, 9) && metaData.hasRemaining()) {
                rotateDegree = metaData.getInt();
                frame.set(32883, rotateDegree);

                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "getFrame orientation:" + rotateDegree);
                }
            }

            if (VE.flagIsOn(frameFlags, 13) && metaData.hasRemaining()) {
                int beautyModRetSz = metaData.getInt();
                // The size counts its own four bytes: 104 needs 100 bytes left and copies all 104
                // starting at the prefix. A bad size is logged and the data stays in the buffer.
                if (beautyModRetSz > 0 && beautyModRetSz - 4 <= metaData.remaining()) {
                    byte[] movieBeautyModuleData = new byte[beautyModRetSz];
                    metaData.position(metaData.position() - 4);
                    metaData.get(movieBeautyModuleData);
                    frame.set(32886, movieBeautyModuleData);
                } else {
                    Logger.w(TAG, "getFrame beautyModRetSz error:" + beautyModRetSz);
                }
            }

            frame.set(32768, timeStamp);
            frameList.add(frame);

            // The camera type comes from the stream's camera facing, not from the samples.
            if (firstFrame == 1) {
                final byte cameraType = (byte) basicStream.getCameraFacing();
                clipSegment.set(32768, 0L);
                clipSegment.set(32788, cameraType);
                clipSegment.set(32789, (short) rotateDegree);
                direction.set(32768, 0L);
                direction.set(32788, cameraType);
                direction.set(32789, (short) rotateDegree);
                Logger.i(TAG, "dataFlags " + Arrays.toString(dataFlags)
                        + " frameFlags " + frameFlags);
                firstFrame = 0;
            }
        }
        if (frameList.size() > 0 && Logger.getIsDebug()) {
            VideoFrame first = (VideoFrame) frameList.getByIndex(0);
            VideoFrame last = (VideoFrame) frameList.getByIndex(frameList.size() - 1);
            Logger.d(TAG, "first frame " + first);
            Logger.d(TAG, "last frame " + last);
        }
        Logger.i(TAG, "meta-parse endTime:" + timeStamp + " clipDur:" + movieManager.mBasicDuration);
        // The duration shrinks to the last sample time when that is smaller. With no samples,
        // timeStamp stays 0, so a positive duration becomes 0.
        if (timeStamp < movieManager.mBasicDuration) {
            Logger.i(TAG, "convert mBasicDuration to " + timeStamp);
            movieManager.mBasicDuration = timeStamp;
        }
        basicStream.getDirectionList().add(direction);
        Logger.i(TAG,
                "meta-parse add direction camera:" + (int) direction.getCameraType() + " degree:" + (int) direction.getRotateDegree());

        // step 2 set up clip
        clipSegment.set(32800, false);
        // Tag 32800 was set to false just above, while the basic parser sets it to true.
        clipSegment.set(32801, 1.0f);
        clipSegment.set(32806, false);
        clipSegment.set(32769, movieManager.mBasicDuration
                - movieManager.mBasicStartTime);

        String lutFile = clipSegment.get(32797, null);
        if (lutFile != null) {
            File file = new File(movieManager.mBasicDataDir + "/" + lutFile);
            if (!file.exists()) {
                clipSegment.set(32797, null);
                Logger.w(TAG, "invalid lut file:" + lutFile);
                lutFile = null;
            }
        }

        if (lutFile == null) {
            clipSegment.set(32796, (byte) -1);
        } else {
            clipSegment.set(32796, (byte) 0);
        }

        Logger.i(TAG,
                "meta-parse clip start:" + clipSegment.mTimeStart + " end:"
                        + clipSegment.mTimeEnd);

        if (isMovieBeautyEnable(clipSegment.getBeautyNewParams())) {
            clipSegment.set(32807,
                    VE.flagOn(VE.flagOn(clipSegment.getFlags(), 5), 6));
        }

        Logger.i(TAG, "clipSegment " + clipSegment);
        return 0;
    }

    /**
     * Reads the V3 extension after the frame flags and stores each part on the frame: 8 algorithm
     * flag bytes, 4 general bytes and 56 bokeh bytes. Then come blocks chosen by algoFlags bits 3,
     * 0, 1 and 2, sized 48, 2560, 14739 and 8 bytes, a length-prefixed skin map, and with bit 4 a
     * byte-swapped lot record. The bits come from the frame flags passed in. A short buffer throws
     * from the fixed reads, which build catches.
     */
    private static int buildV3ExternMetadata(final ClipSegment clipSegment,
            VideoFrame frame, ByteBuffer metaData, int algoFlags,
            ObjectPosition lotObj, int moviePortraitVersion) {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "buildV3ExternMetadata start.");
        }

        // algoFlags
        byte[] algoFlag = new byte[8];
        metaData.get(algoFlag);
        frame.set(32861, algoFlag);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "buildV3ExternMetadata algoFlag "
                    + Arrays.toString(algoFlag));
        }

        // portraitGeneralData
        byte[] portraitGeneral = new byte[4];
        metaData.get(portraitGeneral);
        frame.set(32858, portraitGeneral);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "buildV3ExternMetadata portraitGeneral " + Arrays.toString(portraitGeneral));
        }

        byte[] bokehData = new byte[56];
        metaData.get(bokehData);
        frame.set(32859, bokehData);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "buildV3ExternMetadata bokeh " + Arrays.toString(bokehData));
        }

        if (VE.flagIsOn(algoFlags, 3)) {
            byte[] beautyData = new byte[48];
            metaData.get(beautyData);
            frame.set(32863, beautyData);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV3ExternMetadata beauty " + Arrays.toString(beautyData));
            }
        }

        if (VE.flagIsOn(algoFlags, 0)) {
            byte[] mSegmentCurve = new byte[2560];
            metaData.get(mSegmentCurve);
            frame.set(32860, mSegmentCurve);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV3ExternMetadata portraitCRF " + Arrays.toString(mSegmentCurve));
            }
        }

        if (VE.flagIsOn(algoFlags, 1)) {
            byte[] mBeautyLabLut = new byte[14739];
            metaData.get(mBeautyLabLut);
            frame.set(32864, mBeautyLabLut);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV3ExternMetadata beautyLabLut " + Arrays.toString(mBeautyLabLut));
            }
        }

        if (VE.flagIsOn(algoFlags, 2)) {
            byte[] lensflareData = new byte[8];
            metaData.get(lensflareData);
            frame.set(32865, lensflareData);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV3ExternMetadata lensflare " + Arrays.toString(lensflareData));
            }
        }

        if (metaData.remaining() > 0) {
            int skinMapLength = metaData.getInt();
            if (skinMapLength > 0) {
                if (moviePortraitVersion >= 3) {
                    // From portrait version 3 the skin map is skipped. The length counts its
                    // four-byte prefix, which was already read, hence the minus 4.
                    metaData.position(metaData.position() + skinMapLength - 4);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "buildV3ExternMetadata moviePortrait3 skip skinMapLength:" + skinMapLength);
                    }
                } else if (skinMapLength - 4 <= metaData.remaining()) {
                    byte[] segmentSkinMap = new byte[skinMapLength];
                    metaData.position(metaData.position() - 4);
                    metaData.get(segmentSkinMap);
                    frame.set(32862, segmentSkinMap);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG,
                                "buildV3ExternMetadata skinMapLength:" + skinMapLength + " segmentSkinMap:"
                                        + Arrays.toString(segmentSkinMap));
                    }
                }

            } else {
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "buildV3ExternMetadata skinMapLength is " + skinMapLength);
                }
            }
        }

        if (VE.flagIsOn(algoFlags, 4)) {
            int ret = buildLotObject(metaData, lotObj, true);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV3ExternMetadata lotObj:" + lotObj + " ret:" + ret);
            }
            if (ret != 0) {
                return ret;
            }
        }

        return 0;
    }

    /**
     * Reads optional V2 blocks in a fixed order, each only when its algoFlags bit is on and bytes
     * remain. The order is: bit 4 lot record, byte-swapped; bit 7 face list; bit 9 rotation; bit
     * 10 zoom ratio; bit 11 refocus data. Returns -1 when the face list does not fit, 0 otherwise.
     */
    public static int buildV2ExternMetadata(final ClipSegment clipSegment,
            VideoFrame frame, ByteBuffer metaData, int algoFlags,
            ObjectPosition lotObj, int moviePortraitVersion) {
        // The lot result is only logged; too few bytes just leave lotObj as it was.
        if (VE.flagIsOn(algoFlags, 4) && metaData.hasRemaining()) {
            int ret = buildLotObject(metaData, lotObj, true);

            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV2ExternMetadata lotObj:" + lotObj + " ret:" + ret);
            }
        }

        if (VE.flagIsOn(algoFlags, 7) && metaData.hasRemaining()) {
            // The face list is a count followed by 20 bytes per face, stored with the count
            // prefix: 2 faces give 4 + 40 = 44 bytes. Counts above 10 are only logged. A negative
            // count, or one needing more bytes than remain, aborts with -1.
            int faceNum = metaData.getInt();
            if (faceNum > 10 || faceNum < 0) {
                Logger.w(TAG, "getFrame faceNum over max num! faceNum:" + faceNum);
            }
            if (faceNum < 0 || faceNum > metaData.remaining() / 20) {
                Logger.w(TAG, "getFrame faceInfo exceeds meta data, faceNum:" + faceNum
                        + " remaining:" + metaData.remaining());
                return -1;
            }
            byte[] faceInfo = new byte[faceNum * 20 + 4];
            metaData.position(metaData.position() - 4);
            metaData.get(faceInfo);
            frame.set(32880, faceInfo);
            frame.set(32881, faceNum);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getFrame faceNum:" + faceNum + " faceInfo:" + Arrays.toString(faceInfo));
            }
        }

        if (VE.flagIsOn(algoFlags, 9) && metaData.hasRemaining()) {
            int rotation = metaData.getInt();
            frame.set(32883, rotation);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getFrame orientation:" + rotation);
            }
        }

        if (VE.flagIsOn(algoFlags, 10) && metaData.hasRemaining()) {
            float zoomRatio = metaData.getFloat();
            frame.set(32884, zoomRatio);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "buildV2ExternMetadata zoomRatio:" + zoomRatio);
            }
        }

        if (VE.flagIsOn(algoFlags, 11) && metaData.hasRemaining()) {
            // Unlike the other length fields, this size excludes its own four bytes.
            int size = metaData.getInt();
            if (size > 0 && size <= metaData.remaining()) {
                byte[] refocusInfo = new byte[size];
                metaData.get(refocusInfo);
                frame.set(32885, refocusInfo);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "buildV2ExternMetadata refocus size " + size + " refocusPerFrameInfo " + Arrays.toString(refocusInfo));
                }
            }
        }

        return 0;
    }

    private static Bitmap decodeBitmapFromFile(final Context context,
            final String filename) {
        try {
            Bitmap bitmap = null;
            File file = new File(filename);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filename);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * A light scan of a movie file for MediaClip setup. The first sample of track mtIndex is
     * deserialized with metaId. A render id only copies the full-movie-effect flag and returns;
     * otherwise the basic track's format is registered on the clip as type 6. Later samples are
     * scanned until one has a positive object count, and camera type 0 there flips the clip
     * horizontally. Always returns 0.
     */
    public static int getBasicFileInfo(MediaExtractor extractor, int mtIndex,
            MediaClip clip, int metaId) {
        MediaFormat format = extractor.getTrackFormat(mtIndex);
        extractor.selectTrack(mtIndex);
        Logger.i(
                TAG,
                "system stream version:"
                        + Arrays.toString(MovieMeta.mStreamVersion));
        int maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        // A zero maximum input size falls back to the first sample's size, and to 1 MiB if that is
        // zero too.
        if (maxInputSize == 0) {
            maxInputSize = (int) extractor.getSampleSize();
        }
        ByteBuffer metaData = ByteBuffer.allocate(maxInputSize == 0 ? 1024 * 1024 : VE.align(maxInputSize, 1024));
        metaData.order(ByteOrder.nativeOrder());
        if (extractor.readSampleData(metaData, 0) > 0) {
            MovieMeta stream = new MovieMeta(metaId);
            stream.deserialize(metaData);
            if (metaId == 1026731) {
                Logger.d(TAG, "getBasicFileInfo isFullMovieEffect:" + stream.isFullMovieEffect());
                clip.setFullMovieEffect(stream.isFullMovieEffect());
                return 0;
            }

            int basicTrackId = stream.getBasicTrackId();
            if (basicTrackId >= 0) {
                clip.setTrackInfo(6,
                        basicTrackId,
                        extractor.getTrackFormat(basicTrackId));
            }
            Logger.i(TAG, "program version:" + stream.getProgramVersion());
        }
        while (extractor.advance()) {
            long sampleSize = extractor.getSampleSize();
            if (sampleSize > metaData.capacity()) {
                metaData = ByteBuffer.allocate(VE.align((int) sampleSize, 1024));
                metaData.order(ByteOrder.nativeOrder());
            }
            metaData.position(0);
            if (extractor.readSampleData(metaData, 0) <= 0) {
                continue;
            }
            // The header is read as in the basic parser, with one extra int after the version from
            // VAS_META_VERSION_1 on; only the camera type and object count are kept.
            int version = metaData.getInt();
            if (version >= VAS_META_VERSION_1) {
                metaData.getInt();
            }
            metaData.getInt();
            int cameraType = metaData.getInt();
            // skip four fields
            metaData.getInt();
            metaData.getInt();
            metaData.getInt();
            metaData.getInt();
            int objectCount = metaData.getInt();
            metaData.getInt();
            if (objectCount <= 0) {
                continue;
            }
            if (cameraType == 0) {
                clip.setFlipHorizon(true);
            }
            break;
        }
        return 0;
    }

    /**
     * Moves an edit segment to a new time range, then recomputes its end with refreshEditSegment,
     * so the stored end may differ from timeEnd. For tracking edits, the tracked object's times
     * are first set from the segment, since refreshEditSegment computes ends from that object. The
     * final mNeedRefresh = false drops the refresh request that setCurrentEditSegment may have
     * raised.
     */
    public void changeEditTimeRange(EditSegment current, long timeStart,
            long timeEnd) {
        Logger.i(TAG, "change edit seg time:" + timeStart + "  " + timeEnd);
        current.set(32768, timeStart);
        current.set(32769, timeEnd);
        DataBlockList.NavigateCursor cursor = mClipSegmentInfo.getEditList().createCursor();
        int pos = 0;
        EditSegment segment;
        while ((segment = (EditSegment) cursor.next()) != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("EditSeg_").append(pos);
            sb.append(" id:").append(segment.mObjectCode);
            sb.append(" status:").append(segment.mStatus);
            sb.append(" time:").append(segment.mTimeStamp).append(" ")
                    .append(segment.mTimeEnd);
            Logger.i(TAG, sb.toString());
            ++pos;
        }
        if (current.isTackingEdit()) {
            Widget widget = (Widget) mObjectWidgetMap.get(current.mObjectCode);
            VideoObject object = (VideoObject) widget.mAssociatedObject;
            object.set(32768, current.mTimeStamp);
            object.set(32769, current.mTimeEnd);
        }
        refreshEditSegment(current);
        setCurrentEditSegment(current);
        Logger.i(TAG, "change edit seg time:" + current.mTimeStamp + "  "
                + current.mTimeEnd);
        mNeedRefresh = false;
    }

    /**
     * Handles a tap at screen coordinates. A tap outside the render area, before any update, or
     * during tracking returns -1. A tap on the current focus object toggles lock and tracking. A
     * tap elsewhere ends or replaces the current user segment and opens one on the first object
     * under the tap, or on a point mapped back to video. refreshEditSegment sets the new segment's
     * end before it becomes current.
     */
    public int changeMovieEditSegment(final RenderRecorder render,
            final int videoWidth, final int videoHeight, float screenX,
            float screenY) {
        // The screen area has y growing upward, so top is the larger value. A tap counts only with
        // left < x < right and bottom < y < top, strictly.
        RectF bounds = render.getScreenArea();
        if (mCurrentTime < 0 || bounds == null
                || screenX <= bounds.left || screenX >= bounds.right
                || screenY >= bounds.top || screenY <= bounds.bottom) {
            Logger.e(TAG, "changeMovieEditSegment mCurrentTime invalid");
            return -1;
        }
        mChanged = true;
        long editObjectCode = MovieMeta.NONE_OBJECT_CODE;
        int editType = 3;
        int focusIndex = -1;
        long timeStamp = mCurrentTime;
        DataBlockList list = mClipSegmentInfo.getEditList();
        if (mEditSegment != null) {
            if (VE.flagIsEnable(mEditSegment.getStatus(), 24)) {
                Logger.i(TAG, "do tracking now status:" + Integer.toHexString(mEditSegment.getStatus()));
                return -1;
            }
            Logger.i(TAG, "focus change from:" + MovieMeta.getObjectName(mEditSegment.mObjectCode));

            // A segment on the no-autofocus code is switched to NONE_OBJECT_CODE before its widget
            // is looked up.
            if (mEditSegment.mObjectCode == MovieMeta.NONE_OBJECT_NONE_AF_CODE) {
                mEditSegment.set(32798, editObjectCode);
            }

            Widget objectWidget = (Widget) mObjectWidgetMap
                    .get(mEditSegment.mObjectCode);
            long focusObjectCode = mEditSegment.getFocusObjectCode();
            if (focusObjectCode < 0) {
                mEditSegment.getTrackInfo(timeStamp, mRedundancy, 3);
            } else if (ObjectPositionList == null) {
                Logger.w(TAG, "object focus list invalid");
            } else {
                ObjectPosition position = (ObjectPosition) ObjectPositionList.get(focusObjectCode);
                if (position == null) {
                    Logger.w(TAG, "object focus id invalid");
                } else {
                    RectF mRectF = position.getDisplayRect();
                    // On a hit on the focused object, status bit 1 is kept and flag 4 is toggled:
                    // a set lock is cleared back to tracking, otherwise lock is set. The widget
                    // follows the same flag.
                    if (mRectF != null && screenX >= mRectF.left && screenY <= mRectF.top && screenX <= mRectF.right && screenY >= mRectF.bottom) {
                        editType = mEditSegment.mStatus | 1;
                        int hintType = objectWidget.mStatus;
                        if (VE.flagIsEnable(mEditSegment.mStatus, 4)) {
                            // change to tracking
                            editType = VE.flagDisable(editType, 4);
                            hintType = VE.flagOff(hintType, 4);
                        } else {
                            // change to focus lock
                            editType = VE.flagEnable(editType, 4);
                            hintType = VE.flagOn(hintType, 4);
                        }
                        objectWidget.changeStatus(hintType);
                        editObjectCode = position.mObjectCode;
                        focusIndex = mEditSegment.mFocusIndex;
                    }
                }
            }

            // When no object was hit, the old widget loses flags 3 and 4, the flags
            // setCurrentEditSegment sets.
            if (editObjectCode < 0) {
                objectWidget.changeStatus(VE.flagOff(VE.flagOff(objectWidget.mStatus, 3), 4));
            }

            // A user segment that started at this exact time is removed and replaced. If the
            // segment found by get(timeStamp, 5) has the same object and status, it is made
            // current and no new one is added. A user segment started earlier is ended at the tap
            // time.
            if (mEditSegment.isUser()) {
                if (mEditSegment.mTimeStamp == timeStamp) {
                    list.remove(mEditSegment);
                    Logger.i(TAG, "focus delete:" + MovieMeta.getObjectName(mEditSegment.mObjectCode));
                    mEditSegment = null;
                    if (editObjectCode >= 0) {
                        EditSegment pendingEdit = (EditSegment) list.get(timeStamp, 5);
                        if (pendingEdit != null && editObjectCode == pendingEdit.mObjectCode && editType == pendingEdit.mStatus) {
                            synchronized (list) {
                                Logger.i(TAG, "focus refresh:" + pendingEdit);
                                refreshEditSegment(pendingEdit);
                                setCurrentEditSegment(pendingEdit);
                            }
                            return 0;
                        }
                    }
                } else {
                    mEditSegment.set(32769, timeStamp);
                    Logger.i(TAG, "focus finish:" + MovieMeta.getObjectName(mEditSegment.mObjectCode) + " start:" + mEditSegment.mTimeStamp + " end:"
                            + mEditSegment.mTimeEnd);
                }
            }
        } else {
            Logger.w(TAG, "focus none!!!");
        }

        // Otherwise the first object whose display rect contains the tap is taken. Camera tracking
        // objects whose widget lacks flag 3 are passed over.
        if (ObjectPositionList != null && editObjectCode < 0) {
            for (int i = 0; i < ObjectPositionList.size(); ++i) {
                ObjectPosition position = (ObjectPosition) ObjectPositionList.getByIndex(i);
                RectF mRectF = position.getDisplayRect();
                Widget objectWidget = getObjectWidget(position.getObjectCode());
                DataBlockList objectList = mBasicMetaStream.getVideoObjectList();
                VideoObject object;
                if (objectList != null && (object = (VideoObject) objectList.get(position.getObjectCode())) != null && object.isCameraTrackingObject() && VE.flagIsOff(objectWidget.mStatus, 3)) {
                    continue;
                }
                if (mRectF == null || position.getObjectCode() < 0 || !(screenX >= mRectF.left)
                        || !(screenY <= mRectF.top)
                        || !(screenX <= mRectF.right)
                        || !(screenY >= mRectF.bottom)) {
                    continue;
                }
                editObjectCode = position.getObjectCode();
                focusIndex = i;
                break;
            }
        }

        // The new segment starts and ends at the tap time, and refreshEditSegment then extends it.
        // Adding, refreshing and selecting all happen under the list lock that getEditSegment also
        // takes.
        synchronized (list) {
            EditSegment current = (EditSegment) MovieMeta.create(mClipSegmentInfo, 1024003);
            current.set(32768, timeStamp);
            current.set(32769, timeStamp);
            current.set(32799, editType);
            current.set(32792, focusIndex);
            current.set(32798, editObjectCode);
            if (editObjectCode < 0) {
                // For point focus, the tap goes back through render.reverse and is scaled to the
                // video size by VE.transPosition. A ±0.1 box around the tap, top above bottom as
                // on screen, is kept as its display rect.
                float[] focusPosition = render.reverse(new float[]{
                        screenX, screenY}, 0, false);
                int focusX = (int) VE.transPosition(videoWidth, focusPosition[0], 8);
                int focusY = (int) VE.transPosition(videoHeight, focusPosition[1], 9);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "changeMovieEditSegment screenPosition:" + screenX
                            + " x " + screenY + " videoSize:" + videoWidth + " x "
                            + videoHeight + " position:" + focusPosition[0]
                            + " x " + focusPosition[1] + " focus:" + focusX + " x "
                            + focusY);
                }
                current.set(32795, new Point(focusX, focusY));

                PointF manualPoint = new PointF(screenX, screenY);
                current.setDisplayRect(new RectF(screenX - 0.1f, screenY + 0.1f, screenX + 0.1f, screenY - 0.1f), render.getTimeTag());
                current.setDisplayPoint(manualPoint, render.getTimeTag());
            }
            list.add(current);
            refreshEditSegment(current);
            setCurrentEditSegment(current);
        }
        return 0;
    }

    /**
     * Copies this manager's loaded state into movie. Streams, the widget map and the new-feature
     * object are shared, not copied, and movie gets its own frame cursor. mCurrentTime,
     * mEditSegment, the focus point list and mFrameRate stay as movie had them. The source must be
     * built, since its frame list is read.
     */
    public int clone(final MovieManager movie) {
        movie.mBasicMetaStream = mBasicMetaStream;
        movie.mRenderMetaStream = mRenderMetaStream;
        movie.mBasicDataDir = mBasicDataDir;
        movie.mBasicMediaFile = mBasicMediaFile;
        movie.mTimeBase = mTimeBase;
        movie.mTimeOffset = mTimeOffset;
        movie.mRedundancy = mRedundancy;
        movie.mFrameTimeInterval = mFrameTimeInterval;
        movie.mObjectWidgetMap = mObjectWidgetMap;
        movie.mMediaFormatMap = mMediaFormatMap;
        movie.mIsEdited = mIsEdited;
        movie.mBasicStartTime = mBasicStartTime;
        movie.mBasicDuration = mBasicDuration;
        movie.mRenderStreamFormat = mRenderStreamFormat;
        movie.mSupportMovieBokehEdit = mSupportMovieBokehEdit;
        movie.m3aDebugMeta = m3aDebugMeta;
        // A clip already set on movie is kept; otherwise this one is cloned into a new block
        // created from the render stream.
        if (mClipSegmentInfo != null && movie.mClipSegmentInfo == null) {
            movie.mClipSegmentInfo = (ClipSegment) MovieMeta
                    .create(mRenderMetaStream, 1024004);
            mClipSegmentInfo.clone(movie.mClipSegmentInfo);
        }
        movie.mFrameNavigator = mBasicMetaStream.getFrameList().createCursor();
        if (mMovieOutputSize != null) {
            movie.mMovieOutputSize = new Size(mMovieOutputSize.getWidth(), mMovieOutputSize.getHeight());
        }
        movie.mMovieNewFeature = mMovieNewFeature;
        return 0;
    }

    public void enableEffectFade(boolean isEnable) {
        mEnableEffectFade = isEnable;
    }

    /**
     * Sets current's end from the segments after it, and may remove later segments or push them
     * back. An object or tracking edit ends at the object's end unless an earlier stop is found. A
     * locked edit removes later tracking edits on the same object. Before another object's
     * unlocked edit, it trims or removes user edits the object outlives. A tracking edit removes
     * later tracking on its object and stops at a lock or another object. Point edits end at the
     * next start, or mBasicDuration + 3000 if none follows.
     */
    public int refreshEditSegment(EditSegment current) {
        DataBlockList.NavigateCursor cursor = mClipSegmentInfo.getEditList().createCursor();
        cursor.seekTo(current);
        EditSegment next = (EditSegment) cursor.next();
        long firstEdit = -1;
        if (current.mObjectCode >= 0 || current.isTackingEdit()) {
            Widget widget = (Widget) mObjectWidgetMap.get(current.mObjectCode);
            VideoObject object = (VideoObject) widget.mAssociatedObject;
            while (next != null) {
                if (current.isLocked()) { // current focus locked
                    if (next.mObjectCode == current.mObjectCode) {
                        if ((next.mStatus & 1) != 0) {
                            cursor.remove(); // remove tracking
                        }
                    } else if (next.isLocked()) {
                        firstEdit = Math.min(next.mTimeStamp, object.mTimeEnd);
                    } else {
                        // Example: a locked object ending at 5,000,000 is followed by an unlocked
                        // user segment from 3,000,000 to 8,000,000. That segment is moved to start
                        // at 5,000,000, and current ends at 5,000,000. Had it ended at 4,000,000
                        // instead, it would be removed and the walk would go on.
                        if (object.mTimeEnd < next.mTimeEnd) {
                            if (next.isUser() && object.mTimeEnd > next.mTimeStamp) {
                                next.set(32768,
                                        object.mTimeEnd);
                            }
                            firstEdit = object.mTimeEnd;
                        } else if (next.isUser()) {
                            cursor.remove();
                        }
                    }
                } else { // current focus tracking
                    if (next.mObjectCode == current.mObjectCode) {
                        if ((next.mStatus & 4) != 0) {
                            firstEdit = Math.min(next.mTimeStamp, object.mTimeEnd);
                        } else if ((next.mStatus & 1) != 0) {
                            cursor.remove();
                        }
                    } else {
                        firstEdit = Math.min(next.mTimeStamp, object.mTimeEnd);
                    }
                }
                // The walk stops at the first boundary found; removals made before it stay.
                if (firstEdit >= 0) {
                    break;
                }
                next = (EditSegment) cursor.next();
            }
            current.set(32769, firstEdit < 0 ? object.mTimeEnd
                    : firstEdit);
        } else if (next == null || current.isTackingEdit()) {
            current.set(32769, mBasicDuration
                    + 3000);
        } else {
            current.set(32769, next.mTimeStamp);
        }
        return 0;
    }

    /**
     * Recycles the watermark bitmaps. Clones share the same basic stream, so this also affects
     * every manager cloned from this one.
     */
    public void release() {
        DataBlockList waterMarkList = getWaterMarkList();
        int size = waterMarkList.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                WaterMark waterMark = (WaterMark) waterMarkList
                        .getByIndex(i);
                Bitmap bitmap = waterMark.getMarkData();
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "recycle " + bitmap.hashCode()
                            + " WaterMark " + waterMark);
                }
                bitmap.recycle();
            }
        }
    }

    /**
     * Removes the segment behind a timeline point. It then refreshes the nearest earlier user
     * segment so its end can extend over the freed span, reselects the current segment, and
     * rebuilds the focus points.
     */
    public int removeEditSegment(FocusPoint point) {
        EditSegment edit = (EditSegment) point.mEditObject;
        DataBlockList list = mClipSegmentInfo.getEditList();
        Logger.i(TAG, "focus remove: id:" + edit.mObjectCode + " start:" + edit.mTimeStamp + " end:" + edit.mTimeEnd);
        synchronized (list) {
            DataBlockList.NavigateCursor cursor = list.createCursor();
            cursor.seekTo(edit);
            cursor.remove();
            while ((edit = (EditSegment) cursor.previous()) != null) {
                if (!edit.isUser()) {
                    continue;
                }
                refreshEditSegment(edit);
                break;
            }
            updateCurrentEditSegment();
        }
        updateMovieFocusPoint();
        mChanged = true;
        return 0;
    }

    /**
     * Returns every object widget to the initial status build gives it.
     */
    public void reset() {
        Iterator<Map.Entry<Long, Widget>> objectIterator = mObjectWidgetMap
                .entrySet().iterator();
        while (objectIterator.hasNext()) {
            Map.Entry<Long, Widget> entry = objectIterator.next();
            final Widget widget = entry.getValue();
            widget.mStatus = VE.flagMake(2)
                    | VE.flagMake(1);
        }
    }

    /**
     * A seek turns effect fade off and forgets the request time; a plain reset turns fade on. Both
     * set mCurrentTime to -1 and mEditSegmentUpdateTime to -2, so the next updateTime reselects
     * the edit segment.
     */
    public void resetStatus(boolean isSeek) {
        Logger.i(TAG, "reset at time:" + mCurrentTime + " request:" + mRequestTime);
        if (isSeek) {
            mEnableEffectFade = false;
            mRequestTime = -1;
        } else {
            mEnableEffectFade = true;
        }
        mCurrentTime = -1;
        mEditSegmentUpdateTime = -2;
        mChanged = true;
    }

    /**
     * Applies several beauty levels at once. Unknown types, a missing parameter array and
     * unchanged levels make the result -1, while the other entries are still applied. Any change
     * clears clip flag 6 and raises mNeedRefresh. The flags are read before the lock and written
     * after it.
     */
    public int setAllMovieBeautyLevel(Map<Integer, Integer> beautyLevelMaps) {
        if (beautyLevelMaps == null || beautyLevelMaps.isEmpty()) {
            Logger.w(TAG, "beautyLevelMaps is null or empty");
            return -1;
        }

        int flags = mClipSegmentInfo.getFlags();
        int[] beautyNewParams;
        int effectType;
        int effectLevel;
        int index;
        int result = 0;
        synchronized (mClipSegmentInfo) {
            beautyNewParams = mClipSegmentInfo
                    .getBeautyNewParams();
            for (Map.Entry<Integer, Integer> entry : beautyLevelMaps.entrySet()) {
                effectType = entry.getKey();
                effectLevel = entry.getValue();
                index = convertBeautyEffectTypeToIndex(effectType);
                if (beautyNewParams == null || index >= beautyNewParams.length || index < 0 || beautyNewParams[index] == effectLevel) {
                    Logger.w(TAG,
                            "setBeautyEffectLevel maybe level unchanged, type:"
                                    + effectType + " level:" + effectLevel);
                    result = -1;
                } else {
                    beautyNewParams[index] = effectLevel;
                    if (VE.flagIsOn(flags, 6)) {
                        flags = VE.flagOff(flags, 6);
                    }
                    mNeedRefresh = true;
                }
            }
        }
        mClipSegmentInfo.set(32807, flags);
        return result;
    }

    /**
     * Type 26 is the overall beauty switch. Level 2 restores the default clip's parameters and
     * sets flag 6, allowed only with flag 5 on and flag 6 off. Levels 1, 3 and 4 set flag 5 and
     * store 0, 2 or 1 under tag 32998. Other levels clear flags 5 and 6. Other types need flag 5,
     * set one parameter and clear flag 6. Returns -1 when refused or unchanged.
     */
    private int setBeautyEffectLevel(int effectType, int effectLevel) {
        ClipSegment clipSegment;
        int flags = mClipSegmentInfo.getFlags();
        if (effectType == 26) {
            if (effectLevel == 2) {
                if (VE.flagIsOn(flags, 6)
                        || VE.flagIsOff(flags, 5)) {
                    Logger.w(TAG,
                            "setBeautyEffectLevel can not set default beauty params, flags:"
                                    + Integer.toBinaryString(flags));
                    return -1;
                }
                clipSegment = getDefaultClipSegment();
                if (clipSegment == null) {
                    return -1;
                }
                int[] defaultParams = clipSegment
                        .getBeautyNewParams();
                // A copy is stored, so later per-type edits, which write into the clip's array,
                // leave the default clip's parameters intact.
                mClipSegmentInfo.set(32874,
                        Arrays.copyOf(defaultParams, defaultParams.length));
                flags = VE.flagOn(flags, 6);
                Logger.i(TAG,
                        "setBeautyEffectLevel restore beauty params to default");
            } else if (effectLevel == 3
                    || effectLevel == 4
                    || effectLevel == 1) {
                flags = VE.flagOn(flags, 5);
                if (effectLevel == 3) {
                    mClipSegmentInfo.set(32998, 2);
                } else if (effectLevel == 4) {
                    mClipSegmentInfo.set(32998, 1);
                } else {
                    mClipSegmentInfo.set(32998, 0);
                }
            } else {
                flags = VE.flagOff(flags, 5);
                flags = VE.flagOff(flags, 6);
            }
            mClipSegmentInfo.set(32807, flags);
        } else {
            if (VE.flagIsOff(flags, 5)) {
                Logger.w(TAG,
                        "setBeautyEffectLevel beauty disable, can not set beauty level");
                return -1;
            }
            int index = convertBeautyEffectTypeToIndex(effectType);
            int[] beautyNewParams = mClipSegmentInfo
                    .getBeautyNewParams();
            synchronized (mClipSegmentInfo) {
                if (beautyNewParams == null || index >= beautyNewParams.length || index < 0 || beautyNewParams[index] == effectLevel) {
                    Logger.w(TAG, "setBeautyEffectLevel maybe level unchanged, type:" + effectType + " level:" + effectLevel);
                    return -1;
                }
                beautyNewParams[index] = effectLevel;
                if (VE.flagIsOn(flags, 6)) {
                    flags = VE.flagOff(flags, 6);
                }
            }
            mClipSegmentInfo.set(32807, flags);
        }

        Logger.i(TAG, "setBeautyEffectLevel type:" + effectType + " level:" + effectLevel + " flags:" + flags);
        return 0;
    }

    /**
     * True when the array has any non-zero entry; null or empty counts as off.
     */
    private static boolean isMovieBeautyEnable(final int[] newbeauties) {
        boolean beautyEnable = false;
        if (newbeauties == null || newbeauties.length == 0) {
            return beautyEnable;
        }

        for (int newbeautie : newbeauties) {
            if (newbeautie != 0) {
                beautyEnable = true;
                break;
            }
        }
        return beautyEnable;
    }

    /**
     * Acts only on a real change, and turns effect fade off for it, as setSpotShape and
     * setMovieBokehEnable also do.
     */
    public void setBlurLevel(byte level) {
        if (mClipSegmentInfo != null && mClipSegmentInfo.getBlur() != level) {
            mClipSegmentInfo.set(32791, level);
            mNeedRefresh = true;
            mEnableEffectFade = false;
            Logger.i(TAG, "set blur:" + level);
        }
    }

    public void setClipSegment(ClipSegment clipSegment) {
        mClipSegmentInfo = clipSegment;
    }

    /**
     * Makes current the active edit. A change of object code, or a negative code, requests a full
     * refresh; keeping the same object enables a fade instead. The widget gets flag 3 and mirrors
     * the segment's flag 4. The segment's end becomes updateTime's next reselect time. A widget
     * for the segment's object code must exist.
     */
    public void setCurrentEditSegment(EditSegment current) {
        mNeedRefresh = mFocusObjectCode != current.mObjectCode || mFocusObjectCode < 0;
        mEnableEffectFade = !mNeedRefresh;
        mFocusObjectCode = current.mObjectCode;
        mEditSegmentUpdateTime = current.mTimeEnd;
        mEditSegment = current;
        Widget widget = (Widget) mObjectWidgetMap
                .get(current.mObjectCode);
        int status = widget.mStatus;
        status = VE.flagOn(status, 3);
        if (VE.flagIsEnable(mEditSegment.mStatus, 4)) {
            status = VE.flagOn(status, 4);
        } else {
            status = VE.flagOff(status, 4);
        }
        widget.changeStatus(status);
        updateMovieFocusPoint();
        mIsEdited = true;
        Logger.i(TAG, "focus set:" + MovieMeta.getObjectName(current.mObjectCode)
                + " start:" + current.mTimeStamp + " end:" + current.mTimeEnd);
    }

    public void setEdited(boolean isEdit) {
        mIsEdited = isEdit;
    }

    /**
     * Routes an effect. Names 26 to 50 go to the beauty handler; others map to a clip tag through
     * getEffectLevelId. Tag 32865 is an on/off switch on clip flag bit 4. Tag 32870 holds an int
     * and requests a refresh only for the versions listed. Other tags hold a byte and always turn
     * fade off. An unchanged value, an unmapped name or a missing clip ends at the warning.
     */
    public void setEffectLevel(int effectName, int effectLevel) {
        if (effectName >= 26
                && effectName <= 50) {
            if (setBeautyEffectLevel(effectName, effectLevel) == 0) {
                mNeedRefresh = true;
            }
            return;
        }
        int effectId = getEffectLevelId(effectName);
        if (effectId > 0 && mClipSegmentInfo != null) {
            if (effectId == 32865) {
                int flag = mClipSegmentInfo.getFlags();
                flag = (effectLevel == 0 ? VE.flagOff(flag, 4)
                        : VE.flagOn(flag, 4));
                mClipSegmentInfo.set(32807, flag);
                mNeedRefresh = true;
                return;
            }
            if (effectId == 32870) {
                if (((Integer) mClipSegmentInfo.get(effectId, 0))
                        .intValue() != effectLevel) {
                    mClipSegmentInfo.set(effectId, effectLevel);
                    if (getProgramVersion() == 3
                            || getProgramVersion() == 4
                            || (getProgramVersion() == 2 && getMoviePortraitVersion() == 6)) {
                        mNeedRefresh = true;
                    }
                    Logger.i(TAG, "set effect effectId:" + effectId + "="
                            + effectLevel + " hashcode " + hashCode());
                    return;
                }
            } else if (((Byte) mClipSegmentInfo.get(effectId, (byte) 0))
                    .byteValue() != effectLevel) {
                mClipSegmentInfo.set(effectId, (byte) effectLevel);
                Logger.i(TAG,
                        "set effect effectId:" + effectId + "=" + effectLevel
                                + " hashcode " + hashCode());
                // By operator precedence, tags 32791, 32790 and 32850 always request a refresh,
                // while 32842 and 32843 request one only for the versions listed.
                if (effectId == 32791
                        || effectId == 32790
                        || effectId == 32850
                        || (effectId == 32842
                        || effectId == 32843)
                        && (getProgramVersion() == 3
                        || getProgramVersion() == 4
                        || (getProgramVersion() == 2 && getMoviePortraitVersion() == 6))) {
                    mNeedRefresh = true;
                }
                mEnableEffectFade = false;
                Logger.i(TAG, "set effect:" + effectName + "=" + effectLevel);
                return;
            }
        }
        Logger.w(TAG,
                "invalid set effect:" + effectId + "=" + effectLevel);
    }

    /**
     * Maps beauty types 27 to 50 to positions in the beauty parameter array; 26 and every other
     * type give -1, and index 21 is never produced.
     */
    private int convertBeautyEffectTypeToIndex(int type) {
        int index = -1;
        switch (type) {
            case 27:
                index = 0;
                break;
            case 28:
                index = 1;
                break;
            case 29:
                index = 2;
                break;
            case 30:
                index = 14;
                break;
            case 31:
                index = 4;
                break;
            case 32:
                index = 3;
                break;
            case 33:
                index = 13;
                break;
            case 34:
                index = 18;
                break;
            case 35:
                index = 16;
                break;
            case 36:
                index = 5;
                break;
            case 37:
                index = 8;
                break;
            case 38:
                index = 6;
                break;
            case 39:
                index = 10;
                break;
            case 40:
                index = 17;
                break;
            case 41:
                index = 11;
                break;
            case 42:
                index = 12;
                break;
            case 43:
                index = 7;
                break;
            case 44:
                index = 20;
                break;
            case 45:
                index = 19;
                break;
            case 46:
                index = 9;
                break;
            case 47:
                index = 15;
                break;
            case 48:
                index = 22;
                break;
            case 49:
                index = 23;
                break;
            case 50:
                index = 24;
                break;
            default:
                break;
        }
        return index;
    }

    public void setM3aDebugMeta(MetaData meta) {
        m3aDebugMeta = meta;
    }

    public void setMovieBokehEnable(boolean isEnable) {
        if (mClipSegmentInfo != null
                && mClipSegmentInfo.bokehEnabled() != isEnable) {
            mClipSegmentInfo.set(32800, isEnable);
            mNeedRefresh = true;
            mEnableEffectFade = false;
            Logger.i(TAG, "set bokeh enable:" + isEnable);
        }
    }

    public void setMovieExportParams(EncoderParams params) {

        int moviePortraitVersion = getMoviePortraitVersion();
        if (moviePortraitVersion >= 5) {
            params.videoQpIMin = 11;
            params.videoQpPMin = 11;
            if (Build.HARDWARE.toLowerCase().startsWith("mt")) {
                params.mtkAvgQpEnabled = 1;
                params.mtkAveQpMin = 11;
                params.mtkHqFeatureOn = 1;
                params.mtkHqMode = 2;
            }
        }
    }

    public void setRenderStreamFormat(MediaFormat format) {
        mRenderStreamFormat = format;
    }

    public void setSpotShape(byte shape) {
        if (mClipSegmentInfo != null && mClipSegmentInfo.getShape() != shape) {
            mClipSegmentInfo.set(32790, shape);
            mNeedRefresh = true;
            mEnableEffectFade = false;
            Logger.i(TAG, "set shape:" + shape);
        }
    }

    public void setTimeOffset(long timeOffset) {
        mTimeOffset = timeOffset;
    }

    /**
     * Sets mTimeBase, which updateTime adds to every timestamp, and the clip's start and end tags.
     */
    public void setTimeRange(long timeStart, long timeEnd) {
        mTimeBase = timeStart;
        if (mClipSegmentInfo != null) {
            mClipSegmentInfo.set(32768, timeStart);
            mClipSegmentInfo.set(32769, timeEnd);
        }
    }

    public void setTotalDuration(long duration) {
        Logger.i(TAG, "duration:" + mBasicDuration + " to:" + duration);
        mBasicDuration = duration;
    }

    /**
     * 原Render后的lut图片为8bit RGB排列，需要转成8bit BGR
     */
    private static byte[] bitmapToBgrByteArray(final Bitmap lutBitmap,
            boolean isRecycle) {
        // A null or recycled bitmap gives null, which the callers treat as no update. Each pixel
        // becomes three bytes B, G, R without alpha, so 0xFF112233 gives 0x33, 0x22, 0x11. The
        // result then goes through PngLutParser.rearrangeImageBlocks with the width, the height
        // and the height again.
        if (lutBitmap == null || lutBitmap.isRecycled()) {
            return null;
        }
        ByteBuffer rgbaBuffer = null;
        final int lutSize = lutBitmap.getWidth();
        final int lutLayer = lutBitmap.getHeight();
        int[] allpixels = new int[lutSize * lutLayer];
        lutBitmap.getPixels(allpixels, 0, lutSize, 0, 0, lutSize,
                lutLayer);
        rgbaBuffer = ByteBuffer.allocate(lutSize * lutLayer * 3);
        for (int index = 0; index < allpixels.length; index++) {
            int tools = allpixels[index];
            int r = (tools & 0x00FF0000) >> 16;
            int g = (tools & 0x0000FF00) >> 8;
            int b = (tools & 0x000000FF) >> 0;
            rgbaBuffer.put((byte) b);
            rgbaBuffer.put((byte) g);
            rgbaBuffer.put((byte) r);
        }
        final byte[] lutBytes = rgbaBuffer.array();
        if (isRecycle) {
            lutBitmap.recycle();
        }
        return PngLutParser.rearrangeImageBlocks(lutBytes, lutSize, lutLayer,
                lutLayer);
    }

    /**
     * Converts two matted LUT bitmaps and stores them under tags 32997 and 32996 of both the
     * current clip and the default clip. The bitmaps are not recycled, and a null result leaves
     * that tag as it was.
     */
    public void updateBasicLutData(final Bitmap srcBasicBitmap,
            final Bitmap srcFaceBitmap) {
        // set defaultClip's matted lut
        final byte[] basicBgrByteArray = PngLutParser.downscale32CubeTo17Cube(
                bitmapToBgrByteArray(srcBasicBitmap, false));
        final byte[] faceBgrByteArray = PngLutParser.downscale32CubeTo17Cube(
                bitmapToBgrByteArray(srcFaceBitmap, false));

        if (basicBgrByteArray != null) {
            mClipSegmentInfo.set(32997, basicBgrByteArray);
            ClipSegment defaultSegment = getDefaultClipSegment();
            defaultSegment.set(32997, basicBgrByteArray);
        }

        if (faceBgrByteArray != null) {
            mClipSegmentInfo.set(32996, faceBgrByteArray);
            ClipSegment defaultSegment = getDefaultClipSegment();
            defaultSegment.set(32996, faceBgrByteArray);
        }
    }

    /**
     * Reselects the edit segment for mCurrentTime. On a change, the old widget loses flags 3 and
     * 4, and the new one gets flag 3 with flag 4 matching the segment. The next reselect time
     * becomes getEditSegmentEndTime of the segment. With no segment at that time, mEditSegment
     * becomes null and mFocusObjectCode keeps its old value.
     */
    public void updateCurrentEditSegment() {
        EditSegment current = getEditSegment(mCurrentTime);
        if (mEditSegment != current) {
            if (mEditSegment != null) {
                EditSegment lastEdit = mEditSegment;
                Widget widget = mObjectWidgetMap.get(lastEdit.mObjectCode);
                if (widget != null) {
                    int status = widget.mStatus;
                    status = VE.flagOff(status, 3);
                    status = VE.flagOff(status, 4);
                    widget.mStatus = status;
                    Logger.i(TAG, "focus lost" + MovieMeta.getObjectName(lastEdit.mObjectCode) + " status:"
                            + Integer.toBinaryString(status));
                } else {
                    Logger.e(TAG, "mObjectWidgetMap.get(mEditSegment.mObjectCode) null");
                }
            }
            if (current != null) {
                Widget widget = mObjectWidgetMap.get(current.mObjectCode);
                if (widget != null) {
                    int status = widget.mStatus;
                    status = VE.flagOn(status, 3);
                    if (VE.flagIsEnable(current.mStatus, 4)) {
                        status = VE.flagOn(status, 4);
                    } else {
                        status = VE.flagOff(status, 4);
                    }
                    widget.mStatus = status;
                    Logger.i(TAG, "focus match:" + MovieMeta.getObjectName(current.mObjectCode) + " status:" + Integer.toBinaryString(status));
                } else {
                    Logger.e(TAG, "mObjectWidgetMap.get(current.mObjectCode) null");
                }

                mEditSegmentUpdateTime = getEditSegmentEndTime(current);
                mFocusObjectCode = current.mObjectCode;
            }
            mEditSegment = current;
        } else if (mEditSegment != null) {
            mEditSegmentUpdateTime = getEditSegmentEndTime(mEditSegment);
            Logger.i(TAG, "focus repeat:" + MovieMeta.getObjectName(mEditSegment.mObjectCode) + " start:" + mEditSegment.mTimeStamp + " end:" + mEditSegment.mTimeEnd);
        }
    }

    /**
     * Loads two LUT files named relative to the data directory and stores them like
     * updateBasicLutData. A file that is missing or does not convert for the current versions
     * leaves its tag unchanged.
     */
    public void updateImportLutData(final String backLutName, final String frontLutName) {
        final byte[] backLutBytes = loadCustomLutFromFilePath(mBasicDataDir + File.separator + backLutName, getRenderStream());
        final byte[] frontLutBytes = loadCustomLutFromFilePath(mBasicDataDir + File.separator + frontLutName, getRenderStream());

        if (backLutBytes != null) {
            mClipSegmentInfo.set(32997, backLutBytes);
            ClipSegment defaultSegment = getDefaultClipSegment();
            defaultSegment.set(32997, backLutBytes);
        }

        if (frontLutBytes != null) {
            mClipSegmentInfo.set(32996, frontLutBytes);
            ClipSegment defaultSegment = getDefaultClipSegment();
            defaultSegment.set(32996, frontLutBytes);
        }
    }

    /**
     * Brings mFocusPointList in line with the edit list by walking both in step: points are reused
     * in order, new ones are added and leftovers removed. Times are clamped to the duration and
     * kept in milliseconds. A segment from 2,500,000 to 12,000,000 with duration 10,000,000 gives
     * 2500 to 10000. Flag 2 marks the current segment's point, and the type comes from its widget,
     * or -1.
     */
    public void updateMovieFocusPoint() {
        ListIterator<FocusPoint> listIterator = mFocusPointList.listIterator();
        ListIterator<DataBlock> editIterator;
        editIterator = mClipSegmentInfo.getEditList().getBlockList().listIterator();
        long startMS;
        long endMS;
        EditSegment segment;
        FocusPoint point;
        for (; ; ) {
            segment = editIterator.hasNext() ? (EditSegment) editIterator
                    .next() : null;
            point = listIterator.hasNext() ? (FocusPoint) listIterator.next()
                    : null;
            if (segment == null) {
                if (point != null) {
                    listIterator.remove();
                }
                while (listIterator.hasNext()) {
                    listIterator.next();
                    listIterator.remove();
                }
                break;
            }
            startMS = segment.mTimeStamp;
            endMS = segment.mTimeEnd;
            // Segments that start after the duration get no point.
            if (startMS > mBasicDuration) {
                continue;
            }
            if (point == null) {
                point = new FocusPoint();
                listIterator.add(point);
            }
            startMS = VE.clamp(startMS, 0L, mBasicDuration);
            endMS = VE.clamp(endMS, startMS, mBasicDuration);
            int startTime = (int) (startMS / 1000);
            int endTime = (int) (endMS / 1000);
            if (startTime != point.mStartTime || endTime != point.mEndTime) {
                point.mStartTime = startTime;
                point.mEndTime = endTime;
            }
            point.mStatus = segment.mStatus;
            point.mEditObject = segment;
            if (segment == mEditSegment) {
                point.mStatus = VE.flagEnable(point.mStatus, 2);
            } else {
                point.mStatus = VE.flagDisable(point.mStatus, 2);
            }

            Widget widget = mObjectWidgetMap.get(segment.mObjectCode);
            if (widget != null) {
                point.mType = widget.mType;
            } else {
                point.mType = -1;
            }
            Logger.i(TAG, "updateMovieFocusPoint segment:" + segment + "\n point:" + point);
        }
    }

    public void updateRequestTime(int timestamp) {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "updateRequestTime " + timestamp);
        }
        mRequestTime = timestamp;
    }

    /**
     * Moves playback to timestamp, measured from the basic start. Past the end it holds the
     * current time; negative times are ignored. While paused, a changed time seeks the frame
     * cursor; while playing, the cursor only moves forward. The frame within mRedundancy supplies
     * ObjectPositionList. The edit segment is reselected when the time leaves its span, and
     * tracking info is refreshed for tracking edits.
     */
    public void updateTime(long timestamp, int requestTime, boolean isPlaying) {
        // With a start of 500,000, a request for 1,000,000 becomes 1,500,000 before mTimeBase is
        // added.
        timestamp += mBasicStartTime;
        // Past the end the time is held at mCurrentTime when positive, else at mBasicDuration - 1.
        if (timestamp > mBasicDuration) {
            Logger.w(TAG, "update time " + timestamp + " > " + mBasicDuration);
            timestamp = mCurrentTime > 0 ? mCurrentTime : mBasicDuration - 1;
        }
        if (mChanged || Logger.getIsDebug()) {
            Logger.i(TAG, "update timestamp:" + timestamp + " request:" + requestTime + " continue:" + isPlaying + " mRequestTime " + mRequestTime + " mCurrentTime "
                    + mCurrentTime
            );
        }
        mRequestTime = requestTime;
        if (timestamp < 0) {
            Logger.w(TAG, "timestamp less 0");
            return;
        }
        mChanged = false;
        timestamp += mTimeBase;
        if (mFrameNavigator == null) {
            mFrameNavigator = mBasicMetaStream.getFrameList().createCursor();
        }
        if (!isPlaying && mCurrentTime != timestamp) {
            mFrameNavigator.seekTo(timestamp, mRedundancy, 3);
        }
        VideoFrame videoFrame = (VideoFrame) mFrameNavigator.get();
        // When the cursor's frame is behind by more than the redundancy, findNext moves it
        // forward; this is the only move while playing.
        if (videoFrame == null || timestamp > videoFrame.getTimeStamp() + mRedundancy) {
            mFrameNavigator.findNext(timestamp, mRedundancy, 3);
            videoFrame = (VideoFrame) mFrameNavigator.get();
        }
        if (videoFrame != null) {
            long frameTime = videoFrame.getTimeStamp();
            if (VE.inTimeRange(frameTime, timestamp, mRedundancy)) {
                DataBlockList mObjectPositionList = videoFrame.getObjectPositionList();
                DataBlockList objectPositionListAfterEIS = videoFrame.getObjectPositionListAfterEIS();
                if (Logger.getIsDebug()) {
                    Logger.d(TAG,
                            "update timestamp:" + timestamp + " frameTime:"
                                    + frameTime + " objectPositionList:"
                                    + mObjectPositionList
                                    + "\nobjectPositionListAfterEIS:"
                                    + objectPositionListAfterEIS);
                }

                // Portrait version 3 hit-tests against the positions after EIS that its parser
                // stored.
                if (getMoviePortraitVersion() != 3) {
                    ObjectPositionList = mObjectPositionList;
                } else {
                    ObjectPositionList = objectPositionListAfterEIS;
                }

            } else if (mCurrentTime != timestamp) {
                // Only a time change without a matching frame clears the list; a repeated time
                // keeps the last positions.
                ObjectPositionList = null;
            }
        }
        mCurrentTime = timestamp;

        // track user touch object
        if (mEditSegment == null || timestamp < mEditSegment.getStartTime()
                || timestamp >= mEditSegmentUpdateTime) {
            updateCurrentEditSegment();
        }

        // For tracking edits, the track sample is kept only when it lies within mRedundancy of the
        // time, else mCurrentTrackInfo is cleared. When getTrackInfo returns nothing, the previous
        // info stays.
        if (mEditSegment != null && mEditSegment.isTackingEdit()) {
            TrackingInfo track = mEditSegment.getTrackInfo(timestamp, mRedundancy, 3);
            if (mCurrentTrackInfo == null || timestamp > mCurrentTrackInfo.getTimeStamp() + mRedundancy) {
                track = mEditSegment.getTrackInfo(timestamp, mRedundancy, 3);
            }
            if (track != null) {
                if (VE.inTimeRange(track.getTimeStamp(), timestamp, mRedundancy)) {
                    mCurrentTrackInfo = track;
                } else {
                    mCurrentTrackInfo = null;
                }
            }
        }
        mNeedRefresh = false;
    }

    /**
     * Finds the segment covering timestamp at millisecond resolution, with the end exclusive. A
     * user segment beats any other, and the latest matching user segment wins; otherwise the first
     * matching non-user segment is returned. Example: auto 0 to 10 s and user 2 to 4 s give the
     * user segment at 3 s.
     */
    public EditSegment getEditSegment(long timestamp) {
        EditSegment current;
        synchronized (mClipSegmentInfo.getEditList()) {
            ListIterator<DataBlock> iterator = mClipSegmentInfo.getEditList()
                    .getBlockList().listIterator();
            current = null;
            while (iterator.hasNext()) {
                EditSegment segment = (EditSegment) iterator.next();
                long timeMs = timestamp / 1000;
                long startMs = segment.mTimeStamp / 1000;
                long endMs = segment.mTimeEnd / 1000;
                // a user segment overrides an earlier match
                if (timeMs >= startMs && timeMs < endMs && (segment.isUser() || current == null)) {
                    current = segment;
                }
            }
        }
        return current;
    }

    /**
     * Builds a display copy of the focus points. User points are always kept, and an auto point
     * starting before the last user point ends is dropped. Other auto points wait: the next user
     * point emits one cut at its start, or drops it if both start together, while the next auto
     * point or the list end emits it whole. Example: auto 0-3000, user 1000-2000, auto 2000-5000
     * give auto 0-1000, the user point, auto 2000-5000.
     */
    public LinkedList<FocusPoint> getFocusPointList() {
        LinkedList<FocusPoint> pointList = new LinkedList<>();
        FocusPoint lastTouch = null;
        FocusPoint lastFocus = null;
        FocusPoint focus = null;
        FocusPoint touch = null;
        ListIterator<FocusPoint> listIterator = mFocusPointList
                .listIterator();
        while (listIterator.hasNext()) {
            touch = (FocusPoint) listIterator.next();
            if (touch.isUser()) {
                if (lastFocus != null && lastFocus.mStartTime != touch.mStartTime) {
                    focus = lastFocus.clone();
                    int mEndTime = Math.min(focus.mEndTime, touch.mStartTime);
                    focus.mStartTime = (int) (focus.mStartTime);
                    focus.mEndTime = (int) (mEndTime);
                    pointList.add(focus);
                }
                FocusPoint newTouch = touch.clone();
                newTouch.mStartTime = (int) (newTouch.mStartTime);
                newTouch.mEndTime = (int) (newTouch.mEndTime);
                pointList.add(newTouch);
                lastFocus = null;
                lastTouch = touch;
            } else {
                if (lastFocus != null && (lastTouch == null || lastFocus.mStartTime >= lastTouch.mEndTime)) {
                    FocusPoint newFocus = lastFocus.clone();
                    newFocus.mStartTime = (int) (newFocus.mStartTime);
                    newFocus.mEndTime = (int) (newFocus.mEndTime);
                    pointList.add(newFocus);
                }
                if (lastTouch != null && lastTouch.mEndTime > touch.mStartTime) {
                    lastFocus = null;
                } else {
                    lastFocus = touch;
                }
            }
        }

        if (lastFocus != null && (lastTouch == null || lastFocus.mStartTime >= lastTouch.mEndTime)) {
            FocusPoint newFocus = lastFocus.clone();
            newFocus.mStartTime = (int) (newFocus.mStartTime);
            newFocus.mEndTime = (int) (newFocus.mEndTime);
            pointList.add(newFocus);
        }
        Logger.d(TAG, "getFocusPointList " + pointList);
        return pointList;
    }

    public String getBasicDir() {
        return mBasicDataDir;
    }

    public String getBasicMediaFile() {
        return mBasicMediaFile;
    }

    public EditSegment getEditSegment() {
        return mEditSegment;
    }

    /**
     * For a user segment this is its own end. For others it is the start of the next segment in
     * the list, or the segment's own end when it is last.
     */
    public long getEditSegmentEndTime(EditSegment current) {
        long endTime = current.mTimeEnd;
        if (!current.isUser()) {
            DataBlockList list;
            synchronized ((list = mClipSegmentInfo.getEditList())) {
                ListIterator<DataBlock> iterator;
                EditSegment segment;
                iterator = mClipSegmentInfo.getEditList()
                        .getBlockList().listIterator();
                while (iterator.hasNext()) {
                    segment = (EditSegment) iterator.next();
                    if (segment == current) {
                        if (iterator.hasNext()) {
                            segment = (EditSegment) iterator.next();
                            endTime = segment.mTimeStamp;
                        }
                        break;
                    }
                }
            }
        }
        return endTime;
    }

    /**
     * A user segment loses focus at its end. Others lose it at the start of the segment that
     * list.get(start, 2) returns, or at their own end when there is none.
     */
    public long getSegmentFocusLostTime(EditSegment current) {
        if (current.isUser()) {
            return current.mTimeEnd;
        }
        EditSegment segment = (EditSegment) mClipSegmentInfo.getEditList().get(current.mTimeStamp, 2);
        return segment == null ? current.mTimeEnd : segment.mTimeStamp;
    }

    public DataBlockList getEditSegmentList() {
        return mClipSegmentInfo.getEditList();
    }

    /**
     * Maps effect names to the clip tags that hold their file names; other names give -1.
     */
    public int getEffectId(int effectName) {
        if (effectName == 20) {
            return 32797;
        } else if (effectName == 6) {
            return 32839;
        } else if (effectName == 7) {
            return 32840;
        }
        return -1;
    }

    /**
     * Maps effect names to the clip tags that hold their levels. Names without a tag give -1,
     * which setEffectLevel and getEffectLevel treat as unsupported.
     */
    public int getEffectLevelId(int effectName) {
        if (effectName == 4) {
            return 32791;
        } else if (effectName == 5) {
            return 32790;
        } else if (effectName == 2) {
            return 32841;
        } else if (effectName == 6) {
            return 32842;
        } else if (effectName == 7) {
            return 32843;
        } else if (effectName == 8) {
            return 32844;
        } else if (effectName == 9) {
            return 32845;
        } else if (effectName == 10) {
            return 32846;
        } else if (effectName == 11) {
            return 32847;
        } else if (effectName == 22) {
            return 32851;
        } else if (effectName == 23) {
            return 32852;
        } else if (effectName == 24) {
            return 32853;
        } else if (effectName == 25) {
            return 32854;
        } else if (effectName == 14) {
            return 32850;
        } else if (effectName == 15) {
            return 32865;
        } else if (effectName == 21) {
            return 32870;
        }
        return -1;
    }

    /**
     * Reads back what setEffectLevel stores. Beauty types go through getBeautyEffectLevel. Tag
     * 32865 reads as 100 when clip flag 4 is on, else 0, and tag 32870 as an int. Other tags read
     * as an unsigned byte, so a stored -56 reads as 200. Without a tag or clip it returns 0.
     */
    public int getEffectLevel(int effectName) {
        if (effectName >= 26
                && effectName <= 50) {
            return getBeautyEffectLevel(effectName);
        }
        int effectId = getEffectLevelId(effectName);
        int effectLevel = 0;
        if (effectId > 0 && mClipSegmentInfo != null) {
            if (effectId == 32870) {
                effectLevel = ((Integer) mClipSegmentInfo.get(effectId, 0)).intValue();
            } else if (effectId == 32865) {
                if (VE.flagIsOn(
                        mClipSegmentInfo.getFlags(), 4)) {
                    effectLevel = 100;
                }
            } else {
                effectLevel = ((Byte) mClipSegmentInfo.get(effectId, (byte) 0))
                        .byteValue() & 0xff;
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getEffectLevel effectId:" + effectId + "="
                        + effectLevel + " hashcode " + hashCode());
            }
        }
        return effectLevel;
    }

    /**
     * Type 26 reports the beauty mode from the clip flags. With flag 6 on it gives 2, or the
     * beauty type when flag 5 is also on from portrait version 5. With only flag 5 it gives the
     * beauty type, otherwise 0. Other types read their parameter, or 0 when unmapped or absent.
     */
    private int getBeautyEffectLevel(int type) {
        if (type == 26) {
            int flags = mClipSegmentInfo.getFlags();
            Logger.i(TAG, "getBeautyEffectLevel flag is " + flags);
            if (VE.flagIsOn(flags, 6)) {
                if (VE.flagIsOn(flags, 5) && getMoviePortraitVersion() >= 5) {
                    return getBeautyType();
                }
                return 2;
            }
            if (VE.flagIsOn(flags, 5)) {
                return getBeautyType();
            }
            return 0;
        }
        int index = convertBeautyEffectTypeToIndex(type);
        int level = 0;
        int[] beautyNewParams = mClipSegmentInfo
                .getBeautyNewParams();
        if (beautyNewParams != null && index < beautyNewParams.length
                && index >= 0) {
            level = beautyNewParams[index];
            Logger.i(TAG, "getBeautyEffectLevel type:" + type + " index:" + index + " level:" + level);
            return level;
        }
        return 0;
    }

    /**
     * Priority type 1 maps to 4, 2 to 3, and anything else to 1.
     */
    private int getBeautyType() {
        int priorityType = mClipSegmentInfo.getBeautyPriorityType();
        int type;
        if (priorityType == 1) {
            type = 4;
        } else if (priorityType == 2) {
            type = 3;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * Bokeh editing is allowed exactly when the movie is not full beauty; the IC scene and version
     * are only logged.
     */
    private void setSupportMovieBokehEdit(ClipSegment basicClipSegment, int moviePortraitVersion, boolean bIsFullBeauty) {
        int icScene = basicClipSegment.getICScene();
        mSupportMovieBokehEdit = !bIsFullBeauty;
        Logger.e(TAG,
                "version " + moviePortraitVersion + " icScene " + icScene + " mSupportMovieBokehEdit " + mSupportMovieBokehEdit);
    }

    public TrackingInfo getTrackInfo() {
        return mCurrentTrackInfo;
    }

    /**
     * Format of a basic-file track by its index, from the map build fills.
     */
    public MediaFormat getTrackFormat(int id) {
        return mMediaFormatMap.get(id);
    }

    public long getFrameInterval() {
        return mFrameTimeInterval;
    }

    public long getBasicStartTime() {
        return mBasicStartTime;
    }

    public long getBasicDuration() {
        return mBasicDuration;
    }

    public MovieMeta getBasicStream() {
        return mBasicMetaStream;
    }

    /**
     * Returns 4 when the first direction has camera type 0, and 5 otherwise, including when there
     * is no direction.
     */
    public int getCameraType() {
        DirectionSegment direction = (DirectionSegment) mBasicMetaStream.getDirectionList()
                .getByIndex(0);
        if (direction != null && direction.mCameraType == 0) {
            return 4;
        }
        return 5;
    }

    public DataBlockList getWaterMarkList() {
        return mBasicMetaStream.getWaterMarkList();
    }

    public ClipSegment getClipSegment() {
        return mClipSegmentInfo;
    }

    public DataBlockList getRenderClipList() {
        return mRenderMetaStream.getClipSegmentList();
    }

    public MetaData get3aDebugMeta() {
        return m3aDebugMeta;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public ClipSegment getDefaultClipSegment() {
        return (ClipSegment) mBasicMetaStream.mClipSegmentList.getByIndex(0);
    }

    public MovieNewFeature getMovieNewFeature() {
        return mMovieNewFeature;
    }

    /**
     * 0 until build publishes the basic stream.
     */
    public int getMoviePortraitVersion() {
        MovieMeta stream = mBasicMetaStream;
        if (stream == null) {
            return 0;
        }
        return stream.getMoviePortraitVersion();
    }

    public DataBlockList getObjectPositionList() {
        return ObjectPositionList;
    }

    public Widget getObjectWidget(long objectCode) {
        return mObjectWidgetMap.get(objectCode);
    }

    /**
     * 0 until build publishes the basic stream.
     */
    public int getProgramVersion() {
        MovieMeta stream = mBasicMetaStream;
        if (stream == null) {
            return 0;
        }
        return stream.getProgramVersion();
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    public MovieMeta getRenderStream() {
        return mRenderMetaStream;
    }

    /**
     * Both priorities read the basic stream's full-beauty flag, so exactly one of them is true.
     */
    public boolean isBlurPriority() {
        return !getBasicStream().isFullBeauty();
    }

    public boolean isBeautyPriority() {
        return getBasicStream().isFullBeauty();
    }

    public boolean isEdited() {
        return mIsEdited;
    }

    public long getRedundancy() {
        return mRedundancy;
    }

    public MediaFormat getRenderStreamFormat() {
        return mRenderStreamFormat;
    }

    public Widget.WidgetPainter getWidgetPainter() {
        return mObjectPainter;
    }

    /**
     * Program 1 supports only effects 4 and 5. Program 2 and above add 6 to 11, effect 14 when
     * clip flag 3 is on, and beauty types 26 to 50 from portrait version 3. Anything else, and
     * program 0, is unsupported.
     */
    public boolean isSupportEffect(int type) {
        int programVersion = mBasicMetaStream.getProgramVersion();
        if (programVersion == 1) {
            return type == 4 || type == 5;
        } else if (programVersion >= 2) {
            if (type == 14) {
                return VE.flagIsOn(mClipSegmentInfo
                        .getFlags(), 3);
            } else if (type == 4
                    || type == 5
                    || type == 6
                    || type == 7
                    || type == 8
                    || type == 9
                    || type == 10
                    || type == 11) {
                return true;
            }
            return type >= 26
                    && type <= 50
                    && mBasicMetaStream.getMoviePortraitVersion() >= 3;
        }
        return false;
    }

    public boolean isSupportMovieBokehEdit() {
        return mSupportMovieBokehEdit;
    }

    public Size getMovieOutputSize() {
        return mMovieOutputSize;
    }

    /**
     * A segment counts as last when it ends at or after the last segment in the list; the list
     * must not be empty.
     */
    public boolean isLastEditSegment(DataBlock block) {
        ClipSegment segment = mClipSegmentInfo;
        DataBlockList list = segment.mEditList;
        EditSegment lastBlock = (EditSegment) list.getByIndex(list.size() - 1);
        EditSegment currentBlock = (EditSegment) block;
        return currentBlock.getEndTime() >= lastBlock.getEndTime();
    }

    /**
     * A segment counts as first when it starts at or before the first segment in the list; the
     * list must not be empty.
     */
    public boolean isFirstEditSegment(DataBlock block) {
        ClipSegment segment = mClipSegmentInfo;
        DataBlockList list = segment.mEditList;
        EditSegment firstBlock = (EditSegment) list.getByIndex(0);
        EditSegment currentBlock = (EditSegment) block;
        return currentBlock.getStartTime() <= firstBlock.getStartTime();
    }

    public boolean isEnableEffectFade() {
        return mEnableEffectFade;
    }

    /**
     * Setters raise this flag, and the caller clears it with refreshDone once it has acted on it.
     */
    public boolean needRefresh() {
        return mNeedRefresh;
    }

    public void refreshDone() {
        mNeedRefresh = false;
    }

    public boolean isOrigin4K() {
        MovieMeta stream = getRenderStream();
        return stream.isOriginal4k();
    }

    /**
     * Reads the buffer from the start as floats in its own byte order and needs at least 17 x 17 x
     * 17 x 3 = 14739 of them, else returns null. Each entry's three values from 0 to 1 are scaled
     * by 255 and written in reverse order. So 1.0, 0.5, 0.0 becomes bytes 0, 127, 255, the last as
     * signed -1. Floats past 14739 are ignored.
     */
    public static byte[] transform8bitRGBLutToBGRByteArray(final ByteBuffer byteBuffer) {
        byteBuffer.rewind();
        FloatBuffer fBuffer = byteBuffer.asFloatBuffer();

        final int buffLen = fBuffer.capacity();
        final int lutSize = 17;
        final int lutRGBSize = 3;
        final int lutLength = lutSize * lutSize * lutSize * lutRGBSize;
        float[] floatBuffer = new float[buffLen];
        fBuffer.get(floatBuffer);

        if (buffLen < lutLength) {
            return null;
        }

        byte[] byteBuf = new byte[lutLength];

        for (int i = 0; i < lutSize * lutSize * lutSize; ++i) {
            int byteIndex = i * lutRGBSize;
            byte r = (byte) (floatBuffer[byteIndex] * 255.0f);
            byte g = (byte) (floatBuffer[byteIndex + 1] * 255.0f);
            byte b = (byte) (floatBuffer[byteIndex + 2] * 255.0f);
            // R,G,B is stored as B,G,R
            byteBuf[byteIndex] = b;
            byteBuf[byteIndex + 1] = g;
            byteBuf[byteIndex + 2] = r;
        }
        return byteBuf;
    }

    /**
     * Reads 17-cube floats whose entries run B, G, R, and scales each by 255 to 8 bits and then by
     * 1023 / 255 to 10 bits. Each entry moves to its transposed cube position, and the values are
     * written as 16-bit little-endian. The output has two bytes per input float, and entries past
     * the cube stay zero. Returns null with fewer than 14739 floats.
     */
    public static byte[] transform8bitBGRLutTo10bitRGBLut(final ByteBuffer byteBuffer) {
        final float coef = 255.0f;
        final int lutSize = 17;
        final int lutRGBSize = 3;
        final int lutLength = lutSize * lutSize * lutSize * lutRGBSize;
        final int lutBitSize = 1023;

        byteBuffer.rewind();
        FloatBuffer fBuffer = byteBuffer.asFloatBuffer();

        final int buffLen = fBuffer.capacity();
        float[] floatBuffer = new float[buffLen];
        fBuffer.get(floatBuffer);

        if (buffLen < lutLength) {
            return null;
        }

        short[] byteBuf = new short[buffLen];

        for (int i = 0; i < lutSize * lutSize * lutSize; ++i) {
            int byteIndex = i * lutRGBSize;
            byte b = (byte) (floatBuffer[byteIndex] * coef);
            byte g = (byte) (floatBuffer[byteIndex + 1] * coef);
            byte r = (byte) (floatBuffer[byteIndex + 2] * coef);

            // Entry i splits into i / 289, (i % 289) / 17 and i % 17. For i = 20 that is 0, 1 and
            // 3, written at (3 * 289 + 1 * 17 + 0) * 3 = 2652.
            int offsetR = i / (lutSize * lutSize);
            int offsetG = i % (lutSize * lutSize) / lutSize;
            int offsetB = i % (lutSize * lutSize) % lutSize;

            // transpose the cube axes, keeping the channel order
            int dstIndex = (offsetB * lutSize * lutSize + offsetG * lutSize + offsetR)
                    * lutRGBSize;

            // An 8-bit 255 becomes 1023, and 128 becomes 128 * 1023 / 255 = 513.5, truncated to
            // 513.
            byteBuf[dstIndex] = (short) (((int) b & 0x000000ff) * lutBitSize / coef);
            byteBuf[dstIndex + 1] = (short) (((int) g & 0x000000ff) * lutBitSize / coef);
            byteBuf[dstIndex + 2] = (short) (((int) r & 0x000000ff) * lutBitSize / coef);
        }

        byte[] bytes = new byte[buffLen * 2];
        for (int i = 0; i < buffLen; ++i) {
            int baseIndex = i * 2;
            short val = byteBuf[i];
            // Low byte first: 1023 is written as 0xFF, 0x03.
            bytes[baseIndex] = (byte) (val & 0xff);
            bytes[baseIndex + 1] = (byte) ((val >> 8) & 0xff);
        }

        return bytes;
    }


}
// CPD-ON
