/*
 * Reacts to earbud button events that arrive as packets with command 626. It reads which side and
 * which press type were reported, then checks the current earbud settings to see whether that
 * gesture is bound to a quick command. If so, it loads the user's stored command choice and starts
 * the matching action: music, translation, noise mode or a generic quick command. Actions run
 * asynchronously through QuickStartManager, and when one cannot start, a failure is reported back
 * through sendFunctionResult, which throttles results and sends them as command 370 packets. A
 * sleep-mode receiver and the SkillClient helper may be created along the way and stay alive until
 * release is called.
 */
package com.vivo.service.earbudevent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.AppContext
import appcheck.AppUtils
import appcheck.SkillRegistry
import appcheck.TranslatorUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.service.settings.ResultCallback
import com.vivo.service.settings.SettingsHelper
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.quickstart.QuickStartListener
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.utils.TransparentActivity
import common.LogUtils
import common.TwsFastPairUtils
import datahandler.DataHandlerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listener.EarbudResponseListener
import org.json.JSONArray
import packets.Packet
import packets.PacketBuilder
import protocol.PacketUtils
import skill.SkillClient
import tools.CopilotSupport
import tools.ReceiverUtils

/**
 * Building an instance registers it with the given DataHandlerHelper, so handleEarbudResponse can
 * receive packets as soon as construction ends.
 */
class EarbudEventHandler(private val context: Context, private var mDataHandlerHelper: DataHandlerHelper) : EarbudResponseListener {

    /**
     * The same string builds the receiver's IntentFilter and is matched again in
     * SleepModeReceiver, so both stay in step.
     */
    val sleepModeAction: String = "com.vivo.tws.sleep.mode"
    /**
     * Epoch milliseconds of the last sendFunctionResult call, whether that call sent or dropped
     * its result. Starting at 0 lets the first call pass, since the current time is far beyond the
     * interval.
     */
    private var lastSendTime: Long = 0
    /**
     * Set only after registration succeeds. It stops a second registration and tells release what
     * to unregister.
     */
    private var sleepModeReceiver: BroadcastReceiver? = null
    init {
        // Runs before the helper initializer below, because Kotlin runs init blocks and property
        // initializers in declaration order.
        mDataHandlerHelper.registerListener(this)
    }
    /**
     * Created lazily by toggleNoiseMode and cleared by release. Other classes can read it but only
     * this class assigns it.
     */
    var helper: SkillClient? = null
        private set

    /**
     * Creates the SkillClient on first use and returns its check result for code 1, or false when
     * check yields null. The side and click arguments are not read.
     */
    private fun toggleNoiseMode(leftOrRight: Int, clickType: Int): Boolean {
        if (helper == null) {
            helper = SkillClient(context)
        }
        return helper?.check(context, 1) ?: false
    }

    /**
     * Returns true when the package is present. Otherwise it opens TransparentActivity for that
     * package and returns false, so each caller skips its action. The translator package is tested
     * through TranslatorUtils; every other package goes through AppUtils.
     */
    private fun checkAppInstalled(context: Context, packageName: String): Boolean {
        val notInstalled = if ("com.vivo.translator" == packageName) {
            !TranslatorUtils.isInstalled(context)
        } else {
            !AppUtils.isInstalled(context, packageName)
        }
        if (notInstalled) {
            LogUtils.info(TAG, "checkAppInstalled $packageName not installed , will guide to install")
            TransparentActivity.start(context, packageName)
            return false
        }
        return true
    }

