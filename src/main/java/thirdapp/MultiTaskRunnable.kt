/*
 * Runs one of four deferred jobs chosen by kind: updating a bonded device's model and image,
 * advancing a GATT write queue after a write completes, building and showing an audio effect
 * picker dialog, and inserting a quick-start command into a list. Three constructors fill the same
 * five fields; two fix kind to 0 or 3, and the third takes kind explicitly. run() casts owner,
 * lastWriteData and extra to the types its branch expects. index means something different in each
 * branch: model number, GATT status, effect version or insert position. Any kind other than 0, 1
 * or 3 runs the quick-start branch.
 */
package thirdapp

import app.menu.ActionDispatcher
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import appcontext.AppContextHolder
import app.earbud3.EarUtils
import choice.AudioEffectService
import choice.EffectOptionClickListener
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.utils.VThemeColorSpan
import com.vivo.ui.base.thirdapp.util.ThirdAppState
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import app.compat.ViewUtils
import app.handler2.MultiTypeHolder
import callback.DialogClickListener
import app.database.schema.ConfigRoomApi
import gatt.GattCallback
import gatt.GattManager
import logging.LogHelper
import logutil.TwsLogUtils
import quickstart2.TwsQuickStartViewModel
import app.dialog.AlertDialogBuilder
import app.dialog.AlertDialogBuilder2
import app.dialog.DialogBuilder
import app.dialog.DialogUtils
import app.dialog.ItemData

class MultiTaskRunnable : Runnable {

    /**
     * Selects the branch in run(). The typed constructors fix it; the general one takes it as
     * given.
     */
    val kind: Int
    val owner: Any?
    val extra: Any?
    val lastWriteData: Any?
    val index: Int

    /**
     * Fixes kind 3. extra is the effect name to value map, lastWriteData is the device address,
     * and index is the effect version.
     */
    constructor(owner: AudioEffectService, extra: Map<String, Number>, lastWriteData: String, index: Int) {
        kind = 3
        this.owner = owner
        this.extra = extra
        this.lastWriteData = lastWriteData
        this.index = index
    }

    /**
     * The general constructor takes lastWriteData before extra, the reverse of the field order in
     * the typed constructors.
     */
    constructor(owner: Any?, lastWriteData: Any?, extra: Any?, index: Int, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.lastWriteData = lastWriteData
        this.extra = extra
        this.index = index
    }

