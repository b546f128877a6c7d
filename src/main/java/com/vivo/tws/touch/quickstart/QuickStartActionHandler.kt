/*
 * Routes the result of a quick start command back to the adapter, choosing the flow by mode: 0 for
 * the music play list, 1 for conversation translate, and any other value for real-time translate.
 * On success, every mode calls adapter.selectItem with the handler's position, which marks that
 * grid item as selected and persists it. On failure, mode 0 opens the music app, and the other
 * modes show an upgrade dialog for the translator package. Each UI call is launched in the
 * adapter's lifecycleScope on Dispatchers.Main, so it runs on the main thread under that scope.
 * Device update lists are only logged.
 */
package com.vivo.tws.touch.quickstart

import com.vivo.tws.quickstart.QuickStartCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogHelper
import logutil.TwsLogUtils
import org.json.JSONArray

/**
 * Handles the result of a quick start command; [mode] selects the music (0),
 * conversation translate (1) or real-time translate (other) flow.
 */
class QuickStartActionHandler(
    @JvmField val adapter: QuickStartAdapter,
    @JvmField val position: Int,
    @JvmField val mode: Int
) : QuickStartCallback {

    /**
     * The modes differ only in their log label and in the fallback used on failure.
     */
    override fun onStateChanged(success: Boolean) {
        when (mode) {
            0 -> {
                LogHelper.logBoolean("PACKAGE_NAME_MUSIC, serviceStartPlayList: ", QuickStartAdapter.TAG, success)
                if (success) {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        adapter.selectItem(position)
                    }
                } else {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        // When starting the play list fails, the app itself is opened instead;
                        // launchApp does nothing if the activity is null or the package has no
                        // launch intent.
                        adapter.launchApp(QuickStartAdapter.PACKAGE_NAME_MUSIC)
                    }
                }
            }
            1 -> {
                LogHelper.logBoolean("PACKAGE_NAME_TRANSLATOR, dlOpenConversationTranslate: ", QuickStartAdapter.TAG, success)
                if (success) {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        adapter.selectItem(position)
                    }
                } else {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        // The package name is used by the dialog to look up the app's label, and
                        // it is handed to the update button's click listener.
                        adapter.showUpgradeDialog("com.vivo.translator")
                    }
                }
            }
            else -> {
                LogHelper.logBoolean("PACKAGE_NAME_TRANSLATOR, dlOpenRealTime: ", QuickStartAdapter.TAG, success)
                if (success) {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        adapter.selectItem(position)
                    }
                } else {
                    adapter.lifecycleScope.launch(Dispatchers.Main) {
                        adapter.showUpgradeDialog("com.vivo.translator")
                    }
                }
            }
        }
    }

    override fun onDevicesReceived(jsonArray: JSONArray) {
    }

    /**
     * Every mode logs the same message, and the array is not used in any other way.
     */
    override fun onDevicesUpdated(jsonArray: JSONArray) {
        when (mode) {
            0 -> TwsLogUtils.logInfo(QuickStartAdapter.TAG, "jsonArray: $jsonArray")
            1 -> TwsLogUtils.logInfo(QuickStartAdapter.TAG, "jsonArray: $jsonArray")
            else -> TwsLogUtils.logInfo(QuickStartAdapter.TAG, "jsonArray: $jsonArray")
        }
    }
}
