/*
 * Drives one recording by tying together a video encoder, an audio encoder chosen by
 * audioEncoderType, an optional recorder and a muxer, and it writes every encoded output buffer
 * into the muxer. config must run first: it builds the parts in a fixed order and attaches the
 * listeners. The muxer starts from the video encoder's format-change callback once the needed
 * tracks exist, and stop hands teardown to the encoders' posted tasks. Each state change becomes a
 * Message whose what code picks a Runnable posted to the callback handler, which reaches the
 * VMEncoderStateListener through the static notify methods.
 */
package com.vivo.videoeditorsdk.codec;

import alert.EffectActionConsumer2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.vivo.mediaeffectsdk.common.utils.EncoderUtils;
import com.vivo.videoeditorsdk.codec.encoder.audio.AudioRecord;
import com.vivo.videoeditorsdk.codec.encoder.audio.BaseAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.audio.FileAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.audio.IAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.audio.VoiceAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.video.IVideoEncoder;
import com.vivo.videoeditorsdk.codec.encoder.video.VideoCodecEncoder;
import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.listener.MuxerListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VMEncoderStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VideoStateListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMAudioEncoderType;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;
import com.vivo.videoeditorsdk.codec.entity.output.VMuxerParam;
import com.vivo.videoeditorsdk.codec.muxer.MuxerState;
import com.vivo.videoeditorsdk.codec.muxer.VMediaMuxer;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Optional;

public class VMediaEncoder implements IVMediaEnCoder {
    private static final String TAG = "VMediaEncoder";

    /**
     * Message what codes, which sendMessage maps to task actions numbered differently. For
     * example, STARTED becomes EncoderActionTask 2 and STOPPED becomes MessageDispatchTask 0.
     */
    private static final int ENCODER_STATE_STARTED = 0;
    private static final int ENCODER_STATE_STOPPED = 1;
    private static final int ENCODER_STATE_FAILED = 2;

    /**
     * A record-time message carries the MuxerListener argument in obj.
     */
    private static final int ENCODER_RECORD_TIME = 3;

    /**
     * Created by config; getSurface, start and stop dereference these without a null check, so
     * config must come first.
     */
    private IVideoEncoder mVideoEncoder;
    private IAudioEncoder mAudioEncoder;
    /**
     * Set only in BACKGROUND mode, and every use is guarded by isVoiceAudioEncoder.
     */
    private AudioRecord mAudioRecord;
    private IVMediaMuxer mMediaMuxer;
    private VMCodecParam mVMCodecParam;
    private VMEncoderStateListener mEncoderStateListener;
    /**
     * Target of every callback Message, so the listener is called on this handler's thread; config
     * defaults it to the main looper when it is null.
     */
    private Handler mCallbackHandler;
    /**
     * Stays null unless the three-argument config has been called, and it is handed to
     * FileAudioEncoder in AUDIOFILE mode.
     */
    private Context mContext;

    /**
     * An encoder failure becomes a FAILED message with the code in arg1 and the text in obj, while
     * finished only logs.
     */
    private final VideoStateListener mVideoStateListener = new VideoStateListener() {
        @Override
        public void failed(int errorCode, String errorMsg) {
            Logger.i(TAG, "VideoStateListener: " + errorCode + " errorMsg: " + errorMsg);
            sendMessage(Message.obtain(mCallbackHandler, ENCODER_STATE_FAILED, errorCode, 0, errorMsg));
        }

        @Override
        public void finished() {
            Logger.i(TAG, "VideoStateListener finished");
        }
    };

    /**
     * Same handling as the video listener, applied to audio encoder failures.
     */
    private final AudioStateListener mAudioStateListener = new AudioStateListener() {
        @Override
        public void failed(int errorCode, String errorMsg) {
            Logger.i(TAG, "AudioStateListener: " + errorCode + " errorMsg: " + errorMsg);
            sendMessage(Message.obtain(mCallbackHandler, ENCODER_STATE_FAILED, errorCode, 0, errorMsg));
        }

        @Override
        public void finished() {
            Logger.i(TAG, "AudioStateListener finished");
        }
    };

