/*
 * Region with an optional province, city, district and cityId. validate accepts every combination,
 * even when all are null.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class RegionEntity(
    val province: String? = null, val city: String? = null, val district: String? = null
) : Entity() {

    var cityId: Int? = null

    override fun validate(): Boolean {
        return true
    }
}
