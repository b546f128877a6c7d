/*
 * Media file entity tagged with one of three types, whose name, path and base64 content are
 * optional, and whose validate accepts every instance.
 */
package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 媒体文件实体
 * @param mediaType 媒体类型，支持以下类型
 *      { JPG, PNG, MP4 }
 */
@Keep
class MediaEntity(val mediaType: MediaType) : Entity() {
    enum class MediaType {
        JPG, PNG, MP4
    }
    var mediaName: String? = null
    var mediaPath: String? = null
    var base64 : String? = null
    override fun validate(): Boolean {
        return true
    }
}
