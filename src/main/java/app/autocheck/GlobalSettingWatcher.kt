/*
 * Watches the global setting connection_center_firmware_upgrade and passes each change to a
 * callback. The constructor registers the watcher with the application content resolver, so it is
 * active as soon as it is created. Change notifications arrive on the main looper. onChange reads
 * the setting's current string value, logs it, and calls the listener with the key and that value.
 */
package app.autocheck

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.preference.LogHelper
import choice.EffectSettingCallback
import base.AppContextHolder
import logutil.TwsLogUtils

class GlobalSettingWatcher(
    @JvmField val listener: EffectSettingCallback
): ContentObserver(Handler(Looper.getMainLooper())) {
    @JvmField
    val uri: Uri = Settings.Global.getUriFor("connection_center_firmware_upgrade")
    /**
     * If registration throws SecurityException, the error is only logged: the object is still
     * built but never receives changes.
     */
    init {
        try {
            // notifyForDescendants is false, so only this exact URI triggers onChange.
            AppContextHolder.context.applicationContext.contentResolver.registerContentObserver(uri, false, this)
            TwsLogUtils.logDebug("GlobalSettingWatcher", "Start listening connection_center_firmware_upgrade")
        } catch (e: SecurityException) {
            TwsLogUtils.logErrorWithThrowable("GlobalSettingWatcher",
                "Insufficient permissions to listen connection_center_firmware_upgrade", e)
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Skips notifications for any other URI, including a null one.
        if (this.uri == uri) {
            val returnedValue ={
                try {
                    Settings.Global.getString(
                        AppContextHolder.context.applicationContext.contentResolver,
                        "connection_center_firmware_upgrade")
                } catch (e: SecurityException) {
                    TwsLogUtils.logErrorWithThrowable("GlobalSettingWatcher",
                        "No permission to read connection_center_firmware_upgrade", e)
                    null
                } catch (e: IllegalArgumentException) {
                    TwsLogUtils.logErrorWithThrowable("GlobalSettingWatcher",
                        "Key connection_center_firmware_upgrade does not exist", e)
                    null
                }
            }.invoke()
            LogHelper.log("Detected connection_center_firmware_upgrade variation → ", returnedValue, "GlobalSettingWatcher")
            // The listener gets null both when the setting is unset and when reading it failed.
            listener(
                "connection_center_firmware_upgrade",
                returnedValue
            )
        }
    }
}