    /**
     * Callback for the music skill check. On true it starts white-list music with argument 1 on an
     * IO coroutine, and only a failed start reports function 0 with result 0. On false it reports
     * at once and refreshes the music package's skill entry in the background. The four handlers
     * below follow the same shape with another action, function byte and package.
     */
    private fun onMusicPlayResult(handler: EarbudEventHandler, result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.IO) {
                QuickStartManager.playWhiteListMusic(1, object : QuickStartListener {

                    override fun onShortcutsLoaded(jArray: JSONArray) { }

                    override fun onShortcutsChanged(jsonArray: JSONArray) { }

                    override fun onResult(success: Boolean) {
                        if (!success) {
                            handler.sendFunctionResult(0.toByte(), 0.toByte())
                        }
                    }

                })
            }
        } else {
            handler.sendFunctionResult(0.toByte(), 0.toByte())

            GlobalScope.launch(Dispatchers.IO) {
                SkillRegistry.refresh("com.android.bbkmusic")
            }
        }
    }

    /**
     * Same flow as onMusicPlayResult, but it passes 0 to playWhiteListMusic and reports function
     * byte 1.
     */
    private fun onMusicPlayAltResult(handler: EarbudEventHandler, result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.IO) {
                QuickStartManager.playWhiteListMusic(0, object : QuickStartListener {

                    override fun onShortcutsLoaded(jArray: JSONArray) { }

                    override fun onShortcutsChanged(jsonArray: JSONArray) { }

                    override fun onResult(success: Boolean) {
                        if (!success) {
                            handler.sendFunctionResult(1.toByte(), 0.toByte())
                        }
                    }

                })
            }
        } else {
            handler.sendFunctionResult(1.toByte(), 0.toByte())

            GlobalScope.launch(Dispatchers.IO) {
                SkillRegistry.refresh("com.android.bbkmusic")
            }
        }
    }

    /**
     * Starts conversation translation; both failure paths report function byte 2, and the false
     * path refreshes the translator package.
     */
    private fun onConversationTranslateResult(handler: EarbudEventHandler, result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.IO) {
                QuickStartManager.operateConversationTranslate(object : QuickStartListener {

                    override fun onShortcutsLoaded(jArray: JSONArray) { }

                    override fun onShortcutsChanged(jsonArray: JSONArray) { }

                    override fun onResult(success: Boolean) {
                        if (!success) {
                            handler.sendFunctionResult(2.toByte(), 0.toByte())
                        }
                    }

                })
            }
        } else {
            handler.sendFunctionResult(2.toByte(), 0.toByte())

            GlobalScope.launch(Dispatchers.IO) {
                SkillRegistry.refresh("com.vivo.translator")
            }
        }
    }

    /**
     * Starts simultaneous interpretation; failures report function byte 3, and the false path
     * refreshes the translator package.
     */
    private fun onRealTimeTranslateResult(handler: EarbudEventHandler, result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.IO) {
                QuickStartManager.operateSimultaneousInterpretation(object : QuickStartListener {

                    override fun onShortcutsLoaded(jArray: JSONArray) { }

                    override fun onShortcutsChanged(jsonArray: JSONArray) { }

                    override fun onResult(success: Boolean) {
                        if (!success) {
                            handler.sendFunctionResult(3.toByte(), 0.toByte())
                        }
                    }

                })
            }
        } else {
            handler.sendFunctionResult(3.toByte(), 0.toByte())

            GlobalScope.launch(Dispatchers.IO) {
                SkillRegistry.refresh("com.vivo.translator")
            }
        }
    }

    /**
     * Plays recent music; failures report function byte 5, and the false path refreshes the music
     * package.
     */
    private fun onMusicPlayLastResult(handler: EarbudEventHandler, result: Boolean) {
        if (result) {
            GlobalScope.launch(Dispatchers.IO) {
                QuickStartManager.playRecentMusic(object : QuickStartListener {

                    override fun onShortcutsLoaded(jArray: JSONArray) { }

                    override fun onShortcutsChanged(jsonArray: JSONArray) { }

                    override fun onResult(success: Boolean) {
                        if (!success) {
                            handler.sendFunctionResult(5.toByte(), 0.toByte())
                        }
                    }

                })
            }
        } else {
            handler.sendFunctionResult(5.toByte(), 0.toByte())

            GlobalScope.launch(Dispatchers.IO) {
                SkillRegistry.refresh("com.android.bbkmusic")
            }
        }
    }

    /**
     * Forwards QuickStartManager's availability answer to the callback. A true answer runs the
     * callback on an IO coroutine, while false runs it directly on the thread that delivered
     * onResult, so callbacks cannot rely on one thread.
     */
    fun checkSkillAvail(serviceId: String, operationId: String, callback: (Boolean) -> Unit) {
        QuickStartManager.checkSkillAvail(serviceId, operationId, object : QuickStartListener {

            override fun onShortcutsLoaded(jArray: JSONArray) { }

            override fun onShortcutsChanged(jsonArray: JSONArray) {
                LogUtils.debug(TAG, "jsonArray: ${jsonArray}")
            }

            override fun onResult(result: Boolean) {
                LogUtils.debug(TAG, "$serviceId, $operationId: $result")
                if (result) {
                    GlobalScope.launch(Dispatchers.IO) {
                        callback.invoke(true)
                    }
                } else {
                    callback.invoke(false)
                }
            }
        })
    }

    /**
     * Handles only command 626 and returns false for every other packet. The side byte and the
     * stored settings select a shortcut name, the stored selection for that name selects a type,
     * and the type selects the action.
     */
    override fun handleEarbudResponse(packet: Packet): Boolean {
        if (626 == packet.command) {
            LogUtils.info(TAG, "handleEarbudResponse ${packet.command} ${PacketUtils.commandName(packet.command)}")
            val payload = packet.payload
            // Byte 1 holds the side and byte 2 the click type, so at least three bytes are needed.
            // Shorter payloads fall through to the final false.
            if (payload.size > 2) {
                val leftOrRight = PacketUtils.unsigned(payload[1])
                val clickType = PacketUtils.unsigned(payload[2])
                LogUtils.info(TAG, "handleEarbudResponse $leftOrRight $clickType")

                val manager = VivoAdapterService.getInstance().earbudSettingsManager
                val earbudSettings = manager?.settings
                LogUtils.info(TAG, "handleEarbudResponse $earbudSettings")
                if (earbudSettings != null) {
                    val value = earbudSettings.quickOperationButtonValue
                    var shortcutId = ""
                    // Infix and binds tighter than >, so this tests bit 0x0008 of
                    // quickOperationButtonValue. For example, value 0x000C keeps 0x0008, and with
                    // the connection up the method returns the SkillClient check instead of
                    // running any quick command.
                    if (leftOrRight == 1 && value and 0x0008 > 0 && VivoAdapterService.getInstance().connection.isConnected) {
                        return toggleNoiseMode(leftOrRight, clickType)
                    } else if (leftOrRight == 1) {
                        if (clickType == 0 && earbudSettings.triplePressLeft == 13) {
                            shortcutId = "triple_press_left_ear"
                        } else if(clickType == 1 && earbudSettings.triplePressRight == 13) {
                            shortcutId = "triple_press_right_ear"
                        } else {
                            return false
                        }
                    } else if (leftOrRight == 0) {
                        if (clickType == 0 && earbudSettings.leftDoubleClickFunc == 7) {
                            shortcutId = "double_click_left"
                        } else if (clickType == 1 && earbudSettings.rightDoubleClickFunc == 23) {
                            shortcutId = "double_click_right"
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }

                    // The key is the prefix joined directly to shortcutId with no separator. The
                    // second argument names the store to read from.
                    val selectedItemStr = TwsFastPairUtils.getString("quick_command_selected$shortcutId", "mmkv_mmapid_quick_start")
                    LogUtils.debug(TAG, "selectedItemStr: $selectedItemStr")

                    // Without a stored selection the first quick command is used
                    val type : String = if (!TextUtils.isEmpty(selectedItemStr)) {
                        val item = Gson().fromJson(selectedItemStr, GridItem::class.java)
                        // A null item or null shortcutId yields an empty type, which matches no
                        // numbered case and goes to the else branch.
                        item?.shortcutId ?: ""
                    } else {
                        "1"
                    }

                    try {
                        // Each case checks its package first, and a missing app only opens the
                        // install guide. Types other than "1" to "6" are passed on as
                        // quick-command ids.
                        when (type) {
                            "1" -> {
                                if (checkAppInstalled(context, "com.android.bbkmusic")) {
                                    // Noise settings are pushed before the skill check, so they
                                    // are applied even if playback then fails.
                                    applyCurrentNoiseSettings()
                                    checkSkillAvail("com.android.bbkmusic", "serviceStartPlayList") {
                                        onMusicPlayResult(this, it)
                                    }
                                    // Registered on the first type "1" event and kept until
                                    // release. If registration throws, the field stays null and
                                    // the next type "1" event tries again.
                                    if (sleepModeReceiver == null) {
                                        val receiver = SleepModeReceiver()
                                        try {
                                            ReceiverUtils.register(AppContext.context, receiver, IntentFilter(sleepModeAction))
                                            sleepModeReceiver = receiver
                                        } catch (e: Exception) {
                                            LogUtils.error(TAG, "error:", e)
                                        }
                                    }
                                }
                            }
                            "2" -> {
                                if (checkAppInstalled(context, "com.android.bbkmusic")) {
                                    applyCurrentNoiseSettings()
                                    checkSkillAvail("com.android.bbkmusic", "serviceStartPlayList") {
                                        onMusicPlayAltResult(this, it)
                                    }
                                }
                            }
                            "3" -> {
                                if (checkAppInstalled(context, "com.vivo.translator")) {
                                    checkSkillAvail("com.vivo.translator", "dlOpenConversationTranslate") {
                                        onConversationTranslateResult(this, it)
                                    }
                                }
                            }
                            "4" -> {
                                if (checkAppInstalled(context, "com.vivo.translator")) {
                                    checkSkillAvail("com.vivo.translator", "dlOpenRealTime") {
                                        onRealTimeTranslateResult(this, it)
                                    }
                                }
                            }
                            "5" -> {
                                // The check result is ignored, and this case still returns true
                                // below.
                                toggleNoiseMode(leftOrRight, clickType)
                            }
                            "6" -> {
                                if (checkAppInstalled(context, "com.android.bbkmusic")) {
                                    checkSkillAvail("com.android.bbkmusic", "serviceStartPlayList") {
                                        onMusicPlayLastResult(this, it)
                                    }
                                }
                            }
                            else -> {
                                // Runs only when the device supports it and the copilot package is
                                // installed. A failed command reports function byte 3 with result
                                // 0.
                                val supportCopilot = CopilotSupport.isSupported(context)
                                LogUtils.info(TAG, "handleEarbudResponse supportCopilot: $supportCopilot shortcutId:$type")
                                if (supportCopilot && checkAppInstalled(context, "com.vivo.ai.copilot")) {
                                    QuickStartManager.quickCmdEvent(type, object : QuickStartListener {
                                        override fun onShortcutsLoaded(jArray: JSONArray) { }

                                        override fun onShortcutsChanged(jsonArray: JSONArray) { }

                                        override fun onResult(result: Boolean) {
                                            if (!result) {
                                                sendFunctionResult(3.toByte(), 0.toByte())
                                            }
                                        }
                                    })
                                }
                            }
                        }
                        // True means the event was dispatched, even if the app was missing or the
                        // async action fails later. Only an exception thrown while dispatching
                        // leads to false.
                        return true
                    } catch (e: Exception) {
                        LogUtils.error(TAG, "error:", e)
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * Called from SleepModeReceiver. A failed start reports function byte 0 with result 0.
     */
    fun openZenMode() {
        LogUtils.debug(TAG, "openZenMode")
        QuickStartManager.startDoNotDisturbMode(object : QuickStartListener {

            override fun onShortcutsLoaded(jArray: JSONArray) { }

            override fun onShortcutsChanged(jsonArray: JSONArray) { }

            override fun onResult(result: Boolean) {
                if (!result) {
                    sendFunctionResult(0.toByte(), 0.toByte())
                }
            }
        })
    }

    /**
     * Reads settingsManager, not the earbudSettingsManager used in handleEarbudResponse, and
     * applies option 0 to the connected device's address. It does nothing when the settings or the
     * helper is null.
     */
    fun applyCurrentNoiseSettings() {
        val settingsService = VivoAdapterService.getInstance().settingsManager
        val dev = VivoAdapterService.getInstance().connection.connectedDevice
        val helper = settingsService?.settingsHelper
        val settings = settingsService?.settings
        if (settings != null && helper != null) {
            applyNoiseMode(settingsService, helper, settings, dev.address, 0)
        }
    }

    fun applyNoiseMode(manager: ResultCallback, helper: SettingsHelper, settings: EarbudSettings, address: String?, option: Int) {
        // Returns without sending when noiseModeConfig is 0 and reduceNoiseModelConfig is 3 or 4.
        // For example, config 0 with model 4 sends nothing, while config 0 with model 2 goes on to
        // build a parameter.
        if (settings.noiseModeConfig == 0 && (settings.reduceNoiseModelConfig == 3 || settings.reduceNoiseModelConfig == 4)) {
            LogUtils.debug(TAG, "noise model already set")
            return
        }
        val param = helper.buildNoiseParam(address, option, settings)
        LogUtils.debug(TAG, "option: $option  noiseParam:$param  deviceId:${address} settings:$settings")
        // An empty or null result from buildNoiseParam is logged and not sent.
        if (TextUtils.isEmpty(param)) {
            LogUtils.warn(TAG, "noiseParam is empty")
            return
        }
        manager.setValue(address, "set_noise_mode", param)
    }

    fun sendPacket(command: Int, payload: ByteArray) {
        // Every packet is built with 0x1B as its first argument. The send chain is null-safe, so
        // the packet is silently dropped if the service, the helper or the sender is missing.
        val packet = PacketBuilder.buildPacket(0x1B, command, payload)
        VivoAdapterService.getInstance()?.dataHandlerHelper?.sender?.send(packet)
    }

    fun sendFunctionResult(function: Byte, result: Byte) {
        val currentTime = System.currentTimeMillis()
        // Drop results sent in quick succession
        if (currentTime - lastSendTime < QUICK_COMMAND_RESULT_INTERVAL) {
            lastSendTime = currentTime
            return
        }
        lastSendTime = currentTime
        val payload = byteArrayOf(function, result)
        LogUtils.debug(TAG, "function:$function, result:$result")
        sendPacket(370, payload)
    }

    /**
     * Stops the SkillClient and unregisters the receiver. An unregister failure is logged, and the
     * field is cleared either way, so a later type "1" event can register again. A second call
     * finds both fields null and does nothing.
     */
    fun release() {
        helper?.release()
        helper = null
        sleepModeReceiver?.let {
            try {
                AppContext.context.unregisterReceiver(it)
            } catch (e: Exception) {
                LogUtils.error(TAG, "error:", e)
            }
        }
        sleepModeReceiver = null
    }

    /**
     * Inner, so it can call openZenMode on its handler. The action is checked again even though
     * the filter holds only sleepModeAction.
     */
    private inner class SleepModeReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            LogUtils.debug(TAG, "onReceive: $action")
            if (sleepModeAction == action) {
                openZenMode()
            }
        }
    }

    companion object {
        private const val TAG = "EarbudEventHandler"
        /**
         * Milliseconds, compared with differences of System.currentTimeMillis.
         */
        private const val QUICK_COMMAND_RESULT_INTERVAL = 1100L
    }
}
