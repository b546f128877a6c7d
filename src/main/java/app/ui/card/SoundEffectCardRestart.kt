/*
 * Holds the arguments of one sound effect card call and, when invoked with a composer, calls
 * CommonUtils.soundEffectCard again with the same arguments.
 */
package app.ui.card

import androidx.compose.runtime.ComposerHandle
import androidx.compose.ui.Modifier as r
import app.json.CommonUtils
import com.vivo.commonbase.deepx.SoundEffect

/**
 * Restart lambda of one sound effect card: composes CommonUtils.soundEffectCard again with the
 * same arguments.
 */
class SoundEffectCardRestart(
    val effect: SoundEffect,
    val modifier: r,
    val selected: Boolean,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val onSecondaryClick: () -> Unit,
    val changed: Int,
) : (ComposerHandle, Int) -> Unit {
    override fun invoke(composer: ComposerHandle, changedArg: Int) {
        // The stored changed flags get their lowest bit set by "or 1" before ChangedFlags.u
        // converts them, while every other argument passes through unchanged.
        CommonUtils.soundEffectCard(
            effect, modifier, selected, enabled, onClick, onSecondaryClick, composer, androidx.compose.runtime.ChangedFlags.u(changed or 1)
        )
    }
}
