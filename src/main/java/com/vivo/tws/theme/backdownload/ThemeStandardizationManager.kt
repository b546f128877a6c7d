/*
 * Starts one IO job as soon as it is built. The job first inserts a placeholder DownloadThemeInfo
 * for resId if none exists yet, filled with default strings and with the image files from the
 * preview and thumb folders under path. It then applies the theme through ThemeApplyUseCase, which
 * reports to the caller's ThemeProcessor. Last, it cancels its own scope. onDestroy can also be
 * called from outside to stop the work early.
 */
package com.vivo.tws.theme.backdownload

import android.text.TextUtils
import appcontext.AppContextHolder
import app.download.ThemeProcessor
import app.trace.V5CoreHelper
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.tws.quickstart.QuickStartHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import theme.apply.ThemeApplyUseCase
import theme.ui.ThemeItemParams
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ThemeStandardizationManager(model: Int, resId: Int, path: String, listener: ThemeProcessor) {

        /**
         * The file listing, the insert and the theme apply all run on this scope's IO threads, not
         * on the caller's thread.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        init {
            TwsLogUtils.logInfo(TAG, "init")
            scope.launch {
                // Register a local placeholder entry for this theme before applying it
                if (QuickStartHelper.findThemeInfoByResId(resId.toLong()) == null) {
                    V5CoreHelper.insertThemes(buildDownloadInfo(model, resId, path))
                }
                val themeItemParams = ThemeItemParams(
                    AppContextHolder.application.applicationContext,
                    model,
                    resId,
                    null,
                    AppContextHolder.application.applicationContext.getString(R.string.theme_name_default),
                    1
                )
                val themeApplyUseCase = ThemeApplyUseCase(themeItemParams)
                themeApplyUseCase.themeProcessor = listener
                // onDestroy here cancels the scope from inside its own job, so the manager is
                // single use: nothing launched later on this scope will run.
                themeApplyUseCase.applyTheme(false)
                onDestroy()
            }

        }

        private fun buildDownloadInfo(
            model: Int,
            resId: Int,
            path: String
        ): DownloadThemeInfo {
            val downloadThemeInfoBuilder = DownloadThemeInfo.Builder()
            downloadThemeInfoBuilder.setResId(resId)
                .setTitle(AppContextHolder.application.applicationContext.getString(R.string.theme_name_default))
                .setDescription(AppContextHolder.application.applicationContext.getString(R.string.theme_description_default))
                .setModelId(model)
                .setDownloadUrl("")
                .setAuthor(AppContextHolder.application.applicationContext.getString(R.string.theme_author_default))
                .setCategory(0)
                .setCpId("")
                .setEdition(Integer.MAX_VALUE)
                .setFileSize(Integer.MAX_VALUE)
                .setThemeShaLight(ArrayList())
                .setThemeShaDark(ArrayList())
                .setHaveRingtone(0)
                .setThemeType(0)
                .setResType(1)
                .setRingtoneSize(0L)
                .setRingtonePreviewPath("")
                .setRingtonePreviewUrl("")
                .setRingtoneDescription("")
                .setThemeColor("")
                .setDefaultType(0)

            val previewPath: List<String?> =
                getPicFilePath(
                    path + File.separator + "preview"
                )
            var thumbPath: List<String?> =
                getPicFilePath(
                    path + File.separator + "thumb"
                )
            // getPicFilePath never returns an empty list, so index 0 always exists. It is either
            // the first file found in the thumb folder or the placeholder entry.
            downloadThemeInfoBuilder.setPreviewList(previewPath).setThumbPath(thumbPath[0])

            // The shelf date is the moment this entry is built, in the device's default locale and
            // time zone.
            val shelfDate =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            downloadThemeInfoBuilder.setShelfDate(shelfDate)
            return downloadThemeInfoBuilder.build()
        }

        // Always returns at least one entry; an empty string stands in when no files are found
        fun getPicFilePath(path: String): MutableList<String?> {
            // A placeholder goes in first so that every early return still has one entry. It is
            // removed once a real path has been added.
            val out: MutableList<String?> = java.util.ArrayList()
            out.add("")

            if (TextUtils.isEmpty(path)) {
                TwsLogUtils.logDebug(TAG, "getPicFilePath failed, path is empty")
                return out
            }
            val parentFile = File(path)
            if (!parentFile.exists()) {
                TwsLogUtils.logDebug(TAG, "getPicFilePath failed, parentFile not exist")
                return out
            }
            // listFiles returns null when the path is not a readable directory, and that case is
            // handled the same as an empty folder. The order of the files is not guaranteed, so
            // which one ends up at index 0 can vary.
            val fileList = parentFile.listFiles()
            if (fileList == null || fileList.size <= 0) {
                TwsLogUtils.logError(TAG, "getPicFilePath file length is 0")
                return out
            }
            for (preview in fileList) {
                out.add(preview.absolutePath)
            }
            // Example: a folder with files a and b first gives [placeholder, a, b]. Dropping index
            // 0 leaves [a, b].
            if (out.size > 1) {
                out.removeAt(0)
            }
            TwsLogUtils.logDebug(TAG, "getPicFilePath failed, no isNumeric")
            return out
        }

    /**
     * Cancelling is cooperative: the init job stops at its next suspension point, not at once.
     */
    fun onDestroy() {
        TwsLogUtils.logInfo(TAG, "onDestroy")
        scope.cancel(null)
    }

    companion object {
        private const val TAG = "ThemeStandardizationManager"
    }
}