    private final CodecBufferListener mVCodecBufferListener = new CodecBufferListener() {

        @Override
        public boolean onInputBufferAvailable(MediaCodec codec, int inputBufferId,
                                              ByteBuffer inputBuffer) {
            return true;
        }

        @Override
        public void onOutputBufferAvailable(ByteBuffer outBuff, MediaCodec.BufferInfo bufferInfo) {
            // Each encoded video buffer goes straight to the muxer together with its BufferInfo.
            mMediaMuxer.writeVideoData(outBuff, bufferInfo);
        }

        @Override
        public void onOutputFormatChanged(MediaFormat mediaFormat) {
            Logger.i(TAG, "onOutputFormatChanged-video audioEncoderType = " + mVMCodecParam.audioEncoderType);
            //避免重复配置,如果配置过程中不符合,需要再增加 !hasAddAllTrack()判断
            if (mMediaMuxer.getMuxerState() != MuxerState.STARTED) {
                mMediaMuxer.addVideoTrack(mediaFormat);
                //如果音频模式为NONE时,等待视频添加后在start录制器
                //如果音频模式不为NONE时,需要等待两路track均添加后,在进行start
                if (VMAudioEncoderType.NONE == mVMCodecParam.audioEncoderType ||
                        hasAddAllTrack()) {
                    Logger.i(TAG, "onOutputFormatChanged " + " mMediaMuxer.start()");
                    // Example: in BACKGROUND mode configMuxer has already added the audio track,
                    // so the first video format change finds both tracks and starts here. In NONE
                    // mode the video track alone is enough.
                    mMediaMuxer.start();
                    // File audio draining is triggered only here, so it never begins before the
                    // muxer is started.
                    processAudioIfFromFile();
                }
            } else {
                // A later format change is only logged, and no further video track is added.
                Logger.w(TAG, "onOutputFormatChanged "
                        + " mMediaMuxer already STARTED ");
            }
        }
    };

    private final CodecBufferListener mACodecBufferListener = new CodecBufferListener() {


        @Override
        public boolean onInputBufferAvailable(MediaCodec codec, int inputBufferId,
                                              ByteBuffer inputBuffer) {
            // The mode check also protects mAudioRecord, which is null outside BACKGROUND mode;
            // other modes return true without filling the buffer.
            if (isVoiceAudioEncoder()) {
                return mAudioRecord.onInputBufferAvailable(inputBuffer);
            }
            return true;
        }

        @Override
        public void onOutputBufferAvailable(ByteBuffer outBuff, MediaCodec.BufferInfo bufferInfo) {
            mMediaMuxer.writeAudioData(outBuff, bufferInfo);
        }

        @Override
        public void onOutputFormatChanged(MediaFormat mediaFormat) {
            Logger.i(TAG, "onOutputFormatChanged-audio audioEncoderType = " + mVMCodecParam.audioEncoderType);
            // Unlike the video path, this neither checks the muxer state nor starts the muxer;
            // starting is left to the video format change.
            mMediaMuxer.addAudioTrack(mediaFormat);
        }
    };


    /**
     * The listener's argument travels as message.obj, which notifyRecordTime later casts to Long.
     */
    private final MuxerListener mMuxerListener = muxerOutFile ->
            sendMessage(Message.obtain(mCallbackHandler, ENCODER_RECORD_TIME, muxerOutFile));

    @Override
    public void config(VMCodecParam param) {
        // Order matters: configMuxer reads the sample rate, channels and profile from
        // mAudioEncoder, and configListener needs all three parts built.
        mVMCodecParam = param;
        configVideoEncoder();
        configAudioEncoder();
        configMuxer();
        configListener();
        // The default is applied after the listeners are attached, so on a first plain config any
        // Message obtained earlier in this call has a null target and is dropped by sendMessage.
        if (mCallbackHandler == null) {
            mCallbackHandler = new Handler(Looper.getMainLooper());
        }
        Logger.i(TAG, "config:" + param.toString());
    }

    @Override
    public void config(VMCodecParam param, Handler handler, Context context) {
        Logger.i(TAG, "config with handler：" + handler);
        mCallbackHandler = handler;
        mContext = context;
        config(param);
    }

    /**
     * 配置audioRecord和audioCodec、音频文件读取音频队列。
     */
    private void configAudioEncoder() {
        // Every branch leaves mAudioEncoder non-null: NONE and any other type get an empty
        // BaseAudioEncoder subclass, so later calls need no null check.
        switch (mVMCodecParam.audioEncoderType) {
            case BACKGROUND:
                mAudioEncoder = new VoiceAudioEncoder();
                mAudioRecord = new AudioRecord();
                mAudioRecord.config();
                break;
            case AUDIOFILE:
                mAudioEncoder = new FileAudioEncoder(mContext);
                break;
            default:
                mAudioEncoder = new BaseAudioEncoder() {};
                break;
        }
        mAudioEncoder.config(mVMCodecParam);
    }

