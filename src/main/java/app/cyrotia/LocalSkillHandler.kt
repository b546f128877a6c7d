/*
 * Combines several unrelated callbacks: codec queries go to the platform MediaCodecList,
 * onResponse logs replies according to mode, and invoke turns a routing Bundle into a supplied
 * Intent or a deep-link VIEW Intent, starts it and reports a retCode Bundle to a WelbeZoCallback.
 * The companion object holds stateless helpers. They build a Typeface, interpolate signed input
 * over a table, and submit an upgrade DownloadTask to a shared executor. Only mode is fixed per
 * instance, and only onResponse reads it.
 */
package app.cyrotia

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import androidx.compose.ui.text.font.FontWeight
import androidx.preference.LogJoiner
import app.compat.TwsCompatUtils
import app.ota.download.ConnectionEventListener
import app.ota.download.DownloadTask
import app.concurrent.TaskExecutor
import image.cache.CacheKeyUpdater
import codec.MediaCodecListCompat
import com.vivo.ai.gptlinksdk.cyrotia.CyroTiaInvoker
import com.vivo.commonbase.bean.UpdateInfo
import com.vivo.conn.device.usb.UsbCoroutineManager
import com.vivo.tws.bean.SimpleEarInfo
import earinfo.EarInfoUtils
import app.dongle2.EarUtils
import welbezo.aidl.WelbeZoCallback
import java.security.MessageDigest
import java.util.Arrays
import java.util.concurrent.ThreadPoolExecutor
import player.MessageTarget
import vipc.helper.ResponseCallback2

class LocalSkillHandler : MediaCodecListCompat, CyroTiaInvoker, CacheKeyUpdater, ResponseCallback2, MessageTarget {

    @JvmField
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    /**
     * Mode 23 has no branch in onResponse, so replies to an instance built this way are not
     * logged.
     */
    constructor(context: Context) {
        this.mode = 23
        context.applicationContext
    }

    private fun logNote(str: String) {
    }

    private fun logDetail(str: String) {
    }

    override fun onResponse(s: String) {
        when (this.mode) {
            9 -> {
                LogJoiner.l("Send ButtonPreferencesController command success :", s, "ButtonPreferencesController")
            }
            13 -> {
                LogJoiner.u("onPreferenceChange SET_AUDIO_EFFECT =>onResponse:", s, "HomePresenter")
            }
        }
    }

