/*
 * Receives quick-start SDK callbacks and routes them by mode. In mode 0 the owner is a
 * ShortcutFilterCallback and other is a TwsOptionListViewModel: a state change triggers an
 * availability check of a fixed skill, and QuickCommandCallback handles the result. In other modes
 * the owner is a QuickStartActivity. There a state change launches SupportCheckCoroutine. A
 * received device list is parsed into shortcut entries that filter the activity's item list, get
 * saved under "quick_start" and are added to selectedItems before RefreshActivityCoroutine runs.
 * The owner and other fields are untyped, so each branch casts them to the types its mode expects.
 */
package com.vivo.tws.settings.touch

import androidx.lifecycle.lifecycleScope
import app.compat.MMKVUtil
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.quickstart.QuickStartCallback
import com.vivo.tws.quickstart.QuickStartListener
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.touch.quickstart.QuickStartActivity
import com.vivo.tws.touch.quickstart.RefreshActivityCoroutine
import com.vivo.tws.touch.quickstart.SupportCheckCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 快捷指令 SDK 回调
 */
class QuickStartResultCallback(val owner: Any?, val mode: Int, val other: Any?) :
    QuickStartCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(enabled: Boolean) {
        when (mode) {
            0 -> {
                val momap = other as TwsOptionListViewModel
                val qqcallback = owner as ShortcutFilterCallback
                // The enabled flag only selects the QuickCommandCallback mode: 0 when enabled, 1
                // when not. Both branches check the same package and service.
                if (enabled) {
                    QuickStartManager.checkSkillAvail(
                        "com.android.bbkmusic",
                        "servicePlayControl",
                        QuickStartListener(
                            0,
                            QuickCommandCallback(this, qqcallback, momap, 0)
                        )
                    )
                } else {
                    QuickStartManager.checkSkillAvail(
                        "com.android.bbkmusic",
                        "servicePlayControl",
                        QuickStartListener(
                            0,
                            QuickCommandCallback(this, qqcallback, momap, 1)
                        )
                    )
                }
            }

            else -> {
                val activity = owner as QuickStartActivity
                // The support check runs on the main dispatcher inside the activity's lifecycle
                // scope, so it is cancelled when the activity is destroyed.
                activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = SupportCheckCoroutine(enabled, activity) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDevicesReceived(devices: JSONArray) {
        when (mode) {
            // Mode 0 does nothing with a received device list.
            0 -> {
            }

            else -> {
                val quickStartActivity = owner as QuickStartActivity
                val itemsList = other as MutableList<GridItem>
                val supportedList = quickStartActivity.selectedItems

                TwsLogUtils.logInfo("QuickStartActivity", "supportedList: " + devices)
                // 创建一个列表来存储解析后的数据
                val parsedItems = ArrayList<Triple<String, String, String>>()
                // Each entry becomes a triple of (name, id, summary). A failure while reading an
                // entry, its id or its name ends the loop, and only the entries parsed before it
                // are kept.
                try {
                    val length = devices.length()
                    for (i in 0..<length) {
                        val jsonObject = devices.getJSONObject(i)
                        val shortcutID = jsonObject.getString("shortcutId")
                        val shortcutName = jsonObject.getString("shortcutName")
                        // The summary is the subTitle of every skill in the entry joined with a
                        // full-width bar, so skills with subtitles "A" and "B" give "A｜B".
                        val shortcutSummary = StringBuilder("")
                        // Parses extra, then shortcutRule, then skills, then functionCall, each a
                        // JSON string holding the next level. Any failure here is logged, and the
                        // entry is still added with whatever summary was built so far, possibly
                        // empty.
                        try {
                            val sref = jsonObject.getString("extra")
                            TwsLogUtils.logInfo(
                                "QuickStartActivity",
                                "extra: " + sref
                            )
                            val extra = JSONObject(sref)

                            val shortcutRule = extra.getString("shortcutRule")
                            TwsLogUtils.logInfo(
                                "QuickStartActivity",
                                "shortcutRule: " + shortcutRule
                            )
                            val rule = JSONObject(shortcutRule)

                            val skills = rule.getString("skills")
                            TwsLogUtils.logInfo(
                                "QuickStartActivity",
                                "skillsJsonArrayStr: " + skills
                            )

                            val skillsList = JSONArray(skills)
                            var k = 0
                            val cap = skillsList.length()
                            while (k < cap) {
                                val skillObject = skillsList.getJSONObject(k)
                                TwsLogUtils.logInfo(
                                    "QuickStartActivity",
                                    "skillObject: " + skillObject
                                )
                                val functionCall = skillObject.getString("functionCall")
                                val jsonObject1 = JSONObject(functionCall)
                                val skillsSubTitle = jsonObject1.getString("subTitle")
                                shortcutSummary.append(skillsSubTitle)
                                // The separator goes only between skills, never after the last
                                // one.
                                if (k < skillsList.length() - 1) {
                                    shortcutSummary.append("｜")
                                }
                                k++
                            }


                            TwsLogUtils.logInfo(
                                "QuickStartActivity",
                                "shortcutSummary: " + shortcutSummary
                            )
                        } catch (e: Exception) {
                            TwsLogUtils.logError(
                                "QuickStartActivity",
                                "shortcutSummary parse error: " + shortcutSummary
                            )
                        }

                        // 将解析后的数据添加到列表中
                        parsedItems.add(Triple(shortcutName, shortcutID, shortcutSummary.toString()))
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("QuickStartActivity", "error:", e)
                }
                TwsLogUtils.logInfo(
                    "QuickStartActivity",
                    "mDefault:" + quickStartActivity.defaultCount + ", items:" + supportedList.size
                )

                // loadSelectedCommand supplies the stored selection. Its second value goes into a
                // Ref so ShortcutFilterCallback can compare items against it.
                val result = quickStartActivity.loadSelectedCommand()

                val selectedShortcutName = result.first
                val selectedItem = Ref.ObjectRef<Any?>()
                selectedItem.element = result.second

                // When shortcuts are reported, itemsList keeps only entries whose ids appear in
                // parsedItems, with names and subtitles refreshed from them. The list is then
                // saved as JSON and appended to selectedItems.
                if (parsedItems.size > 0) {
                    val qfcallback = ShortcutFilterCallback(parsedItems, selectedItem, quickStartActivity)
                    itemsList.removeIf { qfcallback.invoke(it) as Boolean }
                    MMKVUtil.putMultiProcessString(
                        "quick_start", Gson().toJson(itemsList),
                        "mmkv_mmapid_quick_start"
                    )
                    supportedList.addAll(itemsList)
                } else {
                    // When no shortcuts are reported, the saved list is cleared.
                    MMKVUtil.putMultiProcessString(
                        "quick_start",
                        "", "mmkv_mmapid_quick_start"
                    )
                    // The stored selection is replaced by the first entry of selectedItems only
                    // when its shortcutId is longer than one character. The items written by
                    // QuickCommandCallback use ids "1" and "2", so those selections stay.
                    if (selectedItem.element != null
                        && (selectedItem.element as GridItem).shortcutId.length > 1
                    ) {
                        MMKVUtil.putMultiProcessString(
                            "quick_command_selected"
                                    + quickStartActivity.fromSource,
                            Gson().toJson(supportedList.get(0)),
                            "mmkv_mmapid_quick_start"
                        )
                    }
                }
                // The refresh runs only after the list and the stored selection have been updated.
                quickStartActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = RefreshActivityCoroutine(quickStartActivity) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    override fun onDevicesUpdated(jsonArray: JSONArray) {
    }

    private fun noOp(array: JSONArray) {}
}
