package com.vivo.tws.settings.home.utils

import android.content.Context
import logutil.TwsLogUtils

object HomeUtils {
    private const val TAG = "HomeUtils"

    /**
     * True when the package manager knows the package. Any lookup failure counts as not installed.
     */
    @JvmStatic
    fun isAppInstalled(context: Context, pkgName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(pkgName, 0) != null
        } catch (e: Exception) {
            TwsLogUtils.logWarningWithThrowable(TAG, "isAppInstalled: ", e)
            false
        }
    }
}
