/*
 * Drives a MediaCodec decoder in asynchronous mode for the software player. Input callbacks copy
 * samples from the decoder's extractor into the codec. Output callbacks pace and render frames,
 * then post work to the owning SwVideoPlayerController's main handler. All state lives on the
 * shared SWDecoder: its isReleased and isFlushing flags make both buffer callbacks drop their
 * work, and its frameCount, lastPtsUs and isFrameReady fields carry pacing state from one frame to
 * the next. Buffer errors go to decoder.notifyError unless they happen while flushing, in which
 * case they are only logged at debug level.
 */
package app.compat

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.SystemClock
import app.melrilia.MaintenanceTask
import com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper
import logutil.TwsLogUtils

internal class SwCodecCallback(private val decoder: SWDecoder) : MediaCodec.Callback() {

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // While released or flushing, the index is left unused and nothing is read, so the
        // extractor position does not move.
        if (decoder.isReleased || decoder.isFlushing) {
            return
        }

        try {
            val inputBuffer = codec.getInputBuffer(index) ?: return
            inputBuffer.clear()
            val size = decoder.extractor.readSampleData(inputBuffer, 0)

            // A negative size means the extractor has no more samples, so an empty buffer flagged
            // end-of-stream is queued; it later comes back as the EOS output handled below.
            if (size < 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            } else {
                // The sample time is read before advance(), because advance moves the extractor on
                // to the next sample.
                codec.queueInputBuffer(index, 0, size, decoder.extractor.sampleTime, 0)
                decoder.extractor.advance()
            }
        } catch (e: Exception) {
            // flush/stop 过程中的预期异常（codec 已停止或释放），降为 debug
            if (decoder.isFlushing) {
                TwsLogUtils.logDebugWithThrowable(
                    TAG,
                    "onInputBufferAvailable: expected error during flush/stop, ignore (isStarted=${decoder.isStarted}, isCodecConfigured=${decoder.isCodecConfigured})",
                    e
                )
            } else {
                TwsLogUtils.logErrorWithThrowable(
                    TAG,
                    "onInputBufferAvailable error (isStarted=${decoder.isStarted}, isCodecConfigured=${decoder.isCodecConfigured}, isFlushing=${decoder.isFlushing})",
                    e
                )
                // Outside a flush, an input failure is reported to the decoder with Int.MIN_VALUE
                // as its code.
                decoder.notifyError(Int.MIN_VALUE)
            }
        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        if (decoder.isReleased || decoder.isFlushing) {
            // Buffers are still released while dropping work so the codec gets them back; failures
            // are ignored because the codec may already be stopped.
            try { codec.releaseOutputBuffer(index, false) } catch (_: Exception) {}
            return
        }

        if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            TwsLogUtils.logInfo(TAG, "onOutputBufferAvailable: EOS received")
            try {
                codec.releaseOutputBuffer(index, false)
            } catch (_: Exception) {}

            decoder.listener?.let { holder ->
                val player = holder.mTarget as SwVideoPlayerController
                // End of stream is released without rendering and reported to the player on its
                // main thread; holder.mTarget must be a SwVideoPlayerController or the cast
                // throws.
                player.mainHandler.post(DispatchRunnableWrapper(26, player))
            }
            return
        }

        try {
            val ptsMs = info.presentationTimeUs / 1000
            // Pacing is skipped for the first frame after start, because start sets isFrameReady
            // true and lastPtsUs 0. frameCount holds the previous frame's pts in ms and lastPtsUs
            // the elapsedRealtime when that frame was rendered. Example: previous pts 1000, new
            // pts 1040, and 15 ms have passed since, so this callback thread sleeps 25 ms.
            if (!decoder.isFrameReady && decoder.lastPtsUs > 0) {
                // 简单帧率控制：根据时间戳间隔等待
                val elapsed = ptsMs - decoder.frameCount
                if (elapsed > 0) {
                    val sysElapsed = SystemClock.elapsedRealtime() - decoder.lastPtsUs
                    val sleepTime = elapsed - sysElapsed
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime)
                        } catch (_: InterruptedException) {
                            // The interrupt flag is restored rather than swallowed, and the frame
                            // is then rendered without further waiting.
                            Thread.currentThread().interrupt()
                        }
                    }
                }
            }

            // Passing true renders the buffer to the surface the codec was configured with.
            codec.releaseOutputBuffer(index, true)

            // These writes set up the pacing check for the next frame; once isFrameReady is false,
            // every following frame is paced.
            decoder.frameCount = ptsMs
            decoder.lastPtsUs = SystemClock.elapsedRealtime()
            decoder.isFrameReady = false

            val frameIndex = ptsMs.toInt()
            // The ms pts is truncated to Int, stored in retryCount and passed to the
            // MaintenanceTask posted on the main handler.
            decoder.retryCount = frameIndex

            decoder.listener?.let { holder ->
                val player = holder.mTarget as SwVideoPlayerController
                player.mainHandler.post(MaintenanceTask(player, frameIndex))
            }
        } catch (e: Exception) {
            // flush/stop 过程中的预期异常（codec 已停止或释放），降为 debug
            if (decoder.isFlushing) {
                TwsLogUtils.logDebugWithThrowable(
                    TAG,
                    "onOutputBufferAvailable: expected error during flush/stop, ignore (isStarted=${decoder.isStarted}, isCodecConfigured=${decoder.isCodecConfigured})",
                    e
                )
            } else {
                TwsLogUtils.logErrorWithThrowable(
                    TAG,
                    "onOutputBufferAvailable: releaseOutputBuffer error (isStarted=${decoder.isStarted}, isCodecConfigured=${decoder.isCodecConfigured}, isFlushing=${decoder.isFlushing}, isReleased=${decoder.isReleased})",
                    e
                )
            }
        }
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        TwsLogUtils.logInfo(TAG, "onOutputFormatChanged: $format")
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        TwsLogUtils.logErrorWithThrowable(TAG, "MediaCodec onError: diagnosticInfo=${e.diagnosticInfo}", e)
        // Codec errors are always forwarded with code 1001, even during a flush, unlike the buffer
        // callbacks.
        decoder.notifyError(1001)
    }

    companion object {
        private const val TAG: String = "MediaCodecSWDecoder"
    }
}
