/*
 * Entity carrying one of three TWS operation types and a detail string. validate accepts every
 * value.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class TwsOperationEntity(
    val operationInt: TwsOperationType, val operationDetail: String
) : Entity() {

    override fun validate(): Boolean {
        return true
    }

    enum class TwsOperationType {
        REDUCTION,
        TRANSPARENCY,
        CLOSE
    }
}
