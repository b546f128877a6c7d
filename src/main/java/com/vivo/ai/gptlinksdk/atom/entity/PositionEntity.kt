/*
 * Holds a coordinate pair, its coordinate system and an optional location name. validate accepts
 * longitude from -180 to 180 and latitude from -90 to 90, with the bounds included.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class PositionEntity(val longitude: Double, val latitude: Double, val coordinate: CoordinateType) :
    Entity() {

    var locationName: String? = null

    override fun validate(): Boolean {
        // 经度和纬度校验逻辑
        if (longitude !in -180.0..180.0 || latitude !in -90.0..90.0) {
            return false
        }
        return true
    }

    enum class CoordinateType {
        WGS_84,
        GCJ_02,
        BD_09
    }
}
