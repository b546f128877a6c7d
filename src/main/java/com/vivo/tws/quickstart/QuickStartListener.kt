/*
 * Relays quick-start callbacks to one of two targets, chosen by `kind`. When `kind` is 0, `target`
 * is treated as a nullable Boolean callback, and the new state is stored in multi-process MMKV
 * storage. For any other `kind`, `target` must be an `OptionListAdapter`, and a state change
 * launches `QuickStartActivity` inside that adapter's own app package.
 */
package com.vivo.tws.quickstart

import android.content.ComponentName
import android.content.Intent
import com.vivo.tws.settings.touch.OptionListAdapter
import com.vivo.tws.touch.quickstart.QuickStartActivity
import app.compat.MMKVUtil
import logutil.TwsLogUtils
import org.json.JSONArray

class QuickStartListener(val kind: Int, val target: Any?) : QuickStartCallback {

    private fun handleJsonArray(jsonArray: JSONArray) {

    }

    private fun handleReceivedJsonArray(jsonArray: JSONArray) {

    }

    override fun onDevicesUpdated(jsonArray: JSONArray) {
        when (kind) {
            0 -> {

            }
        }
    }

    override fun onDevicesReceived(jsonArray: JSONArray) {
    }

    override fun onStateChanged(enable: Boolean) {
        when (kind) {
            0 -> {
                // A null `target` skips the callback, but the state is still written to storage
                // below.
                val skillExpand = target as ((Boolean) -> Unit)?
                skillExpand?.invoke(enable)
                // The stored value is written under the "mmkv_mmapid_quick_start" map id, so any
                // other process that opens the same id can read it.
                MMKVUtil.putMultiProcessBoolean("key_skill_music_play_control", "mmkv_mmapid_quick_start", enable)
            }
            else -> {
                // This is a non-null cast, so every `kind` other than 0 must be created with an
                // `OptionListAdapter` as its target.
                val adapter = this.target as OptionListAdapter
                val logTag = adapter.logTag
                TwsLogUtils.logInfo(logTag, "SERVICE_ID_SETTINGS, OPERATION_ID_NOT_DISTURB: $enable")
                val intent = Intent().apply {
                    putExtra("key_from_quick_start", adapter.title)
                    putExtra("not_disturb", enable)
                    putExtra("bt_device", adapter.key)
                    // The explicit component uses the adapter's activity package, so the intent
                    // resolves only to `QuickStartActivity` in this app.
                    component = ComponentName(
                        adapter.activity.packageName,
                        QuickStartActivity::class.java.name
                    )
                }
                // A failed launch is logged and swallowed, so `onStateChanged` never throws from
                // this branch.
                try {
                    TwsLogUtils.logInfo(logTag, "QuickStartActivity start")
                    adapter.activity.startActivity(intent)
                } catch (ex: Exception) {
                    TwsLogUtils.logErrorWithThrowable(logTag, "error:", ex)
                }
            }
        }
    }
}
