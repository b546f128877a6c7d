/*
 * Sends one skill call to the shared `WelbeZoManager` and routes every outcome through a
 * `SkillCallback`. For availability checks and "getUserShortcuts", a `WorkerTask` is posted to the
 * main handler one second before the call. The request id comes from the caller's bundle under
 * "request_id", or is generated when absent. The manager singleton is created on first use. Any
 * exception after the observer cast becomes a FAILED result (code 2) with retCode 1 and the
 * exception message under "log". The listener is held weakly, so a pending call does not keep it
 * alive.
 */
package com.vivo.tws.quickstart

import android.os.Bundle
import com.vivo.ai.skillkit.client.SkillChangeObserver
import com.vivo.ai.skillkit.client.SkillClientTag
import app.compat.TwsCompatUtils
import welbezo.aidl.WelbeZoManager
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONObject
import util.AppContextHolder
import bluetooth.rfcomm.WorkerTask

class SkillCallInvoker(
    val isCheckAvail: Boolean,
    val operationId: String,
    val skillClient: SkillClientTag,
    val cmdJson: String,
    val bundle: Bundle?,
    val weakListener: WeakReference<QuickStartCallback>,
    val serviceId: String
) {

    fun invoke() {
        // The task is posted before the call starts, and some `SkillCallback.dispatchResult`
        // branches clear every pending callback on this handler, which also cancels this task.
        if (isCheckAvail || "getUserShortcuts" == operationId) {
            QuickStartManager.mainHandler.postDelayed(
                WorkerTask(this.weakListener, this.serviceId, this.operationId),
                1000
            )
        }
        val skillCallback = SkillCallback(
            this.serviceId,
            this.operationId,
            this.isCheckAvail,
            this.weakListener
        )
        // This cast runs outside the try block, so a client that is not a `SkillChangeObserver`
        // throws to the caller instead of being reported through the callback.
        val mClientTag = skillClient as SkillChangeObserver
        try {
            var requestId = ""
            if (bundle != null) {
                // `bundle` is a `val`, so it is smart-cast to non-null here, and a missing key
                // yields "".
                requestId = this.bundle.getString("request_id", "")
            }
            if (requestId.isNullOrEmpty()) {
                // For example, "skl-" followed by a random UUID string, so every call carries a
                // non-empty request id.
                requestId = "skl-" + UUID.randomUUID().toString()
            }
            skillCallback.requestId = requestId

            // Malformed `cmdJson` makes `JSONObject` throw, and the catch below reports that as
            // FAILED.
            var jsonReq = AppContextHolder.toJsonString(JSONObject(cmdJson))
            var context = mClientTag.context
            // Lazily creates the shared manager instance.
            if (WelbeZoManager.instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a manager; the first caller's context is the one kept.
                synchronized(WelbeZoManager::class.java) {
                    if (WelbeZoManager.instance == null) {
                        WelbeZoManager.instance = WelbeZoManager(context)
                    }
                }
            }
            var callKit = WelbeZoManager.instance
            var callingInfo = mClientTag.attachCallingInfo(cmdJson)
            // The resolved request id is passed along with the caller's bundle, so the id the
            // callback holds matches the one sent.
            var localBundle = mClientTag.buildParamsBundle(
                bundle,
                skillCallback.requestId
            )
            callKit!!.call(
                jsonReq,
                callingInfo,
                localBundle,
                skillCallback,
                false
            )
        } catch (e: Exception) {
            TwsCompatUtils.logWelbeZoError("SkillCallClient", "failed to call", e)
            val resultData = Bundle().apply {
                putString("log", e.message)
                putInt("retCode", 1)
            }
            // A local failure takes the same dispatch path as a remote failure result.
            skillCallback.dispatchResult(2, resultData)
        }
    }
}
