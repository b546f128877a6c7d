package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 应用选择实体
 * @param name 应用名
 * @property packageName 包名，可空
 */
@Keep
class AppSelectorEntity(val name:String) : Entity() {
    var packageName: String? = null
    /**
     * Valid whenever name is non-empty; packageName is not checked and may stay null.
     */
    override fun validate(): Boolean {
        return name.isNotEmpty()
    }
}
