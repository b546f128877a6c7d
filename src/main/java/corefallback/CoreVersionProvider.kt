package corefallback

import app.util2.CommonUtils

object CoreVersionProvider {

    /** Version code of the installed web core package, -1 when it is missing. */
    @JvmStatic
    fun defaultVersion(): Long = CommonUtils.getCoreVersion()
}
