/*
 * Receives the result of a WelbeZo skill call and turns it into quick-start outcomes. `onResult2`
 * selects a JSON payload, preferring "rspForUpstream" over "output" and accepting either only when
 * it is wrapped in braces. It checks any progress fields, maps "retCode" to internal codes 1–5 and
 * forwards the code to `dispatchResult`. `dispatchResult` uses `SceneTable.resolveCode` to call
 * `QuickStartManager`'s success or failure handler with the weakly held listener; for two fixed
 * service/operation pairs it instead reports the state as off and clears the main handler.
 * Completed results are then parsed further according to the "skillFrameworkSpec" in
 * "raw_protocol".
 */
package com.vivo.tws.quickstart

import android.os.Bundle
import app.biz.result.ApiResult
import com.vivo.ai.gptlinksdk.atom.base.Entity
import com.vivo.ai.gptlinksdk.gson.GsonHelper
import com.vivo.ai.gptlinksdk.server.BizResponse
import com.vivo.ai.skillkit.client.ClientUtils
import app.compat.TwsCompatUtils
import welbezo.aidl.CallbackStub
import welbezo.aidl.WelbeZoRequest
import java.lang.ref.WeakReference
import logging.LogHelper
import logutil.TwsLogUtils
import org.json.JSONObject
import pendingCall.SceneTable

