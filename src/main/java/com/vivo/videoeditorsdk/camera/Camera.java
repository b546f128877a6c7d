/*
 * Keeps one shared camera2 device and a reprocessable capture session, which a camera processor
 * feeds with input images and reads results from. The public static setup, release and re-setup
 * calls post messages to a CameraEventHandler, whose thread runs the matching *Internal method
 * under a single static read-write lock. Device and session callbacks post further messages to
 * that handler: an opened device leads to createSession, a configured session wakes waiters, and
 * errors or failed configuration close everything. Usage and parameters from the last setup are
 * cached statically so that a closed camera or a lost session can be rebuilt later. waitReady and
 * waitRelease block on a condition of the write lock until the handler signals or 3 s pass, while
 * queue, dequeue and flush calls delegate to the processor created for each session.
 */
package com.vivo.videoeditorsdk.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.ImageWriter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import annotations.ProxyFactory;

public class Camera {
    private static final String TAG = "Camera";

    private static final String DUMMY_CAMERA_TYPE = "DUMMY";
    /**
     * Fallback type looked up in the type-to-id map when no camera reports the requested dummy
     * type.
     */
    private static final String NOVA_CAMERA_TYPE = "Nova";
    /**
     * Camera id used whenever the params do not hold true under key 113.
     */
    private static final String CAMERA_BACK = "0"; 
    /**
     * Last-resort id returned by getDummyId when neither the dummy type nor the fallback type is
     * found in the map.
     */
    private static final String CAMERA_DUMMY_DEFAULT = "7"; 

    /**
     * Vendor-specific characteristics key read by initCameraTypes; its bytes are turned into a
     * trimmed string and used as the map key for that camera id.
     */
    public static final CameraCharacteristics.Key<byte[]> VIVO_CAMERA_TYPE = new CameraCharacteristics.Key<>("com.vivo.chi.override.CameraType", byte[].class);

    /**
     * Receives device lifecycle events; every method is called from mDeviceStateCallback on
     * mEventHandler's thread, after any internal message for that event has been posted.
     */
    public interface CameraStateListener {
        void onCameraOpened();
        void onCameraError(int error);
        void onCameraDisconnected();
        void onCameraClosed();
    }

    /**
     * Static, so it is shared by every Camera instance and built only once unless getDummyId
     * forces a refresh; maps a camera type string to the last camera id reporting it.
     */
    private static HashMap<String, String> mCameraTypeToCameraIdMaps; 
    private static CameraStateListener mCameraStateListener;

    public static final int USAGE_PROCESS_VIDEO = 0;

    /**
     * Sequence id for the synthetic capture results made in onConfigured; it starts at 1 and goes
     * up by one for each configured session in process-video mode.
     */
    private int mSeqId = 1;

    private String mCameraId;
    private boolean mEnableQueueRepeat = false;

    /**
     * Replaced by the handler passed to each new Camera, so the static entry points always post to
     * the handler of the current instance.
     */
    private static CameraEventHandler mCameraEventHandler = new CameraEventHandler("camera-session", 2);
    /**
     * One static lock guards all camera state; the handler thread, the session executor and
     * external callers through lockRead/WriteResource all take it.
     */
    private static final ReentrantReadWriteLock mResourceLock = new ReentrantReadWriteLock();
    /**
     * Bound to the write lock, so waitReady and waitRelease must hold the write lock to await it,
     * and awaiting releases that lock so the handler thread can get in and signal.
     */
    private static final Condition mStatusCondition = mResourceLock.writeLock().newCondition();
    /**
     * The single instance created by setupCameraInternal and kept across closes; a later setup
     * reopens it rather than building a new one.
     */
    private static Camera mCamera;
    /**
     * Usage and params of the last setup, reused by reSetupCameraInternal and reCreateSession to
     * rebuild the camera or session with the same settings.
     */
    private static int mCacheUsage = 0;
    private static boolean mExportMode = false;
    /**
     * Written from setVideoFactoryState on any thread, hence volatile; read there to detect a
     * change from a playing-like state into PAUSE.
     */
    private static volatile VE.VideoFactoryState mVideoFactoryState = VE.VideoFactoryState.PLAYING;
    private static KVSet mCacheParam = null;

    private static final CameraStateManager mStateManager = new CameraStateManager();

    private Context mContext;

    private BaseCameraProcessorImpl mCameraProcessor;

    private CameraManager mCameraManager;
    private CameraCharacteristics mCharacteristics;

