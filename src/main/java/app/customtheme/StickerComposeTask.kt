/*
 * A Runnable whose kind picks one of three jobs; the constructor arguments are stored in untyped
 * fields and cast back in run. Kind 0 moves composed sticker files from a temp directory into a
 * parent directory, updates the theme's paths and refreshes, then hands the resulting path to a
 * callback through TaskExecutor. Kind 1 closes a dialog and then either refreshes the sticker
 * import or shows a failure message on the UI thread. Any other kind forwards a media load error
 * to a MediaSourceEventListener. The meaning of each field therefore depends on kind, and every
 * constructor must be paired with the run branch that expects it.
 */
package app.customtheme

import android.util.Pair
import androidx.compose.animation.core.MediaLoadDetails
import app.concurrent.TaskExecutor
import app.database.AnimationHost
import app.dialog.VDialog
import callback.Callback
import customtheme.CustomTheme
import drm.session.EventDispatcher
import logutil.TwsLogUtils
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener as EventListener
import java.io.File
import java.io.IOException
import theme.ui.StickerCreateTask

class StickerComposeTask : Runnable {
    /**
     * Set to 0 and 1 by the typed constructors; the generic constructor takes it as given.
     */
    val kind: Int
    /**
     * Holds the video-path choice in kind 0, the high-quality flag in kind 1 and wasCanceled for a
     * load error.
     */
    val isVideo: Boolean
    val source: Any?
    val outputDir: Any?
    val theme: Any?
    val callback: Any?
    val failure: Any?

    constructor(first: Any?, second: Any?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadDetails, error: IOException, wasCanceled: Boolean, kind: Int) {
        // Load-error form: first becomes the event dispatcher and second the listener.
        this.kind = kind
        this.isVideo = wasCanceled
        this.source = first
        this.outputDir = second
        this.theme = loadEventInfo
        this.callback = mediaLoadData
        this.failure = error
    }

    /**
     * Import-finish form; requestId is later used as the failure message text.
     */
    constructor(dialog: VDialog?, highQuality: Boolean, gifPath: String?, viewModel: StickerCreateCustomThemeViewModel, requestId: String?, stickerImportRefresh: Callback<*>?) {
        kind = 1
        isVideo = highQuality
        source = dialog
        outputDir = gifPath
        theme = viewModel
        callback = requestId
        failure = stickerImportRefresh
    }

    /**
     * Compose-finish form; failureHandler receives the final path or an error.
     */
    constructor(tempDir: File, item: CustomTheme, userCallback: AnimationHost, useVideoPath: Boolean, parentDir: File, failureHandler: (String?, String?, Boolean) -> Unit) {
        kind = 0
        isVideo = useVideoPath
        source = tempDir
        outputDir = parentDir
        theme = item
        callback = userCallback
        failure = failureHandler
    }

    override fun run() {
        when (kind) {
            0 -> {
                val tempDir = source as File
                val item = theme as CustomTheme
                val userCallback = callback as AnimationHost
                val parentDir = outputDir as File
                val failureHandler = failure as (String?, String?, Boolean) -> Unit
                try {
                    var movedVideoPath: String? = null
                    var movedImagePath: String? = null
                    // listFiles returns null when tempDir is missing or unreadable, and then
                    // nothing moves. Files ending in .mp4 set the video path and all others set
                    // the image path, so with several files of one type the last one listed wins.
                    tempDir.listFiles()?.forEach { file ->
                        val target = File(parentDir, file.name)
                        // A failed rename is only logged, and the loop goes on with the next file.
                        if (file.renameTo(target)) {
                            if (target.name.endsWith(".mp4")) {
                                movedVideoPath = target.absolutePath
                            } else {
                                movedImagePath = target.absolutePath
                            }
                        } else {
                            TwsLogUtils.w("StickerComposeManager", "moveTempFilesToParentDir: failed to move ${file.name}")
                        }
                    }
                    if (tempDir.exists()) {
                        // File.delete only removes an empty directory, so files left by a failed
                        // move keep tempDir in place.
                        tempDir.delete()
                    }
                    // A path is overwritten only when a file of that type was moved; otherwise the
                    // theme keeps its previous path. The refresh runs after both updates.
                    movedVideoPath?.let { item.themePath = it }
                    movedImagePath?.let { item.thumbPath = it }
                    (userCallback.onComplete as StickerRefresher).invoke()
                    TwsLogUtils.i("StickerComposeManager", "moveTempFilesToParentDir: done, themePath=${item.themePath}, thumbPath=${item.thumbPath}")
                } catch (e: Exception) {
                    TwsLogUtils.e("StickerComposeManager", "moveTempFilesToParentDir: failed", e)
                    val handler = TaskExecutor.getInstance()
                    // Any exception in the move, including a failed cast of onComplete, is handed
                    // to ComposeErrorTask with failureHandler, and the return skips the success
                    // step below.
                    val task = ComposeErrorTask(failureHandler, 3)
                    handler.execute(task)
                    return
                }

                try {
                    // Passes themePath when isVideo is set and thumbPath otherwise; either may
                    // still hold the value from before the move.
                    val task = ComposeCallbackTask(
                        failureHandler,
                        if (isVideo) item.themePath else item.thumbPath, 2
                    )
                    val taskExecutor = TaskExecutor.getInstance()
                    taskExecutor.execute(task)
                } catch (e: Exception) {
                    TwsLogUtils.e("StickerComposeManager", "moveTempFilesToParentDir: failed", e)
                    val handler = TaskExecutor.getInstance()
                    val task = ComposeErrorTask(failureHandler, 3)
                    handler.execute(task)
                }
            }

            1 -> {
                val dialog = source as VDialog?
                val gifPath = outputDir as String?
                val viewModel = theme as StickerCreateCustomThemeViewModel
                val requestId = callback as String?
                val stickerImportRefresh = failure as Callback<*>

                // The dialog is dismissed before the branch, on both outcomes.
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // The import refresh runs only when the flag is false and a gif path exists.
                // Otherwise a StickerCreateTask runs on the activity's UI thread with requestId,
                // or a default message when requestId is null; nothing happens if the activity is
                // null.
                if (!isVideo && gifPath != null) {
                    stickerImportRefresh.invoke()
                } else {
                    viewModel.activity?.let { activity ->
                        activity.runOnUiThread(
                            StickerCreateTask(
                                activity,
                                requestId ?: "Sticker compose failed"
                            )
                        )
                    }
                }
            }

            else -> {
                val dispatcher = source as EventDispatcher
                val loadEventInfo = theme as LoadEventInfo
                val mediaLoadData = callback as MediaLoadDetails
                val error = failure as IOException
                // Window index and period id are read from the dispatcher when the task runs, not
                // when it is built.
                val windowIndex = dispatcher.windowIndex
                val mediaPeriodId = dispatcher.mediaPeriodId
                // MediaLoadDetails carries the data kind, format and media times; it has no track type
                // or selection.
                val loadData = MediaLoadData(mediaLoadData.a, C.TRACK_TYPE_UNKNOWN, mediaLoadData.d as Format?, C.SELECTION_REASON_UNKNOWN, null, mediaLoadData.b, mediaLoadData.c)
                (outputDir as EventListener).onLoadError(windowIndex, mediaPeriodId, loadEventInfo, loadData, error, isVideo)
            }
        }
    }
}
