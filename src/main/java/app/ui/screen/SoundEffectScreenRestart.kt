package app.ui.screen

import androidx.compose.runtime.ComposerHandle
import app.json.CommonUtils
import com.vivo.tws.deepx.viewmodel.DeepXViewModel

/**
 * Restart lambda of the sound effect screen: composes CommonUtils.soundEffectScreen again with the
 * same arguments.
 */
class SoundEffectScreenRestart(
    val viewModel: DeepXViewModel,
    val onNavigateToCustomEffect: (Any?, Any?) -> Unit,
    val changed: Int,
) : (ComposerHandle, Int) -> Unit {
    override fun invoke(composer: ComposerHandle, changedArg: Int) {
        CommonUtils.soundEffectScreen(viewModel, onNavigateToCustomEffect, composer, androidx.compose.runtime.ChangedFlags.u(changed or 1))
    }
}
