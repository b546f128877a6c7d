/*
 * Applies an EarphoneLogTask progress packet to the feedback record list. It finds the record
 * whose log code matches and remembers it in cacheInfo. It sets a numeric status on that record
 * and writes a stage label with the formatted progress into its submit time field. It then redraws
 * only that row.
 */
package com.vivo.tws.settings.log.viewmodel

import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.tws.command.TwsVipcPacket
import java.lang.ref.WeakReference
import app.compat.ViewUtils
import appcontext.AppContextHolder
import logutil.TwsLogUtils
import earphone.log.EarphoneLogTask
import com.vivo.commonbase.log.bean.LogStage

suspend fun updateLogProgress(packet: TwsVipcPacket, viewModel: LogFeedbackRecordViewModel) {
    val task = WeakReference(Gson().fromJson(packet.param, EarphoneLogTask::class.java)).get()
    // A packet whose param does not parse to a task is ignored.
    if (task != null) {
        var index = -1
        // Log codes are compared as strings, and the first matching record wins.
        for ((i, r) in viewModel.records.withIndex()) {
            if (TextUtils.equals(r.logCode.toString(), task.logCode)) {
                index = i
                break
            }
        }
        // With no match, cacheInfo still points at the record from an earlier packet, so that
        // record is updated but no row is redrawn.
        if (index != -1) {
            viewModel.cacheInfo = viewModel.records[index]
        }
        val logTask = viewModel.cacheInfo
        if (logTask == null) {
            return
        }
        // 1: succeeded, 2: still in progress, 0: failed
        val status = if (task.success) {
            1
        } else if (task.stage in listOf(LogStage.DOWNLOADING, LogStage.DOWNLOAD_SUCCESS, LogStage.COMPRESSING, LogStage.UPLOADING)) {
            2
        } else {
            0
        }
        logTask.setSuccess(status)
        // Each listed stage shows its own label and the formatted progress. DOWNLOADING uses one
        // of two labels, depending on showNotification. Any other stage shows the task's
        // issueTime.
        val statusInfo = when (task.stage) {
            LogStage.COMPRESSING -> {
                AppContextHolder.appContext.applicationContext.getString(2131821175) + " " + ViewUtils.formatProgress(task.progress)
            }
            LogStage.DOWNLOADING -> {
                if (task.showNotification) {
                    AppContextHolder.appContext.applicationContext.getString(2131821176) + " " + ViewUtils.formatProgress(task.progress)
                } else {
                    AppContextHolder.appContext.applicationContext.getString(2131821177) + " " + ViewUtils.formatProgress(task.progress)
                }
            }
            LogStage.UPLOADING -> {
                AppContextHolder.appContext.applicationContext.getString(2131821836) + " " + ViewUtils.formatProgress(task.progress)
            }
            LogStage.DOWNLOAD_SUCCESS -> {
                AppContextHolder.appContext.applicationContext.getString(2131821835) + " " + ViewUtils.formatProgress(task.progress)
            }
            else -> {
                task.issueTime ?: ""
            }
        }
        // The submit time field holds this status text while the task is running.
        viewModel.cacheInfo?.setSubmitTime(statusInfo)
        TwsLogUtils.logDebug("LogFeedbackRecordViewModel", "updateProgress logCacheInfo " + viewModel.cacheInfo)
        if (index != -1) {
            viewModel.binding?.recyclerView?.adapter?.notifyItemChanged(index)
        }
    }
}
