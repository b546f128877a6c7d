/*
 * Sends skill commands as JSON strings through a lazily created SkillChangeObserver and turns each
 * result into calls on a QuickStartCallback. checkSkillAvail and getUserShortcuts build a command,
 * and asyncExecuteCmd runs it on an IO coroutine. handleSuccess or handleFailure then route the
 * returned Bundle by service id and operation id, either reading isCheckPass through
 * notifyCheckResult or reporting a fixed outcome. Finished branches clear every pending message on
 * the shared main-thread handler, and batch check results are written into the shared checkList
 * that the callback receives. updateShortcut separately inserts a request into a content provider
 * once the agent app's metadata version is high enough.
 */
package com.vivo.tws.quickstart

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.vivo.ai.skillkit.client.SkillChangeObserver
import com.vivo.ai.skillkit.client.SkillClientHolder

import appcontext.AppContextHolder

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.booleanOrNull

import logutil.TwsLogUtils

import org.json.JSONArray
import org.json.JSONObject

import app.compat.MMKVUtil
import app.compat.ViewUtils

/*
 * 快捷启动管理器
 */
object QuickStartManager {

    private const val TAG = "QuickStartManager"

    /**
     * Public and shared: every finished branch below calls removeCallbacksAndMessages(null), which
     * drops every pending Runnable and message on this handler, not only those tied to one
     * request.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 检测机能列表
     * 这里需要在json中的isCheckPass中附加当前结果
     */
    private val checkList: JSONArray = JSONArray().apply {
        // Order matters, because batchCheckSkillAvail results are written back by position: result
        // 0 lands on this conversation-translation entry, result 1 on real-time translation, and
        // so on. Entries are never reset, so an isCheckPass written by one batch stays until a
        // later batch overwrites it.
        put(JSONObject().apply {
            put("checkServiceId", "com.vivo.translator") // 翻译
            put("checkOperationId", "dlOpenConversationTranslate") // 对话翻译
        })
        put(JSONObject().apply {
            put("checkServiceId", "com.vivo.translator") // 翻译
            put("checkOperationId", "dlOpenRealTime") // 同声翻译
        })
        put(JSONObject().apply {
            put("checkServiceId", "com.android.bbkmusic") // 音乐
            put("checkOperationId", "serviceStartPlayList") // 播放歌曲
        })
        put(JSONObject().apply {
            put("checkServiceId", "com.android.bbkmusic") // 音乐
            put("checkOperationId", "servicePlayControl") // 播放歌曲并调音效
        })
    }

    /**
     * Read under the key serviceId + operationId, e.g. "com.android.vivo.tws.weldezo" +
     * "switchNoise".
     */
    private val callbackMap = hashMapOf<String, QuickStartCallback?>()

    // 查询音乐音效是否使用
    fun isMusicPlayControlEnabled(): Boolean {
        // Reads key_skill_music_play_control from the quick-start MMKV id in multi-process mode,
        // with false passed as the default.
        return MMKVUtil.getMultiProcessBoolean("key_skill_music_play_control", "mmkv_mmapid_quick_start", false)
    }

