/*
 * A kept entity that pairs a target audio device with a name. validate accepts every value.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class AudioTransferEntity(
    val device: AudioTransferTargetDevice, val name: String
) : Entity() {

    override fun validate() = true

    enum class AudioTransferTargetDevice {
        speaker,
        wire_headset,
        a2dp,
        hearing_aid
    }

}
