/*
 * Shows short messages as toasts on the application context, either as a suspend function object
 * that shows one fixed string or as a static helper that takes any string resource and duration.
 */
package com.vivo.tws.settings.log.viewmodel

import com.vivo.tws.ui.R
import common.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import android.widget.Toast
import app.earbud3.EarUtils

class ToastShowLambda : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored; the toast text always comes from the backup_google_service resource
     * and is shown through EarUtils.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        EarUtils.showToast(
            AppContextHolder.context.applicationContext,
            AppContextHolder.context.applicationContext.getString(
                R.string.backup_google_service,
            ),
        )
    }

    companion object {
        /** Shows the string resource as a toast on the application context for the given duration. */
        @JvmStatic
        fun showToast(resId: Int, duration: Int) {
            // The application context is used so the toast does not keep a reference to an
            // activity.
            val context = AppContextHolder.context.applicationContext
            Toast.makeText(context, context.getString(resId), duration).show()
        }
    }
}
