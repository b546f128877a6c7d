/*
 * Deletes the manager's theme, then on the main thread shows a toast, posts an update_model_res_id
 * command and sends a ValueEvent for the theme. The class is itself a suspend function type taking
 * a CoroutineScope, so it can be handed over as a coroutine block.
 */
package com.vivo.tws.theme.backdownload

import android.widget.Toast
import appcontext.AppContextHolder
import app.analytics.DeviceHelper
import app.bluetooth.event.ValueEvent
import annotations.ProxyFactory
import app.device2.CommandParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThemeDeleteCoroutine(private val manager: ThemeDeleteManager) : suspend (CoroutineScope) -> Unit {
    /** Launched as the coroutine's block: runs the deletion in the launching scope. */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    /**
     * The steps run in order: onDestroy runs only after the main-thread block has returned,
     * because withContext suspends until then. If delete throws, no toast or event is sent and
     * onDestroy is skipped.
     */
    suspend fun run() {
        manager.delete(manager.model, manager.theme)
        withContext(Dispatchers.Main) {
            Toast.makeText(AppContextHolder.application.applicationContext,AppContextHolder.application.applicationContext.getString(R.string.theme_delete), Toast.LENGTH_SHORT).show()
            ProxyFactory.postEvent(CommandParams("update_model_res_id",""))
            DeviceHelper.registerEventBus(ValueEvent(manager.theme))
        }
        manager.onDestroy()
    }
}
