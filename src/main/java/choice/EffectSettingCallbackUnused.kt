@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package choice

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import screen.DeepXScreen

/**
 * Branches of EffectSettingCallback for kinds no file constructs; they need classes the tree
 * lacks. Kept out of the build (left-out).
 *
 * Mode 2 (built only by the (viewModel, content, flags) constructor, which no file calls) draws
 * screen.DeepXScreen, which exists nowhere in the tree.
 */
object EffectSettingCallbackUnused {
    @Suppress("UNCHECKED_CAST")
    private fun mode2(owner: Any?, extra: Any?, p1: Any?) {
                val viewModel = owner as DeepXViewModel
                val content = extra as Function2<Composer, Int, Unit>
                val composer = p1 as Composer
                DeepXScreen(viewModel, content, composer, updateChangedFlags(9))
    }
}
