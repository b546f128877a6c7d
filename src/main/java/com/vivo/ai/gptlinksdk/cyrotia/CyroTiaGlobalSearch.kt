/*
 * Serves a local search skill request. onExecute passes it to startSearch, which makes sure the
 * shared GlobalSearchImpl exists and is connected. A coroutine then reads the query, timeout and
 * sort flag from the request Bundle, and either runs the search or builds a no-permission reply.
 * The result goes back in a new Bundle through the callback. One impl is kept in the companion
 * field and shared by every handler instance.
 */
package com.vivo.ai.gptlinksdk.cyrotia

import android.content.Context
import android.os.Bundle
import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl
import com.vivo.ai.gptlinksdk.cyrotia.search.ResultCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import z5.SearchConstants
import z5.SkillCallback
import z5.SkillLogger

open class CyroTiaGlobalSearch : SkillHandler {

    companion object {
        @Volatile
        private var sInstance: GlobalSearchImpl? = null

        /**
         * The first call creates the instance. Later calls reuse it, but if it reports not
         * connected, the same object is uninitialized and re-initialized before it is returned.
         */
        fun getOrCreateImpl(context: Context): GlobalSearchImpl {
            if (sInstance == null) {
                sInstance = GlobalSearchImpl(context)
            } else if (!sInstance!!.isConnected()) {
                // Reconnect when the search SDK connection was lost.
                sInstance?.uninitialize()
                sInstance?.initSdk()
            }
            return sInstance!!
        }
    }

    override fun onExecute(context: Context?, params: Bundle, actionCallback: SkillCallback?) {
        startSearch(context, params, actionCallback)
    }

    protected fun startSearch(context: Context?, params: Bundle, actionCallback: SkillCallback?) {
        // This runs before the launch so that sInstance is already set when the coroutine reads it
        // with !!. A null context throws here.
        getOrCreateImpl(context!!)
        GlobalScope.launch(Dispatchers.b()) {
            val queryCriteria = params.getString("query_criteria", "")
            val queryTimeout = params.getLong("query_timeout", SearchConstants.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong())
            val sortRequired = params.getBoolean("sort_required", true)
            // Any nonzero retCode in the request skips the search and produces the no-permission
            // output below.
            var retCode = params.getInt("retCode", 0)
            var output: String?
            var rspForHuman: String?
            var reason: String?
            SkillLogger.info(
                "GlobalSearchImpl",
                "execute CyroTiaSearch: queryTimeout=$queryTimeout, sortRequired=$sortRequired, query=$queryCriteria"
            )
            if (retCode != 0) {
                output = """
                    {"message":"no permission", "code":"$retCode"}
                """.trimIndent()
                reason = "common_fail"
                rspForHuman = "未获得授权，查询失败！"
            } else {
                val searchResult = sInstance!!.requestLocalSearch(queryCriteria, queryTimeout, sortRequired)
                // Success and NoResult both map to 0 and every other code maps to 1, so a search
                // that finds nothing still counts as a success.
                retCode = if (searchResult.getCode() == ResultCode.Success || searchResult.getCode() == ResultCode.NoResult) {
                    0
                } else {
                    1
                }
                output = searchResult.getOutput()
                rspForHuman = searchResult.getRspForHuman()
                reason = searchResult.getReason()
            }
            val returnBundle = Bundle()
            returnBundle.putString("resultType", "localSearch")
            returnBundle.putString("serviceId", params.getString("serviceId"))
            returnBundle.putString("operationId", params.getString("operationId"))
            returnBundle.putInt("retCode", retCode)
            returnBundle.putString("output", output)
            returnBundle.putString("reason", reason)
            returnBundle.putString("rspForHuman", rspForHuman)
            returnBundle.putString("query_criteria", queryCriteria)
            returnBundle.putString("log", "code=$retCode, msg = $rspForHuman")
            SkillHandler.copyRequestInfo(returnBundle, params)
            // When actionCallback is null, the built Bundle is simply discarded.
            actionCallback?.onResult(null, true, returnBundle)
        }
    }

}
