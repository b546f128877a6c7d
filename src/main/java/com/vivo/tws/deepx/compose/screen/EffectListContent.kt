package com.vivo.tws.deepx.compose.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.viewmodel.DeepXViewModel

/**
 * Content of the sound effect list, kept by the screen until one of its inputs changes. Adds one
 * row of [SoundEffectGridItem] per gridColumns effects to the list scope it is invoked with.
 */
class EffectListContent(
    private val soundEffectList: State<List<SoundEffect>>,
    private val gridColumns: State<Int>,
    private val gridSpacing: Float,
    private val isConnected: State<Boolean>,
    private val isSupportListeningMode: State<Boolean>,
    private val listeningMode: State<Int>,
    private val onNavigateToCustomEffect: (SoundEffect, List<SoundEffect>) -> Unit,
    private val viewModel: DeepXViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Splits the effects into rows of gridColumns items; the lower bound of 1 keeps chunked
        // from throwing on a zero or negative column count.
        val rows = soundEffectList.value.chunked(gridColumns.value.coerceAtLeast(1))

        scope.items(
            count = rows.size,
            key = { index -> rows[index].hashCode() },
            contentType = { null }
        ) { index ->
            SoundEffectGridItem(
                items = rows,
                gridSpacing = gridSpacing,
                isConnected = isConnected,
                isSupportListeningMode = isSupportListeningMode,
                listeningMode = listeningMode,
                onNavigateToCustomEffect = onNavigateToCustomEffect,
                soundEffectList = soundEffectList,
                viewModel = viewModel,
                gridColumns = gridColumns
            )(index)
        }
    }
}
