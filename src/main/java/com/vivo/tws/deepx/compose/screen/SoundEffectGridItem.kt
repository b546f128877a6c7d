/*
 * Renders one row of the sound-effect grid for a given row index into the pre-chunked items list.
 * Each cell gets its grayed-out state and its click handlers. Trailing spacer boxes pad short rows
 * so that cell widths match full rows.
 */
package com.vivo.tws.deepx.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.vivo.commonbase.deepx.SoundEffect
import androidx.lifecycle.viewModelScope
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.tws.deepx.viewmodel.selectSoundEffect
import kotlinx.coroutines.launch
import component.SoundEffectItem

class SoundEffectGridItem(
    private val items: List<List<SoundEffect>>,
    private val gridSpacing: Float,
    private val isConnected: State<Boolean>,
    private val isSupportListeningMode: State<Boolean>,
    private val listeningMode: State<Int>,
    private val onNavigateToCustomEffect: (SoundEffect, List<SoundEffect>) -> Unit,
    private val soundEffectList: State<List<SoundEffect>>,
    private val viewModel: DeepXViewModel,
    private val gridColumns: State<Int>
) {
    @Composable
    operator fun invoke(index: Int) {
        val rowItems = items[index]
        // IntrinsicSize.Min height combined with fillMaxHeight on each Box makes every cell in the
        // row as tall as the tallest one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(gridSpacing.dp)
        ) {
            rowItems.forEach { effect ->
                val isAddNew = effect.cmd == 16 && effect.isEmptySound
                val isSelect = effect.cmd == 16 && !effect.isEmptySound
                val isSelected = effect.state == 1

                // 灰显逻辑
                val shouldGray = !(isConnected.value
                        && (!isSupportListeningMode.value || listeningMode.value <= 1)
                        && effect.isEnabled)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .alpha(
                            if (shouldGray) 0.3f
                            else 1.0f
                        )
                ) {
                    SoundEffectItem(
                        effect,
                        Modifier.fillMaxHeight(),
                        isSelected,
                        !shouldGray,
                        {
                            // A cmd-16 empty slot opens the custom-effect screen with the full
                            // current list. Any other effect is selected asynchronously in the
                            // view model's scope.
                            if (isAddNew) {
                                onNavigateToCustomEffect(effect, soundEffectList.value)
                            } else {
                                viewModel.viewModelScope.launch { viewModel.selectSoundEffect(effect) }
                            }
                        },
                        {
                            // The second callback acts only for cmd-16 entries that already hold a
                            // sound.
                            if (isSelect) {
                                onNavigateToCustomEffect(effect, soundEffectList.value)
                            }
                        }
                    )
                }

            }
            // 补空
            val emptyCount = (gridColumns.value.coerceAtLeast(1) - rowItems.size).coerceAtLeast(0)
            repeat(emptyCount) {
                Box(modifier = Modifier.weight(1f))
            }
        }
    }
}
