package com.vivo.tws.settings.log.viewmodel

import com.vivo.tws.ui.R
import common.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import toast.ToastUtils

class ToastShowLambda : suspend (CoroutineScope) -> Unit {
    /**
     * Uses the application context, so the toast holds no Activity. The scope is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        ToastUtils.showToast(
            AppContextHolder.context.applicationContext,
            AppContextHolder.context.applicationContext.getString(
                R.string.backup_google_service,
            ),
        )
    }
}