    /**
     * Fixes kind 0. lastWriteData is the address tried first, and extra is the fallback address.
     */
    constructor(owner: MultiTypeHolder, index: Int, lastWriteData: String, extra: String) {
        kind = 0
        this.owner = owner
        this.index = index
        this.lastWriteData = lastWriteData
        this.extra = extra
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val listener = this.owner as MultiTypeHolder
                val dataIndex = this.index
                val deviceModel = this.lastWriteData as String
                val deviceName = this.extra as String
                val presenter = listener.target as ThirdAppMainPresenter
                TwsLogUtils.logInfo("ThirdAppMainPresenter", "onDeviceModelNotify $dataIndex")
                val adapter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceModel)
                // The second string is looked up only when the first lookup yields null.
                val targetDevice = adapter ?: BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceName)
                targetDevice?.let { device ->
                    for (entry in presenter.deviceList) {
                        val item = entry as BondDeviceEntity
                        // The break means only the first matching entry is updated. A negative
                        // model index leaves every entry untouched and posts no UI update.
                        if (device.equals(item.device) && dataIndex > -1) {
                            item.model = dataIndex
                            val twsManager = ThirdAppState.manager
                            item.image = twsManager.getImageByModel(dataIndex)
                            // The model is cached under both the device address and its peer
                            // earbud address.
                            twsManager.saveModelCache(dataIndex, device.address, TwsCaltaVoUtils.getTwsPeerDeviceAddress(device))
                            presenter.postUiUpdate()
                            break
                        }
                    }
                }
            }
            1 -> {
                val callback = this.owner as GattCallback
                val gatt = this.lastWriteData as BluetoothGatt?
                val characteristic = this.extra as BluetoothGattCharacteristic?
                val status = this.index
                GattManager.refreshGatt(callback.manager, gatt)
                if (characteristic != null) {
                    // The status is only logged. The queue below advances whether the write
                    // succeeded or not.
                    TwsLogUtils.logInfoFormatted("GattManager", "onCharacteristicWrite characteristic uuid: %s, status: %d, %b", characteristic.getUuid(), status, status == 0)
                }
                // Removes any pending message with what 1 and clears writing before the next send,
                // so the manager is no longer marked as writing when the next queued payload goes
                // out. Each completed write takes exactly one payload from the head of the queue;
                // an empty queue only logs.
                callback.manager.gattHandler.removeMessages(1)
                callback.manager.writing = false
                if (!callback.manager.pendingQueue.isEmpty()) {
                    val manager = callback.manager
                    manager.sendMessage(manager.pendingQueue.removeFirst() as ByteArray)
                } else {
                    TwsLogUtils.logInfo("GattManager", "onCharacteristicWrite mWaitingMessages isEmpty")
                }
            }
            3 -> {
                val service = this.owner as AudioEffectService
                val effectMap = this.extra as Map<String, Number>
                val deviceAddress = this.lastWriteData as String
                val version = this.index
                val shownDialog = service.dialog
                // Any dialog still showing is dismissed first. The new dialog is stored in the
                // same field further down, so repeated runs replace it rather than stack.
                if (shownDialog != null && shownDialog.isShowing) {
                    shownDialog.dismiss()
                }
                val adapterService = VivoAdapterService.getInstance()
                val settingsManager = adapterService?.earbudSettingsManager
                val settings = settingsManager?.settings
                // The current effect falls back to 0 when the adapter service, settings manager or
                // settings are missing.
                val currAudioEffect = settings?.audioEffectConfig ?: 0
                var selectedName: String? = null
                // For effect 16, the selection is found by matching the stored effect name against
                // the map keys. Otherwise it is the first entry whose value equals the current
                // effect; for example, {Rock: 3, Pop: 5} with effect 5 selects Pop. With no match,
                // selectedName stays null.
                if (currAudioEffect == 16) {
                    selectedName = effectMap.entries.find { it.key == settings?.audioEffectName }?.key
                } else {
                    selectedName = effectMap.entries.find { it.value.toInt() == currAudioEffect }?.key
                }
                // An address missing from listeningModes counts as 0, which makes flag false.
                val flag = (service.listeningModes[deviceAddress] ?: 0) > 0
                val listeningMode = settings?.listeningMode ?: 0
                // clearMode is false only when the address has a positive listening mode flag and
                // the current mode is above 1. For example, flag true with mode 2 gives false, and
                // mode 1 gives true.
                val clearMode = !(flag && listeningMode > 1)
                TwsLogUtils.logDebug("DeepXAudioEffectService", "showDeepXAudioEffectDialog, currSelected: $currAudioEffect, listeningMode: $listeningMode, isStandardMode: $clearMode")
                val options = effectMap.entries.map { entry ->
                    ItemData().apply {
                        this.title = entry.key
                        val power = entry.value.toInt()
                        LogHelper.logInt(version, "getSubTitleBySoundValue, audioEffectVersion: ", "DeepXDataHelper")
                        // Subtitles appear only when version has the 8 bit set. Version 13 (8+4+1)
                        // with value 4 takes the first string, and version 14 takes the second.
                        // Version 7 gives "" for every entry, as does any value not listed.
                        val summary = if ((version and 8) == 8) {
                            when (power) {
                                0 -> AppContextHolder.context.getApplicationContext().getString(2131822035)
                                1 -> AppContextHolder.context.getApplicationContext().getString(2131820733)
                                2 -> AppContextHolder.context.getApplicationContext().getString(2131821207)
                                3 -> AppContextHolder.context.getApplicationContext().getString(2131820737)
                                4 -> {
                                    when (version) {
                                        2, 5, 13 -> AppContextHolder.context.getApplicationContext().getString(2131822402)
                                        3, 6, 14 -> AppContextHolder.context.getApplicationContext().getString(2131821861)
                                        else -> ""
                                    }
                                }
                                5 -> AppContextHolder.context.getApplicationContext().getString(2131822002)
                                11 -> AppContextHolder.context.getApplicationContext().getString(2131821269)
                                else -> ""
                            }
                        } else {
                            ""
                        }
                        this.summary = summary
                        // For effect 16, an entry is checked only if its value is 16 and its key
                        // equals selectedName, so {A: 16, B: 16} with name B checks only B. For
                        // other effects, every entry whose value matches is checked.
                        this.checked = if (currAudioEffect == 16) {
                            currAudioEffect == entry.value.toInt() && entry.key == selectedName
                        } else {
                            currAudioEffect == entry.value.toInt()
                        }
                    }
                }
                // The footer text is chosen from the listening mode flag alone.
                val footerRes = if (flag) 2131820789 else 2131820788
                val footerStr = AppContextHolder.context.getString(footerRes)
                val spannable = SpannableStringBuilder()
                // The line separator goes in first, so each span below covers it as well as the
                // footer text.
                spannable.append(System.lineSeparator()).append(footerStr)
                // Converts 14 dp to pixels and truncates the result to an int.
                val textSize = ViewUtils.dp2px(AppContextHolder.context.getApplicationContext(), 14.0f).toInt()
                val sizeSpan = AbsoluteSizeSpan(textSize)
                spannable.setSpan(sizeSpan, 0, spannable.length, 33)
                val context = AppContextHolder.context.getApplicationContext()
                val colorId = ViewUtils.getThemeColor(2131099836)
                val colorSpan = VThemeColorSpan(context, colorId)
                spannable.setSpan(colorSpan, 0, spannable.length, 33)
                val centerSpan = AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL)
                spannable.setSpan(centerSpan, 0, spannable.length, 33)
                DialogUtils.stateFlag = true
                val context2 = AppContextHolder.context.getApplicationContext()
                // ROM versions from 13.0 up use AlertDialogBuilder. Older ones use the legacy
                // builder with its fields reset and its theme resolved below.
                val builderCompat: DialogBuilder = if (ClientUtils.getMergedRomVersion(context2) >= 13.0f) {
                    AlertDialogBuilder(context2, -12)
                } else {
                    val legacyBuilder = AlertDialogBuilder2(context2, -12)
                    legacyBuilder.dialogBuilder = null
                    legacyBuilder.titleText = null
                    legacyBuilder.listener = null
                    legacyBuilder.titleView2 = null
                    legacyBuilder.checkedItems = null
                    legacyBuilder.isDefaultStyle = false
                    legacyBuilder.isDestructive = false
                    // prefer the system Minelin alert theme when the ROM provides it
                    val identifier = legacyBuilder.context.getResources()
                        .getIdentifier("Theme.Minelin.Light.Dialog.Alert", "style", "vivo")
                    // getIdentifier returns 0 when no such style exists, and the builder then
                    // falls back to the default theme.
                    if (identifier > 0) {
                        legacyBuilder.dialogBuilder = AlertDialog.Builder(legacyBuilder.context, identifier)
                    } else {
                        legacyBuilder.dialogBuilder = AlertDialog.Builder(legacyBuilder.context)
                    }
                    legacyBuilder
                }
                builderCompat.setCancelable()
                builderCompat.setRichMessage(spannable)
                // The click listener gets clearMode, the map with Int values, the current effect
                // and name, the service, the version and the address.
                builderCompat.setItems(ArrayList(options), EffectOptionClickListener(clearMode, effectMap.mapValues { it.value.toInt() }, currAudioEffect, selectedName, service, version, deviceAddress))
                builderCompat.setAdapter(DialogClickListener(3))
                val dialog = builderCompat.create()
                service.dialog = dialog
                val window = dialog.window
                window?.setType(2003)
                dialog.show()
                // The ActionDispatcher is posted after 100 ms only when clearMode is false.
                if (!clearMode) {
                    service.mainHandler.postDelayed(ActionDispatcher(service, dialog), 100)
                }
            }
            else -> {
                val viewModel = this.owner as TwsQuickStartViewModel
                val config = this.lastWriteData as TwsConfig.TwsConfigBean
                val cmdList = this.extra as java.util.ArrayList<Any?>
                val index = this.index
                // Every early return in this branch leaves cmdList unchanged.
                val earConfig = ConfigRoomApi.getEarConfig(viewModel.device?.address)
                if (earConfig == null) {
                    TwsLogUtils.logDebug("TwsQuickStartViewModel", "buildQuickTask device not connected.config is null ${viewModel.device}")
                    return
                }
                val buttonOp = earConfig.buttonOperation
                LogHelper.logInt(buttonOp, "buildQuickTask ", "TwsQuickStartViewModel")
                // Requires the package to be installed, SDK 35 or higher, and the 16 bit set in
                // buttonOperation. For example, 17 passes and 15 returns.
                if (!EarUtils.isPackageInstalled(viewModel.context, "com.vivo.ai.gptagent") || Build.VERSION.SDK_INT < 35 || (buttonOp and 16) <= 0) {
                    return
                }
                // noiseReduction must be positive and must not equal 4.
                if (config.feature.noiseReduction <= 0 || config.feature.noiseReduction == 4) {
                    return
                }
                // Inserting at index shifts later commands one place to the right. An index
                // outside 0 to size makes ArrayList.add throw IndexOutOfBoundsException.
                cmdList.add(index, viewModel.quickCmdTask)
            }
        }
    }
}