    /**
     * Registered by capture() with mEventHandler, so these callbacks run on the camera event
     * handler thread; the interesting ones forward to the processor after logging.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
            mCameraProcessor.onCaptureBufferLost(session, request, target, frameNumber);
            super.onCaptureBufferLost(session, request, target, frameNumber);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Reads the timestamp the processor stored in the request under its custom key; it may
            // be null if the request never had one set.
            Long requestTimeStamp = request.get(CameraRequestKey.PARAM_KEY_FRAME_TIMESTAMP);
            Long sensorTimestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);

            Logger.d(TAG, "onCaptureCompleted request timeStamp:" + requestTimeStamp + " sensor timestamp " + sensorTimestamp);

            mCameraProcessor.onCaptureCompleted(session, request, result);
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Logger.w(TAG, "onCaptureFailed reason:" + failure.getReason() + " sequenceId:" + failure.getSequenceId() + " frameNumber:" + failure.getFrameNumber());
            Long requestTimeStamp = request.get(CameraRequestKey.PARAM_KEY_FRAME_TIMESTAMP);
            // Only the request timestamp is passed on, so the processor has to match the failed
            // frame by that value.
            mCameraProcessor.onCaptureFailed(requestTimeStamp);
            super.onCaptureFailed(session, request, failure);
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            Logger.d(TAG, "onCaptureSequenceCompleted sequenceId " + sequenceId + " frameNumber " + frameNumber);
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            Logger.d(TAG, "onCaptureStarted timestamp " + timestamp + " frameNumber " + frameNumber);
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }
    };

    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onActive(CameraCaptureSession session) {
            super.onActive(session);
        }

        @Override
        public void onCaptureQueueEmpty(CameraCaptureSession session) {
            super.onCaptureQueueEmpty(session);
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
            // Only logs and clears bJustCreated; mCaptureSession is not cleared here, that happens
            // in closeSession.
            Logger.i(TAG, "cameraSession " + session + " onClosed. current " + mCaptureSession);
            super.onClosed(session);
            bJustCreated = false;
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // Runs on the session executor, so closing is sent to the handler as message 4155
            // instead of being done here.
            Logger.e(TAG, "createSession onConfigureFailed " + session);

            new Message(4155, mCameraEventHandler).post();
            bJustCreated = false;
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            mResourceLock.writeLock().lock();
            Logger.i(TAG, "onConfigured. Current state: " + mStateManager.getStateName());
            try {
                // A close that won the race while the session was being configured leaves this
                // session unused; mCaptureSession stays null, so waitReady keeps failing.
                if (mStateManager.isClosed() || mDevice == null) {
                    Logger.w(TAG, "Camera closed or device null: state=" + mStateManager.getStateName() +
                          " mDevice=" + mDevice);
                } else {
                    mCaptureSession = session;
                    // In process-video mode the first request is a reprocess request built from a
                    // synthetic TotalCaptureResult; otherwise a plain preview template is used.
                    if (VE.flagIsOn(mCacheUsage, USAGE_PROCESS_VIDEO)) {
                        mCacheResult = CameraUtils.createTotalCaptureResult(mSeqId++, mDevice, mCaptureSession);
                        mCaptureRequestBuilder = mDevice.createReprocessCaptureRequest(mCacheResult);
                    } else {
                        mCaptureRequestBuilder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    }

                    // The ImageWriter needs the session's input surface, so it is made only once
                    // the session is known to be reprocessable; without it writeAble and isEmpty
                    // treat the camera as unable to take data.
                    if (VE.flagIsOn(mCacheUsage, USAGE_PROCESS_VIDEO) && mCaptureSession.isReprocessable()) {
                        createImageWriter();
                    }

                    mCameraProcessor.configRequestParam(mCaptureRequestBuilder);
                    // Set before posting 4154 so that any thread woken by the signal already sees
                    // the session as just created.
                    bJustCreated = true;
                    // Message 4154 makes the handler signal mStatusCondition, which wakes a
                    // pending waitReady.
                    new Message(4154, mCameraEventHandler).post();
                    mCameraProcessor.requestData();
                    mCameraProcessor.writeData();
                }
            } catch (Exception e) {
                Logger.e(TAG, "CameraCaptureSession onConfigured error " + e);
                // Any failure while building requests or the writer is turned into message 4155,
                // which makes the handler close the session and device and wake waiters.
                new Message(4155, mCameraEventHandler).post();
            } finally {
                mResourceLock.writeLock().unlock();
            }
        }

        @Override
        public void onReady(CameraCaptureSession session) {
            super.onReady(session);
        }

        @Override
        public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
            super.onSurfacePrepared(session, surface);
        }
    };

    private CameraCaptureSession mCaptureSession;

    /**
     * Passed to openCamera together with mEventHandler, so these callbacks run on the camera event
     * handler thread.
     */
    private CameraDevice.StateCallback mDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onClosed(CameraDevice camera) {
            Logger.i(TAG, "mCameraDevice onClosed");
            if (mCameraStateListener != null) {
                mCameraStateListener.onCameraClosed();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger.i(TAG, "mCameraDevice OnDisconnected");
            // Only a disconnect of the device this instance holds triggers the internal close; a
            // stale device from an earlier open just notifies the listener.
            if (mDevice == camera) {
                new Message(4153, mCameraEventHandler).post();
            }
            if (mCameraStateListener != null) {
                mCameraStateListener.onCameraDisconnected();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Logger.i(TAG, "mCameraDevice OnError " + error);
            // Also reacts when mDevice is still null, which covers an error reported before
            // onOpened stored the device.
            if (mDevice == camera || mDevice == null) {
                new Message(4153, mCameraEventHandler).post();
            }
            if (mCameraStateListener != null) {
                mCameraStateListener.onCameraError(error);
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // Stored before the pending-close check so that the release below still finds and
            // closes this device.
            mDevice = camera;
            Logger.i(TAG, "mCameraDevice onOpened. Previous state: " + mStateManager.getStateName());
            
            // Check if close was requested while opening
            if (mStateManager.checkPendingClose()) {
                Logger.w(TAG, "Pending close detected, close camera immediately");
                // release() only posts message 4162; the actual close(true) runs later on the
                // handler thread.
                release();
                return;
            }
            
            // Set state to OPENED
            if (!mStateManager.setOpened()) {
                Logger.w(TAG, "Failed to set camera state to OPENED");
            }
            
            if (mCameraManager == null) {
                Logger.i(TAG, "mCameraManager == null");
            }
            
            // Notify that camera is opened
            new Message(4150, mCameraEventHandler).post();
            if (mCameraStateListener != null) {
                mCameraStateListener.onCameraOpened();
            }
            Logger.i(TAG, "Camera opened. Current state: " + mStateManager.getStateName());
        }
    };
    private CameraDevice mDevice;
    private ImageWriter mInputImageWriter;
    private int mInputFormat;
    private CaptureRequest.Builder mCaptureRequestBuilder;
    private MessageHandler mDataHandler;
    private TotalCaptureResult mCacheResult = null;
    private Object mVivoCameraManager = null;

    private volatile boolean bJustCreated = false;

    public static void handleImageReleased(ImageWriter writer) {
        logImageReleased(writer);
    }

    private static class ImageReleaseListener implements ImageWriter.OnImageReleasedListener {
        @Override
        public void onImageReleased(ImageWriter writer) {
            Camera.handleImageReleased(writer);
        }
    }

    private Handler mEventHandler;
    
    /**
     * Builds the system CameraManager and takes the handler thread's Handler for device and
     * capture callbacks; the given handler also replaces the static one.
     */
    public Camera(Context context, CameraEventHandler handler) {
        mContext = context;
        mCameraManager = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE));
        mCameraEventHandler = handler;
        mEventHandler = (Handler) mCameraEventHandler.TaskRunner().Handler();
        
        // Builds the type-to-id map only if no earlier instance has built it.
        initCameraTypes(false);
    }

