/*
 * Forwards each string as a Boolean: only exactly "true" gives true, and null gives false.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.flow.FlowCollector

class BooleanParsingCollector(
    private val upstream: FlowCollector<Boolean>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        upstream.emit(value == "true")
    }
}
