/*
 * Abstract entity holding a mutable option string. Subclasses supply the list of options.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

/**
 * 枚举实体
 */
@Keep
abstract class EnumEntity(
    option: String
) : Entity() {
    var option = option

    abstract fun getEnumOptions(): List<String>
}
