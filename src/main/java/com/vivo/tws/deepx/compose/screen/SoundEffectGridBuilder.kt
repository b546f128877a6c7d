/*
 * Wraps the arguments unchanged into a call to EffectListContent and returns the LazyListScope
 * builder it produces. The caller can then apply that builder as the content of a lazy list.
 */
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
    return EffectListContent(
        soundEffectList, gridColumns, gridSpacing, isConnected, isSupportListeningMode,
        listeningMode, onNavigateToCustomEffect, viewModel
    )
}