    private void closeCamera() {
        // A close exception is logged and ignored so that mDevice is still cleared.
        if (mDevice != null) {
            Logger.i(TAG, "close mDevice start");
            try {
                mDevice.close();
            } catch (Exception e) {
                Logger.e(TAG, " close camera error : ", e);
            }
            mDevice = null;
        }
    }

    private void closeImageWriter() {
        if (mInputImageWriter != null) {
            Logger.i(TAG, "close ImageWriter start");
            mInputImageWriter.close();
            mInputImageWriter = null;
        }
    }

    /**
     * Aborts pending captures and drops the reference without calling close on the session; an
     * abort failure is only logged, and the input ImageWriter is closed in every case.
     */
    private void closeSession() {
        Logger.i(TAG, " close session.");

        if (mCaptureSession != null) {
            Logger.i(TAG, "close mCaptureSession start " + mCaptureSession);
            try {
                mCaptureSession.abortCaptures();
            } catch (Exception e) {
                Logger.w(TAG, " abort captures fail " + e);
            }
            mCaptureSession = null;
            Logger.i(TAG, "close mCaptureSession end ");
        }

        closeImageWriter();
    }

    /**
     * Create the camera processor
     */
    private void createCameraProcessor(KVSet param) {
        mCameraProcessor = new MovieCameraProcessor(mCameraEventHandler, this);
        if (mDataHandler != null) {
            mCameraProcessor.setDataHandler(mDataHandler);
        }
    }

    private void createImageWriter() {
        // The writer's maximum image count comes from the processor, and its format is the one
        // chosen by createSession.
        int count = mCameraProcessor.getInputImageCatchCount();
        Logger.d(TAG, "ImageWriter.newInstance mInputImageCatchCount " + count + " mInputFormat " + mInputFormat);
        mInputImageWriter = ImageWriter.newInstance(mCaptureSession.getInputSurface(), count, mInputFormat);
        // Release events are delivered on the camera event handler thread and are only logged.
        mInputImageWriter.setOnImageReleasedListener(new ImageReleaseListener(), (Handler) mCameraEventHandler.TaskRunner().Handler());
    }

