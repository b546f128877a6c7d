/*
 * Forwards skill calls to SkillRouter after adding the caller's package name and version code to
 * the request JSON and extras bundle, and passes skill-change notices from a content observer on
 * to listeners. callSkill sets a request id on the callback, parses the skill name, then hands the
 * rewritten JSON and bundle to the router. Any exception in that path goes back through the same
 * callback as FAILED. onChange runs on the handler built from the given looper, turns the URI
 * query into an id list or null, and calls each registered listener.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.ArraySet
import callingparams.CallingParamsHelper
import kotlinx.coroutines.q0_2
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import skillcall.SkillCallHandle
import skillcall.SkillLogger
import skillcall.SkillRequestUtil
import skillcall.SkillRouter

class SkillClientImpl(
    private val appContext: Context,
    private val looper: Looper = Looper.getMainLooper()
) : ContentObserver(Handler(looper)), SkillClient {
    /**
     * Listeners read by onChange, which walks this set inside withContext while runBlocking holds
     * the observer thread.
     */
    private val listeners: ArraySet<SkillChangeListener> = ArraySet<SkillChangeListener>()
    private val registered = AtomicBoolean(false)

    /**
     * 构造注入了调用方身份信息的 requestJson
     * 将调用方包名和版本号放在外层 params 和 context 中
     */
    private fun buildRequestJson(requestJson: String?): String? {
        if (requestJson.isNullOrEmpty()) return null

        val rootJson = JSONObject(requestJson)
        val params = rootJson.optJSONObject("params")
        // Identity goes into params only when the request already has a params object; no params
        // object is created.
        if (params != null) {
            params.put("__callingPkgName", appContext.packageName)
        }

        val versionCode = PackageVersionHelper.getVersionCode(appContext)
        if (params != null) {
            params.put("__callingPkgVersionCode", versionCode)
        }

        // 将身份注入到 context 中
        val context = rootJson.optJSONObject("context") ?: JSONObject()
        context.put("__callingPkgName", appContext.packageName)
        context.put("__callingPkgVersionCode", versionCode)
        rootJson.put("context", context)

        return rootJson.toString()
    }

    /**
     * 构造注入了调用方身份信息的 extra bundle
     */
    private fun buildParamsBundle(bundle: Bundle?, skillId: String?): Bundle? {
        var finalBundle = bundle

        // 对于小助手本身，不需要注入伪造的身份信息
        if ("com.vivo.ai.copilot" != appContext.packageName) {
            finalBundle = CallingParamsHelper.mergeBundle(
                bundle,
                CallingParamsHelper.buildCallingBundle(appContext, skillId, "", "")
            )
        }
        SkillLogger.d(
            "SkillCallClient",
            "buildParamsBundle finalBundle=$finalBundle"
        )
        return finalBundle
    }

    // 确保 requestId 不为空
    private fun ensureRequestId(bundle: Bundle?): String {
        // The empty default means a missing key and an empty value both lead to a new id of the
        // form skl- plus a random UUID.
        var requestId = bundle?.getString("request_id", "")
        if (requestId.isNullOrEmpty()) {
            requestId = "skl-${UUID.randomUUID()}";
        }
        return requestId
    }

    override fun callSkill(
        requestJson: String?,
        bundle: Bundle?,
        callback: ResultCallback,
        sync: Boolean
    ): SkillCallResult {
        var handle: SkillCallHandle? = null
        try {
            // 在分发前，强制拦截并获取被绑定的 RequestId
            val finalRequestId = ensureRequestId(bundle)

            // The id is set before parsing, so a failure reported from the catch block still
            // carries it.
            callback.setRequestId(finalRequestId)

            // A null or malformed requestJson throws here and is handled by the catch block.
            val requestBean = SkillRequestUtil.parseSkillName(JSONObject(requestJson))

            handle = SkillRouter.getInstance(appContext)
                .call(
                    requestBean,
                    buildRequestJson(requestJson),
                    buildParamsBundle(bundle, callback.getSkillId()),
                    callback,
                    sync
                )
            return SkillCallResult(handle, callback.getSkillId())
        } catch (e: Exception) {
            SkillLogger.e("SkillCallClient", "failed to call", e)
            val resultBundle = Bundle()
            resultBundle.putString("log", e.message)
            resultBundle.putInt("retCode", 1)
            callback.onResult(
                SkillCallResult(handle, callback.getSkillId()),
                StatusCode.FAILED,
                resultBundle
            )
            return SkillCallResult(handle, callback.getSkillId())
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        val changedIds = uri?.getQueryParameter("changedIds");
        val synForAll = uri?.getQueryParameter("synForAll");
        // Null means all skills changed. It is chosen when changedIds is missing or empty, or when
        // synForAll parses as true. For example, changedIds=a,b with synForAll=false gives [a, b],
        // and synForAll=true gives null.
        val changedIdList: List<String>? =
            if (changedIds.isNullOrEmpty() || (!synForAll.isNullOrEmpty() && java.lang.Boolean.parseBoolean(
                    synForAll
                ))
        ) {
            null
        } else {
            changedIds.split(",")
        }
        // 通知所有技能变更监听者
        runBlocking {
            // runBlocking keeps the observer's looper thread waiting until every listener has
            // returned on the q0_2.b() context, and only then is the change logged.
            withContext(q0_2.b()) {
                for (listener in listeners) {
                    listener.onSkillChanged(changedIdList)
                }
            }
        }
        SkillLogger.d(
            "SkillCallClient",
            "onSkillChanged: selfChange = $selfChange, changedIds=$changedIds, synForAll=$synForAll"
        )
    }

    companion object
}
