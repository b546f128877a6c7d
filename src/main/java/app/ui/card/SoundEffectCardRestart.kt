package app.ui.card

import androidx.compose.runtime.m_2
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
) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changedArg: Int) {
        CommonUtils.soundEffectCard(
            effect, modifier, selected, enabled, onClick, onSecondaryClick, composer, androidx.compose.runtime.b_2.u(changed or 1)
        )
    }
}
