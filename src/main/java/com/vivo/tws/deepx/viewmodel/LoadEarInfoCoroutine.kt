/*
 * Updates earInfoState only when info is returned, so a null lookup keeps the previous value.
 */
package com.vivo.tws.deepx.viewmodel

/**
 * 加载耳机信息（协程方式）
 */
suspend fun DeepXViewModel.loadEarInfo() {
    val info = getEarInfoSuspend()
    if (info != null) {
        earInfoState.value = info
    }
}
