package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 联系人实体
 * @param name 联系人姓名
 * @property phoneNumber 联系人号码, 可以为空
 */
@Keep
class ContactEntity(val name: String) : Entity() {
    var phoneNumber: String? = null
    /**
     * A contact without phoneNumber is valid as long as name is non-empty.
     */
    override fun validate(): Boolean {
        return name.isNotEmpty()
    }
}
