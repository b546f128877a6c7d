/*
 * Runs a local search described by a request Bundle and reports the outcome to the callback as a
 * new Bundle. A nonzero incoming retCode skips the search and returns a no-permission JSON
 * payload. Otherwise the query goes to the global search instance, whose codes 1 and 2 become
 * retCode 0 and any other code becomes 1. Routing info from the request is copied onto the reply
 * before onResult2 is called.
 */
package com.vivo.ai.gptlinksdk.cyrotia

import android.os.Bundle
import app.compat.TwsCompatUtils
import app.grid.GridSystemFactory
import welbezo.aidl.WelbeZoCallback
import ui.callbacks.JsonUtils

class CyroTiaSearchCoroutine(private val params: Bundle, private val callback: WelbeZoCallback?) {

    suspend fun search() {
        val query = params.getString("query_criteria", "")
        // If a key is absent, the timeout defaults to 3000 ms and sorting is on.
        val queryTimeout = params.getLong("query_timeout", 3000)
        val sortRequired = params.getBoolean("sort_required", true)
        var retCode = params.getInt("retCode", 0)
        TwsCompatUtils.logWelbeZoDebug("GlobalSearchImpl", "execute CyroTiaSearch: queryTimeout=$queryTimeout, sortRequired=$sortRequired, query=$query")

        var result: String?;
        var reason: String?;
        var log: String?
        if (retCode != 0) {
            result = JsonUtils.formatJson(
                """
                    {"message":"no permission", "code":"$retCode"}
                """
            )
            log = "未获得授权，查询失败！"
            reason = "common_fail"
        } else {
            // The !! throws NullPointerException when globalSearch is null. A failure such as code
            // 3 ends up as retCode 1 below.
            val gridRet = GridSystemFactory.globalSearch!!.requestLocalSearch(query, queryTimeout, sortRequired)
            // 1 成功、2 无结果 视为成功
            retCode = if (gridRet.code == 1 || gridRet.code == 2) 0 else 1
            result = gridRet.data
            log = gridRet.msg
            reason = gridRet.reason
        }
        val ret = Bundle().apply {
            putString("resultType", "localSearch")
            putString("serviceId", params.getString("serviceId"))
            putString("operationId", params.getString("operationId"))
            putInt("retCode", retCode)
            putString("output", result)
            putString("reason", reason)
            putString("rspForHuman", log)
            putString("query_criteria", query)
        }
        ret.also {
            it.putString("log", "code=$retCode, msg = $log")
        }
        globalSearchLaunch(ret)
    }

    private fun globalSearchLaunch(ret: Bundle) {
        CyroTiaInvoker.copyRoutingInfo(ret, params)
        callback?.onResult2(null, true, ret)
    }
}
