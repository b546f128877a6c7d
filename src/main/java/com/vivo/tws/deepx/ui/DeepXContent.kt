package com.vivo.tws.deepx.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.compose.screen.SoundEffectGridBuilder
import ui.callbacks.ActionHandler

/** Spacing in dp between the grid's cells and rows. */
private const val GRID_SPACING = 12f

/**
 * The DeepX screen: the view model's sound effects as a grid of gridColumns (modeState) cells.
 * Cells gray out while the earbuds are disconnected (enabled) or a listening mode above 1 (level)
 * is on where listening modes are supported (flag). A custom entry opens the custom sound effect
 * screen through [ActionHandler] kind 1.
 */
@Composable
internal fun DeepXActivity.DeepXContent() {
    val model = viewModel
    val soundEffectList = model.devices.collectAsState()
    val gridColumns = model.mode.collectAsState()
    val isConnected = model.enabled.collectAsState()
    val isSupportListeningMode = model.flag.collectAsState()
    val listeningMode = model.level.collectAsState()
    val navigate = remember(this) { ActionHandler(1, this) }
    // The handler reads the list as an ArrayList for the intent extra.
    val onNavigateToCustomEffect: (SoundEffect, List<SoundEffect>) -> Unit = { effect, list ->
        navigate(effect, ArrayList(list))
    }
    val content = SoundEffectGridBuilder(
        soundEffectList, gridColumns, GRID_SPACING, isConnected, isSupportListeningMode,
        listeningMode, onNavigateToCustomEffect, model
    )
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = GRID_SPACING.dp),
        verticalArrangement = Arrangement.spacedBy(GRID_SPACING.dp),
        content = content
    )
}
