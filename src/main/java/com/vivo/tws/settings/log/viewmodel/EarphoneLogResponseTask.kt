/*
 * Applies a log task progress notification to the upload screen. The packet's JSON becomes an
 * EarphoneLogTask. It is used only when the screen waits in state 2 with the no-ready-log text as
 * its code, or when the task's code matches the screen's code. The stage sets the button subtitle,
 * and the task also supplies the progress, description and error code. COMPLETE maps to 3 or 4 and
 * the working stages map to 2, after which the button and the state are redrawn.
 */
package com.vivo.tws.settings.log.viewmodel

import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.ui.R
import common.AppContextHolder
import earphone.log.EarphoneLogTask
import com.vivo.commonbase.log.bean.LogStage
import java.lang.ref.WeakReference
import kotlin.math.min
import logutil.TwsLogUtils

internal fun earphoneLogResponseTask(tempPacket: TwsVipcPacket, viewModel: UploadLogViewModel) {
    val earphoneLogTask = WeakReference<EarphoneLogTask>(Gson().fromJson(tempPacket.param, EarphoneLogTask::class.java)).get()
    val current = viewModel.stateInfo
    val noReadyLogCode = viewModel.activity?.resources?.getString(R.string.upload_log_no_ready_log)
    if ((current.state != 2 || !TextUtils.equals(current.logCode, noReadyLogCode)) &&
        !TextUtils.equals(viewModel.stateInfo.logCode, earphoneLogTask?.logCode)
    ) {
        return
    }
    TwsLogUtils.logDebug("UploadLogViewModel", "handleResponse earphoneLogTask = $earphoneLogTask")
    if (earphoneLogTask != null) {
        val stateInfo = viewModel.stateInfo
        // Taking the task's code lets a screen that is waiting with the placeholder text adopt the
        // code of the first task that reports.
        stateInfo.logCode = earphoneLogTask.logCode
        val stage = earphoneLogTask.stage
        (when (stage) {
            LogStage.DOWNLOADING ->
                if (earphoneLogTask.left) AppContextHolder.context.getString(R.string.upload_log_left_download)
                else AppContextHolder.context.getString(R.string.upload_log_right_download)

            LogStage.COMPRESSING ->
                AppContextHolder.context.getString(R.string.upload_log_progress_compress)

            LogStage.UPLOADING ->
                AppContextHolder.context.getString(R.string.upload_log_progress_upload)

            else -> null
        }).apply {
            stateInfo.progressBtnSubTitle = this
        }

        // Progress is capped at 100, so 120 becomes 100 and the button fraction below stays at
        // most 1.0.
        stateInfo.logUploadPercent = min(earphoneLogTask.progress, 100)
        stateInfo.issueDesc = earphoneLogTask.issueDescription
        stateInfo.errorCode = earphoneLogTask.errorCode
        when (earphoneLogTask.stage) {
            LogStage.COMPLETE -> {
                stateInfo.apply {
                    progressBtnSubTitle = null
                    state = if (!earphoneLogTask.success) 4 else 3
                }
            }

            LogStage.DOWNLOADING,
            LogStage.COMPRESSING,
            LogStage.UPLOADING -> stateInfo.apply {
                // The data bus hands each notification over on a thread of its pool, so the last
                // progress can come in after the result: a successful upload stays done.
                if (3 != state) {
                    state = 2
                }
            }

            else -> {}
        }
        // The button takes a fraction, so a progress of 45 is shown as 0.45.
        viewModel.mUploadLogBinding.btnSubmitLog.setProgress(viewModel.stateInfo.logUploadPercent / 100f)
        viewModel.updateState(viewModel.stateInfo)
        viewModel.mUploadLogBinding.btnSubmitLog.setSubText(viewModel.stateInfo.progressBtnSubTitle)
    }
}
