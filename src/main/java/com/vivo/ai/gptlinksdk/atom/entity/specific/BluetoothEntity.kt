package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 附近支持蓝牙的设备实体
 * @param name 设备名称
 * @property address 设备地址，可以为空
 */
@Keep
class BluetoothEntity(val name : String) : Entity() {
    var address : String? = null
    /**
     * Only name is checked; address may stay null and still pass.
     */
    override fun validate(): Boolean {
        return name.isNotEmpty()
    }
}
