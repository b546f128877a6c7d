/*
 * Album entity that is valid only when its name is a non-empty string.
 */
package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 相册实体
 * @param name 相册名称
 */
@Keep
class AlbumEntity(val name: String) : Entity() {
    override fun validate(): Boolean {
        return name.isNotEmpty()
    }
}
