/*
 * Pairs camera output frames with the request records that produced them, by timestamp, and hands
 * the pairs to a consumer. config() builds either an ImageReader or a GL SurfaceTexture as the
 * output surface and creates two lists. queue() appends a request record to the input list; when
 * an image arrives, syncImageAndTrackInfo() removes the matching record, attaches the image and
 * moves the record to the output list, where dequeue() takes it. Each image that reaches
 * syncImageAndTrackInfo(), kept or dropped, is reported to the processor through
 * onOutputAvailable. A read-write lock guards both lists, which stay null before config() succeeds
 * and after close().
 */
package com.vivo.videoeditorsdk.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import androidx.activity.StringConcatHelpers;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class DataReceiver {
    /**
     * Copy of the config passed to config(), with keys 8 and 9 replaced by the possibly halved
     * output size.
     */
    KVSet mConfig;
    ImageReader mImageReader;
    /**
     * Created on the first Y8 dump and then reused, so every later Y8 frame is appended to the
     * file named after the first frame's timestamp.
     */
    DataDump mSegmentDataDump;
    private static final String TAG = "DataReceiver";
    /**
     * Read from key 83 of the config, default 0; dequeue() compares it with the caller's track
     * type.
     */
    private int mTrackType;
    private BaseCameraProcessorImpl mProcessor;
    /**
     * Output format flags and size set by config(); width and height are already divided by
     * mDownScale, and queue() stamps them into each record.
     */
    private int mOutputFmt;
    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * EGL context with a pbuffer surface, made current in config() for the texture path only.
     */
    private EGLHolder mHolder = null;
    /**
     * -1 means no GL texture exists; close() deletes the texture only when this is set.
     */
    private int mTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    private Surface mOutputSurface;
    /**
     * 1, or 2 when config() halved the output size.
     */
    private int mDownScale = 1;

    /**
     * Records added by queue() that are still waiting for an image with the same timestamp, oldest
     * first.
     */
    private LinkedList<MediaData> mInputDataList;
    /**
     * Records already paired with an image in mBuffer, handed out head-first by dequeue().
     */
    private LinkedList<MediaData> mOutputDataList;
    /**
     * Guards both lists, including the moments they are created or set to null; pure reads take
     * mReadLock, any change takes mWriteLock.
     */
    private final ReentrantReadWriteLock mListLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock mReadLock = mListLock.readLock();
    private final ReentrantReadWriteLock.WriteLock mWriteLock = mListLock.writeLock();
    /**
     * 订阅 上一帧的时间，用于比较两帧之间间距
     */
    private long mLastOutputAvailableTime;

    /**
     * Created on the first non-Y8 dump and dropped by close(), so a frame after a reconfigure
     * starts a new file.
     */
    private DataDump mOutputDump;
    private Camera mCamera;
    private Handler mEventHandler;


    public DataReceiver(Camera camera, Handler handler, BaseCameraProcessorImpl processor) {
        mCamera = camera;
        mEventHandler = handler;
        mProcessor = processor;
    }

    /**
     * Total of pending and matched records; 0 before config() succeeds or after close(), when the
     * lists are null.
     */
    public int catchDataCount() {
        mReadLock.lock();
        try {
            if (mOutputDataList != null && mInputDataList != null) {
                return mOutputDataList.size() + mInputDataList.size();
            }
            return 0;
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Releases the output surface, the SurfaceTexture, the GL texture and the EGL holder, then
     * empties and nulls both lists; once the lists are null, queue(), dequeue() and
     * syncImageAndTrackInfo() stop adding or returning records.
     */
    public void close() {
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mOutputSurface != null) {
            mOutputSurface.release();
            mOutputSurface = null;
        }

        if (mSurfaceTexture != null) {
            // The SurfaceTexture is detached and released before its texture is deleted and before
            // the EGL holder is released below.
            mSurfaceTexture.detachFromGLContext();
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mTextureId != -1) {
            GlUtil.removeTexutre(mTextureId);
            mTextureId = -1;
        }

        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }
        mOutputDump = null;
        mWriteLock.lock();
        try {
            if (mInputDataList != null) {
                mInputDataList.clear();
                mInputDataList = null;
            }
            if (mOutputDataList != null) {
                mOutputDataList.clear();
                mOutputDataList = null;
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Returns 0 on success, or -1 when the format flags fit neither the ImageReader path nor the
     * texture path; in that case no surface and no lists are created, so queue() and dequeue()
     * stay inert.
     */
    public int config(KVSet config, KVSet outputConfig) {
        mOutputFmt = (Integer) config.get(22);
        mOutputWidth = (Integer) config.get(8);
        mOutputHeight = (Integer) config.get(9);

        // Outside export mode a large output is halved on both sides unless disabled in
        // VideoEditorConfig: 3840 x 2160 has a longer side above 1920, so mDownScale becomes 2 and
        // the size becomes 1920 x 1080. Integer division drops odd remainders, so 1921 x 1081
        // gives 960 x 540.
        if (!mCamera.getExportMode()) {
            if (Math.max(mOutputWidth, mOutputHeight) > 1920 && !VideoEditorConfig.getMovieEffectDisableDownscale()) {
                mDownScale = 2;
                mOutputWidth /= 2;
                mOutputHeight /= 2;
            }
        }

        int fmtType = VE.formatType(mOutputFmt);
        boolean needDownscale = false;
        // ImageReader path: the format type selects the reader's pixel format, and any type not
        // listed falls back to PRIVATE.
        if (VE.formatContain(mOutputFmt, 1082130432)) {
            int format;
            if (fmtType == 2) {
                format = ImageFormat.FLEX_RGBA_8888;
            } else if (fmtType == 6 || fmtType == 7) {
                format = ImageFormat.YUV_420_888;
            } else if (fmtType == 10) {
                format = ImageFormat.Y8;
            } else {
                format = ImageFormat.PRIVATE;
            }
            StringBuilder builder = new StringBuilder("output size is: ");
            builder.append(mOutputWidth);
            builder.append(" x ");
            StringConcatHelpers.D(builder, mOutputHeight, " format is ", format, " mDownScale ");
            DebugUtils.DebugTextFormat.appendIntAndLog(mDownScale, builder, TAG);
            // The reader may hold two images beyond the processor's output catch count; images
            // kept open in the output list count against this limit until they are closed.
            mImageReader = ImageReader.newInstance(mOutputWidth, mOutputHeight,
                    format, mProcessor.getOutputImageCatchCount() + 2);
            // Image callbacks run on mEventHandler's thread.
            mImageReader.setOnImageAvailableListener(mOnImageFrameAvailable, mEventHandler);
            mOutputSurface = mImageReader.getSurface();
        } else if (VE.formatContain(mOutputFmt, 1074790400)) {
            // Texture path: GL texture creation needs a current EGL context, so a pbuffer is
            // created and made current first.
            mHolder = EGLHolder.createEGLHolder();
            mHolder.createPBufferSurface(0, 0);
            mHolder.makeCurrent(mHolder.getPBufferSurface());

            // needDownscale is true only when the pixel count is below a fixed threshold, and only
            // createOESTexture receives it; a 2D texture ignores it.
            if (mOutputWidth * mOutputHeight < 8294400) {
                needDownscale = true;
            }
            if (fmtType == 1) {
                mTextureId = GlUtil.createTexture2D(mOutputWidth, mOutputHeight);
            } else {
                mTextureId = GlUtil.createOESTexture(needDownscale);
            }
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            // The SurfaceTexture buffer uses the already-halved output size.
            mSurfaceTexture.setDefaultBufferSize(mOutputWidth, mOutputHeight);
            mOutputSurface = new Surface(mSurfaceTexture);
            mSurfaceTexture.setOnFrameAvailableListener(mOnTextureFrameAvailable, mEventHandler);
        } else {
            return -1;
        }

        // The stored copy keeps every key of the input config but carries the output size after
        // downscaling.
        mConfig = new KVSet();
        mConfig.extend(config);
        mTrackType = mConfig.get(83, Integer.valueOf(0)).intValue();
        mConfig.set(8, mOutputWidth);
        mConfig.set(9, mOutputHeight);

        // Lists are created last, so queue() accepts records only after an output surface exists.
        mWriteLock.lock();
        try {
            mInputDataList = new LinkedList<>();
            mOutputDataList = new LinkedList<>();
        } finally {
            mWriteLock.unlock();
        }

        return 0;
    }

    /**
     * Removes the oldest matched record, or returns null when none is ready or the receiver is
     * closed. The processor's available count is decremented only when trackType equals this
     * receiver's track type.
     */
    public MediaData dequeue(int trackType) {
        MediaData data = null;
        mWriteLock.lock();
        try {
            if (mOutputDataList == null || mOutputDataList.isEmpty()) {
                return null;
            }

            data = mOutputDataList.removeFirst();
            Logger.i(TAG, mTrackType + " dequeue mOutputDataList.size() " + mOutputDataList.size() + " mInputDataList.size() " + ((mInputDataList != null) ? mInputDataList.size() : 0) + " data time " + data.mTimestamp);
        } finally {
            mWriteLock.unlock();
        }

        if (data != null && mTrackType == trackType) {
            mProcessor.decrementAndGetAvailableCount();
        }
        return data;
    }

    /**
     * Holds the camera's write-resource lock across acquire and queue. An exception, for example
     * acquireNextImage failing because the reader already holds its maximum number of images, is
     * logged with both list sizes and swallowed, so that callback queues nothing.
     */
    ImageReader.OnImageAvailableListener mOnImageFrameAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            long now = SystemClock.elapsedRealtime();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "onImageAvailable begin, distance from last time:" + (now - mLastOutputAvailableTime));
            }
            mLastOutputAvailableTime = now;

            mCamera.lockWriteResource();
            try {
                // mImageReader is null after close(), so a late callback acquires nothing.
                if (mImageReader != null) {
                    Image image = reader.acquireNextImage();
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "onImageAvailable: " + (image == null ? "null" : image.getTimestamp()) + " "
                                + (image == null ? "null" : image.getWidth()) + " x " + (image == null ? "null" : image.getHeight())
                                + " current : " + this);
                        // Dumps run only with debug logging on and output dumping enabled; Y8
                        // frames go to the single-plane dump, all others to the .NV21 dump.
                        if (VideoEditorConfig.dumpMovieEffectOutput() && image != null) {
                            if (image.getFormat() == ImageFormat.Y8) {
                                dumpDataToFile(image, image.getTimestamp());
                            } else {
                                dumpOutputDataToFile(image);
                            }
                        }
                    }

                    queueImage(image);
                }
            } catch (Exception e) {
                Logger.w(TAG, this + " onImageAvailable acquire failed mOutputDataList size:" + ((mOutputDataList != null) ? mOutputDataList.size() : 0)
                        + " mInputDataList size:" + ((mInputDataList != null) ? mInputDataList.size() : 0) + " " + e.toString());
            } finally {
                mCamera.unLockWriteResource();
            }
        }
    };

    SurfaceTexture.OnFrameAvailableListener mOnTextureFrameAvailable =
            new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    Handler handler = mEventHandler;
                }
            };

    /**
     * Records a request that will wait for an image. Its timestamp is time, which an image
     * timestamp must equal exactly, while data.mTimestamp is kept under key 23 and restored on
     * match. For example, data with mTimestamp 5000, id 7 and time 33000000 gives a record that an
     * image stamped 33000000 matches, and the output record then carries 5000. The record is
     * dropped silently when the list is null.
     */
    public void queue(MediaData data, MediaData extraData, int id, long time) {
        MediaData mediaData = new MediaData();
        mediaData.mTimestamp = time;
        mediaData.mFlags = data.mFlags;
        mediaData.mEos = data.mEos;
        mediaData.mConfig = new KVSet();
        if (data.mConfig != null) {
            mediaData.mConfig.extend(data.mConfig);
        }
        mediaData.mConfig.set(23, data.mTimestamp);
        // Size keys are overwritten with the output size, so a downscaled receiver reports the
        // halved size.
        mediaData.mConfig.set(8, mOutputWidth);
        mediaData.mConfig.set(9, mOutputHeight);
        mediaData.mDuration = data.mDuration;
        mediaData.mContinue = data.mContinue;
        mediaData.mId = id;
        mediaData.mFormat = mOutputFmt;
        mediaData.mBuffer = null;
        mediaData.mExtraData = extraData;

        mWriteLock.lock();
        try {
            if (mInputDataList != null) {
                mInputDataList.add(mediaData);
                Logger.i(TAG, mTrackType + " queue mInputDataList.size() " + mInputDataList.size() + " mOutputDataList.size() " + ((mOutputDataList != null) ? mOutputDataList.size() : 0) + " timestamp " + time);
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Ignores the image when the camera is already closed; otherwise pairs it with a pending
     * record.
     */
    public void queueImage(Image image) {
        if (mCamera.isClosed()) {
            return;
        }
        Logger.i(TAG, "onImageAvailable queueImage " + (image == null ? null : image.getTimestamp()));
        syncImageAndTrackInfo(image);
    }

    /**
     * Closes and removes images from the tail of the output list, stopping at the first record
     * without an image; pending input records are only logged, not removed.
     */
    public void flushData() {
        mWriteLock.lock();
        try {
            MediaData data;
            if (mOutputDataList != null) {
                while (!mOutputDataList.isEmpty()) {
                    data = mOutputDataList.getLast();
                    if (data.mBuffer == null) {
                        break;
                    }
                    Image image = (Image) data.mBuffer;
                    Logger.i(TAG, "flushData release time: " + data.mTimestamp);
                    image.close();
                    mOutputDataList.removeLast();
                }
            }

            if (mInputDataList != null) {
                Logger.i(TAG, "flushData invalid input count: " + mInputDataList.size());
                for (int i = 0; i < mInputDataList.size(); i++) {
                    data = mInputDataList.get(i);
                    Logger.i(TAG, "invalid id: " + data.mId + " time:" + data.mTimestamp);
                }
            }
        } finally {
            mWriteLock.unlock();
        }
    }
    public int getTrackType() {
        return mTrackType;
    }

    public Surface getOutputSurface() {
        return mOutputSurface;
    }

    /**
     * Removes every pending record with this id, not just the first, and returns whether any was
     * removed; returns false when the list is null.
     */
    public boolean removeInputData(int id) {
        boolean removed = false;
        mWriteLock.lock();

        try {
            if (mInputDataList != null) {
                removed = mInputDataList.removeIf(data -> (data.mId == id));
                Logger.i(TAG, "removeInputData id:" + id + " removed:" + removed);
            }
        } finally {
            mWriteLock.unlock();
        }

        return removed;
    }

    public int getDownScale() {
        return mDownScale;
    }

    /**
     * Pairs an image with a pending record by exact timestamp in two steps. A read-locked scan
     * checks that some record matches, then a write-locked pass removes records from the head
     * until it reaches the match. With pending times 100, 133 and 166 and an image at 133, record
     * 100 is dropped, 133 is matched and 166 stays. An image at 150 matches nothing, so no record
     * is removed and the image is closed.
     */
    public void syncImageAndTrackInfo(Image image) {
        // A null image is reported as invalid with timestamp -1.
        if (image == null) {
            Logger.w(TAG, "invalid null frame");
            mProcessor.onOutputAvailable(-1, this, true);
            return;
        }

        MediaData matchedData = null;
        long time = image.getTimestamp();
        Logger.i(TAG, "sync frame outputValidId:" + mProcessor.getValidFrameStartId() + " inputTime:" + time);

        mReadLock.lock();
        boolean inputMatched = false;
        try {
            if (mInputDataList != null) {
                for (int i = 0; i < mInputDataList.size(); i++) {
                    if (mInputDataList.get(i).mTimestamp == time) {
                        inputMatched = true;
                        break;
                    }
                }
            }
        } finally {
            mReadLock.unlock();
        }

        mWriteLock.lock();
        try {
            if (inputMatched && mInputDataList != null && !mInputDataList.isEmpty()) {
                // Every record older than the match is discarded; the scan above keeps an image
                // with no match from draining the whole list here.
                while (!mInputDataList.isEmpty()) {
                    matchedData = mInputDataList.removeFirst();
                    if (matchedData.mTimestamp == time) {
                        Logger.d(TAG, "sync frame match data :" + matchedData.mId + " inputTime: " + matchedData.mTimestamp);
                        break;
                    }
                    Logger.i(TAG, "sync frame return invalid frame:" + matchedData.mId + " inputTime: " + matchedData.mTimestamp);
                    matchedData = null;
                }
            }
        } finally {
            mWriteLock.unlock();
        }
        // Unmatched images are closed and reported invalid with their own timestamp.
        if (matchedData == null) {
            Logger.w(TAG, "invalid image " + time);
            image.close();
            mProcessor.onOutputAvailable(time, this, true);
            return;
        } else if (matchedData.mId < mProcessor.getValidFrameStartId() || VE.flagIsOn(matchedData.mFlags, 22)) {
            image.close();
            Logger.i(TAG, "sync frame return time over frame:" + matchedData.mId + " inputTime:" + matchedData.mTimestamp
                    + " invalid " + VE.flagIsOn(matchedData.mFlags, 22));
            mProcessor.onOutputAvailable(time, this, true);
            return;
        }
        DebugUtils.DebugTextFormat.logSyncFrame(new StringBuilder().append("sync frame return valid frame:").append(matchedData.mId).append(" inputTime:"), TAG, matchedData.mTimestamp);

        // The image stays open and is held in mBuffer; flushData() is where this class closes such
        // images.
        matchedData.mBuffer = image;
        // key 23 holds the original input timestamp stored by queue()
        if (matchedData.mConfig != null && matchedData.mConfig.contain(23)) {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "mTimestamp " + matchedData.mTimestamp + " FLAG_K_DATA_DEC_TIMESTAMP " + matchedData.mConfig.get(23));
            }

            // Restores the caller's original timestamp and removes key 23, so the record leaves
            // with the input time rather than the image time.
            matchedData.mTimestamp = (Long) matchedData.mConfig.get(23);
            matchedData.mConfig.clear(23);
        }
        mWriteLock.lock();
        try {
            if (mOutputDataList != null) {
                mOutputDataList.add(matchedData);
            }
        } finally {
            mWriteLock.unlock();
        }
        // Reported with the image timestamp, not the restored timestamp the record now carries.
        mProcessor.onOutputAvailable(time, this, false);
    }

    /**
     * Writes only plane 0, read from its start whatever the buffer's current position.
     */
    public void dumpDataToFile(Image image, long filter_timestamp) {
        long now = System.currentTimeMillis();
        String info = StringConcatHelpers.y("/sdcard/VideoEditor/input-segment-", filter_timestamp, "-").toString();
        if (mSegmentDataDump == null) {
            mSegmentDataDump = new DataDump(DebugUtils.DebugTextFormat.buildDumpPath(info, ".yuv", now));
        }
        ByteBuffer y = image.getPlanes()[0].getBuffer();
        y.position(0);
        int len = y.remaining();
        byte[] data1 = new byte[len];
        y.get(data1);
        mSegmentDataDump.writeData(data1, len);
    }

    /**
     * Writes plane 0, then plane 2 followed by the last byte of plane 1. In a semi-planar
     * YUV_420_888 image with pixel stride 2 those chroma buffers overlap, so the result is one
     * interleaved V/U block as in NV21. Images with fewer than three planes write no data.
     */
    public void dumpOutputDataToFile(Image image) {
        long now = System.currentTimeMillis();
        if (image != null && image.getPlanes() != null && image.getPlanes().length > 0) {
            if (mOutputDump == null)
                mOutputDump = new DataDump("/sdcard/VideoEditor/output-camera-"
                        + image.getTimestamp() + "-" + now + ".NV21");
            if (image.getPlanes().length >= 3) {
                ByteBuffer y = image.getPlanes()[0].getBuffer();
                ByteBuffer uv = image.getPlanes()[1].getBuffer();
                ByteBuffer vu = image.getPlanes()[2].getBuffer();
                Logger.d(TAG,
                        "dumpOutputDataToFile yPosition:" + y.position() + " yRowStride:" + image.getPlanes()[0].getRowStride()
                                + " yPixelStride:" + image.getPlanes()[0].getPixelStride() + " yCapacity:" + y.capacity() + " yRemaining:" + y.remaining()
                                + " uvPosition:" + uv.position() + " uvRowStride:" + image.getPlanes()[1].getRowStride()
                                + " uvPixelStride:" + image.getPlanes()[1].getPixelStride() + " uvCapacity:" + uv.capacity() + " uvRemaining:" + uv.remaining()
                                + " vuPosition:" + vu.position() + " vuRowStride:" + image.getPlanes()[2].getRowStride()
                                + " vuPixelStride:" + image.getPlanes()[2].getPixelStride() + " vuCapacity" + vu.capacity() + " vuRemaining:" + vu.remaining()
                                + " image:" + image.hashCode()
                                + " yBuffer:" + y.hashCode()
                                + " uvBuffer:" + uv.hashCode()
                                + " vuBuffer:" + vu.hashCode());
                y.position(0);
                byte[] yArray = new byte[y.remaining()];
                y.get(yArray);
                mOutputDump.writeData(yArray, yArray.length);
                y.position(0);
                vu.position(0);
                byte[] uvArray = new byte[vu.remaining() + 1];
                vu.get(uvArray, 0, uvArray.length - 1);
                uv.position(0);
                uvArray[uvArray.length - 1] = uv.get(uv.remaining() - 1);
                uv.position(0);
                mOutputDump.writeData(uvArray, uvArray.length);
                vu.position(0);
            }
        }
    }
}
