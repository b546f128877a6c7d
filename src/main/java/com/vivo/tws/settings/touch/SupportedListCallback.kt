/*
 * Chooses where the option summary comes from once the SDK returns its supported shortcut list. If
 * any shortcut is reported, the name of the GridItem in selectedRef goes to onSummary. If none is
 * reported, the view model resolves the name itself, using the same onSummary. State changes and
 * updates are ignored.
 */
package com.vivo.tws.settings.touch

import com.vivo.commonbase.bean.GridItem
import kotlin.jvm.internal.Ref
import logutil.TwsLogUtils
import org.json.JSONArray
import com.vivo.tws.quickstart.QuickStartCallback

/**
 * 处理支持的快捷指令列表：列表非空时使用已选指令的名称，否则重新获取快捷指令名称。
 */
class SupportedListCallback(
    val state: TwsOptionListViewModel,
    val onSummary: ShortcutFilterCallback,
    val selectedRef: Ref.ObjectRef<Any?>
) : QuickStartCallback {
    override fun onStateChanged(p0: Boolean) {
    }

    override fun onDevicesReceived(devices: JSONArray) {
        TwsLogUtils.logInfo(state.logTag, "supportedList: " + devices)
        val list = ArrayList<Pair<String, String>>()
        val caps = devices.length()
        var i = 0
        while (i < caps) {
            // getJSONObject and getString throw when an entry or key is missing, which ends this
            // method before any summary is chosen.
            val jsonObject = devices.getJSONObject(i)
            val shortcutID = jsonObject.getString("shortcutId")
            val shortcutName = jsonObject.getString("shortcutName")
            list.add(Pair(shortcutID, shortcutName))
            i++
        }
        val size = list.size
        if (size > 0) {
            // Only the number of parsed pairs matters. selectedRef must hold a GridItem here, or
            // the cast throws.
            val shortcutName = selectedRef.element as GridItem
            onSummary.invoke(shortcutName.shortcutName)
        } else {
            state.resolveQuickCommandName(onSummary)
        }
    }

    override fun onDevicesUpdated(jsonArray: JSONArray) {

    }
}