    /**
     * 配置videoCodec
     */
    private void configVideoEncoder() {
        // Both branches build a VideoCodecEncoder, so videoEncoderType does not change which
        // encoder is used.
        switch (mVMCodecParam.videoEncoderType) {
            case MEDIACODEC:
                mVideoEncoder = new VideoCodecEncoder();
                break;
            default:
                mVideoEncoder = new VideoCodecEncoder();
                break;
        }
        mVideoEncoder.config(mVMCodecParam);
    }

    /**
     * 配置Muxer
     */
    private void configMuxer() {
        mMediaMuxer = new VMediaMuxer();
        mMediaMuxer.config(
                new VMuxerParam.VMuxerParamBuilder()
                        .outputPath(mVMCodecParam.outputPath)
                        .orientation(mVMCodecParam.orientation)
                        .builder());

        // Adding the audio track before encoding lets hasAddAllTrack be true when the video format
        // arrives; NONE mode skips this, and the muxer then starts on video alone.
        if (mVMCodecParam.audioEncoderType != VMAudioEncoderType.NONE) {
            MediaFormat audioMediaFormat = EncoderUtils.createAudioFormat(
                    mAudioEncoder.getSampleRate(),
                    mAudioEncoder.getChannels(),
                    mAudioEncoder.getProfile());
            mMediaMuxer.addAudioTrack(audioMediaFormat);
        }
    }

    /**
     * 配置listener监听
     */
    private void configListener() {
        mVideoEncoder.setListener(mVideoStateListener, mVCodecBufferListener);
        mAudioEncoder.setStateListener(mAudioStateListener, mACodecBufferListener);
        mMediaMuxer.setMuxerListener(mMuxerListener);
    }

    /**
     * 是否为语音编码
     *
     * @return boolean
     */
    private boolean isVoiceAudioEncoder() {
        return VMAudioEncoderType.BACKGROUND == mVMCodecParam.audioEncoderType;
    }

    /**
     * 如果音项来源为文件时,处理音频
     */
    private void processAudioIfFromFile() {
        if (mVMCodecParam.audioEncoderType == VMAudioEncoderType.AUDIOFILE) {
            mAudioEncoder.drainAudioFrame(null, 0L);
        }
    }

    private boolean hasAddAllTrack() {
        // Both tracks must be registered before the muxer starts whenever audio is enabled.
        return mMediaMuxer.hasAddAudioTrack() && mMediaMuxer.hasAddVideoTrack();
    }

    @Override
    public void setInputSurface(Surface surface) {

    }

    @Override
    public Surface getSurface() {
        Logger.i(TAG, "getSurface");
        // Only valid after config has created the video encoder.
        return mVideoEncoder.getInputSurface();
    }

    @Override
    public void setListener(VMEncoderStateListener vEncoderStateListener) {
        mEncoderStateListener = vEncoderStateListener;
    }

    @Override
    public void start() {
        // In BACKGROUND mode the recorder starts before the audio encoder begins requesting input
        // from it.
        if (isVoiceAudioEncoder()) {
            mAudioRecord.start();
        }
        mAudioEncoder.start();
        mVideoEncoder.start();
        // The started notification is posted to the callback handler, so the listener hears of it
        // on that handler's thread rather than inside this call.
        sendMessage(Message.obtain(mCallbackHandler, ENCODER_STATE_STARTED));
        Logger.i(TAG, "start");
    }

