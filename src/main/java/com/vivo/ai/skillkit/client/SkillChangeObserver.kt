/*
 * Provides client-side plumbing for calling skill services through content providers. As a
 * ContentObserver on the main looper, onChange reads the changed skill ids and an all-skills sync
 * flag from the notification URI. execute is the entry point: it parses the JSON command, uses
 * buildParamsBundle on a copy of the caller's bundle to build the extras, uses attachCallingInfo
 * to stamp this package's name and version code into the command, then calls the provider whose
 * authority is serviceId and merges the reply back into the caller's bundle.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.ArraySet
import app.compat.TwsCompatUtils
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * 订阅Skill 的变化，可知道变化的skillId
 */
class SkillChangeObserver(@JvmField val context: Context) : ContentObserver(Handler(Looper.getMainLooper())), SkillClientTag{


    @JvmField
    val pendingIds: ArraySet<String> = ArraySet()
    private val flag = AtomicBoolean(false)
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        //changedIds,多个逗号隔开;synForAll是否要同步所有技能
        val changedIds = uri?.getQueryParameter("changedIds")
        val synForAll = uri?.getQueryParameter("synForAll")
        // ids is null, meaning sync everything, when changedIds is missing or empty or synForAll
        // reads as true (case-insensitive). For example, changedIds "a,b" with synForAll "false"
        // gives ["a","b"].
        val ids:List<String>? = if (changedIds.isNullOrEmpty() || (!synForAll.isNullOrEmpty() && synForAll.toBoolean())) {
            null
        } else {
            // The split does not trim, so "a, b" yields "a" and " b".
            changedIds.split(",")
        }
        // runBlocking holds the main-looper thread that delivers onChange until the IO block
        // returns.
        runBlocking {
            withContext(Dispatchers.IO) {
                pendingIds.forEach {
                }
            }
        }

        TwsCompatUtils.logWelbeZoDebug("SkillCallClient", "onSkillChanged: selfChange = $selfChange, changedIds=$changedIds, synForAll=${synForAll}")
    }

    fun buildParamsBundle(params: Bundle?, commandId: String): Bundle? {
        // The copilot package gets params back unchanged, possibly null, without any tracker data.
        if ("com.vivo.ai.copilot" == context.packageName) {
            TwsCompatUtils.logWelbeZoDebug("SkillCallClient", "buildParamsBundle finalBundle=$params")
            return params;
        }
        val callingPkgName = context.packageName
        val trackerBundle = Bundle()
        trackerBundle.putLong("timeStamp", System.currentTimeMillis())
        // Both the wall-clock time and the monotonic time since boot are recorded.
        trackerBundle.putLong("elapsedTime", SystemClock.elapsedRealtime())
        trackerBundle.putString("from", callingPkgName)
        var traceId = ""
        if (traceId.isEmpty()) {
            // traceId starts empty, so each call gets a fresh random UUID.
            traceId = UUID.randomUUID().toString()
        }
        trackerBundle.putString("trace_id", traceId)
        // request_id carries the caller's commandId; execute passes a new UUID for each call.
        trackerBundle.putString("request_id", commandId)
        trackerBundle.putString("session_id", "")
        trackerBundle.putString("pro_id", "")
        trackerBundle.putString("business_name", "")
        // A non-null params is modified in place, which is why execute hands in a copy of its
        // bundle.
        val finalBundle = (params ?: Bundle())
        // An existing "_passthrough" bundle is reused, so its other keys survive and only
        // "trackerBundle" is replaced.
        var passthrough = finalBundle.getBundle("_passthrough")
        if (passthrough == null) {
            passthrough = Bundle()
        }
        passthrough.putBundle("trackerBundle", trackerBundle)
        finalBundle.putBundle("_passthrough", passthrough)
        TwsCompatUtils.logWelbeZoDebug("SkillCallClient", "buildParamsBundle finalBundle=$finalBundle")
        return finalBundle
    }

    @Throws(JSONException::class)
    fun attachCallingInfo(command: String?): String? {
        // A null or empty command gives null, which execute forwards as the call's arg.
        if (command.isNullOrEmpty()) return null
        val json = JSONObject(command)

        val params = json.optJSONObject("params")
        val selfPkg = context.packageName
        // The name is added only when the command already has a "params" object; none is created.
        params?.put("__callingPkgName", selfPkg)
        val pkgManager = context.packageManager
        val packageInfo = try {
            pkgManager.getPackageInfo(selfPkg, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            null
        }
        // The version code falls back to 0 when the package lookup throws.
        val packageVersionCode = packageInfo?.versionCode ?: 0
        params?.put("__callingPkgVersionCode", packageVersionCode)

        // This local shadows the class's Android context, so from here on `context` means the JSON
        // object.
        var context = json.optJSONObject("context")
        if (null == context) {
            context = JSONObject()
        }
        context.put("__callingPkgName", selfPkg)
        context.put("__callingPkgVersionCode", packageVersionCode)
        json.put("context", context)

        return json.toString()
    }

    /**
     * Runs a skill command (JSON with cmd, serviceId, operationId, params) through the service
     * named by serviceId and copies its reply into bundle, where callers read "output" or
     * "rspForUpstream". Returns true only when the service answers with retCode 0.
     */
    fun execute(cmd: String, bundle: Bundle): Boolean {
        try {
            val json = JSONObject(cmd)
            val serviceId = json.optString("serviceId")
            if (serviceId.isEmpty()) return false
            val requestId = UUID.randomUUID().toString()
            val extras = buildParamsBundle(Bundle(bundle), requestId)
            val result = context.contentResolver.call(Uri.parse("content://$serviceId"),
                json.optString("cmd"), attachCallingInfo(cmd), extras) ?: return false
            // The reply keys are copied into the caller's bundle, overwriting any keys with the
            // same name.
            bundle.putAll(result)
            TwsCompatUtils.logWelbeZoDebug("SkillCallClient", "execute requestId=$requestId result=$result")
            // A reply without retCode defaults to 1, so it counts as failure.
            return result.getInt("retCode", 1) == 0
        } catch (e: Exception) {
            TwsCompatUtils.logWelbeZoDebug("SkillCallClient", "execute failed: ${e.message}")
            return false
        }
    }
}
