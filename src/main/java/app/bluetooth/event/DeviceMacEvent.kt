package app.bluetooth.event

import com.vivo.sdklib.eventbus.TagBase

/**
 * 与设备mac相关的event
 *
 */
class DeviceMacEvent(
    val code: Int,
    val mac: String
) : TagBase()
