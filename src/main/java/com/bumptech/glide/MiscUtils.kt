package com.bumptech.glide

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.util.Log
import android.util.TypedValue
import app.autocheck.SmartOtaImpl
import app.data.DataProcessor
import androidx.core.graphics.TypefaceCompatUtil
import com.vivo.provider.internal.dataprocess.BindAccountProcess
import com.vivo.provider.internal.dataprocess.EarphoneDataProcess
import com.vivo.provider.internal.dataprocess.EarphoneSettingProcess
import com.vivo.provider.internal.dataprocess.EarphoneStatusDataProcess
import com.vivo.provider.internal.dataprocess.EarphoneStatusProcess
import com.vivo.provider.internal.dataprocess.FeatureDataProcess
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import database.SqlDatabase
import java.nio.MappedByteBuffer

/**
 * Small shared helpers: interpolation and clamping, hex decoding, theme and night-mode lookups,
 * network and Wi-Fi state, and opening a web page.
 */
object MiscUtils {

    /** (end - start) × fraction + base, for example a linear interpolation from start. */
    @JvmStatic
    fun a(end: Float, start: Float, fraction: Float, base: Float): Float = (end - start) * fraction + base

    /** The bytes that a hex string spells, two digits a byte. */
    @JvmStatic
    fun c(hex: String): ByteArray {
        val bytes = ByteArray(hex.length / 2)
        for (index in bytes.indices) {
            bytes[index] = hex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }

    /** The value limited to [min, max]. */
    @JvmStatic
    fun e(value: Float, min: Float, max: Float): Float = Math.max(min, Math.min(value, max))

    /** Drops the triggers that keep full-text tables in sync, as before a migration. */
    @JvmStatic
    fun j(database: SqlDatabase) {
        val triggers = ArrayList<String>()
        database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0))
            }
        }
        for (trigger in triggers) {
            if (trigger.startsWith("room_fts_content_sync_")) {
                database.execSql("DROP TRIGGER IF EXISTS $trigger")
            }
        }
    }

    @JvmStatic
    fun q(message: String) {
        Log.d("VGridLayout", message)
    }

    /** Whether a network with internet access is active. */
    @JvmStatic
    fun s(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Whether the context shows the dark theme. */
    @JvmStatic
    fun t(context: Context): Boolean = u(context)

    /** Whether the context is in night mode. */
    @JvmStatic
    fun u(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /** Whether Wi-Fi is on. */
    @JvmStatic
    fun v(context: Context): Boolean {
        val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return false
        return manager.isWifiEnabled
    }

    /** Opens the page in a browser. */
    @JvmStatic
    fun w(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The font file behind the uri, mapped into memory, or null when it cannot be read. */
    @JvmStatic
    fun x(context: Context, uri: Uri): MappedByteBuffer? =
        TypefaceCompatUtil.mmap(context, null, uri) as MappedByteBuffer?

    /** The resolved value of a theme attribute, or null when the theme does not set it. */
    @JvmStatic
    fun F(context: Context, attr: Int): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    /** The cache key of a view made in this context with this theme and class name. */
    @JvmStatic
    fun G(context: Context, theme: Int, className: String?): Int =
        (System.identityHashCode(context) * 31 + theme) * 31 + (className?.hashCode() ?: 0)

    /** The SimpleEarInfo of the earbud with that address, or null when the service holds no status for it. */
    @JvmStatic
    fun m(context: Context, mac: String?): SimpleEarInfo? = SmartOtaImpl.getEarInfo(mac)

    /** A new processor for the provider path (its MATCHERS), or null for any other path. */
    @JvmStatic
    fun l(path: String?): DataProcessor? = when (path) {
        EarphoneDataProcess.MATCHERS -> EarphoneDataProcess()
        EarphoneStatusDataProcess.MATCHERS -> EarphoneStatusDataProcess()
        BindAccountProcess.MATCHERS -> BindAccountProcess()
        EarphoneStatusProcess.MATCHERS -> EarphoneStatusProcess()
        EarphoneSettingProcess.MATCHERS -> EarphoneSettingProcess()
        FeatureDataProcess.MATCHERS -> FeatureDataProcess()
        else -> null
    }

    /**
     * A status that came from the earbud itself: the provider's status URI is notified, so its
     * readers query the new status (as TwsProvider does on each ping).
     */
    @JvmStatic
    fun J(context: Context, status: EarbudStatus?) {
        if (status == null) {
            return
        }
        try {
            context.contentResolver.notifyChange(Uri.parse("content://com.vivo.tws.features.provider/status"), null)
        } catch (e: Exception) {
            Log.e("c_2", "notify earbud status failed", e)
        }
    }

    /** The model the earbuds reported in their last status, -1 before any. */
    @JvmField
    @Volatile
    var earbudModel: Int = -1

    /** Keeps the model of an earbud status that just arrived (the home screen reports each one). */
    @JvmStatic
    fun A(model: Int) {
        earbudModel = model
    }
}