    /**
     * Creates the shared SkillChangeObserver on first use and returns at once; the command runs
     * later on Dispatchers.IO. isCheck is always true on this path, so translator, music and
     * setting results take their check branches. An exception thrown inside the coroutine is not
     * caught by the surrounding try, which covers only setup and the launch itself.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun asyncExecuteCmd(cmd: String, serviceId: String, operationId: String, callback: QuickStartCallback?) {
        try {
            val applicationContext = AppContextHolder.getContext()
            if (SkillClientHolder.instance == null) {
                SkillClientHolder.instance = SkillChangeObserver(applicationContext)
            }
            val skillChangeObserver = SkillClientHolder.instance!!
            // Handed to execute and then read by the handlers as the result. A handler that finds
            // no output string treats it as a failed check or an empty list.
            val bundle = Bundle()
            // The callback is held until the call returns, as its callers keep no reference to it.
            // Results and callbacks run on an IO thread, not the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                // The Boolean only picks handleSuccess or handleFailure. Both read the same
                // Bundle, so a failed check can still pass if the output carries isCheckPass true.
                val success = skillChangeObserver.execute(cmd, bundle)
                if (success) {
                    handleSuccess(bundle, callback, serviceId, operationId, isCheck = true)
                } else {
                    handleFailure(bundle, callback, serviceId, operationId, isCheck = true)
                }
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "asyncExecuteCmd error:", e)
        }
    }

    /**
     * The command always targets the agent's checkSkillAvail operation, with the checked ids in
     * params. The checked ids, not the agent's, go to asyncExecuteCmd, so the result is routed by
     * them. For example, checking the translator id with dlOpenRealTime reaches the translator
     * dlOpenRealTime check branch, which reads isCheckPass. A pair with no branch, such as a
     * weldezo pair that fails, never invokes the callback.
     */
    fun checkSkillAvail(serviceId: String, operationId: String, callback: QuickStartCallback?) {
        try {
            val cmd = JSONObject().apply {
                put("cmd", "skillExecute")
                put("serviceId", "com.vivo.ai.gptagent") // 统一用gptagent
                put("operationId", "checkSkillAvail")
                put("params", JSONObject().apply {
                    put("checkServiceId", serviceId)
                    put("checkOperationId", operationId)
                })
            }.toString()
            TwsLogUtils.logInfo(TAG, "checkSkillAvail cmdJson: $cmd")
            asyncExecuteCmd(cmd, serviceId, operationId, callback)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
        }
    }