    companion object {
        /**
         * Skips work when the request matches the default, which means style 0, normal weight and
         * no family. Otherwise the family, or DEFAULT for null, is re-created at n.weight and is
         * italic only when i is 1. For example, ("serif", FontWeight.Bold, 1) gives serif at
         * weight 700, italic.
         */
        @JvmStatic
        fun createTypeface(
            str: String?,
            n: FontWeight,
            i: Int
        ): Typeface {
            if (i == 0 && n == FontWeight.Normal && (str == null || str.isEmpty())) {
                return Typeface.DEFAULT
            }
            val typeface = if (str == null) {
                Typeface.DEFAULT
            } else {
                Typeface.create(str, 0)
            }

            return Typeface.create(typeface, n.weight, i == 1)
        }
        // 分段线性插值
        @JvmStatic
        fun interpolate(supportPoints: FloatArray, returnPoints: FloatArray, x: Float): Float {
            // Works on the magnitude of x and puts x's sign back at the end, so the curve is
            // odd-symmetric. supportPoints must be sorted ascending for binarySearch, and
            // returnPoints must be at least as long.
            val absX = Math.abs(x)
            val index = Arrays.binarySearch(supportPoints, absX)

            val result = if (index < 0) {
                // On a miss, binarySearch returns -(insertion point) - 1, so insertPoint indexes
                // the first support value larger than absX.
                val insertPoint = -index - 1
                // Past the last support value, it extrapolates along the line from the origin
                // through the last point, using signed x. For example, supports [1,2,4] with
                // returns [10,20,30] and x = 8 give 8 * 30 / 4 = 60.
                if (insertPoint - 1 >= supportPoints.size - 1) {
                    val endSupp = supportPoints[supportPoints.size - 1]
                    val endReturn = returnPoints[supportPoints.size - 1]
                    if (endSupp == 0f) 0f else x * (endReturn / endSupp)
                } else {
                    val lowerX: Float
                    val lowerY: Float

                    // Below the first support value, the segment starts at the origin, so x = 0.5
                    // with that table gives 5.
                    if (insertPoint - 1 == -1) {
                        lowerX = 0f
                        lowerY = 0f
                    } else {
                        lowerX = supportPoints[insertPoint - 1]
                        lowerY = returnPoints[insertPoint - 1]
                    }

                    val upperX = supportPoints[insertPoint]
                    val upperY = returnPoints[insertPoint]

                    val weight = if (lowerX == upperX) 0f else (absX - lowerX) / (upperX - lowerX)

                    val t = weight.coerceIn(0f..1f)

                    // With the same table, x = -3 lies between (2, 20) and (4, 30) at weight 0.5.
                    // That gives 25, which becomes -25 after the sign.
                    val interpolatedY = lowerY + t * (upperY - lowerY)
                    interpolatedY.times(Math.signum(x))
                }
            } else {
                returnPoints[index].times(Math.signum(x))
            }

            return result
        }

        // 开始下载升级包
        @JvmStatic
        fun startUpgradeDownload(
            context: Context?,
            upgradeInfo: UpdateInfo?,
            simpleEarInfo: SimpleEarInfo?,
            connectionEventListener: ConnectionEventListener?,
            manualUpdate: Boolean
        ): Boolean {
            // Returns false without creating a task unless all of these hold: there is a context,
            // the UpdateInfo has a non-empty redirect, its zip has a non-empty url, len and md5,
            // and EarInfoUtils.isValid accepts the ear info.
            if (context != null && upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.redirect) && upgradeInfo.data != null && upgradeInfo.data!!.zip != null && !TextUtils.isEmpty(upgradeInfo.data!!.zip!!.url) && !TextUtils.isEmpty(
                    upgradeInfo.data!!.zip!!.len
                ) && !TextUtils.isEmpty(
                    upgradeInfo.data!!.zip!!.md5
                ) && EarInfoUtils.isValid(simpleEarInfo)
            ) {
                val task = DownloadTask()
                task.fileStorePath = null
                task.context = context
                task.updateInfo = upgradeInfo
                task.earInfo = simpleEarInfo
                task.manualUpdate = manualUpdate
                task.listener = connectionEventListener
                Handler(Looper.getMainLooper())
                EarUtils.logInfo(
                    "DownloadTask --->",
                    "Constructor: UpgradeInfo = $upgradeInfo",
                    ""
                )
                val data = upgradeInfo.data
                task.zip = data?.zip
                task.zip?.let { zip ->
                    task.expectedMd5 = zip.md5
                    task.relativePath = zip.url
                    zip.len
                }
                // The shared TaskExecutor executor must be a ThreadPoolExecutor for the cast to
                // succeed. The current time in milliseconds is the task's single argument, and
                // returning true means the task was submitted, not that the download finished.
                val holder = TaskExecutor.getInstance().holder
                task.executeOnExecutor(holder.executor as ThreadPoolExecutor, *arrayOf<String>(System.currentTimeMillis().toString()))
                return true
            }
            return false
        }
    }

    override fun handleMessage(messageType: Int, payload: Any?) {
    }

    override fun update(bytes: ByteArray, value: Any?, digest: MessageDigest) {
    }

    override fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    override fun getCodecInfoAt(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    override fun isFeatureSupported(feature: String, mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        // Only secure-playback for video/avc is reported as supported; the capabilities argument
        // is not consulted.
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType)
    }

    override fun isFeatureRequired(feature: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        return false
    }

    override fun release() {
    }

    override fun secureDecodersExplicit(): Boolean {
        return false
    }

    /**
     * Double-checked lazy creation of a single UsbCoroutineManager. The unlocked read serves the
     * usual case, and the second read under the lock stops racing callers from both creating one.
     * The application context keeps the instance from holding a shorter-lived context.
     */
    fun getUsbInstance(context: Context): UsbCoroutineManager {
        return UsbCoroutineManager.instance
            ?: synchronized(UsbCoroutineManager) {
                UsbCoroutineManager.instance
                    ?: UsbCoroutineManager(context.applicationContext).also {
                        UsbCoroutineManager.instance = it
                    }
            }
    }

    /**
     * Clears all four URI-permission grant flags, so the target gets no URI access through this
     * intent. It then throws SecurityException when nothing resolves, or when the intent resolves
     * to a non-exported activity of this app's own package.
     */
    private fun checkExternalIntent(context: Context, intent: Intent) {
        val grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        intent.flags = intent.flags and grantFlags.inv()
        val info = intent.resolveActivityInfo(context.packageManager, 0)
            ?: throw SecurityException("No activity found for intent")
        if (info.packageName == context.packageName && !info.exported) {
            throw SecurityException("Activity is not exported: ${info.name}")
        }
    }

    override fun invoke(context: Context, routingInfo: Bundle, callback: WelbeZoCallback?) {
        var resultIntent: Intent? = null
        var deepLink: Uri? = null
        val result = Bundle()
        result.putString("resultType", "resultTypeDeepLink")
        try {
            // A supplied Intent under _intent takes precedence and must pass checkExternalIntent;
            // otherwise a deep link is built from the remaining keys.
            if (routingInfo.containsKey("_intent")) {
                resultIntent = routingInfo.getParcelable("_intent")
                resultIntent?.let { checkExternalIntent(context, it) }
            } else {
                val basePath = routingInfo.getString("basePath")
                val builder = StringBuilder()
                var valueCount = 0
                // Every other key becomes an encoded key=value pair joined by &, in keySet order.
                // For example, basePath B with a = 1 and b = "c d" yields B?a=1&b=c%20d. A null
                // value throws and ends as retCode 1.
                for (key in routingInfo.keySet().toTypedArray()) {
                    if ("basePath" == key || "retCode" == key || "resultType" == key) {
                        continue
                    }
                    if (valueCount > 0) {
                        builder.append("&")
                    }
                    builder.append(Uri.encode(key)).append("=").append(Uri.encode(routingInfo.get(key)!!.toString()))
                    valueCount++
                }
                deepLink = Uri.parse("$basePath?$builder")
                resultIntent = Intent(Intent.ACTION_VIEW, deepLink)
            }
            resultIntent!!.addFlags(268435456)
            // Any exception, including no activity to handle the intent, is caught below and
            // reported as retCode 1.
            context.startActivity(resultIntent)
            result.putInt("retCode", 0)
            result.putString(
                "log",
                "start deeplink $deepLink success"
            )
        } catch (e: Exception) {
            TwsCompatUtils.logWelbeZoError("CyroTiaDeeplink", "", e)
            result.putInt("retCode", 1)
            result.putString(
                "log",
                "start deeplink $deepLink failed"
            )
        }
        // The result and routingInfo are passed to CyroTiaInvoker.copyRoutingInfo, then the result
        // is sent through onResult2. A RemoteException is rethrown unchecked rather than
        // swallowed.
        if (callback != null) {
            try {
                CyroTiaInvoker.copyRoutingInfo(result, routingInfo)
                callback.onResult2(null, true, result)
            } catch (e2: RemoteException) {
                throw RuntimeException(e2)
            }
        }
    }
}
