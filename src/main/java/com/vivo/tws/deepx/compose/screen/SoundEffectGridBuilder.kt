package com.vivo.tws.deepx.compose.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.viewmodel.DeepXViewModel

@Composable
fun SoundEffectGridBuilder(
    soundEffectList: State<List<SoundEffect>>,
    gridColumns: State<Int>,
    gridSpacing: Float,
    isConnected: State<Boolean>,
    isSupportListeningMode: State<Boolean>,
    listeningMode: State<Int>,
    onNavigateToCustomEffect: (SoundEffect, List<SoundEffect>) -> Unit,
    viewModel: DeepXViewModel
): LazyListScope.() -> Unit {
    return {
        // Splits the effects into rows of gridColumns items. For example, 7 effects in 3 columns
        // give rows of 3, 3 and 1. The lower bound of 1 keeps chunked from throwing on a zero or
        // negative column count.
        val rows = soundEffectList.value.chunked(gridColumns.value.coerceAtLeast(1))

        items(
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
