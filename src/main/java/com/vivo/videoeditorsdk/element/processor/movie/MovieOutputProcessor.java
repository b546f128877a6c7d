/*
 * Turns camera frames, or frames handed in by message, into GL textures and writes them to an
 * output port for a movie effect element. setup must run first: it creates a pbuffer EGL context
 * and the YUV, gray and hardware-buffer renders. connect reads clip and direction metadata from
 * the movie manager. Data messages drive processData, which dequeues a video frame and an optional
 * portrait mask from the camera, updates edit-segment tracking state and fills the shared
 * mOutBuffer, mOutSize and mColorFormat arrays. sendOutputData turns those arrays into one chained
 * MediaData.
 */
package com.vivo.videoeditorsdk.element.processor.movie;

import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.camera.CameraRequestKey;
import com.vivo.videoeditorsdk.element.MovieCameraEffect;
import com.vivo.videoeditorsdk.element.processor.BaseOutputProcessor;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.GrayRender;
import com.vivo.videoeditorsdk.render.HardwareBufferRender;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.YUVRender;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MovieOutputProcessor extends BaseOutputProcessor {

    private Camera mCamera;
    private DataPort mOutPort;

    /**
     * Indexed as [slot][plane]: slot 0 holds the video frame's planes and slot 1 the mask's single
     * plane; a null in [slot][0] ends the slot loop in sendOutputData.
     */
    private ByteBuffer[][] mOutBuffer;
    /**
     * Indexed as [slot][0 = width, 1 = height], matching the slots of mOutBuffer; a zero in either
     * entry also ends the slot loop.
     */
    private int[][] mOutSize;
    /**
     * Per-slot format code: 10 sends the slot through the gray render, and 6 (used for YUV and
     * byte-buffer masks) through the YUV or hardware-buffer path.
     */
    private int[] mColorFormat;

    private YUVRender mNV12Render;
    private YUVRender mNV21Render;
    private GrayRender mGrayRender;
    private HardwareBufferRender mHardwareBufferRender;

    private boolean mDumpOutput;

    private int mBaseFormat = 0;
    private Element owner;
    private MovieMeta mBasicMeta;
    private MovieMeta.ClipSegment mClipSegment;
    /**
     * Direction segments of the basic stream, looked up by time; connect reads only the entry at
     * time 0.
     */
    private DataBlockList mDirectionList;
    private boolean mFacingFront;
    private MovieInputProcessor mInputProcessor;
    /**
     * Set by message 106; once true and the camera queue is empty, the next frame sent is followed
     * by EOS and tracking is finished.
     */
    private boolean mInputEos;
    private long mEosTimestamp;
    private boolean mUseHardwareBuffer;
    /**
     * Rotation in degrees of camera output 2, the mask stream; 90 and 270 swap the mask texture's
     * width and height.
     */
    private int mSegRotate;
    private int mSegWidth;
    private int mSegHeight;
    private boolean mTrackingMode;
    private MovieManager mMovieManager;
    /**
     * Number of frames that carried a tracking rect since message 107 reset it; 0 marks the first
     * frame, and 1 after the first append makes that frame the one that is sent.
     */
    private int mTrackingCount;
    private long mTrackingEndTime;


    int mOutputWidth;
    int mOutputHeight;
    /**
     * Every 16th tracked frame (count 0, 16, 32, ...) widens the edit time range and posts message
     * 103 to the owner.
     */
    static final int  mTrackInfoUpdateInterval = 16;

    public MovieOutputProcessor(String name,Element owner) {
        super(name,owner);
        this.owner = owner;
    }


    /**
     * EGL context with a pbuffer surface, made current in setup so the GL calls in sendOutputData
     * have a context on this thread.
     */
    private EGLHolder mHolder = null;


    @Override
    public int connect(KVSet set) {
        // Only the port's video config with track type 0 loads metadata; other track types return
        // 0 with no state changed.
        DataPort port = (DataPort) set.get(4, null);
        KVSet io = port.config();
        KVSet video = (KVSet) io.get(VE.paramIo(1, 6));
        int track_type = video.get(83, 0);
        Logger.i(mName, " connect port : " + track_type);
        if (track_type == 0) {
            mBaseFormat = (Integer) io.get(22);
            mMovieManager = (MovieManager) video.get(84);
            mClipSegment = mMovieManager.getClipSegment();
            mBasicMeta = mMovieManager.getBasicStream();
            mDirectionList = mBasicMeta.getDirectionList();
            if(mDirectionList!=null)
            {
                // Camera type 0 in the first direction segment sets mFacingFront; with no
                // direction list the flag keeps its previous value.
                MovieMeta.DirectionSegment directionSegment = (MovieMeta.DirectionSegment)mDirectionList.get(0L);
                mFacingFront = (directionSegment.getCameraType() == 0);
            }
        }
        return 0;
    }

    @Override
    public int onMessageReceived(Message msg) {
        int what = msg.what();
        KVSet content = msg.peekContent();
        switch (what) {
            // Both data messages drain the camera: processData runs while it returns 0 and stops
            // on -7 (no frame or no writable slot) or -1 (closed or empty dequeue), which is then
            // returned.
            case 4117:
            case 4116: {
                String log = what == 4116 ? "MSG_WRITE_DATA" : "MSG_DATA_AVAILABLE";
                Logger.d(mName, "receive message:" + log + " availableDataCount " +
                        mCamera.availableDataCount() + " writableCount " +
                        mOutPort.writableCount());
                int processResult;
                do {
                    processResult = processData();
                } while (processResult == 0);
                return processResult;
            }
            case 106: {
                // Key 506 is cast unboxed, so this message must carry it; the timestamp is read
                // only when EOS is set and is used later by sendEOS.
                mInputEos = (Boolean) content.get(506);
                if (mInputEos) {
                    mEosTimestamp = content.get(507, 0L);
                }
                break;
            }
            case 107: {
                // Starts or stops tracking with a count and end time from the sender; the three
                // keys are unboxed and must all be present.
                mTrackingMode = (Boolean) content.get(508);
                mTrackingCount = (Integer) content.get(510);
                mTrackingEndTime = (Long) content.get(509);
                break;
            }
            case 4137: {
                // A consumer hands back a texture id; it is deleted here, as the id belongs to a
                // texture created in sendOutputData.
                int bufferId = content.get(76, -1);
                long timestamp = content.get(12, -1L);
                Logger.i(mName, "MSG_QUEUE_BUFFER bufferId " + bufferId + " timestamp " + timestamp);
                if (bufferId >= 0) {
                    GlUtil.removeTexutre(bufferId);
                }
                break;
            }
            case 104: {
                // Frames delivered without the camera queue: a video frame, an optional mask and
                // display frame, the NV21 flag and the clip size used as the video dimensions.
                MediaData videoData = content.get(511, null);
                MediaData segData = content.get(512, null);
                MediaData displayData = content.get(517, null);
                boolean isNV21 = content.get(513, false);
                Size clipSize = content.get(514, null);
                sendOutputDataWithoutCamera(videoData, segData, displayData, isNV21,clipSize);
                break;
            }
            default:
                return super.onMessageReceived(msg);
        }

        return 0;
    }

    @Override
    public int release() {
        // Each resource is released then nulled, so a second release call skips it; the base class
        // release runs last.
        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }

        if (mNV21Render != null) {
            mNV21Render.release();
            mNV21Render = null;
        }

        if (mNV12Render != null) {
            mNV12Render.release();
            mNV12Render = null;
        }

        if(mGrayRender!=null)
        {
            mGrayRender.release();
            mGrayRender = null;
        }

        if(mHardwareBufferRender!=null)
        {
            mHardwareBufferRender.release();
            mHardwareBufferRender = null;
        }

        return super.release();
    }

    @Override
    public int setup(KVSet kvSet) {
        mDumpOutput = false;
        // Two slots of up to three planes each, sized for one video frame and one mask.
        mOutBuffer = new ByteBuffer[2][3];
        mOutSize = new int[2][2];
        mColorFormat = new int[2];
        mCamera = (Camera) kvSet.get(500);
        mOutPort = (DataPort) kvSet.get(501);
        mInputProcessor = (MovieInputProcessor)kvSet.get(518);
        // Key 119 decides whether frames whose Image exposes a HardwareBuffer are drawn through
        // the hardware-buffer render.
        mUseHardwareBuffer = kvSet.get(119,false);

        try {
            mHolder = EGLHolder.createEGLHolder();
            // 使用pbuffer surface
            mHolder.createPBufferSurface(0, 0);
            mHolder.makeCurrent(mHolder.getPBufferSurface());
        } catch (Exception e) {
            Logger.e(mName, "create EGLHole fail : " + e + " error code : 85");
            return -1;
        }

        MediaFormat format = (MediaFormat) kvSet.get(502);
        // Missing format keys default to BT.709 and full range; the renders get a limited-range
        // flag that is true for any range other than full.
        int standard = format.containsKey(MediaFormat.KEY_COLOR_STANDARD) ? format.getInteger(MediaFormat.KEY_COLOR_STANDARD) : MediaFormat.COLOR_STANDARD_BT709;
        int range = format.containsKey(MediaFormat.KEY_COLOR_RANGE) ? format.getInteger(MediaFormat.KEY_COLOR_RANGE) : MediaFormat.COLOR_RANGE_FULL;

        // Both YUV renders are created together, so the NV21 one alone guards against creating
        // them twice.
        if (mNV21Render == null) {
            mNV12Render = new YUVRender(standard,range != MediaFormat.COLOR_RANGE_FULL,false);
            mNV21Render = new YUVRender(standard,range != MediaFormat.COLOR_RANGE_FULL,true);
        }

        if(mUseHardwareBuffer && mHardwareBufferRender == null)
        {
            mHardwareBufferRender = new HardwareBufferRender(TextureType.ExternalImage,standard, range != MediaFormat.COLOR_RANGE_FULL,false,true);
        }

        if(mGrayRender == null)
        {
            mGrayRender = new GrayRender();
        }

        // Output 0's width and height (keys 8 and 9) are the target size for every video texture;
        // this config must exist, since it is unboxed directly.
        KVSet config = mCamera.getOutputConfig(0);
        mOutputWidth = (Integer)config.get(8);
        mOutputHeight = (Integer)config.get(9);

        // Output 2 is optional; without it the mask rotation and size stay 0, and a byte-buffer
        // mask then has zero size and is skipped.
        config = mCamera.getOutputConfig(2);
        if(config!=null)
        {
            mSegRotate = config.get(30, 0);
            mSegWidth = config.get(8, 0);
            mSegHeight = config.get(9, 0);
            Logger.i(mName,"mSegRotate "+mSegRotate+" mSegWidth "+mSegWidth+" mSegHeight "+mSegHeight);
        }

        return 0;
    }

    private int processData() {
        // Returns 0 when a frame was taken, so the caller keeps looping; -1 stops the loop on a
        // closed camera or an empty dequeue.
        if (mCamera.isClosed()) {
            return -1;
        }

        int writableCount = mOutPort.writableCount();
        int result;
        if (mCamera.availableDataCount() > 0 && writableCount > 0) {
            Map<Integer, MediaData> data = mCamera.dequeueData();
            if(data == null || data.isEmpty())
            {
                Logger.w(mName, " mediaData is empty");
                return -1;
            }
            // Key 0 is the video stream and key 2 the segmentation mask, matching the output
            // config indices read in setup.
            MediaData videoData = data.get(0);
            MediaData segData = data.get(2);
            Logger.i(mName, "processData writableCount : " + writableCount + " video time " + (videoData != null ? videoData.mTimestamp : null) + " seg time " + (segData != null ? segData.mTimestamp : null));

            if (Logger.getIsDebug()) {
                Logger.d(mName, "onProcessOutputData dequeueData videoData " + videoData);
            }
            long start = System.currentTimeMillis();
            boolean sendResult = true;

            if (videoData != null) {
                // mOriginPts keeps the capture time, so the edit-segment lookup and the output
                // data both use the frame's original timestamp.
                videoData.mOriginPts = videoData.mTimestamp;
                boolean finishTracking = false;
                if(mTrackingMode)
                {
                    // Tracking only acts on frames inside an edit segment; frames outside it
                    // neither append track info nor finish tracking.
                    MovieMeta.EditSegment editSegment = mMovieManager.getEditSegment(videoData.mOriginPts);
                    if(editSegment != null)
                    {
                        KVSet config = videoData.mConfig;
                        int[] trackingRect = null;
                        if(config != null)
                            trackingRect = (int[])config.get(86);
                        if(trackingRect == null)
                        {
                            finishTracking = true;
                            Logger.i(mName,"finish tracking mTrackingCount "+mTrackingCount);
                        } else {
                            // On the first tracked frame the segment status gains flag 4 and is
                            // stored under key 32799.
                            if (mTrackingCount == 0) {
                                int editStatus = editSegment.getStatus();
                                editStatus = VE.flagEnable(editStatus, 4);
                                editSegment.set(32799, editStatus);
                            }

                            editSegment.appendTrackInfo(videoData.mTimestamp, new Rect(trackingRect[0], trackingRect[1], trackingRect[2], trackingRect[3]));
                            // With count 0 the range becomes start..first timestamp and message
                            // 103 carries 0; at counts 16, 32, ... it carries 1, telling the owner
                            // the range grew.
                            if (mTrackingCount % mTrackInfoUpdateInterval == 0) {
                                mMovieManager.changeEditTimeRange(editSegment, editSegment.getStartTime(), videoData.mTimestamp);
                                Message message = new Message(103, owner,
                                        new KVSet().set(503, videoData.mTimestamp)
                                                .set(504, mTrackingCount == 0 ? 0 : 1));
                                message.post();
                            }
                            // The config was needed only for the rect; when it has a single entry
                            // it is dropped so that it is not copied into the output config.
                            if (config.size() == 1) {
                                videoData.mConfig = null;
                            }
                            mTrackingCount++;
                            // Tracking also ends when upstream reached EOS and no camera frames
                            // remain.
                            finishTracking = mInputEos && mCamera.isEmpty();
                        }
                    }

                    if(finishTracking)
                    {
                        // With no tracked frames the end time sent is the one last set by message
                        // 107.
                        if(mTrackingCount > 0)
                            mTrackingEndTime = videoData.mTimestamp;
                        // Message 105 reports the final count, end time and segment to the input
                        // processor; editSegment may be null here when the finish came from an
                        // earlier frame.
                        Message message = new Message(105,mInputProcessor
                        ,new KVSet().set(510,mTrackingCount)
                        .set(509,mTrackingEndTime)
                        .set(515,editSegment));
                        message.post();
                        sendResult = false;
                    }
                }

                // Tracked frames and frames with no buffer are acknowledged to the owner with
                // message 4137 for the timestamp instead of being rendered.
                if(mTrackingMode || videoData.mBuffer == null)
                {
                    KVSet videoParams = new KVSet();
                    videoParams.set(12, videoData.mTimestamp);
                    videoParams.set(83, 0);
                    owner.asyncCommand(owner,4137,videoParams);
                    boolean enableOutputAlphaRender = mTrackingCount == 1 && videoData.mBuffer != null;
                    if(enableOutputAlphaRender)
                    {
                        // Turns the portrait output off on the camera request once the first
                        // tracked frame has been sent.
                        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE,0);
                    }
                    // in this case only the first tracked frame with a buffer is sent
                    sendResult = enableOutputAlphaRender;
                }

                if (sendResult) {
                    if(videoData.mBuffer instanceof Image)
                    {
                        Image videoImage = (Image) videoData.mBuffer;
                        try{
                            // Planes are read under the camera's read lock and after a closed
                            // check, since a closed camera invalidates the Image.
                            mCamera.lockReadResource();
                            if(mCamera.isClosed())
                                return -1;

                            // Plane 2 goes to slot position 1 and plane 1 to position 2, matching
                            // the NV21 render chosen by the isNV21 argument of true below.
                            mOutBuffer[0][0] = videoImage.getPlanes()[0].getBuffer();
                            mOutBuffer[0][1] = videoImage.getPlanes()[2].getBuffer();
                            mOutBuffer[0][2] = videoImage.getPlanes()[1].getBuffer();

                        } finally {
                            mCamera.unLockReadResource();
                        }

                    }

                    mOutSize[0][0] = mOutputWidth;
                    mOutSize[0][1] = mOutputHeight;
                    mColorFormat[0] = 6;
                    // A mask already attached to the frame wins over the one dequeued under key 2;
                    // it is stored back so the frame carries it.
                    MediaData extraMediaData = videoData.mExtraData != null?videoData.mExtraData:segData;
                    videoData.mExtraData = extraMediaData;

                    // set portrait mask
                    if(extraMediaData != null && extraMediaData.mBuffer != null)
                    {
                        // An Image mask is a single gray plane at its own size; a ByteBuffer mask
                        // is rewound and uses the output-2 size from setup.
                        if(extraMediaData.mBuffer instanceof Image)
                        {
                            Image segImage = (Image) extraMediaData.mBuffer;
                            mOutBuffer[1][0] = segImage.getPlanes()[0].getBuffer();
                            mOutBuffer[1][1] = null;
                            mOutBuffer[1][2] = null;
                            mOutSize[1][0] = segImage.getWidth();
                            mOutSize[1][1] = segImage.getHeight();
                            mColorFormat[1] = 10;
                        } else {
                            ByteBuffer extraBuffer = (ByteBuffer) extraMediaData.mBuffer;
                            extraBuffer.position(0);
                            mOutBuffer[1][0] = extraBuffer;
                            mOutBuffer[1][1] = null;
                            mOutBuffer[1][2] = null;

                            mOutSize[1][0] = mSegWidth;
                            mOutSize[1][1] = mSegHeight;
                            mColorFormat[1] = 6;
                        }
                    } else {
                        // Leaving slot 1 empty makes sendOutputData stop after the video texture,
                        // so no mask is chained.
                        mOutBuffer[1][0] = null;
                    }

                    // send out put data
                    try {
                        mCamera.lockReadResource();
                        if (mCamera.isClosed()) {
                            return -1;
                        }
                        sendOutputData(mOutBuffer, mOutSize, mColorFormat, null, videoData, true);

                        // EOS is sent right after the last queued frame once upstream has ended,
                        // using the timestamp from message 106.
                        if(mInputEos && mCamera.isEmpty())
                        {
                            mOutPort.sendEOS(mEosTimestamp);
                        }
                    } finally {
                        mCamera.unLockReadResource();
                    }
                    // The mask that was sent, possibly the frame's own extra data, is what gets
                    // handed back for release below.
                    segData = extraMediaData;
                }

                // The video frame and mask go back to the camera on every path, whether the frame
                // was sent or only used for tracking.
                ArrayList<MediaData> releaseData = new ArrayList<>();
                releaseData.add(videoData);
                if (segData != null) {
                    releaseData.add(segData);
                }
                mCamera.releaseData(releaseData);
                Logger.i(mName,"processData timeStamp "+videoData.mTimestamp+" cost : "+(System.currentTimeMillis()-start));
            }
            result = 0;
        } else {
            result = -7;
        }


        // While the camera can accept more, the owner gets message 4133 with flag 4 set.
        if (mCamera.writeAble()) {
            Message msg = new Message(4133);
            msg.setSender(owner);
            msg.enableFlag(4);
            owner.asyncCommand(msg);
        }
        return result;
    }

    private int sendOutputData(ByteBuffer[][] buffer,
                               int[][] size, int[] colorFormat,
                               MediaData outData,
                               MediaData videoData, boolean isNV21) {
        // With outData passed in and slot 0 empty the loop ends at once and outData is written
        // unchanged.
        if (buffer != null) {
            // last object of the chain built from outData through mExtraData
            MediaData lastData = null;
            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i][0] == null || size[i][0] == 0 || size[i][1] == 0) break;

                int id = -1;

                // Gray masks go through the gray render; other slots use the hardware-buffer
                // render when the video Image exposes a HardwareBuffer, else the NV21 or NV12
                // render.
                if (colorFormat[i] == 10) {
                    // grey texture
                    id = mGrayRender.grayBufferToTexture(buffer[i][0], size[i][0],size[i][1], MatrixUtils.MatrixFlipV);
                } else if(mHardwareBufferRender!=null && (videoData.mBuffer instanceof Image) && ((Image) videoData.mBuffer).getHardwareBuffer() != null) {
                    HardwareBuffer hardwareBuffer = ((Image) videoData.mBuffer).getHardwareBuffer();
                    // The hardware-buffer path draws into a new RGBA texture at the output size
                    // and closes the buffer if it is still open.
                    int textureId = id = GlUtil.createTexture2D(mOutputWidth,mOutputHeight, GLES20.GL_RGBA);
                    mHardwareBufferRender.drawTexture(TextureType.ExternalImage, hardwareBuffer, MatrixUtils.MatrixIdentify, textureId, mOutputWidth, mOutputHeight);
                    if(!hardwareBuffer.isClosed()){
                        hardwareBuffer.close();
                    }
                } else {
                    if (isNV21) {
                        id = mNV21Render.yuvBytesToTexture(buffer[i][0], buffer[i][1],buffer[i][2],size[i][0],size[i][1], MatrixUtils.MatrixFlipV);
                    } else {
                        id = mNV12Render.yuvBytesToTexture(buffer[i][0], buffer[i][1],buffer[i][2],size[i][0],size[i][1], MatrixUtils.MatrixFlipV);
                    }
                }

                // GL errors are checked after each upload, before the texture is wrapped in output
                // data.
                GlUtil.checkGlError("sendOutputData");

                // The first slot to pass the checks becomes the head MediaData; each later slot is
                // chained after it as mask data.
                if (lastData == null) {
                    outData = mOutPort.obtainMediaDataObject();
                    // The frame's config object is reused when present, so width and height are
                    // written into it.
                    outData.mConfig = videoData != null && videoData.mConfig != null ? videoData.mConfig : new KVSet();
                    outData.mConfig.set(8, size[i][0]);
                    outData.mConfig.set(9, size[i][1]);

                    // 如果目标yuv数据宽高比例和预览比例不一致，需要裁剪yuv数据
                    float yuvRatio = size[i][0] / (float)size[i][1];
                    float outRatio = mOutputWidth /(float)mOutputHeight;
                    if(yuvRatio != outRatio)
                    {
                        int clipHeight = size[i][1];
                        // The half-differences use integer division before the float divide, so an
                        // odd difference is rounded toward zero.
                        float bottom = ((clipHeight - mOutputHeight)/2) /(float)clipHeight;
                        float top = ((clipHeight + mOutputHeight)/2) /(float)clipHeight;
                        float[] textureCoorArray = new float[]{0f, bottom, 1f, bottom, 0f, top, 1f, top};
                        if (Logger.getIsDebug()) {
                            Logger.d(mName, "textureCoorArray is " + Arrays.toString(textureCoorArray));
                        }
                        BlendRender blendRender = new BlendRender(false);
                        blendRender.setTexCoorBuffer(GlUtil.createFloatBuffer(textureCoorArray));

                        int textureId = GlUtil.createTexture2D(mOutputWidth, mOutputHeight);
                        // The cropped frame is drawn into a new output-sized texture, the uploaded
                        // texture is deleted, and the config size becomes the output size.
                        blendRender.drawTexture(id, MatrixUtils.MatrixIdentify, 0, textureId, mOutputWidth, mOutputHeight);
                        blendRender.release();
                        outData.mConfig.set(8, mOutputWidth);
                        outData.mConfig.set(9, mOutputHeight);
                        GlUtil.removeTexutre(id);
                        id = textureId;
                    }

                    outData.mTimestamp = videoData.mTimestamp;
                    outData.mOriginPts = videoData.mOriginPts;
                    outData.mEos = videoData.mEos;
                    outData.mDuration = videoData.mDuration;
                    outData.mTrackType = 0;
                    lastData = outData;
                } else {
                    // Example: a 90 degree mask of 640x480 makes a 480x640 texture, drawn with the
                    // rotation for 270 degrees to undo it.
                    int rotateTextureWidth = mSegRotate == 90 || mSegRotate == 270 ? size[i][1] : size[i][0];
                    int rotateTextureHeight = mSegRotate == 90 || mSegRotate == 270 ? size[i][0] : size[i][1];

                    int textureId = GlUtil.createTexture2D(rotateTextureWidth,rotateTextureHeight);
                    float[] mtx = MatrixUtils.getTextureRotateMatrix((360 - mSegRotate) % 360);

                    // Clip-segment flag 1 adds a horizontal flip to the mask transform.
                    if (VE.flagIsOn(mClipSegment.getFlags(), 1)) {
                        Matrix.multiplyMM(mtx, 0, mtx, 0, MatrixUtils.MatrixFlipH, 0);
                    }

                    BlendRender blendRender = new BlendRender(false);
                    blendRender.drawTexture(id, mtx, 0, textureId, rotateTextureWidth, rotateTextureHeight);
                    blendRender.release();
                    GlUtil.removeTexutre(id);
                    id = textureId;
                    // glFinish makes the mask drawing complete before the texture id is handed
                    // downstream.
                    GLES20.glFinish();
                    // The mask is chained as extra data with track type 2 and the video frame's
                    // timestamps, while the head keeps track type 0.
                    lastData.mExtraData = mOutPort.obtainMediaDataObject();
                    lastData = lastData.mExtraData;

                    KVSet configSet = new KVSet();
                    configSet.set(8, rotateTextureWidth);
                    configSet.set(9, rotateTextureHeight);
                    lastData.mConfig = configSet;
                    lastData.mTrackType = 2;
                    lastData.mTimestamp = videoData.mTimestamp;
                    lastData.mOriginPts = videoData.mOriginPts;
                }
                lastData.mId = id;
                // owner must be a MovieCameraEffect, or this cast throws.
                lastData.mProvider = (MovieCameraEffect)owner;
                lastData.mCount = 1;
                lastData.mFormat = VE.formatAddType(1074790400, 1);
            }
        }

        // Only the head is written; chained masks travel inside it through mExtraData.
        if (outData != null) {
            mOutPort.writeData(outData);
        }

        return 0;
    }

    private int sendOutputDataWithoutCamera(MediaData videoData, MediaData segData,MediaData displayData,boolean isNV21,Size clipSize)
    {
        MediaData outData = null;
        // Frames are sent only when the camera queue is empty and the port has room, so they never
        // interleave with camera frames; otherwise -7 is returned and nothing is written.
        if (mCamera != null && mCamera.isEmpty() && mOutPort != null && mOutPort.writableCount() > 0) {
            // When the base format has bit 1048576 the frame already holds what is needed, so it
            // is passed on as is and slot 0 is cleared.
            if (VE.formatContain(mBaseFormat, 1048576)) {
                videoData.mTrackType = 0;
                outData = videoData;
                mOutBuffer[0][0] = null;
            } else {
                // The video buffer is rewound and passed as the sole plane, with its size taken
                // from clipSize below.
                ByteBuffer videoDataBuffer = (ByteBuffer) videoData.mBuffer;
                videoDataBuffer.position(0);
                mOutBuffer[0][0] = videoDataBuffer;
                mOutBuffer[0][1] = null;
                mOutBuffer[0][2] = null;
                if(segData != null && segData.mBuffer != null)
                {
                   if(segData.mBuffer instanceof Image)
                   {
                       Image segImage = (Image) segData.mBuffer;
                       mOutBuffer[1][0] = segImage.getPlanes()[0].getBuffer();
                       mOutBuffer[1][1] = null;
                       mOutBuffer[1][2] = null;
                       mOutSize[1][0] = segImage.getWidth();
                       mOutSize[1][1] = segImage.getHeight();
                       mColorFormat[1] = 10;
                   } else {

                       ByteBuffer extraBuffer = (ByteBuffer) segData.mBuffer;
                       extraBuffer.position(0);
                       mOutBuffer[1][0] = extraBuffer;
                       mOutBuffer[1][1] = null;
                       mOutBuffer[1][2] = null;

                       mOutSize[1][0] = mSegWidth;
                       mOutSize[1][1] = mSegHeight;
                       mColorFormat[1] = 6;
                   }
                } else if(displayData != null && displayData.mBuffer != null) {
                    ByteBuffer extraBuffer = (ByteBuffer) displayData.mBuffer;
                    extraBuffer.position(0);
                    mOutBuffer[1][0] = extraBuffer;
                    mOutBuffer[1][1] = null;
                    mOutBuffer[1][2] = null;

                    mOutSize[1][0] = mSegWidth;
                    mOutSize[1][1] = mSegHeight;
                    mColorFormat[1] = 6;
                } else {
                    mOutBuffer[1][0] = null;
                }

                mOutSize[0][0] = clipSize.getWidth();
                mOutSize[0][1] = clipSize.getHeight();
                mColorFormat[0] = 6;
            }
            return sendOutputData(mOutBuffer, mOutSize, mColorFormat, outData, videoData,isNV21);
        }

        return -7;
    }
}
