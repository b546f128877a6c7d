/*
 * Keeps one shared MediaPlayer in a companion object and tracks it with a numeric play state: 0
 * after reset, 1 while preparing, 2 once prepared, 3 started, 4 paused and 5 completed, where any
 * value from 2 up counts as prepared. initPlayer must run first to create the player, bind the
 * single instance as its listener and fetch the AudioManager. setSource or playAudio loads a
 * source, and when preparation ends onPrepared reports it and, with autoPlay on, calls playAudio,
 * which requests audio focus and then calls start. Most state changes are pushed to stateListener,
 * and failures go out through TaggedHolder.logError with a PlayerError. onError retries the same
 * source up to three times, one second apart, before giving up.
 */
package app.theme.tws

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.theme2.ThemeDetailViewModel
import app.webview.TaggedHolder
import com.vivo.tws.theme.viewmodel.detail.DetailViewData
import logutil.TwsLogUtils
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Only the companion's instance is registered as the player's listener, so these callbacks act on
 * the shared companion state rather than on fields of their own.
 */
class MediaPlayerManager : MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Needs mPlayer to be set; it is called right after each new MediaPlayer is made, because a
     * replaced player would otherwise send no callbacks here.
     */
    fun bindPlayerListeners() {
        mPlayer!!.setOnPreparedListener(this)
        mPlayer!!.setOnErrorListener(this)
        mPlayer!!.setOnCompletionListener(this)
        mPlayer!!.setOnBufferingUpdateListener(this)
        mPlayer!!.setAudioAttributes(AudioAttributes.Builder().setUsage(1).setContentType(2).build())
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {
        val listener = stateListener
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        TwsLogUtils.logDebug(TAG, "onCompletion")
        // State 5 still counts as prepared, so a later playAudio goes straight to requesting focus
        // and starting.
        playState.set(5)
        val listener = stateListener
        if (listener != null) {
            // Pushes the finished play state into the detail screen's data.
            val state = playState.get()
            TwsLogUtils.logDebug("ThemeDetailViewModel", "onComplete")
            // Assumes the listener's value is a ThemeDetailViewModel; any other value makes this
            // cast throw ClassCastException.
            val viewModel = listener.value as ThemeDetailViewModel
            val detailData: DetailViewData = viewModel.detailViewData
            detailData.playState = state
            viewModel.detailLiveData.setValue(detailData)
        }
        // Focus is released once playback ends, and focusHeld becomes false.
        abandonFocus()
    }

    override fun onError(mediaPlayer: MediaPlayer?, i: Int, i2: Int): Boolean {
        TwsLogUtils.logWarning(TAG, "onError ==> what: $i extra: $i2")
        // Every branch returns true, which tells MediaPlayer the error was handled, so
        // onCompletion is not also called for it.
        val handled = if (mediaPlayer == null) {
            TwsLogUtils.logDebug(TAG, "onError ==> mp is null")
            true
        } else {
            val retryCount = mRetryCount
            // With a limit of 3, the first three errors each schedule a retry and the fourth gives
            // up, as long as no successful prepare clears the count in between.
            if (retryCount < MAX_RETRY_COUNT) {
                mRetryCount = retryCount + 1
                TwsLogUtils.logDebug(TAG, "onError ==> Retrying $mRetryCount/$MAX_RETRY_COUNT")
                // The retry runs on the main looper one second later.
                mainHandler.postDelayed({
                    val source = mSource
                    val count = mRetryCount
                    // reset and setSource both zero mRetryCount, so the count read just before is
                    // written back afterwards; without that, each retry would start again from 0
                    // and the limit would never be reached.
                    instance.reset()
                    // With no remembered source the player is only reset.
                    if (!TextUtils.isEmpty(source)) {
                        instance.setSource(source)
                    }
                    mRetryCount = count
                }, 1000L)
                true
            } else {
                // Giving up resets the player, which also sets state 0 and zeroes the retry count
                // for the next source.
                reset()
                // Only the what code picks the PlayerError; the extra code is logged but not used.
                val error = when (i) {
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> PlayerError.ERROR_UNSUPPORTED
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> PlayerError.ERROR_MALFORMED
                    MediaPlayer.MEDIA_ERROR_IO -> PlayerError.ERROR_IO
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> PlayerError.ERROR_TIMED_OUT
                    MediaPlayer.MEDIA_ERROR_SERVER_DIED -> PlayerError.ERROR_SERVER_DIED
                    else -> PlayerError.ERROR_UNKNOWN
                }
                if (stateListener != null) {
                    TaggedHolder.logError(error)
                }
                true
            }
        }
        return handled
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        TwsLogUtils.logDebug(TAG, "onPrepared")
        // Success clears the retry count, so a later error on this source gets a fresh three
        // retries.
        playState.set(2)
        mRetryCount = 0
        val listener = stateListener
        listener?.onPlayStateChanged(playState.get())
        // playAudio sees state 2 here and goes straight to requesting focus.
        if (autoPlay) {
            playAudio()
        }
    }

    fun reset() {
        val mediaPlayer = mPlayer
        // Does nothing when no player has been made.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset()
                playState.set(0)
                val listener = stateListener
                listener?.onPlayStateChanged(playState.get())
                mRetryCount = 0
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "reset ==> ", e)
                val mediaPlayer2 = mPlayer
                mediaPlayer2?.release()
                mPlayer = MediaPlayer()
                bindPlayerListeners()
                playState.set(0)
            }
        }
    }

    fun setSource(str: String?) {
        val mediaPlayer = mPlayer
        if (mediaPlayer != null) {
            if (TextUtils.isEmpty(str)) {
                TwsLogUtils.logDebug(TAG, "setSource: Path is empty")
            } else {
                val equals = TextUtils.equals(mSource, str)
                // A repeat call with the same source is ignored unless the state is back at 0 and
                // nothing plays, for example after an error reset, so a new prepare starts only
                // when needed.
                if (equals && (playState.get() != 0 || isPlaying)) {
                    TwsLogUtils.logDebug(TAG, "setSource: Same source and already prepared or playing")
                } else {
                    // MediaPlayer accepts setDataSource only from its idle state, which reset
                    // restores.
                    reset()
                    try {
                        mPlayer!!.setDataSource(str)
                        mPlayer!!.prepareAsync()
                        // mSource and state 1 are recorded only after both calls succeed; unlike
                        // in playAudio, the listener is not told of state 1 here.
                        mSource = str
                        playState.set(1)
                        TwsLogUtils.logDebug(TAG, "setSource: Start preparing $str")
                    } catch (e: IOException) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "setSource ==> ", e)
                        playState.set(0)
                        if (stateListener != null) {
                            TaggedHolder.logError(PlayerError.ERROR_IO)
                        }
                    } catch (e2: IllegalStateException) {
                        // The player is released and swapped for a freshly bound one, as in
                        // reset's failure path.
                        TwsLogUtils.logErrorWithThrowable(TAG, "setSource ==> Illegal state", e2)
                        val mediaPlayer2 = mPlayer
                        mediaPlayer2?.release()
                        mPlayer = MediaPlayer()
                        bindPlayerListeners()
                        playState.set(0)
                    }
                }
            }
        } else {
            TwsLogUtils.logWarning(TAG, "setSource: Player is null")
        }
    }

    companion object {

        /**
         * When true, playAudio requests focus even while other music is already active.
         */
        var alwaysRequestFocus: Boolean = false
        var audioAttributes: AudioAttributes? = null
        var audioManager: AudioManager? = null
        /**
         * Read by onPrepared to decide whether to start playing as soon as preparation ends.
         */
        var autoPlay: Boolean = true
        /**
         * Pauses, and so rewinds, on permanent or transient focus loss; other focus changes are
         * ignored, and playback is not resumed when focus returns.
         */
        val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause()
            }
        }
        /**
         * Passed to AudioFocusRequest.Builder as the gain type of every request.
         */
        var focusGainType: Int = 2
        var focusHeld: Boolean = false
        /**
         * Guards the setting of focusHeld and the start that follows a granted request.
         */
        val focusLock = Any()
        /**
         * Holds the last request built by playAudio, so abandonFocus releases the same one.
         */
        var focusRequest: AudioFocusRequest? = null
        var focusResult: Int = 0
        val instance = MediaPlayerManager()
        @Volatile
        var isReady: Boolean = false
        /**
         * Null until initPlayer runs; replaced by a new instance when reset or setSource hit an
         * exception.
         */
        var mPlayer: MediaPlayer? = null
        private val mProgressMap: HashMap<String, Float?> = HashMap()
        var mRetryCount: Int = 0
        var mSource: String? = null
        private const val MAX_RETRY_COUNT: Int = 3
        private val TAG = "MediaPlayerManager"
        /**
         * Runs onError's delayed retries on the main thread.
         */
        val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Read by isPrepared and isPlaying to decide which player calls are allowed.
         */
        val playState = AtomicInteger(0)
        /**
         * Receives onPlayStateChanged with each pushed state; whether it is set also decides if
         * errors are reported through TaggedHolder.logError.
         */
        var stateListener: TaggedHolder? = null

        fun abandonFocus() {
            // Without an audio manager nothing happens and focusHeld is left as it was.
            if (MediaPlayerManager.audioManager != null) {
                TwsLogUtils.logDebug(MediaPlayerManager.TAG, "abandonFocus")
                val audioFocusRequest = MediaPlayerManager.focusRequest
                if (audioFocusRequest != null) {
                    val audioManager = MediaPlayerManager.audioManager as AudioManager
                    audioManager.abandonAudioFocusRequest(audioFocusRequest)
                }
                MediaPlayerManager.focusHeld = false
            }
        }

        @JvmStatic
        val isPlaying: Boolean
            get() {
                // Returns false instead of asking the player while none exists or the state is
                // below 2, and also if the query throws.
                var z = true
                try {
                    if (MediaPlayerManager.mPlayer == null) {
                        TwsLogUtils.logDebug(MediaPlayerManager.TAG, "isPlaying ==> mPlayer is null")
                        z = false
                    } else if (MediaPlayerManager.playState.get() < 2) {
                        TwsLogUtils.logDebug(MediaPlayerManager.TAG, "isPlaying ==> isPrepared is false")
                        z = false
                    } else {
                        val mediaPlayer = MediaPlayerManager.mPlayer as MediaPlayer
                        z = mediaPlayer.isPlaying
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "isPlaying ==> ", e)
                    z = false
                }
                return z
            }

        val isPrepared: Boolean
            get() {
                return MediaPlayerManager.playState.get() >= 2
            }

        @JvmStatic
        fun pause() {
            // Only a prepared player that is actually playing is paused and moved to state 4.
            try {
                if (MediaPlayerManager.mPlayer == null) {
                    TwsLogUtils.logDebug(MediaPlayerManager.TAG, "pause ==> mPlayer is null")
                } else if (!isPrepared) {
                    TwsLogUtils.logDebug(MediaPlayerManager.TAG, "pause ==> isPrepared is false")
                } else {
                    val mediaPlayer = MediaPlayerManager.mPlayer as MediaPlayer
                    if (mediaPlayer.isPlaying) {
                        val mediaPlayer2 = MediaPlayerManager.mPlayer as MediaPlayer
                        mediaPlayer2.pause()
                        MediaPlayerManager.playState.set(4)
                        val listener = MediaPlayerManager.stateListener
                        listener?.onPlayStateChanged(MediaPlayerManager.playState.get())
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "pause ==> ", e)
            }
            // Runs in its own try, so the rewind still happens if pausing threw; any prepared
            // player is sought to 0, so a paused track restarts from the beginning on the next
            // start.
            try {
                if (MediaPlayerManager.mPlayer != null && isPrepared) {
                    val mediaPlayer3 = MediaPlayerManager.mPlayer as MediaPlayer
                    mediaPlayer3.seekTo(0)
                }
            } catch (e2: Exception) {
                TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "seekTo ==> ", e2)
            }
        }

        @JvmStatic
        fun playAudio() {
            TwsLogUtils.logDebug(MediaPlayerManager.TAG, "playAudio")
            if (MediaPlayerManager.mPlayer == null) {
                TwsLogUtils.logDebug(MediaPlayerManager.TAG, "playAudio ==> mPlayer is null")
                return
            }
            // An unprepared player is loaded from mSource here, so playAudio also serves as a
            // load-and-play call.
            if (!isPrepared) {
                if (TextUtils.isEmpty(MediaPlayerManager.mSource)) {
                    TwsLogUtils.logDebug(MediaPlayerManager.TAG, "playAudio ==> No source set")
                    return
                }
                try {
                    val str = MediaPlayerManager.mSource
                    // While an asynchronous prepare is pending nothing is done; onPrepared calls
                    // playAudio again if autoPlay is on.
                    if (MediaPlayerManager.playState.get() == 1) {
                        TwsLogUtils.logDebug(MediaPlayerManager.TAG, "playAudio ==> Already preparing")
                        return
                    }
                    // Resets the player directly rather than through reset(), so the listener
                    // hears no state 0 and the retry count is kept.
                    MediaPlayerManager.mPlayer!!.reset()
                    MediaPlayerManager.mPlayer!!.setDataSource(str)
                    // Remote sources are prepared asynchronously, local files synchronously.
                    if (!str!!.startsWith("file://") && !str.startsWith("/")) {
                        val mediaPlayer = MediaPlayerManager.mPlayer
                        mediaPlayer!!.prepareAsync()
                        MediaPlayerManager.playState.set(1)
                        val listener = MediaPlayerManager.stateListener
                        listener?.onPlayStateChanged(MediaPlayerManager.playState.get())
                        return
                    } else {
                        val mediaPlayer2 = MediaPlayerManager.mPlayer
                        // A local file is prepared in place and state 2 set, so the code continues
                        // to the focus request below.
                        mediaPlayer2!!.prepare()
                        MediaPlayerManager.playState.set(2)
                        val listener2 = MediaPlayerManager.stateListener
                        listener2?.onPlayStateChanged(MediaPlayerManager.playState.get())
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "playAudio ==> prepare failed: ", e)
                    // A failed prepare leaves state 0 and reports ERROR_PREPARE_FAILED, but
                    // mSource is kept for a later attempt.
                    MediaPlayerManager.playState.set(0)
                    if (MediaPlayerManager.stateListener != null) {
                        TaggedHolder.logError(PlayerError.ERROR_PREPARE_FAILED)
                        val listener2 = MediaPlayerManager.stateListener
                        listener2?.onPlayStateChanged(MediaPlayerManager.playState.get())
                        return
                    }
                    return
                }
            }
            // Focus can't be requested before initPlayer has fetched the audio manager, so nothing
            // starts.
            if (MediaPlayerManager.audioManager == null) {
                TwsLogUtils.logError(MediaPlayerManager.TAG, "playAudio ==> mAudioManager is null")
                return
            }
            var z = false
            try {
                val audioManager = MediaPlayerManager.audioManager
                audioManager?.let { z = it.isMusicActive }
            } catch (e2: Exception) {
                TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "playAudio ==> ", e2)
            }
            TwsLogUtils.logWarning(MediaPlayerManager.TAG, "playAudio ==> isMusicActive=$z")
            // If other music is active and alwaysRequestFocus is false, the method ends without
            // requesting focus or starting, leaving the player prepared but silent.
            if (!z || MediaPlayerManager.alwaysRequestFocus) {
                MediaPlayerManager.audioAttributes = AudioAttributes.Builder().setUsage(1).setContentType(2).build()
                // A new request is built on each call and stored, replacing the one abandonFocus
                // would release.
                MediaPlayerManager.focusRequest = AudioFocusRequest.Builder(MediaPlayerManager.focusGainType).setAudioAttributes(MediaPlayerManager.audioAttributes!!).setOnAudioFocusChangeListener(MediaPlayerManager.focusChangeListener).build()
                val audioManager2 = MediaPlayerManager.audioManager as AudioManager
                val audioFocusRequest = MediaPlayerManager.focusRequest
                MediaPlayerManager.focusResult = audioManager2.requestAudioFocus(audioFocusRequest!!)
                TwsLogUtils.logDebug(MediaPlayerManager.TAG, "requestFocus result=${MediaPlayerManager.focusResult}")
                synchronized(MediaPlayerManager.focusLock) {
                    // Only a result of 1 marks focus as held and starts playback; any other result
                    // leaves the player silent.
                    if (MediaPlayerManager.focusResult == 1) {
                        MediaPlayerManager.focusHeld = true
                        if (isPrepared) {
                            start()
                        }
                    }
                }
            }
        }

        /**
         * Makes the shared player on first use and takes the audio manager from the context; a
         * player that already exists is kept.
         */
        @JvmStatic
        fun initPlayer(context: Context) {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                instance.bindPlayerListeners()
            }
            // playAudio stops before requesting focus until this has run, because audioManager
            // starts out null.
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        /**
         * Starting here bypasses any focus request; playAudio calls it only after focus is
         * granted.
         */
        fun start() {
            try {
                if (MediaPlayerManager.mPlayer == null) {
                    TwsLogUtils.logDebug(MediaPlayerManager.TAG, "start ==> mPlayer is null")
                    return
                }
                if (!isPrepared) {
                    TwsLogUtils.logDebug(MediaPlayerManager.TAG, "start ==> isPrepared is false")
                    return
                }
                val mediaPlayer = MediaPlayerManager.mPlayer as MediaPlayer
                mediaPlayer.start()
                // State 3 is set only after MediaPlayer.start returns without throwing.
                MediaPlayerManager.playState.set(3)
                val listener = MediaPlayerManager.stateListener
                listener?.onPlayStateChanged(MediaPlayerManager.playState.get())
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(MediaPlayerManager.TAG, "start ==> ", e)
                if (MediaPlayerManager.stateListener != null) {
                    TaggedHolder.logError(PlayerError.ERROR_START_FAILED)
                }
            }
        }
    }
}
