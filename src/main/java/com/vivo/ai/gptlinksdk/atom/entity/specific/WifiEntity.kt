package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * WIFI实体
 * @param wifiName WIFI名称
 * @property wifiAddress WIFI地址, 可以为空
 */
@Keep
class WifiEntity(val wifiName : String) : Entity() {
    var wifiPassword : String? = null
    var wifiAddress : String? = null
    /**
     * Only wifiName is checked; wifiPassword and wifiAddress may both stay null.
     */
    override fun validate(): Boolean {
        return wifiName.isNotEmpty()
    }
}