    // 快捷方式 UI 贴片：公共回调逻辑
    private fun notifyCheckResult(info: Bundle?, callback: QuickStartCallback?) {
        // Starts at false, so a null Bundle, a missing output string, output that isn't JSON, or
        // output without a boolean isCheckPass all report false. The callback runs before the
        // handler is cleared, on the IO thread that delivered the result.
        var result = false
        val output = info?.getString("output")
        TwsLogUtils.logInfo(TAG, "output: $output")
        output?.let {
            try {
                result = JSONObject(output).getBoolean("isCheckPass")
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
            }
        }
        callback?.onStateChanged(result)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the whole id array as the single shortcutId param and routes the reply to the agent's
     * getUserShortcuts branch. On failure the callback gets an empty array.
     */
    fun getUserShortcuts(shortcutIds: JSONArray, callback: QuickStartCallback?) {
        try {
            val cmd = JSONObject().apply {
                put("cmd", "skillExecute")
                put("serviceId", "com.vivo.ai.gptagent") // 统一用gptagent
                put("operationId", "getUserShortcuts")
                put("params", JSONObject().apply {
                    put("shortcutId", shortcutIds)
                })
            }.toString()
            TwsLogUtils.logInfo(TAG, "getUserShortcuts cmdJson: $cmd")
            asyncExecuteCmd(cmd, "com.vivo.ai.gptagent", "getUserShortcuts", callback)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
        }
    }

    /**
     * Tells onResult whether any of the shortcuts is still among the user's shortcuts; a failed
     * query counts as none.
     */
    fun queryShortcuts(shortcutIds: JSONArray, onResult: (Boolean) -> Unit) {
        // Only onStateChanged(false) and onDevicesReceived reach onResult; onStateChanged(true)
        // and onDevicesUpdated are ignored. Because handleFailure reports a failed query as an
        // empty array, a failure arrives here as onDevicesReceived with length 0, giving false.
        // onResult runs on the IO thread that delivered the reply.
        getUserShortcuts(shortcutIds, object : QuickStartCallback {
            // A query that timed out (SkillCallback) reports false here.
            override fun onStateChanged(isEnabled: Boolean) {
                if (!isEnabled) onResult(false)
            }

            override fun onDevicesReceived(devices: JSONArray) {
                onResult(devices.length() > 0)
            }

            override fun onDevicesUpdated(devices: JSONArray) {}
        })
    }

    /**
     * Dispatches a successful execute by service id and then operation id. A pair with no branch
     * does nothing, so its callback never fires. For translator, music and setting pairs, isCheck
     * picks between reading isCheckPass and reporting true outright. This method is public, so
     * other code can pass isCheck false; asyncExecuteCmd always passes true.
     */
    fun handleSuccess(info: Bundle?, callback: QuickStartCallback?, serviceId: String, operationId: String, isCheck: Boolean) {
        when(serviceId) {
            "com.android.vivo.tws.weldezo" -> {
                when(operationId) {
                    "switchNoise" -> { // 降噪
                        // A callback stored in callbackMap under the joined key wins over the one
                        // passed in, and this branch reads isCheckPass whatever isCheck is.
                        notifyCheckResult(info, callbackMap[serviceId + operationId] ?: callback)
                    }
                    "getVivoEarphoneBattery" -> { // 打电量
                        notifyCheckResult(info, callbackMap[serviceId + operationId] ?: callback)
                    }
                }
            }

            "com.vivo.ai.gptagent" -> {
                when(operationId) {
                    "executeUserShortcuts" -> {
                        // Reports success without looking at the Bundle.
                        callback?.onStateChanged(true)
                        mainHandler.removeCallbacksAndMessages(null)
                        TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_GPTAGENT executeUserShortcuts: $info")
                    }
                    "getUserShortcuts" -> {
                        try {
                            val output = info?.getString("output")
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_GPTAGENT getUserShortcuts: $output")
                            // A missing output gives an empty array. Output that is not a JSON
                            // array throws before the callback, so neither the callback nor the
                            // handler clearing runs.
                            callback?.onDevicesReceived(if (output != null) JSONArray(output) else JSONArray())
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
                        }
                    }
                    "batchCheckSkillAvail" -> {
                        try {
                            val output = info?.getString("output")
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_GPTAGENT batchCheckSkillAvail: $output")
                            if(output != null){
                                // 取 checkResultList 中的 isCheckPass
                                val checkResultList = Json.parseToJsonElement(output).jsonObject["checkResultList"]?.jsonArray
                                if (checkResultList != null) {
                                    // Results are matched to checkList by index, not by ids in the
                                    // result. With two results, entries 0 and 1 are updated and
                                    // entries 2 and 3 keep what they held. A longer list makes
                                    // getJSONObject throw at index 4, and the entries already
                                    // written stay.
                                    for (index in checkResultList.indices) {
                                        val item = checkResultList[index]
                                        // A missing, null or non-boolean isCheckPass is stored as
                                        // false.
                                        checkList.getJSONObject(index).put("isCheckPass", item.jsonObject["isCheckPass"]?.jsonPrimitive?.booleanOrNull ?: false)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
                        }
                        // Runs even after a parse error. It hands over the shared checkList object
                        // itself, so the receiver sees later batch writes to it.
                        callback?.onDevicesUpdated(checkList)
                        mainHandler.removeCallbacksAndMessages(null)
                        TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                    }
                    else -> {
                        TwsLogUtils.logInfo(TAG, "handleSuccessResult PACKAGE_NAME_GPTAGENT operationId: $operationId")
                    }
                }
            }

            "com.vivo.translator" -> {
                when(operationId) {
                    "dlOpenConversationTranslate" -> { // 进入对话翻译
                        // In check branches notifyCheckResult both calls back and clears the
                        // handler, which is why only the else branch clears it here. The same
                        // split repeats in every branch below.
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(true)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_TRANSLATOR dlOpenConversationTranslate: $info")
                        }
                    }
                    "dlOpenRealTime" -> { // 进入同声翻译
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(true)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_TRANSLATOR dlOpenRealTime: $info")
                        }
                    }
                    else -> {
                        TwsLogUtils.logInfo(TAG, "handleSuccessResult PACKAGE_NAME_TRANSLATOR operationId: $operationId")
                    }
                }
            }

            "com.android.bbkmusic" -> {
                when(operationId) {
                    "serviceStartPlayList" -> { // 播放歌单
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(true)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_MUSIC serviceStartPlayList: $info")
                        }
                    }
                    "servicePlayControl" -> {
                        // Logs before choosing, unlike its siblings; otherwise both paths match
                        // serviceStartPlayList's.
                        TwsLogUtils.logInfo(TAG, "handleSuccessResult PACKAGE_NAME_MUSIC operationId: $operationId")
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(true)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_MUSIC servicePlayControl: $info")
                        }
                    }
                }
            }

            "setting" -> {
                when(operationId) {
                    "on_off_do_not_disturb" -> { // 禁止打扰
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(true)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "SERVICE_ID_SETTINGS OPERATION_ID_NOT_DISTURB: $info")
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors handleSuccess for a failed execute, with fewer branches. There is no weldezo branch,
     * and the agent has only getUserShortcuts, so other failed pairs leave their callbacks
     * uncalled. Check branches still go through notifyCheckResult and report whatever isCheckPass
     * the output holds, defaulting to false. Non-check branches report false.
     */
    fun handleFailure(info: Bundle?, callback: QuickStartCallback?, serviceId: String, operationId: String, isCheck: Boolean) {
        when(serviceId) {
            "setting" -> {
                when(operationId) {
                    "on_off_do_not_disturb" -> { // 禁止打扰
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(false)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "SERVICE_ID_SETTINGS OPERATION_ID_NOT_DISTURB fail : $info")
                        }
                    }
                }
            }

            "com.android.bbkmusic" -> {
                when(operationId) {
                    "serviceStartPlayList" -> { // 播放歌单
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            // rspForUpstream is read only for the log and the parse below.
                            val response = info?.getString("rspForUpstream")
                            TwsLogUtils.logInfo(TAG, "response: $response")
                            try {
                                // Every path through this try ends in the catch. A null result,
                                // which Gson also returns for a null string, throws
                                // NullPointerException. A non-null result throws
                                // ClassCastException, and malformed text makes Gson throw. A
                                // non-check failure here therefore always reports false.
                                val resp = Gson().fromJson(response, QuickStartHelper::class.java)
                                if(resp == null) {
                                    throw NullPointerException()
                                }
                                throw ClassCastException() // 如果转换成功，则抛出ClassCastException，跳转catch
                            } catch (e: Exception) {
                                TwsLogUtils.logError(TAG, "parse error")
                                callback?.onStateChanged(false)
                                mainHandler.removeCallbacksAndMessages(null)
                                TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_MUSIC -> serviceStartPlayList fail : $info")
                            }
                        }
                    }
                    "servicePlayControl" -> {
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId, operationId: $operationId, info:$info")
                        }else{
                            callback?.onStateChanged(false)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_MUSIC -> servicePlayControl fail : $info")
                        }
                    }
                }
            }

            "com.vivo.translator" -> {
                when(operationId) {
                    "dlOpenConversationTranslate" -> { // 进入对话翻译
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(false)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_TRANSLATOR dlOpenConversationTranslate fail : $info")
                        }
                    }
                    "dlOpenRealTime" -> { // 进入同声翻译
                        if(isCheck){
                            notifyCheckResult(info, callback)
                            TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                        }else{
                            callback?.onStateChanged(false)
                            mainHandler.removeCallbacksAndMessages(null)
                            TwsLogUtils.logInfo(TAG, "PACKAGE_NAME_TRANSLATOR dlOpenRealTime fail : $info")
                        }
                    }
                }
            }

            "com.vivo.ai.gptagent" -> {
                when(operationId) {
                    "getUserShortcuts" -> {
                        // To the callback, a failed shortcut query looks the same as a successful
                        // one with no shortcuts.
                        callback?.onDevicesReceived(JSONArray())
                        mainHandler.removeCallbacksAndMessages(null)
                        TwsLogUtils.logInfo(TAG, "mHandler.removeCallbacksAndMessages: $serviceId + $operationId")
                    }
                }
            }
        }
    }

    /**
     * Unlike the skill calls, this runs on the calling thread and inserts straight into the
     * agent's shortcut content provider. A metadata version below 3 stops before any insert. With
     * a null context, the null checks on context and contentResolver skip the insert.
     */
    fun updateShortcut(context: Context?, shortcutId: String, isAdd: Boolean) {
        // 检查 shortcutViewModelVersion 版本号
        if(ViewUtils.getMetaDataInt(context, "com.vivo.ai.gptagent", "shortcut_viewmodel_version") < 3){
            TwsLogUtils.logError(TAG, "gptAgent not supported")
            return
        }
        try {
            val uri = Uri.parse("content://com.vivo.ai.gptagent.shortcut.ShortcutProvider/Shortcut")
            // Tags the row with entrance TWS and stores isAdd as a Boolean column. The same insert
            // covers both cases, told apart only by isAdd.
            val values = ContentValues().apply {
                put("shortcutId", shortcutId)
                put("entrance", "TWS")
                put("isAdd", isAdd)
            }
            TwsLogUtils.logInfo(TAG, "shortcutId: $shortcutId, isAdd: $isAdd")
            // The returned Uri is ignored, so the caller gets no sign of whether the row was
            // accepted. Exceptions from the provider are only logged.
            context?.contentResolver?.insert(uri, values)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
        }
    }
}
