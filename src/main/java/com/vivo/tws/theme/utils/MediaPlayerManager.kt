/*
 * Keeps one shared MediaPlayer in a singleton and drives source loading, preparation, audio focus
 * and playback, reporting each change to one PlaybackListener. Callers run init first, which
 * creates the player and fetches the AudioManager. Then setSource resets the player and starts
 * asynchronous preparation; onPrepared calls playAudio when auto-play is on, playAudio requests
 * focus, and a granted request starts playback. The playback state is an integer code in an atomic
 * field that start, stop, pause, isPlaying and playAudio check before touching the player. Errors
 * are retried three times on the main thread before the player is reset and a MediaError is
 * reported.
 */
package com.vivo.tws.theme.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import audiosession.AudioSessionSetup
import audiofocus.FocusRequestFactory
import logging.Logger
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

object MediaPlayerManager : MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private const val TAG = "MediaPlayerManager"
    /**
     * Null until init creates it and again after release; recreatePlayer swaps in a new instance
     * with the same listeners.
     */
    private var mPlayer: MediaPlayer? = null
    // 0 = stop focus when done, 1 = repeat, 2 = next entry of the playlist
    private var mPlayMode = 0
    private var mAudioAttributes: AudioAttributes? = null
    private var mAudioManager: AudioManager? = null
    /**
     * Set only when requestFocus gets a granted result and cleared by abandonFocus; a focus gain
     * resumes playback only while this is true.
     */
    private var mFocusGranted = false
    private var mFocusRequest: AudioFocusRequest? = null
    private var mFocusRequestResult = 0
    private var mSourcePath: String? = null
    // 0 = idle, 1 = preparing, 2 = prepared, 3 = started, 4 = paused, 5 = completed
    private val mPlaybackState = AtomicInteger(0)
    private var mListener: PlaybackListener? = null
    private var mPlaylistIndex = 0
    /**
     * Counts consecutive error retries up to 3; onPrepared and resetPlayer clear it.
     */
    private var mRetryCount = 0
    private var mAutoPlay = true
    /**
     * Volatile so the init guard sees a write from another thread; release clears it so init runs
     * again.
     */
    @Volatile
    private var mInited = false
    private var mBufferPercent = 0
    /**
     * Passed to FocusRequestFactory.create on every requestFocus, so a change applies from the
     * next request on.
     */
    private var mStreamType = 2
    /**
     * Guards only the grant check and start in requestFocus.
     */
    private val mLock = Any()
    /**
     * Cycled by onCompletion when the play mode is 2.
     */
    private var mPlaylist: List<String> = emptyList()
    /**
     * When true, playAudio asks for focus even while other music is active instead of reporting a
     * block.
     */
    private var mPauseIfMusicActive = false
    private var mResumeOnFocusGain = false
    private val mMainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A transient loss calls stop, which puts the state back to 0, so a later gain does not
     * restart it because isPrepared is then false. A duck only lowers the volume to 0.3, and a
     * gain restores it to 1.0.
     */
    private val mAudioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logger.debug(TAG, "Audio focus gain")
                if (mPlayer != null) {
                    mPlayer?.setVolume(1.0f, 1.0f)
                    if (mFocusGranted && isPrepared && !isPlaying()) {
                        if (mResumeOnFocusGain) start()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Logger.debug(TAG, "Audio focus loss")
                abandonFocus()
                pause()
                mListener?.onPlayBlocked()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger.debug(TAG, "Audio focus loss transient")
                stop()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Logger.debug(TAG, "Audio focus loss transient can duck")
                if (mPlayer != null && isPlaying()) {
                    mPlayer?.setVolume(0.3f, 0.3f)
                }
            }
        }
    }
    private val mCache = HashMap<Any, Any>()

    /**
     * Clears the granted flag only when an AudioManager exists; with no request built yet, nothing
     * is abandoned but the flag still clears.
     */
    private fun abandonFocus() {
        if (mAudioManager != null) {
            Logger.debug(TAG, "abandonFocus")
            if (mFocusRequest != null) {
                mAudioManager?.abandonAudioFocusRequest(mFocusRequest!!)
            }
            mFocusGranted = false
        }
    }

    /**
     * True for codes 2 to 5, so a paused or completed player counts as prepared.
     */
    private val isPrepared: Boolean
        get() = mPlaybackState.get() >= 2

    /**
     * Reached only from requestFocus and a focus gain; a failure is reported as ERROR_START_FAILED
     * instead of thrown.
     */
    private fun start() {
        try {
            if (mPlayer == null) {
                Logger.debug(TAG, "start ==> mPlayer is null")
                return
            }
            if (!isPrepared) {
                Logger.debug(TAG, "start ==> isPrepared is false")
                return
            }
            mPlayer?.start()
            mPlaybackState.set(3)
            mListener?.onStateChanged(mPlaybackState.get())
        } catch (e: Exception) {
            Logger.error(TAG, "start ==> ", e)
            mListener?.onError2(MediaError.ERROR_START_FAILED)
        }
    }

    /**
     * Sets the state to 0, so the next playAudio prepares the player again before starting it.
     */
    fun stop() {
        try {
            if (mPlayer == null) {
                Logger.debug(TAG, "stop ==> mPlayer is null")
                return
            }
            if (!isPrepared) {
                Logger.debug(TAG, "stop ==> isPrepared is false")
                return
            }
            mPlayer?.stop()
            mPlaybackState.set(0)
            mListener?.onStateChanged(mPlaybackState.get())
        } catch (e: Exception) {
            Logger.error(TAG, "stop ==> ", e)
        }
    }

    /**
     * Runs once until release; the context is used only to look up the AudioManager.
     */
    fun init(context: Context) {
        if (mInited) {
            return
        }
        ensurePlayer()
        if (mAudioManager == null) {
            mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        mInited = true
    }

    /**
     * Below the prepared state the player is not asked, and any exception counts as not playing.
     */
    fun isPlaying(): Boolean {
        try {
            if (mPlayer == null) {
                Logger.debug(TAG, "isPlaying ==> mPlayer is null")
                return false
            }
            if (mPlaybackState.get() < 2) {
                Logger.debug(TAG, "isPlaying ==> isPrepared is false")
                return false
            }
            return mPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            Logger.error(TAG, "isPlaying ==> ", e)
            return false
        }
    }

    /**
     * Changes state only when the player reports playing, so pausing an already paused player
     * sends no state change.
     */
    fun pause() {
        try {
            if (mPlayer == null) {
                Logger.debug(TAG, "pause ==> mPlayer is null")
                return
            }
            if (!isPrepared) {
                Logger.debug(TAG, "pause ==> isPrepared is false")
                return
            }
            if (true == mPlayer?.isPlaying) {
                mPlayer?.pause()
                mPlaybackState.set(4)
                mListener?.onStateChanged(mPlaybackState.get())
            }
        } catch (e: Exception) {
            Logger.error(TAG, "pause ==> ", e)
        }
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        mBufferPercent = percent
        mListener?.onBufferProgress(percent)
    }

    /**
     * The completed state is reported before the play mode is acted on; in mode 1 the player
     * restarts but the code stays 5.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        Logger.debug(TAG, "onCompletion")
        mPlaybackState.set(5)
        mListener?.onCompletion2(mPlaybackState.get())
        when (mPlayMode) {
            0 -> {
                abandonFocus()
            }
            1 -> {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0)
                    mediaPlayer.start()
                }
            }
            2 -> {
                if (mPlaylist.isNotEmpty()) {
                    // Wraps around: with three entries and index 2, (2 + 1) % 3 gives 0.
                    mPlaylistIndex = (mPlaylistIndex + 1) % mPlaylist.size
                    setSource(mPlaylist.get(mPlaylistIndex))
                }
            }
        }
    }

    /**
     * Returning true marks the error as handled. The first three errors each schedule a RetryTask
     * one second later; the fourth resets the player and reports the mapped error.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.error(TAG, "onError ==> what: $what extra: $extra")
        if (mediaPlayer == null) {
            Logger.debug(TAG, "onError ==> mp is null")
            return true
        }
        if (mRetryCount < 3) {
            mRetryCount++
            Logger.debug(TAG, "onError ==> Retrying $mRetryCount/3")
            mMainHandler.postDelayed(RetryTask(), 1000)
            return true
        }
        resetPlayer()
        // Codes not listed here become ERROR_UNKNOWN.
        val error = when (what) {
            -1010 -> MediaError.ERROR_UNSUPPORTED
            -1007 -> MediaError.ERROR_MALFORMED
            -1004 -> MediaError.ERROR_IO
            -110 -> MediaError.ERROR_TIMED_OUT
            100 -> MediaError.ERROR_SERVER_DIED
            else -> MediaError.ERROR_UNKNOWN
        }
        mListener?.onError2(error)
        return true
    }

    /**
     * Clearing the retry count lets a later source use all three retries again.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        Logger.debug(TAG, "onPrepared")
        mPlaybackState.set(2)
        mRetryCount = 0
        mListener?.onPrepared2()
        mListener?.onStateChanged(mPlaybackState.get())
        if (mAutoPlay) playAudio()
    }

    /**
     * Prepares first when needed. A path starting with "/" is prepared in place and goes on to
     * focus. Other paths prepare asynchronously and return, and onPrepared calls back in here when
     * auto-play is on. Otherwise the caller must call again after onPrepared2.
     */
    fun playAudio() {
        var isMusicActive = false
        Logger.debug(TAG, "playAudio")
        if (mPlayer == null) {
            Logger.debug(TAG, "playAudio ==> mPlayer is null")
            return
        }
            if (!isPrepared) {
                // Returning here keeps prepare from being called while an asynchronous prepare is
                // still running.
                if (mPlaybackState.get() == 1) {
                    Logger.debug(TAG, "playAudio ==> Preparation in progress")
                    return
                }
                if (TextUtils.isEmpty(mSourcePath)) {
                    Logger.debug(TAG, "playAudio ==> No source set")
                    return
                }
                try {
                    // local files are prepared synchronously, everything else asynchronously
                    if (mSourcePath!!.startsWith("file://") || mSourcePath!!.startsWith("/")) {
                        mPlayer?.prepare()
                        mPlaybackState.set(2)
                        mListener?.onStateChanged(mPlaybackState.get())
                    } else {
                        mPlayer?.prepareAsync()
                        mPlaybackState.set(1)
                        mListener?.onStateChanged(mPlaybackState.get())
                        return
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "playAudio ==> prepare failed: ", e)
                    mPlaybackState.set(0)
                    mListener?.onError2(MediaError.ERROR_PREPARE_FAILED)
                    mListener?.onStateChanged(mPlaybackState.get())
                    return
                }
            }
            if (mAudioManager == null) {
                Logger.info(TAG, "playAudio ==> mAudioManager is null")
                return
            }
            // If the check throws, music counts as inactive, so focus is still requested.
            try {
                isMusicActive = mAudioManager!!.isMusicActive
            } catch (e: Exception) {
                Logger.error(TAG, "playAudio ==> ", e)
            }
            Logger.debug(TAG, "playAudio ==> isMusicActive=$isMusicActive")
            // Other active music blocks playback unless setPauseOnMusicActive(true) was called.
            if (isMusicActive && !mPauseIfMusicActive) {
                mListener?.onPlayBlocked()
            } else {
                requestFocus()
            }
    }

    /**
     * Focus is dropped and pending retries removed before the player goes, so no RetryTask runs
     * against a released player. The listener and the chained settings stay, and init must run
     * again before reuse.
     */
    fun release() {
        abandonFocus()
        mMainHandler.removeCallbacksAndMessages(null)
        mSourcePath = null
        mPlaybackState.set(0)
        mListener?.onStateChanged(mPlaybackState.get())
        if (mPlayer != null) {
            try {
                // stop can throw in states where stopping is not allowed; that is logged and
                // release still follows.
                mPlayer!!.stop()
            } catch (e: Exception) {
                Logger.warn(TAG, "release ==> ", e)
            }
            mPlayer!!.release()
            mPlayer = null
        }
        mPauseIfMusicActive = false
        mInited = false
    }

    private fun ensurePlayer() {
        if (mPlayer == null) {
            mPlayer = MediaPlayer()
            attachListeners()
        }
    }

    /**
     * Called for every new MediaPlayer so replacement instances still report to this object.
     */
    private fun attachListeners() {
        mPlayer?.setOnPreparedListener(this)
        mPlayer?.setOnErrorListener(this)
        mPlayer?.setOnCompletionListener(this)
        mPlayer?.setOnBufferingUpdateListener(this)
        val build = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        mPlayer?.setAudioAttributes(build)
    }

    /**
     * Needs init to have set mAudioManager, since it is dereferenced with !!. Each call builds a
     * new request that replaces the stored one, so abandonFocus only gives up the latest. Any
     * result other than granted is reported as blocked.
     */
    fun requestFocus() {
        mAudioAttributes =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        AudioSessionSetup.setup()
        mFocusRequest =
            FocusRequestFactory.create(mStreamType)
                .setAudioAttributes(mAudioAttributes!!)
                .setOnAudioFocusChangeListener(mAudioFocusListener).build()
        mFocusRequestResult = mAudioManager!!.requestAudioFocus(mFocusRequest!!)
        Logger.verbose(TAG, "requestFocus result=$mFocusRequestResult")
        synchronized(mLock) {
            if (mFocusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mFocusGranted = true
                // Focus can be granted before preparation ends, in which case nothing starts here.
                if (isPrepared) start()
            } else {
                mListener?.onPlayBlocked()
            }
        }
    }

    /**
     * reset puts the player back to idle and clears its data source; if reset throws, the player
     * is replaced instead.
     */
    fun resetPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer!!.reset()
                mPlaybackState.set(0)
                mListener?.onStateChanged(mPlaybackState.get())
                mRetryCount = 0
            } catch (e: Exception) {
                Logger.error(TAG, "reset ==> ", e)
                recreatePlayer()
            }
        }
    }

    /**
     * Sets state 0 without telling the listener and leaves the retry count alone.
     */
    private fun recreatePlayer() {
        if (mPlayer != null) {
            mPlayer!!.release()
        }
        mPlayer = MediaPlayer()
        attachListeners()
        mPlaybackState.set(0)
    }

    /**
     * Read in onPrepared, so it affects sources prepared after this call.
     */
    fun setAutoPlay(mAutoPlay: Boolean): MediaPlayerManager {
        this.mAutoPlay = mAutoPlay
        return this
    }

    fun setStreamType(streamType: Int): MediaPlayerManager {
        mStreamType = streamType
        return this
    }

    fun setPauseOnMusicActive(pauseOnMusicActive: Boolean): MediaPlayerManager {
        mPauseIfMusicActive = pauseOnMusicActive
        return this
    }

    fun setListener(listener: PlaybackListener?): MediaPlayerManager {
        mListener = listener
        return this
    }

    /**
     * A repeat of the current path is ignored unless the state is 0. For example, the same path
     * while preparing (1) returns at once, but after stop (0) it reloads. State 1 is set without
     * an onStateChanged call, and the path is stored only after setDataSource and prepareAsync
     * succeed.
     */
    fun setSource(filePath: String?): MediaPlayerManager {
        if (mPlayer == null) {
            Logger.error(TAG, "setSource: Player is null")
            return this
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.debug(TAG, "setSource: Path is empty")
            return this
        }
        if (TextUtils.equals(mSourcePath, filePath)) {
            if (mPlaybackState.get() != 0 || isPlaying()) {
                Logger.debug(
                    TAG,
                    "setSource: Same source and already prepared or playing"
                )
                return this
            }
        }
        resetPlayer()
        try {
            mPlayer?.setDataSource(filePath)
            mPlayer?.prepareAsync()
            mSourcePath = filePath
            mPlaybackState.set(1)
            Logger.debug(TAG, "setSource: Start preparing $filePath")
        } catch (e: IOException) {
            Logger.error(TAG, "setSource ==> ", e)
            mPlaybackState.set(0)
            mListener?.onError2(MediaError.ERROR_IO)
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "setSource ==> Illegal state", e)
            recreatePlayer()
        }
        return this
    }

    /**
     * State values passed here use the codes listed at mPlaybackState.
     */
    interface PlaybackListener {
        fun onBufferProgress(progress: Int)
        fun onStateChanged(state: Int)
        fun onPrepared2()
        fun onPlayBlocked()
        fun onCompletion2(state: Int)
        fun onError2(error: MediaError)
    }

    /**
     * Posted on the main handler from onError. resetPlayer sets the state to 0, so setSource
     * reloads the same path instead of skipping it.
     */
    private class RetryTask : Runnable {
        override fun run() {
            if (mSourcePath != null) {
                // resetting the player clears the retry count, so keep it across the retry
                val retryCount = mRetryCount
                resetPlayer()
                setSource(mSourcePath)
                mRetryCount = retryCount
            }
        }
    }

    enum class MediaError {
        ERROR_UNKNOWN,
        ERROR_SERVER_DIED,
        ERROR_IO,
        ERROR_MALFORMED,
        ERROR_UNSUPPORTED,
        ERROR_TIMED_OUT,
        ERROR_PREPARE_FAILED,
        ERROR_START_FAILED
    }
}
