/*
 * Holds user-entered content and an optional value. Only empty content fails validation.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class UserInputTextEntity(
    var content: String, var value: String = ""
) : Entity() {

    override fun validate(): Boolean {
        return content.isNotEmpty()
    }
}
