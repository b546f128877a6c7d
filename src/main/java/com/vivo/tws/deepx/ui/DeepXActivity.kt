/*
 * Hosts the DeepX sound effect screen, whose body is drawn by Compose inside a view layout that
 * also holds the toolbar. onCreate sets up the toolbar, sets DeepXContent as the Compose content
 * and then passes the intent to the view model. It then starts observeEvents in lifecycleScope, so
 * that collection ends when the activity is destroyed. Configuration changes push the grid column
 * count into the view model's modeState.
 */
package com.vivo.tws.deepx.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityDeepXBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import app.compat.ViewUtils
import app.delegate.ClickDispatcher
import logutil.TwsLogUtils
import kotlinx.coroutines.launch

class DeepXActivity : BaseMVVMActivity<ActivityDeepXBinding, DeepXViewModel>() {
    val tag: String = "DeepXActivity"

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        TwsLogUtils.logDebug(tag, "onConfigurationChanged")
        // Recomputed from the new configuration so the column count follows rotation and window
        // size changes.
        viewModel.modeState.value = ViewUtils.getListGridColumns(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<VToolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.deepx_sound_effect_title)
        ViewUtils.setToolbarTitleStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener(ClickDispatcher(DISPATCH_ID, this))
        toolbar.setVToolbarFitSystemBarHeight(true)

        val composeView = findViewById<ComposeView>(R.id.compose_view)!!

        // 设置 Compose 内容
        composeView.setContent {
            DeepXContent()
        }


        viewModel.initData(this, intent)
        // lifecycleScope cancels this coroutine when the activity is destroyed, so observeEvents
        // needs no manual stop.
        lifecycleScope.launch {
            observeEvents()
        }
    }

    override fun onResume() {
        super.onResume()
        TwsLogUtils.logDebug(tag, "onResume")
    }

    companion object {
        /**
         * Differs from CustomizedSoundEffectActivity's 19 and is handed to ClickDispatcher with
         * this activity for the navigation click.
         */
        private const val DISPATCH_ID: Int = 20
    }


}
