/*
 * Pairs a SoundEffect with a success flag and an integer code.
 */
package soundeffect

import com.vivo.commonbase.deepx.SoundEffect

data class SoundEffectResult(
    val data: SoundEffect,
    val success: Boolean,
    val code: Int
)
