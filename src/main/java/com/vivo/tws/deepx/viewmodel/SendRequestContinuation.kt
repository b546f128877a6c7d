/*
 * Suspends until ClientUtils.awaitAsyncCall yields the request's result; a null request throws
 * NullPointerException.
 */
package com.vivo.tws.deepx.viewmodel

import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.vipc.databus.request.Request

/**
 * 异步发送请求并等待结果。
 */
internal suspend fun sendRequest(request: Request?): Any? {
    return ClientUtils.awaitAsyncCall(request!!)
}