    @Override
    public void stop() {
        Logger.i(TAG, "stop");
        // 0: stop audio encoder, 1: stop video encoder and muxer
        mAudioEncoder.postEncodeThread(new EncoderActionTask(this, 0));
        // This task also stops the muxer and sends the stopped or failed callback, so all of that
        // runs through the video encoder's postEncodeThread instead of on the caller's thread.
        mVideoEncoder.postEncodeThread(new EncoderActionTask(this, 1));
        if (isVoiceAudioEncoder()) {
            // The recorder stops on the caller's thread right after both tasks are posted.
            mAudioRecord.stop();
        }
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        // The null checks let release run even if config never did.
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.release();
        }
    }

    @Override
    public long drainVideoFrame(int texture, int width, int height, int mode, long timestamp) {
        return 0;
    }

    @Override
    public long drainVideoFrame(byte[] yuvData, int width, int height, long timestamp) {
        return 0;
    }

    /**
     * Instead of sending the Message, this posts a Runnable chosen by message.what to the
     * message's target handler. The Message only carries arg1 and obj through to the callback.
     */
    private void sendMessage(Message message) {
        Handler handler = message.getTarget();
        // The target is null when the Message was obtained while mCallbackHandler was still null.
        if (handler == null) {
            Logger.w(TAG, "sendMessage handler == null:" + message);
            return;
        }
        switch (message.what) {
            case ENCODER_STATE_STARTED:
                handler.post(new EncoderActionTask(this, 2));
                break;
            case ENCODER_STATE_STOPPED:
                handler.post(new MessageDispatchTask(this, message, 0));
                break;
            case ENCODER_STATE_FAILED:
                handler.post(new MessageDispatchTask(this, message, 1));
                break;
            case ENCODER_RECORD_TIME:
                handler.post(new MessageDispatchTask(this, message, 2));
                break;
            // Unknown what codes are ignored without a log.
            default:
                break;
        }
    }

    private void stopMediaMuxer() {
        // The output path is read before stop and reported only on success.
        String result = mMediaMuxer.getMuxerOutPath();
        int muxerError = mMediaMuxer.stop();
        // Example: if stop returned -104, FAILED is sent with arg1 -104 and the fixed text; a
        // result of 0 sends STOPPED with the path in obj.
        if (muxerError != CodecConstants.CodecError.RESULT_OK) {
            sendMessage(Message.obtain(mCallbackHandler, ENCODER_STATE_FAILED, muxerError,
                    0, "MediaMuxer Stop Error"));
        } else {
            sendMessage(Message.obtain(mCallbackHandler, ENCODER_STATE_STOPPED, result));
        }
    }

    /**
     * When no listener is set, ifPresent does nothing, so the notification is skipped; the other
     * handle methods behave the same way.
     */
    public static void notifyStarted(VMediaEncoder encoder) {
        Optional.ofNullable(encoder.mEncoderStateListener).ifPresent(new EffectActionConsumer2(16));
    }

    /**
     * The handle methods run on the callback handler's thread and choose the StateListenerConsumer
     * action: 1 here, 2 for stopped and 0 for record time.
     */
    public static void handleFailed(VMediaEncoder encoder, Message message) {
        Optional.ofNullable(encoder.mEncoderStateListener).ifPresent(new StateListenerConsumer(message, 1));
    }

    public static void notifyFailed(Message message, VMEncoderStateListener listener) {
        // arg1 holds the error code and obj the text, as set by the state listeners and
        // stopMediaMuxer.
        listener.failed(message.arg1, (String) message.obj);
    }

    public static void handleStopped(VMediaEncoder encoder, Message message) {
        Optional.ofNullable(encoder.mEncoderStateListener).ifPresent(new StateListenerConsumer(message, 2));
    }

    public static void notifyStopped(Message message, VMEncoderStateListener listener) {
        // obj is the output path that stopMediaMuxer read before stopping the muxer.
        listener.stoped((String) message.obj);
    }

    public static void handleRecordTime(VMediaEncoder encoder, Message message) {
        Optional.ofNullable(encoder.mEncoderStateListener).ifPresent(new StateListenerConsumer(message, 0));
    }

    public static void notifyRecordTime(Message message, VMEncoderStateListener listener) {
        // obj must be a Long here, or the cast throws ClassCastException on the handler's thread.
        listener.onRecordTime((Long) message.obj);
    }

    public static void stopAudioEncoder(VMediaEncoder encoder) {
        // Runs inside the task that stop() posts through the audio encoder's postEncodeThread.
        encoder.mAudioEncoder.stop();
    }

    public static void stopVideoEncoder(VMediaEncoder encoder) {
        // The order is fixed: end of stream is signalled and flushed, then the encoder stops, and
        // the muxer is stopped last with the result reported.
        encoder.mVideoEncoder.signalEOSAndFlush();
        encoder.mVideoEncoder.stop();
        encoder.stopMediaMuxer();
    }
}
