package app.ui.screen

import androidx.compose.runtime.m_2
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
) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changedArg: Int) {
        CommonUtils.soundEffectScreen(viewModel, onNavigateToCustomEffect, composer, androidx.compose.runtime.b_2.u(changed or 1))
    }
}
