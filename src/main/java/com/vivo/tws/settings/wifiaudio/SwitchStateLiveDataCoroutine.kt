/*
 * Switches Wi-Fi audio to switchState and collects every result of switchWifiAudioInternal into a
 * WifiAudioLiveDataCollector built over liveData. Because the class is a suspend (CoroutineScope)
 * -> Unit, an instance can be passed straight to launch as its block, and the scope argument goes
 * unused.
 */
package com.vivo.tws.settings.wifiaudio

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class SwitchStateLiveDataCoroutine(
    private val owner: DualWifiAudioController,
    private val switchState: Int,
    private val liveData: MutableLiveData<Boolean?>,
) : suspend (CoroutineScope) -> Unit {
    /** Launched as the coroutine's block: runs the switch in the launching scope. */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        flow {
            emitAll(owner.switchWifiAudioInternal(switchState))
        }
            .collect(WifiAudioLiveDataCollector(liveData, 0))
    }
}