// Result codes passed to dispatchResult: 1 SUCCESS, 2 FAILED, 3 CANCELLED, 4 RUNNING, 5 UNKNOWN.
class SkillCallback(
    val serviceId: String,
    val operationId: String,
    val checkAvail: Boolean,
    val listenerRef: WeakReference<QuickStartCallback>,
) : CallbackStub() {

    /**
     * `SkillCallInvoker` assigns this before the call and uses it to build the params bundle.
     */
    var requestId: String = ""

    override fun onResult2(request: WelbeZoRequest, completed: Boolean, extra: Bundle?) {
        // Results without "retCode" are dropped entirely: nothing is dispatched and the completed
        // branch is not reached.
        if (extra == null || !extra.containsKey("retCode")) {
            return
        }
        var retDataJson = extra.getString("output", "").trim()
        val rspForUpstream = extra.getString("rspForUpstream", "").trim()
        // For example, if "rspForUpstream" is "{...}" it wins; if it is empty and "output" is
        // "[1]", the payload becomes "" because it is not braced.
        if (rspForUpstream.startsWith("{") && rspForUpstream.endsWith("}", false)) {
            retDataJson = rspForUpstream
        } else if (!retDataJson.startsWith("{") || !retDataJson.endsWith("}", false)) {
            retDataJson = ""
        }
        TwsCompatUtils.logWelbeZoDebug("SkillCallback", "retDataJson=$retDataJson")
        // FAILED (2) stays the result for any retCode not matched below, such as 1 or 7.
        var code = 2
        if (retDataJson.isNotEmpty()) {
            try {
                val json = JSONObject(retDataJson)
                // A value that cannot be read as a long throws here, which produces a FAILED
                // dispatch with the parse error placed before the old log.
                if (json.has("_progress") && json.has("_total")) {
                    // Only validates that both progress values are numbers.
                    json.getLong("_progress")
                    json.getLong("_total")
                }
            } catch (e: Exception) {
                TwsCompatUtils.logWelbeZoError("SkillCallback", "failed to parse output or rspForUpstream", e)
                val log = extra.getString("log")
                // If there was no previous log, the string template inserts the text "null" after
                // the newline.
                extra.putString("log", "failed to parse output: ${e.message} \n $log")
                // Returning here skips both the retCode mapping and the completed handling.
                dispatchResult(2, extra)
                return
            }
        }
        // retCode -1 -> UNKNOWN, 0 -> SUCCESS, 2 -> CANCELLED, 3 -> RUNNING, anything else -> FAILED
        when (extra.getInt("retCode")) {
            -1 -> code = 5
            0 -> code = 1
            2 -> code = 3
            3 -> code = 4
        }
        // The result is dispatched before the completed-result parsing, so a later exception, such
        // as malformed "raw_protocol", is thrown out of `onResult2` only after listeners have been
        // notified.
        dispatchResult(code, extra)
        if (completed) {
            val rawProtocoJsonStr = extra.getString("raw_protocol")
            // When "raw_protocol" is absent, the spec stays "" and the 1.0 branch is taken.
            var skillFwSpec = ""
            if (rawProtocoJsonStr != null) {
                val rawProtocoJson = JSONObject(rawProtocoJsonStr)
                skillFwSpec  = rawProtocoJson.optString("skillFrameworkSpec")
            }
            TwsCompatUtils.logWelbeZoDebug("SkillCallback", "skillFwSpec=$skillFwSpec")
            // The 1.0 spec, or no spec at all, only checks the upstream response shape; any other
            // spec parses a typed result from "skillResultInfo".
            if (skillFwSpec.isEmpty() || skillFwSpec == "skillFw1_0") {
                val rspForUpstream2: String? = extra.getString("rspForUpstream", "")
                if (!rspForUpstream2.isNullOrEmpty()) {
                    // Only checks that the upstream response is well-formed; failures are ignored.
                    try {
                        val upstreamJson = JSONObject(rspForUpstream2)
                        upstreamJson.getInt("code")
                        upstreamJson.getString("message")
                        upstreamJson.getString("data")
                    } catch (e: Exception) {
                    }
                }
            } else {
                // `code` is replaced here by the raw retCode, so `code == 0` below means retCode
                // 0, not the mapped SUCCESS value 1.
                code = extra.getInt("retCode")
                val message = extra.getString("log")
                val output = extra.getString("skillResultInfo")
                val cls = ClientUtils.parseJsonType(output)
                // A resolved type that is not an `Entity` subclass, or that is not a plain `Class`
                // at all, takes the list path; a null type falls through to the entity path.
                if (cls != null && (cls !is Class<*> || !Entity::class.java.isAssignableFrom(cls))) {
                    var result: Any? = null
                    if (retDataJson.isNotEmpty()) {
                        val resultJson = JSONObject(retDataJson)
                        resultJson.optInt("code")
                        resultJson.optString("message")
                        resultJson.optString("showText")
                        val dataJson: String? =
                            resultJson.optString("data", null)
                        var list: List<*>? = null
                        if (dataJson != null && dataJson.isNotEmpty()) {
                            val listType =
                                ClientUtils.parseJsonType(output)
                            if (listType != null) {
                                list = GsonHelper
                                    .createGson()
                                    .fromJson(dataJson, listType)
                            }
                        }
                        // The list is null when "data" is empty or the type cannot be resolved.
                        result = ApiResult.ofList(list)
                    }
                    // The list result is kept when a payload is present.
                    result
                } else if (retDataJson.isNotEmpty()) {
                    // The entity path also requires a non-empty payload; otherwise nothing is
                    // built.
                    val resultJson = JSONObject(retDataJson)
                    val responseCode = resultJson.optInt("code")
                    val messageRsp = resultJson.optString("message")
                    val showText = resultJson.optString("showText")
                    val dataJson: String? =
                        resultJson.optString("data", null)
                    var data: Entity? = null
                    if (dataJson != null && dataJson.isNotEmpty()) {
                        val cls2 =
                            ClientUtils.parseJsonType(output)
                        if (cls2 != null) {
                            data = GsonHelper
                                .createGson()
                                .fromJson(dataJson, cls2)
                        }
                    }

                    // Only retCode 0 produces a result with parsed data; any other code produces a
                    // response that carries the payload's own code and message but no data.
                    val result = if (code == 0) {
                        val apiResult =
                            ApiResult.ofEntity(data)
                        apiResult
                    } else {
                        val apiResult =
                            ApiResult(
                                BizResponse<Entity?>(
                                        responseCode,
                                        messageRsp,
                                        null
                                    )
                            )
                        apiResult
                    }

                    // "showText" is set on both the success and the error response.
                    result.response.showText = showText
                }
            }
        }
    }

    /**
     * Used by `onResult2` and by `SkillCallInvoker` on a local exception; the code name is for
     * logging only, and unknown codes log as "null".
     */
    fun dispatchResult(code: Int, extra: Bundle?) {
        val errorMsg = when(code) {
            1 -> "SUCCESS"
            2 -> "FAILED"
            3 -> "CANCELLED"
            4 -> "RUNNING"
            5 -> "UNKNOWN"
            else -> "null"
        }
        TwsLogUtils.logInfo("QuickStartManager", "asyncExecuteCmd, code: ${errorMsg}, serviceId: $serviceId, operationId: $operationId")
        // Routing depends on the resolved state, not on the code: state 0 goes to the success
        // handler, and states 1 or 4 go to the failure handler.
        val state = SceneTable.resolveCode(code)
        if (state == 0) {
            try {
                // The listener may already have been collected, in which case null is passed;
                // handler exceptions are logged and not rethrown.
                QuickStartManager.handleSuccess(
                    extra,
                    listenerRef.get(),
                    serviceId,
                    operationId,
                    checkAvail
                )
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "QuickStartManager",
                    "asyncExecuteCmd handleSuccessResult:",
                    e
                )
            }
        } else if (state == 1 || state == 4) {
            try {
                QuickStartManager.handleFailure(
                    extra,
                    listenerRef.get(),
                    serviceId,
                    operationId,
                    checkAvail
                )
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "QuickStartManager",
                    "asyncExecuteCmd handleFialedResult:",
                    e
                )
            }
        } else if (serviceId == "setting") {
            // For the do-not-disturb toggle, the listener is told the state is off and every
            // pending main-handler callback is removed, including any `WorkerTask` posted by
            // `SkillCallInvoker`.
            if (operationId == "on_off_do_not_disturb") {
                listenerRef.get()?.onStateChanged(false)
                QuickStartManager.mainHandler.removeCallbacksAndMessages(null)
                LogHelper.logWithTag(
                    StringBuilder().append("mHandler.removeCallbacksAndMessages: ").append(serviceId)
                        .append(" + "), operationId, "QuickStartManager")
            }
        } else if (serviceId == "com.vivo.ai.gptagent" && operationId == "getUserShortcuts") {
            // Same handling for the gptagent shortcut query: the state is reported as off and all
            // pending main-handler work is cleared.
            listenerRef.get()?.onStateChanged(false)
            QuickStartManager.mainHandler.removeCallbacksAndMessages(null)
            LogHelper.logWithTag(
                StringBuilder().append("mHandler.removeCallbacksAndMessages: ").append(serviceId)
                    .append(" + "), operationId, "QuickStartManager")
        }
    }

    override fun destroy() {
    }
}
