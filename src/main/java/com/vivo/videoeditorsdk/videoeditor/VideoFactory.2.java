package com.vivo.videoeditorsdk.videoeditor;
import app.effect.VlogEngineHolder;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;

import androidx.activity.b_2;
import androidx.preference.E_2;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.AudioClip;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.VivoEGLExtension;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;
import java.util.LinkedList;
import java.util.List;

import logging.LogConcat;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
	static String TAG = "VideoFactory";
	private int mMovieExportRate;
	int nStartTime;
	int nEndTime;
	boolean bReleaseImageProcess;
	String mVideoMime;
	boolean mLoadProjecting;
	int nBackgroundColor;
	int nSurfaceWidth;
	int nSurfaceHeight;
	VE.SurfaceConfig mSurfaceConfig;
	VivoEGLExtension.ColorSpace mColorSpace;
	private int mDelayMs;
	Clip.OnErrorListener mMainListner;
	Clip.EventListener mEventObserver;
	EventNotify mEventNotify;
	private long mCoverSaveTimeStampMs;
	private OnCoverSavedListener mOnCoverSavedListener;
	OnSurfaceChangeListener mOnSurfaceChangeListener;
	private OnCoverSavedListenerEx mOnCoverSavedListenerEx;

	AudioPlayer mAudioPlayer;
	VideoRenderThread mRenderThread;
	AudioThread mAudioThread;
	private FrameInfo.FrameInfoOpts mFrmInfoOpts;
	private long mCoverSavePtsMsEx;

	Surface mSurface;
	float mLatitude,mLongitude;
	boolean hasLocation;

	AudioLayer mBGMLayer;
	EncoderParams mEncoderParams;
	AVSyncer mSyncer;
	TimeSource mTimeSource;
	VideoProject mVideoProject;
	int nDurationMs;
	List<AudioLayer> mAudioLayers;
	int nVideoFrameRate;
	EGLHolder mMainEGLHolder;
	PlayState mPlayState;
	VideoState mState;
	private EventHandleThread mHanlderThread;
	private EventHandler mEventHandler;
	MainLayer mMainlayer;

	public interface BitmapCaptureNotify{
		void onBitmapCaptureNotify(Bitmap bitmap,int captureTime);
	}

	public interface OnSurfaceChangeListener{
		void onSurfaceChanged();
	}

	BitmapCaptureNotify mBitmapCaptureNotify;
	
	public void setBitmapCaptureNotify(BitmapCaptureNotify bitmapNotify){
		// Locks on the factory so the listener is swapped atomically with respect to other code
		// that synchronizes on this.
		synchronized(this){
			mBitmapCaptureNotify = bitmapNotify;
		}
	}
	
	public void setMovieFocusPoint(int x, int y) {
		if (mRenderThread != null) {
			mRenderThread.setFocusPoint(x, y);
		}
	}

	public void removeMovieFocusPoint(FocusPoint point) {
		if (mRenderThread != null) {
			mRenderThread.removeFocusPoint(point);
		}
	}
	
	public void setMovieExportRate(int fps)
	{
		// Non-positive rates and rates that do not change are ignored.
		if (fps > 0 && fps != mMovieExportRate) {
			E_2.x(fps, "setMovieExportFps:", TAG);
			mMovieExportRate = fps;
		}
	}

	/**
	 * The two listeners are created once and reused. Each call attaches them to the clips
	 * currently in the project, so call this again after primary clips are added.
	 */
	public void setClipListener() {
		if (mMainListner == null) {
			mMainListner = new Clip.OnErrorListener() {
				@Override
				public void onError(Clip clip, int errType, String msg) {
					Logger.e(TAG, "Clip error " + clip.getFilePath() + " errorCode: " + errType);
					if (mVideoProject != null && mEventHandler != null) {
						List<Clip> clips = mVideoProject.getPrimaryItems();
						// idx is the clip's position in the primary items, matched by identity, or
						// -1 if the clip is not among them. Message 19 carries the error type in
						// arg1, idx in arg2 and the text in obj.
						int idx = -1;
						for (int i=0; i<clips.size(); i++) {
							if (clip == clips.get(i)) {
								idx = i;
								break;
							}
						}
						mEventHandler.sendMessage(mEventHandler.obtainMessage(19,
								errType, idx, msg));
					} else {
						Logger.e(TAG, "Clip error mVideoProject " + mVideoProject + " mEventHandler " + mEventHandler);
						if(mEventHandler != null)
							mEventHandler.sendMessage(mEventHandler.obtainMessage(19,
									errType, -1, StringUtils2.concat(msg, ", mVideoProject == null")));
					}
				}
			};
		}

		if (mEventObserver == null) {
			mEventObserver = new Clip.EventListener() {
				@Override
				public void handleEvent(com.vivo.videoeditorsdk.base.Message msg) {
					int msType = msg.what();
					// Only event 4156 is handled here; every other event type is ignored.
					switch (msType) {
						case 4156:
							if (mVideoProject != null && mEventNotify != null) {
								LinkedList<FocusPoint> list = mVideoProject.getMovieFocusPoint();
								if (list != null) {
									mEventNotify.notifyMovieFocusPointChanged(1, list);
								}
							}
							break;
					}
				}
			};
		}

		// mVideoProject must be non-null when this line runs.
		List<Clip> mainClips = mVideoProject.getPrimaryItems();
		for (Clip clip : mainClips) {
			clip.setOnErrorListener(mMainListner);
			clip.setEventListener(mEventObserver);
		}
	}

	public boolean isHDR() {
		return this.mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT;
	}

	public boolean isPlaying() {
		if (Logger.getIsDebug()) {
			Logger.v(TAG, "isPlaying state: " + mState.mStateName);
		}
		// This is an identity check against the single play-state object.
		return mState == mPlayState;
	}

	@Override
	public void onCameraStateChanged(int state) {
		// Reading the field once into a local keeps the null check and the call on the same
		// object.
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.notifyCameraState(state);
		}
	}

	@Override
	public void onDataChanged(VideoProject project) {
		Logger.i(TAG, "onDataChanged " + hashCode());
		Handler eventHandler = mEventHandler;
		if (eventHandler == null) {
			Logger.e(TAG, "onDataChanged mEventHandler not ready");
			return;
		}
		// Pending messages 1, 12 and 3 are dropped before a reload is queued. At most one message
		// 9 is pending at a time, and mLoadProjecting is set only when a new one is posted.
		eventHandler.removeMessages(1);
		mEventHandler.removeMessages(12);
		mEventHandler.removeMessages(3);
		if (!mEventHandler.hasMessages(9)) {
			mLoadProjecting = true;
			mEventHandler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onMainEffectChanged(VideoProject project) {
		mEventHandler.sendEmptyMessage(13);
	}

	@Override
	public void onNeedReleaseGLObjects(VideoProject project) {
		// Repeated requests merge into a single message 14, which is posted 1 ms later.
		if (!mEventHandler.hasMessages(14)) {
			mEventHandler.sendEmptyMessageDelayed(14, 1L);
		}
	}

	@Override
	public void onTTSChange(AudioLayer layer, boolean isAdd) {
		// A null layer, or a layer without a clip, is ignored. The add path never stores
		// duplicates.
		if (layer != null && layer.getClip() != null) {
			LogConcat.logWithSuffix(new StringBuilder("onTTSChange audioLayer hashCode:").append(layer.hashCode()).append(" path:")
					.append(layer.getClip().getFilePath()), isAdd ? " add" : " remove", TAG);
			if (isAdd) {
				if (!mAudioLayers.contains(layer)) {
					mAudioLayers.add(layer);
				}
			} else {
				mAudioLayers.remove(layer);
			}
		}
	}

	@Override
	public void onWaterMarkChanged(VideoProject project) {
		mEventHandler.sendEmptyMessage(30);
	}

	public interface OnCoverSavedListener {
		public void onBitMapSaved(Bitmap bitmap, int code, String msg);
	}

	public interface OnCoverSavedListenerEx {
		public void onFrameInfoSaved(FrameInfo frameInfo, int code, String msg);
	}

	public void pause() {
		pause(false);
	}

	public void resume() {
		resume(false);
	}

	public void seekTo(int seekTimeMs) {
		seekTo(seekTimeMs, false);
	}

	public void setAudioFadeOut(boolean showAudioFadeOut) {
		setAudioFadeOut(showAudioFadeOut, 2000);
	}

	public void seekSource(int nStartTime) {
		seekSource(new LayerSeekAction(), nStartTime, 1610612736);
	}

	/**
	 * Every component is created only on the first call, and later calls reuse it. The surface and
	 * its size are read only when the render thread is first built.
	 */
	public void prepareThreads() {
		Logger.i(TAG, "startThreads");
		// Export mode is switched off and the shared EGL holder is applied before
		// mMainlayer.start().
		setExportMode2Clip(false, 0, 0, 0);
		setSharedEGLHolder(mMainEGLHolder);
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer();
			mAudioPlayer.configure(2, VideoEditorConfig.nAudioSampleRate);
			// The audio player becomes the time source only when it is created here, so a time
			// source set elsewhere survives later calls.
			mTimeSource = mAudioPlayer;				
		}
		
		if (mSyncer == null) {
			mSyncer = new AVSyncer();
		}

		mMainlayer.start();
		
		if (mRenderThread == null) {
			mRenderThread = new VideoRenderThread(true);
			mRenderThread.setupSurface(mSurface, nSurfaceWidth, nSurfaceHeight);
		}

		if (mAudioThread == null) {
			mAudioThread = new AudioThread(mAudioPlayer);
		}
		
		// Audio is the sync master, so video timing follows audio playback.
		mSyncer.setMaster(mAudioThread);
	}
	
	public void refreshVideo() {
		Logger.i(TAG, "refreshVideo");
		if (mRenderThread != null) {
			mRenderThread.refreshVideo();
		} else {
			Logger.w(TAG, "ignore refreshVideo render thread stoped");
		}
		Logger.i(TAG, "refreshVideo done");
	}

	public void play() {
		Logger.i(TAG, "play");
		if (mVideoProject == null) {
			Logger.i(TAG, "play when no video project");			
			return;
		}
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Playback starts asynchronously on the event thread, and only when a project is set.
			eventHandler.sendEmptyMessage(10);
		}
	}

	public void playBackTimeLine(int startTime, int endTime) {
		E_2.g(startTime, endTime, "playBackTimeLine startTime ", " endTime ", TAG);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// The start and end times go in arg1 and arg2. The call is dropped silently if the
			// event handler is not ready.
			eventHandler.sendMessage(eventHandler.obtainMessage(15, startTime, endTime));
		}
	}

	public void release() {
		Logger.i(TAG, "release hashcode " + hashCode());
        // mHanlderThread must be non-null. The event handler is released only while its thread is
        // alive, but the engine is told about the release in both cases.
        if (mHanlderThread.isAlive()) {
            if (mEventHandler != null) {
                mEventHandler.release();
            }
        } else {
            Logger.i(TAG, "release Thread is dead --------- nobody exit");
        }
        VlogEngineHolder.engine.onFactoryReleased();
    }

	public void releaseClipFBO() {
		Logger.i(TAG, "releaseClipFBO");
		if (mVideoProject == null) {
			return;
		}
		mMainlayer.releaseClipFBO();
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		for (int i=0; i<list.size(); i++) {
			OverlayItem item = list.get(i);
			Clip clip = null;
			// Only image and video overlays carry clips; other overlay types are skipped.
			if (item instanceof ImageOverlay) {
				clip = ((ImageOverlay)item).getClip();
			} else if (item instanceof VideoOverlay) {
				clip = ((VideoOverlay)item).getClip();
			}
			
			if (clip != null) {
				clip.releaseFrameBufferObject();
			}
		}

	}

	public void setBackGroundMusicSource(String filePath, int startTime, boolean bLoop)
	{
		Logger.i(TAG, "setBackGroundMusicSource: " + filePath + " starttime " + startTime);
		// A background clip already on the project takes precedence, and in that case filePath and
		// startTime are not used for seeking.
		AudioClip audioClip = mVideoProject.getBackgroundClip();
		if (audioClip != null) {
			mBGMLayer = new AudioLayer();
			mBGMLayer.setClip(audioClip);
			mBGMLayer.start();
		} else {
			// A null path with no project clip clears the background music.
			if(filePath==null){
				mBGMLayer = null;
				return;
			}
			audioClip = new AudioClip(filePath);
			int duration = audioClip.getDuration();
			// Sources shorter than 1000 ms are rejected, as are start times at or past the end of
			// the source. Either case clears the background music.
			if(duration<1000 || startTime >= duration){
				Logger.e(TAG, "setBackGroundMusicSource failed! duration " + duration + " starttime " + startTime);
				mBGMLayer = null;
				return;
			}

			audioClip.setVolume(mVideoProject.getBackgroundMusicVolume());
			audioClip.setPlayTime(mVideoProject.getBackgroundMusicStartTime(), -1);
			audioClip.setMediaLoop(bLoop);
			mBGMLayer = new AudioLayer();
			mBGMLayer.setClip(audioClip);
			mBGMLayer.start();
			mBGMLayer.seekTo(startTime);
		}

		// Both paths end by placing the layer at the project's timeline position.
		mBGMLayer.setPlayTime(mVideoProject.getBackgroundMusicTimeLinePos(), -1);
	}

	public void setBackgroundColor(int nBackgroundColor) {
		this.nBackgroundColor = nBackgroundColor;
	}

	public void setContinuousSeekIntermediateOnClips(boolean continuousSeekIntermediate) {
		VideoProject videoProject = mVideoProject;
		if (videoProject != null) {
			List<Clip> primaryItems = videoProject.getPrimaryItems();
			for (int i = 0; i < primaryItems.size(); i++) {
				Clip clip = primaryItems.get(i);
				if (clip instanceof MediaClip) {
					((MediaClip) clip).setContinuousSeekIntermediate(continuousSeekIntermediate);
				}
			}
		}
	}

	// Keeps the cover time inside the trimmed range (or the duration when no trim is set)
	public void setCoverGenInfo(long coverSaveTimeStampMs, OnCoverSavedListener listener) {
		this.mCoverSaveTimeStampMs = coverSaveTimeStampMs;
		int startTime = this.nStartTime;
		// The clamps compare the caller's value, not the already clamped one, so when both apply
		// the end clamp wins. With nStartTime 1000 and nEndTime 5000, 800 becomes 1005 and 6000
		// becomes 4995. A start of 0 is never clamped from below.
		if (startTime >= 0 && this.nEndTime > 0) {
			if (startTime > 0 && coverSaveTimeStampMs <= startTime) {
				this.mCoverSaveTimeStampMs = startTime + 5;
				LogConcat.logWithValue(b_2.y("setCoverGenInfo time ", coverSaveTimeStampMs, " less than startTime")
						.append(this.nStartTime).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
			int endTime = this.nEndTime;
			if (endTime > 0 && coverSaveTimeStampMs >= endTime) {
				this.mCoverSaveTimeStampMs = endTime - 5;
				LogConcat.logWithValue(b_2.y("setCoverGenInfo time ", coverSaveTimeStampMs, " greater than EndTime")
						.append(this.nEndTime).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
		} else {
			// No trim range is set (nEndTime <= 0), so only the upper bound is enforced. With
			// nDurationMs 10000 and nVideoFrameRate 30, 12000 becomes 10000 - 15 = 9985. Values
			// below zero pass unchanged.
			int durationMs = this.nDurationMs;
			if (coverSaveTimeStampMs > durationMs) {
				this.mCoverSaveTimeStampMs = durationMs - nVideoFrameRate / 2;
				LogConcat.logWithValue(b_2.y("setCoverGenInfo time ", coverSaveTimeStampMs, " greater than DurationMs")
						.append(this.nDurationMs).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
		}
		this.mOnCoverSavedListener = listener;
		LogConcat.logWithValue(new StringBuilder("setCoverGenInfo time:"), TAG, this.mCoverSaveTimeStampMs);
	}

	public void setCoverGenInfoEx(long coverSavePtsMsEx, FrameInfo.FrameInfoOpts frameInfoOpts,
			OnCoverSavedListenerEx listener) {
		// Uses the same clamping rules as setCoverGenInfo, applied to mCoverSavePtsMsEx.
		this.mFrmInfoOpts = frameInfoOpts;
		this.mCoverSavePtsMsEx = coverSavePtsMsEx;
		int startTime = this.nStartTime;
		if (startTime >= 0 && this.nEndTime > 0) {
			if (startTime > 0 && coverSavePtsMsEx <= startTime) {
				this.mCoverSavePtsMsEx = startTime + 5;
				LogConcat.logWithValue(b_2.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " less than startTime")
						.append(this.nStartTime).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
			int endTime = this.nEndTime;
			if (endTime > 0 && coverSavePtsMsEx >= endTime) {
				this.mCoverSavePtsMsEx = endTime - 5;
				LogConcat.logWithValue(b_2.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " greater than EndTime")
						.append(this.nEndTime).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
		} else {
			int durationMs = this.nDurationMs;
			if (coverSavePtsMsEx > durationMs) {
				this.mCoverSavePtsMsEx = durationMs - nVideoFrameRate / 2;
				LogConcat.logWithValue(b_2.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " greater than DurationMs")
						.append(this.nDurationMs).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
		}
		LogConcat.logWithValue(new StringBuilder("setCoverGenInfoEx opts:").append(this.mFrmInfoOpts).append("; time:"), TAG,
				this.mCoverSavePtsMsEx);
		this.mOnCoverSavedListenerEx = listener;
	}

	public void setEncoderParams(EncoderParams mEncoderParams) {
		this.mEncoderParams = mEncoderParams;
		Logger.i(TAG, "setEncoderParams " + mEncoderParams);
	}

	public void setEventHandler(VideoFactoryListener listener) {
		Logger.i(TAG, "setEventHandler mEventNotify " + this.mEventNotify + " listener " + listener);
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.setVideoFactoryListener(listener);
		}
	}

	public void setExportParameterListener(ListenerFactory.ExportParameterListener listener) {
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.setExportParameterListener(listener);
		}
	}

	public void setLocation(float mLatitude, float mLongitude) {
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		// hasLocation stays true once set, because no method here clears it.
		hasLocation = true;
	}

	public void setMute(boolean mute) {
		E_2.v("setMute ", TAG, mute);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// The mute flag is encoded in arg1 as 1 for mute and 0 for unmute.
			eventHandler.sendMessage(eventHandler.obtainMessage(27, mute ? 1 : 0, 0));
		}
	}

	public void setOnSurfaceChangeListener(OnSurfaceChangeListener mOnSurfaceChangeListener) {
		this.mOnSurfaceChangeListener = mOnSurfaceChangeListener;
	}

	public void setProject(VideoProject mVideoProject) {
		Logger.i(TAG, "setProject " + mVideoProject.hashCode());
		this.mVideoProject = mVideoProject;
		// mEventHandler must already exist here, because this path does not check it for null. The
		// pending-message handling matches onDataChanged.
		mEventHandler.removeMessages(1);
		mEventHandler.removeMessages(12);
		mEventHandler.removeMessages(3);
		if (!mEventHandler.hasMessages(9)) {
			mLoadProjecting = true;
			mEventHandler.sendEmptyMessage(9);
		}
		// The factory registers itself on the new project, so later project edits reach
		// onDataChanged and the other callbacks.
		this.mVideoProject.addDataChangeListener(this);
	}

	public void setSharedEGLHolder(EGLHolder shared) {
		Logger.i(TAG, "setSharedEGLHolder " + shared);
		// The holder goes to the main layer and to every overlay item so that they all share one
		// EGL context.
		mMainlayer.setSharedEGLHolder(shared);
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		for (int i=0; i<list.size(); i++) {
			list.get(i).setSharedEGLHolder(shared);
		}
	}
	
	public void setReleaseImageProcess(boolean bReleaseImageProcess) {
		E_2.v("setReleaseImageProcess ", VideoFactory.TAG, bReleaseImageProcess);					
		this.bReleaseImageProcess = bReleaseImageProcess;
	}
	
	/**
	 * Export mode and the proxy decision are set for each primary clip in order, and the overlays
	 * are updated after that. mVideoProject must be non-null, because it is read again below
	 * without a check.
	 */
	public void setExportMode2Clip(boolean exportMode, int type, int frameRate, int realFrameRate) {
		E_2.v("setExportMode2MediaClip ", VideoFactory.TAG, exportMode);					
		VideoProject videoProject = mVideoProject;
		if(videoProject != null) {
			List<Clip> primaryItems = videoProject.getPrimaryItems();
			boolean overlayVideoExists = checkHasVideoOverlay(mVideoProject.getOverlayItemList());
			for (int i = 0; i < primaryItems.size(); i++) {
				 Clip clip = primaryItems.get(i);
				clip.setExportMode(exportMode);
				boolean isProxyEditor = calcPrimaryClipProxyEditor(clip, i, primaryItems, exportMode, type, frameRate, realFrameRate, overlayVideoExists);
				clip.setProxyEditor(isProxyEditor);
			}
		}
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		applyOverlayExportMode(list, exportMode, evaluateOverlayCollageSupport(list, exportMode), type, frameRate);
	}

	public void setSurfaceColorSpace(VivoEGLExtension.ColorSpace mColorSpace) {
		this.mColorSpace = mColorSpace;
	}

	public void setSurfaceConfig(VE.SurfaceConfig mSurfaceConfig) {
		this.mSurfaceConfig = mSurfaceConfig;
	}

	public void setTrimTime(int startTime, int endTime) {
		E_2.g(startTime, endTime, "setTrimTime startTime ", " endTime ", TAG);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// The trim range is applied on the event thread, so nStartTime and nEndTime may not
			// reflect it yet.
			eventHandler.sendMessage(eventHandler.obtainMessage(16, startTime, endTime));
		}
	}

	public void setVideoEncoderFormat(String mVideoMime) {
		this.mVideoMime = mVideoMime;
	}

	public void setVideoExportDelay(int mDelayMs) {
		this.mDelayMs = mDelayMs;
	}
}