    /**
     * Returns 0 once the asynchronous session creation has been started and -1 on any early
     * failure; the session itself arrives later through mSessionStateCallback.
     */
    private int createSession() {
        try {
            // Characteristics are normally fetched by openCamera; this lookup covers an instance
            // where they are still missing, and a failure leaves them null and ends the call
            // below.
            if (mCharacteristics == null) {
                mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            }
        } catch (CameraAccessException e) {
            Logger.e(TAG, " get characteristics error " + e.getMessage());
        }

        if (mCameraProcessor == null || mCharacteristics == null) {
            Logger.e(TAG, " createSession failed. " + mCameraProcessor + " " + mCharacteristics);
            return -1;
        }


        // The cached params from the last setup drive the whole session, so updateUsageAndParam
        // must run before this.
        KVSet param = mCacheParam;
        mCameraProcessor.onCreateSession(param);

        mEnableQueueRepeat = mCameraProcessor.needEnableQueueRepeat();

        CameraCharacteristics.Key<int[]> key = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES;
        List<Integer> mCapList = Arrays.asList(CameraUtils.toObject(mCharacteristics.get(key)));
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "mCapList " + mCapList );
        }
        boolean reprocessCap = mCapList.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING) ||
                mCapList.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING);

        // Process-video mode needs YUV or PRIVATE reprocessing; without either capability no
        // session is tried and the method returns -1.
        if (VE.flagIsOn(mCacheUsage, USAGE_PROCESS_VIDEO) && !reprocessCap) {
            return -1;
        }

        Integer maxInputStream = mCharacteristics.get(CameraCharacteristics.REQUEST_MAX_NUM_INPUT_STREAMS);

        // A reprocessable session needs at least one input stream, so a missing or zero count ends
        // the call with -1.
        if (maxInputStream == null || maxInputStream < 1) {
            return -1;
        }

        try {
            // YUV reprocessing is preferred over PRIVATE; if neither is listed, mInputFormat keeps
            // its previous value.
            if (mCapList.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING)) {
                mInputFormat = ImageFormat.YUV_420_888;
            } else if (mCapList.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING)) {
                mInputFormat = ImageFormat.PRIVATE;
            }

            Size size = mCameraProcessor.getInputSize();
            // A 0x0 size from the processor means no preference, so a size is taken from the
            // characteristics for the chosen input format.
            if (size.getWidth() == 0 && size.getHeight() == 0) {
                size = CameraUtils.getAvailableFormatSize(mCharacteristics, mInputFormat, 0, true, true);
            }

            List<OutputConfiguration> outputList = new LinkedList<>();
            mCameraProcessor.configOutputConfiguration(param, outputList);

            // Session callbacks go to a new single-thread executor, not to the event handler, so
            // onConfigured runs on its own thread.
            SessionConfiguration sessionConfiguration = new SessionConfiguration(SessionConfiguration.SESSION_REGULAR,
                                                                                 outputList,
                                                                                 Executors.newSingleThreadExecutor(),
                                                                                 mSessionStateCallback);

            // The processor may replace the size picked above; for example a 1920x1080 size can
            // come back unchanged or as another size for the input configuration.
            Size inputSize = mCameraProcessor.getReprocessInputSize(param, size.getWidth(), size.getHeight());

            Logger.i(TAG, "start createCaptureSession inputSize " + size + " mInputFormat " + mInputFormat + "  reprocessInputSize " + inputSize + " outputConfig size " + outputList.size());
            InputConfiguration inputConfiguration = new InputConfiguration(inputSize.getWidth(), inputSize.getHeight(), mInputFormat);
            sessionConfiguration.setInputConfiguration(inputConfiguration);

            // Session parameters are built from a fresh preview template that the processor fills
            // in.
            CaptureRequest.Builder builder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mCameraProcessor.configSessionRequestParam(param, builder);
            sessionConfiguration.setSessionParameters(builder.build());
            mDevice.createCaptureSession(sessionConfiguration);

        } catch (Exception e) {
            Logger.i(TAG, "createSession fail:" + e);
            // Posting 4155 makes the handler close the device and session and wake any waiter.
            new Message(4155, mCameraEventHandler).post();
            return -1;
        }

        // Runs only after session creation was started without an exception.
        mCameraProcessor.resetValidFrameStartId();

        return 0;
    }

    public static Camera getCameraInstance() {
        return mCamera;
    }

    /**
     * Tries the map, then a refreshed map, then the fallback type, then the default id; for
     * example, when no camera reports the requested type or the fallback type, the result is the
     * default id.
     */
    private String getDummyId(String type) {
        String id = mCameraTypeToCameraIdMaps.get(type);
        if (TextUtils.isEmpty(id)) {
            initCameraTypes(true);
            id = mCameraTypeToCameraIdMaps.get(type);

            if (TextUtils.isEmpty(id)) {
                id = mCameraTypeToCameraIdMaps.get(NOVA_CAMERA_TYPE);
                Logger.d(TAG, " get camera id, dummy " + type + ", nova : " + id);

                if (TextUtils.isEmpty(id)) {
                    id = CAMERA_DUMMY_DEFAULT;
                }
            }
        }

        return id;
    }

    /**
     * Chooses the dummy camera when the params hold true under key 113, otherwise the fixed id; a
     * missing key counts as false.
     */
    private String getTargetCameraId(KVSet params) {
        String id;
        if (params.get(113, Boolean.FALSE)) {
            id = getDummyId(DUMMY_CAMERA_TYPE);
        } else {
            id = CAMERA_BACK;
        }
        return id;
    }

    public static VE.VideoFactoryState getVideoFactoryState() {
        return mVideoFactoryState;
    }

    /**
     * Builds a new map from each camera's vendor type bytes; cameras without those bytes are
     * skipped, and a later id with the same type overwrites an earlier one.
     */
    private void initCameraTypes(boolean refresh) {
        try {
            if (mCameraTypeToCameraIdMaps == null || refresh) {
                mCameraTypeToCameraIdMaps = new HashMap<>();
                String[] ids = mCameraManager.getCameraIdList();
                Logger.i(TAG, "getId refresh: " + refresh + " cameraIds " + Arrays.toString(ids));
                if (ids.length > 0) {
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        CameraCharacteristics info = mCameraManager.getCameraCharacteristics(id);

                        byte[] info_bytes = info.get(VIVO_CAMERA_TYPE);
                        Logger.i(TAG, " cameraId bytes " + Arrays.toString(info_bytes));
                        if (info_bytes != null) {
                            String type = new String(info_bytes).trim();
                            mCameraTypeToCameraIdMaps.put(type, id);
                            Logger.d(TAG, " init camera " + type + " -> " + id);
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            // An access failure leaves the map as far as it was filled, possibly empty, since it
            // was replaced before the loop.
            Logger.e(TAG, " getCameraId list fail");
        }
    }

    /**
     * Scans the output config list for the entry whose value under key 83 is 0 and makes a Size
     * from its values under keys 8 and 9; returns null when no such entry exists.
     */
    private Size inputSize(KVSet param) {
        ArrayList<KVSet> outputConfigs = param.get(VE.paramIo(0, 57));
        for (KVSet config : outputConfigs) {
            int usage = config.get(83, -1);
            if (usage == 0) {
                Size size = new Size(config.get(8), config.get(9));
                return size;
            }
        }
        return null;
    }

    private static void logImageReleased(ImageWriter writer) {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "mInputImageWriter onImageReleased ");
        }
    }

    /**
     * Reopening is needed when there is no instance, when the target id differs from the id in
     * use, or when the state manager reports the camera closed.
     */
    private boolean needOpenCamera(KVSet param) {
        if (mCamera == null) {
            return true;
        }

        String cameraId = getTargetCameraId(param);
        // An empty current id does not count as a mismatch, so only a different, known id forces a
        // reopen.
        if (!TextUtils.isEmpty(mCamera.mCameraId) && !mCamera.mCameraId.equals(cameraId)) {
            return true;
        }

        if (mStateManager.isClosed()) {
            return true;
        }

        return false;
    }

    /**
     * getFeature yields 3 or 19, and a pair of 3s always counts as a change, so the session is
     * kept only when both param sets contain key 19, export mode is off, and both input sizes
     * exist and match.
     */
    private boolean needRecreateSession(KVSet param) {
        int cacheFeature = getFeature(mCacheParam);
        int feature = getFeature(param);
        // For example, cached 19 and new 19 pass on, cached 19 and new 3 recreate, and 3 with 3
        // also recreates.
        if (cacheFeature != feature || (cacheFeature == 3 && feature == 3)) {
            return true;
        }

        if (getExportMode()) {
            return true;
        }

        final Size cacheInputSize = inputSize(mCacheParam);
        final Size inputSize = inputSize(param);

        // A missing input size on either side forces a rebuild, and sizes are compared by width
        // and height.
        return (cacheInputSize == null || inputSize == null) || !(cacheInputSize.getWidth() == inputSize.getWidth() && cacheInputSize.getHeight() == inputSize.getHeight());
    }

    private int openCamera(String cameraId, KVSet params) {
        // The permission check is skipped for the camera chosen by key 113; a denial resets the
        // state manager so a later setup starts again from a clean state.
        if (!params.get(113, Boolean.FALSE) && (ProxyFactory.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            Logger.e(TAG, "open camera fail by PERMISSION_DENIED.");
            mStateManager.reset();
            return -1;
        }

        try {
            mCameraId = cameraId;
            // Sends a vendor value through setValue before the open; setValue logs and ignores any
            // failure, so opening goes on regardless.
            setValue(40, 1);
            mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            Logger.i(TAG, "open mCameraId " + mCameraId + " start.");
            // Opening is asynchronous; success continues in onOpened on mEventHandler, which posts
            // 4150 to create the session.
            mCameraManager.openCamera(mCameraId, mDeviceStateCallback, mEventHandler);
        } catch (Exception e) {
            Logger.e(TAG, "open camera exception ", e);
            mStateManager.reset();
            return -1;
        }
        Logger.i(TAG, "open mCameraId " + mCameraId + " done.");
        return 0;
    }

    /**
     * Rebuilds only the session on the open device: the old processor is closed, the session is
     * dropped, and a new processor and session are made from the cached params.
     */
    private void reCreateSession() {
        Logger.i(TAG, "reCreate session. Current state: " + mStateManager.getStateName());
        mCameraProcessor.close();

        closeSession();

        createCameraProcessor(mCacheParam);
        
        createSession();
    }

    /**
     * Only posts message 4163 and returns at once; the rebuild runs on the handler thread.
     */
    public static void reSetupCamera() {
        if (mCameraEventHandler == null) {
            Logger.i(TAG, "reSetupCamera fail: mCameraEventHandler == null");
            return;
        }
        Message m = new Message(4163, mCameraEventHandler);
        m.post();
    }

    /**
     * Reopens the whole camera when it is closed, or rebuilds the session when the device is open
     * but no session exists; otherwise it does nothing, and exceptions are logged and swallowed.
     */
    public static void reSetupCameraInternal() {
        Logger.i(TAG, "reSetupCamera start. Current state: " + mStateManager.getStateName());
        mResourceLock.writeLock().lock();
        try {
            if (mStateManager.isClosed()) {
                Logger.i(TAG, "camera has closed. need to reopen it again." + " mCacheUsage " + mCacheUsage + " mCacheParam " + mCacheParam + " mCamera " + mCamera);
                // Uses the cached usage and params, so a successful earlier setup is needed for
                // this reopen to be useful.
                Camera.setupCameraInternal(VideoEditorConfig.getContext(), mCacheUsage, mCacheParam);
            } else {
                Logger.i(TAG, "mCamera is " + mCamera);
                if (mCamera != null && mCamera.mCaptureSession == null) {
                    Logger.i(TAG, "need recreate session.");
                    mCamera.updateUsageAndParam(mCacheUsage, mCacheParam);
                    mCamera.reCreateSession();
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "reSetupCamera e. " + e.getMessage());
        } finally {
            mResourceLock.writeLock().unlock();
        }
        
        Logger.i(TAG, "reSetupCamera end");
    }

    /**
     * Returns 0 once message 4162 is posted, not when the camera is closed; callers wait for the
     * close with waitRelease.
     */
    public static int release() {
        if (mCameraEventHandler == null) {
            Logger.i(TAG, "release fail: mCameraEventHandler == null");
            return -1;
        }

        Message m = new Message(4162, mCameraEventHandler);
        m.post();
        return 0;
    }

    /**
     * Runs on the handler thread and does a forced close, releasing both session and device.
     */
    public static int releaseInternal() {
        Logger.i(TAG, "releaseCameraSession start. Current state: " + mStateManager.getStateName());
        mResourceLock.writeLock().lock();
        try {
            if (mCamera != null) {
                mCamera.close(true);
            }
        } finally {
            mResourceLock.writeLock().unlock();
        }
        
        Logger.i(TAG, "releaseCameraSession done");
        return 0;
    }

    public static void setCameraStateListener(CameraStateListener listener) {
        Logger.i(TAG, "setCameraStateListener cameraStateListener = " + listener);
        mCameraStateListener = listener;
    }

    /**
     * Uses reflection to find a platform class's getInstance singleton and calls its setValue(int,
     * int), caching the instance; when the class is absent the exception is only logged.
     */
    private void setValue(int tag, int value) {
        try {
            if (mVivoCameraManager == null) {
                Class<?> cls = Class.forName("android.hardware.vivocamera.VivoCameraManager");
                java.lang.reflect.Method getInstance = cls.getDeclaredMethod("getInstance");
                if (getInstance != null) {
                    mVivoCameraManager = getInstance.invoke(null);
                }
            }

            if (mVivoCameraManager != null) {
                Class<?> cls = mVivoCameraManager.getClass();
                java.lang.reflect.Method setValue = cls.getDeclaredMethod("setValue", int.class, int.class);
                if (setValue != null) {
                    setValue.invoke(mVivoCameraManager, tag, value);
                    Logger.i(TAG, "setValue key " + tag + " value " + value);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "setValue failed ", e);
        }
    }

    /**
     * Uses the same state as both the old and the new state argument.
     */
    public static void setVideoFactoryState(VE.VideoFactoryState state) {
        setVideoFactoryState(state, state);
    }

    /**
     * Packs params under key 39 and usage under key 93, then blocks until the handler thread has
     * run setupCameraInternal; it returns 0 even if opening failed.
     */
    public static int setupCamera(Context context, int usage, KVSet param) {
        if (mCameraEventHandler == null) {
            Logger.i(TAG, "setupCamera fail: mCameraEventHandler == null");
            return -1;
        }

        Message m = new Message(4164, mCameraEventHandler);
        KVSet set = new KVSet();
        set.set(39, param);
        set.set(93, usage);
        m.setContent(set);
        m.postAndWaitDone();
        return 0;
    }

    /**
     * Runs on the handler thread while onMessageReceived already holds the write lock; locking
     * again works because the write lock is reentrant.
     */
    public static int setupCameraInternal(Context context, int usage, KVSet param) {
        Logger.i(TAG, "setupCameraInternal start. Current state: " + mStateManager.getStateName());
        mResourceLock.writeLock().lock();
        try {
            if (mCamera == null || mCamera.needOpenCamera(param)) {
                if (mCameraEventHandler == null) {
                    mCameraEventHandler = new CameraEventHandler("camera-session", 2);
                }

                // An open instance is force-closed before reopening with a possibly different
                // camera id.
                if (mCamera != null && !mStateManager.isClosed()) {
                    mCamera.close(true);
                }

                if (mCamera == null) {
                    mCamera = new Camera(context, mCameraEventHandler);
                }

                // The id is chosen before the cache update, but from the same new params.
                final String cameraId = mCamera.getTargetCameraId(param);
                mCamera.updateUsageAndParam(usage, param);
                mCamera.createCameraProcessor(param);
                // State is set to opening before the async open, so a close during the open is
                // noted as pending and carried out in onOpened.
                mStateManager.setOpening();
                mCamera.openCamera(cameraId, param);
            } else {
                Logger.i(TAG, "mCamera is " + mCamera);
                // With an open camera, only a change in feature, export mode or input size
                // rebuilds the session.
                if (mCamera.needRecreateSession(param)) {
                    Logger.i(TAG, "need recreate session.");
                    mCamera.updateUsageAndParam(usage, param);
                    mCamera.reCreateSession();
                }
                return 0;
            }
        } finally {
            mResourceLock.writeLock().unlock();
        }
        Logger.i(TAG, "setupCameraInternal done.");
        return 0;
    }

    private void updateUsageAndParam(int usage, KVSet param) {
        mCacheUsage = usage;
        mCacheParam = param;
    }

    /**
     * Waits once, for at most 3 s, only while no session exists, and returns 0 only if a session
     * exists afterwards; it is woken by 4154 on success or by the close messages on failure.
     */
    public static int waitReady() {
        mResourceLock.writeLock().lock();
        Logger.i(TAG, "waitReady - mCamera " + mCamera + " mCaptureSession " + (mCamera == null ? null : mCamera.mCaptureSession) + " state: " + mStateManager.getStateName());
        try {
            if (mCamera == null || mCamera.mCaptureSession == null) {
                // awaitNanos releases the write lock while waiting, which lets the handler and
                // onConfigured take it.
                mStatusCondition.awaitNanos(3000000000l);//3s
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "wait camera ready timeout");
        } finally {
            mResourceLock.writeLock().unlock();
        }
        return (mCamera != null && mCamera.mCaptureSession != null) ? 0 : -1;
    }

    /**
     * This waits once, for at most 3 s, while a session exists. The result is 0 when mCamera is
     * null or the camera is closed.
     */
    public static int waitRelease() {
        Logger.i(TAG, "waitRelease start. Current state: " + mStateManager.getStateName());
        mResourceLock.writeLock().lock();
        try {
            if (mCamera != null && mCamera.mCaptureSession != null) {
                mStatusCondition.awaitNanos(3000000000l);//3s
            }
        } catch (InterruptedException e) {
            Logger.d(TAG, "wait camera release timeout");
        } finally {
            mResourceLock.writeLock().unlock();
        }
        Logger.i(TAG, "waitRelease done");
        return (mCamera == null || mStateManager.isClosed()) ? 0 : -1;
    }

    public int availableDataCount() {
        return mCameraProcessor.availableDataCount();
    }

    /**
     * Callbacks for this capture run on mEventHandler; the camera2 return value is a sequence id,
     * and -1 means the capture threw an access exception.
     */
    public int capture(CaptureRequest request) {
        try {
            return mCaptureSession.capture(request, mCaptureCallback, mEventHandler);
        } catch (CameraAccessException e) {
            Logger.e(TAG, " capture fail, CameraAccessException : " + e);
        }
        return -1;
    }

    /**
     * Only the caller for which tryClose succeeds does the work. Without force, the session and
     * device are left alone, but mDevice is still cleared. This always returns 0.
     */
    public int close(boolean force) {
        Logger.i(TAG, "close start. Current state: " + mStateManager.getStateName());
        mResourceLock.writeLock().lock();
        try {
            if (mStateManager.tryClose()) {
                if (mCameraProcessor != null) {
                    mCameraProcessor.close();
                }
                // The forced path is the one used by release and by the error messages; it aborts
                // captures, closes the writer and closes the device.
                if (force) {
                    closeSession();
                    closeCamera();
                }
                mEnableQueueRepeat = false;
                mDevice = null;
                // Callers waiting on mStatusCondition are woken by the handler after this close,
                // not by close itself.
                mStateManager.setClosed();
                Logger.i(TAG, "close done. State: " + mStateManager.getStateName());
            }
        } finally {
            mResourceLock.writeLock().unlock();
        }
        return 0;
    }

    /**
     * Returns null once the camera is closed; otherwise the processor's data for that output
     * config id, taken under the write lock.
     */
    public MediaData dequeueData(int configId) {
        mResourceLock.writeLock().lock();
        try {
            if (mStateManager.isClosed()) {
                return null;
            }
            return mCameraProcessor.dequeueData(configId);
        } finally {
            mResourceLock.writeLock().unlock();
        }
    }

    public Map<Integer, MediaData> dequeueData() {
        mResourceLock.writeLock().lock();
        try {
            if (mStateManager.isClosed()) {
                return null;
            }
            return mCameraProcessor.dequeueData();
        } finally {
            mResourceLock.writeLock().unlock();
        }
    }

    public boolean enableQueueRepeat() {
        return mEnableQueueRepeat;
    }

    public void flushData() {
        // Holds the write lock so that the flush does not overlap onConfigured or a handler
        // message.
        mResourceLock.writeLock().lock();
        mCameraProcessor.flushData();
        mResourceLock.writeLock().unlock();
    }

    public boolean getExportMode() {
        return mExportMode;
    }

    /**
     * Gives 19 when the params contain key 19 and 3 otherwise, including for null params.
     */
    public int getFeature(KVSet param) {
        if (param == null) {
            return 3;
        }

        if (param.contain(19)) {
            return 19;
        }

        return 3;
    }

    public CaptureRequest.Builder getRequestBuilder() {
        return mCaptureRequestBuilder;
    }

    /**
     * Falls back to the cached setup params, returning the entry whose value under key 83 equals
     * configId, or null when none matches.
     */
    public KVSet getOutputConfig(int configId) {
        KVSet output = mCameraProcessor.getOutputConfig(configId);
        if (output == null && mCacheParam != null) {
            ArrayList<KVSet> list = mCacheParam.get(VE.paramIo(0, 57));
            for (KVSet set : list) {
                int id = set.get(83, -1);
                if (id == configId) {
                    output = set;
                    break;
                }
            }
        }
        return output;
    }

    public boolean isClosed() {
        return mStateManager.isClosed();
    }

    /**
     * Having no input writer counts as empty, since nothing can have been queued to it.
     */
    public boolean isEmpty() {
        if (mInputImageWriter == null) {
            return true;
        }
        return mCameraProcessor.isDataEmpty();
    }

    /**
     * True from a successful onConfigured until the first queueData call or until the session
     * closes or fails.
     */
    public boolean isJustCreated() {
        return bJustCreated;
    }

    /**
     * Takes the same static lock that the handler and the session callbacks use; each call must be
     * paired with unLockReadResource on the same thread.
     */
    public void lockReadResource() {
        mResourceLock.readLock().lock();
    }

    /**
     * Lock camera resources for exclusive access
     * 获取写锁
     */
    public void lockWriteResource() {
        mResourceLock.writeLock().lock();
    }

    /**
     * Clears the just-created flag and hands the current input writer, which may be null, to the
     * processor with the request builder.
     */
    public int queueData(ArrayList<MediaData> inputMediaSet, CaptureRequest.Builder builder) {
        bJustCreated = false;
        return mCameraProcessor.queueData(mInputImageWriter, inputMediaSet, builder);
    }

    public int queueData(ArrayList<MediaData> inputMediaSet, CaptureRequest.Builder builder, List<byte[]> configData) {
        bJustCreated = false;
        return mCameraProcessor.queueData(mInputImageWriter, inputMediaSet, builder, configData);
    }

    /**
     * Called from setVideoFactoryState when playback pauses on qcom hardware with a processor
     * version of at least 2.
     */
    public void queueRepeatData() {
        mCameraProcessor.queueRepeatData();
    }

    /**
     * Uses the input writer and the request builder from the last configured session.
     */
    public void queueRepeatDataDirect() {
        mCameraProcessor.queueRepeatDataDirect(mInputImageWriter, mCaptureRequestBuilder);
    }

    public void releaseCameraProcessorResources() {
        if (mCameraProcessor != null) {
            mCameraProcessor.releaseResources();
        }
    }

    public void releaseData(ArrayList<MediaData> inputMediaSet) {
        mCameraProcessor.releaseData(inputMediaSet);
    }

    /**
     * Also stored, so a processor created later by reCreateSession gets the same handler.
     */
    public void setDataHandler(MessageHandler dataHandler) {
        mDataHandler = dataHandler;
        mCameraProcessor.setDataHandler(mDataHandler);
    }

    public void start() {
        mCameraProcessor.start();
    }

    public void unLockReadResource() {
        mResourceLock.readLock().unlock();
    }

    /**
     * Unlock camera resources
     * 释放写锁
     */
    public void unLockWriteResource() {
        mResourceLock.writeLock().unlock();
    }

    /**
     * Data can be written only with an input writer and an open camera, and then only when the
     * processor reports room.
     */
    public boolean writeAble() {
        if (mInputImageWriter == null || mStateManager.isClosed()) {
            return false;
        }
        return mCameraProcessor.isDataWriteAble();
    }

    /**
     * Runs every message under the static write lock on its own thread, so setup, release, session
     * creation and error closes never overlap.
     */
    public static class CameraEventHandler extends MessageHandler { 
        public CameraEventHandler(String name, int type) {
            super(name, type);
        }

        @Override
        public int onMessageReceived(Message msg) {
            int ret;
            int type = msg.what();

            mResourceLock.writeLock().lock();
            try {
                // Message 4150 comes from onOpened; it returns createSession's result, or -14 when
                // no instance exists.
                if (type == 4150) {
                    if (mCamera != null) {
                        ret = mCamera.createSession();
                    } else {
                        Logger.w(TAG, "mCamera is null. drop MSG_DEVICE_OPENED");
                        ret = -14;
                    }
                } else if (type == 4154) {
                    mStatusCondition.signalAll();
                    ret = 0;
                } else if (type == 4153 || type == 4155 || type == 4114) {
                    // session and device are also closed when the device itself reported an error or disconnect
                    if (mCamera != null) {
                        mCamera.close(true);
                    }
                    mStatusCondition.signalAll();
                    ret = 0;
                } else if (type == 4162) {
                    releaseInternal();
                    ret = 0;
                } else if (type == 4163) {
                    reSetupCameraInternal();
                    ret = 0;
                } else if (type == 4164) {
                    KVSet set = msg.content();
                    KVSet cameraParam = set.get(39);
                    Integer usage = set.get(93);
                    setupCameraInternal(VideoEditorConfig.getContext(), usage, cameraParam);
                    ret = 0;
                } else {
                    ret = 0;
                }
            } finally {
                mResourceLock.writeLock().unlock();
            }
            return ret;
        }
    }

    /**
     * state0 is only logged; the export flag and the stored state both follow state1.
     */
    public static void setVideoFactoryState(VE.VideoFactoryState state0, VE.VideoFactoryState state1) {
        Logger.i(TAG, "setVideoFactoryState " + state0 + "->" + state1 + " current " + mVideoFactoryState);
        long start =  SystemClock.elapsedRealtime();
        mExportMode = state1 == VE.VideoFactoryState.EXPROT;

        // The repeat-data queueing applies only on hardware reporting qcom with processor version
        // 2 or higher, and only for a change from PLAYING, SEEK or REFRESH into PAUSE on an open
        // camera.
        if (Build.HARDWARE.equalsIgnoreCase("qcom")) {
            if (mCamera != null) {
                BaseCameraProcessorImpl cameraProcessor = mCamera.mCameraProcessor;
                if (cameraProcessor != null && cameraProcessor.getProgramVersion() >= 2) {
                    if (mVideoFactoryState == VE.VideoFactoryState.PLAYING || mVideoFactoryState == VE.VideoFactoryState.SEEK || mVideoFactoryState == VE.VideoFactoryState.REFRESH) {
                        if (state1 == VE.VideoFactoryState.PAUSE) {
                            if (!mCamera.isClosed()) {
                                mCamera.queueRepeatData();
                            }
                        }
                    }
                }
            }
        }

        // Stored last, so the check above compares against the state from before this call.
        mVideoFactoryState = state1;
        Logger.d(TAG, "setVideoFactoryState cost " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

}
