/*
 * A single View.OnClickListener that picks one of seven click behaviours by the integer kind,
 * casting target and payload to the types that branch needs. Kind 0 opens a bonded device's
 * detail, 1 handles a scan result, 2 restarts a loading text fade and forwards the click, 3 runs
 * the dual-connection connect, switch and disconnect logic, 4 opens the log upload screen, 5
 * checks a theme rename, and any other value opens theme details. The listener keeps no state of
 * its own. Every value it reads or changes lives on the objects passed in or reached through them.
 */
package thirdapp

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.preference.LogJoiner

import com.android.vivo.tws.caltavo.widgets.LoadingTextView
import com.bumptech.glide.FontCallbackAndHelpers
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.EarbudModels
import com.vivo.tws.quabetra.QuabeTraReporter
import com.vivo.tws.quabetra.QuabeTraTracker
import com.vivo.tws.settings.log.view.LogFeedbackRecordActivity
import com.vivo.tws.settings.log.view.UploadLogActivity
import com.vivo.tws.settings.log.viewmodel.LogFeedbackRecordViewModel
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity
import com.vivo.tws.theme.domain.list.ListItem
import com.vivo.ui.base.thirdapp.util.ThirdAppState
import com.vivo.videoeditorsdk.superresolution.StringUtils2

import app.dialog.AlertDialogBuilder
import app.ui.log.LogFeedbackRecordAdapter
import app.theme.list.PersonalizedThemeListViewModel
import app.theme.list.ListItemEarInfoListener
import app.compat.ViewUtils
import app.compat.TwsCompatUtils
import caltavo.scan.ScanViewModel
import logutil.TwsLogUtils
import scan.listener.ScanActivityCallbacks
import scan.listener.ScanDialogClickListener
import callback.DialogClickListener
import quabetra.device.QuabeTraAdapter
import quabetra.device.DeviceViewHolder
import vipc.helper.VipcHelper2
import alert.TaggedHolder
import caltavo.device.PairDeviceInfo
import customtheme.CustomTheme
import theme.ui.BaseCustomThemeDetailsActivity
import theme.ui.ThemeListAdapter
import app.quabetra.ui.ConnectActionListener
import app.quabetra.ui.DeviceSwitchListener
import app.quabetra.ui.DisconnectClickListener
import app.quabetra.ui.DualStateObserver
import app.quabetra.ui.EnableDualListener

import java.util.ArrayList

/**
 * The caller must pair each kind with the target and payload types that branch casts to. A
 * mismatch only fails at click time, with a ClassCastException.
 */
class ItemClickListener(val target: Any, val kind: Int, val payload: Any?) : View.OnClickListener {

    /**
     * Fixes kind at 4 with the cached log info as target and the adapter as payload, the order the
     * log branch casts them in.
     */
    constructor(item: TwsLogCacheInfo, adapter: LogFeedbackRecordAdapter, unused: Int) : this(item, 4, adapter)

    /**
     * Only the kind 2 branch passes the clicked view on. Every other branch works from target and
     * payload alone.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // bonded device item click
                val adapter = target as BondDeviceAdapter
                val holder = payload as BondDeviceViewHolder
                // The position is read when the click happens, not when the holder was bound, so
                // the entity lookup follows any item moves since binding.
                val entity = adapter.getEntity(holder.bindingAdapterPosition)
                if (entity != null) {
                    val listener = adapter.listener
                    if (listener != null) {
                        val activity = listener.activity
                        val device = entity.device
                        // The detail screen opens only when the entity has a device, a listener is
                        // set and the activity has a presenter. Otherwise the click does nothing.
                        if (device != null && activity.presenter != null) {
                            activity.openDeviceDetail(device, false)
                        }
                    }
                }
            }
            1 -> {
                // ScanDeviceAdapter click
                val device = target as PairDeviceInfo
                val callbacks = payload as ScanActivityCallbacks?
                TwsLogUtils.logDebug("ScanDeviceAdapter", "onClick, deviceName: ${device.bean.title}")
                if (callbacks != null) {
                    val activity = callbacks.activity
                    val bean = device.bean
                    if (bean != null && bean.device != null) {
                        val name = bean.device.name
                        // TextUtils.isEmpty treats null and "" the same, so a device with no
                        // Bluetooth name falls back to the bean title.
                        val deviceName = if (TextUtils.isEmpty(name)) bean.title else name
                        val configManager = ThirdAppState.manager
                        // TWS 1 models are always supported, other models must be listed in the config
                        var supported = false
                        if (configManager.isDisplayable(deviceName)) {
                            val model = bean.model
                            if (EarbudModels.isTws1(model)) {
                                supported = true
                            } else {
                                val config = configManager.mainConfig
                                // This guards against a missing config, a missing list or an empty
                                // list. Null entries inside the list are skipped by the loop
                                // below.
                                if (config != null && config.twsConfig != null && !configManager.mainConfig.twsConfig.isEmpty()) {
                                    val twsConfig = configManager.mainConfig.twsConfig
                                    for (i in 0 until twsConfig.size) {
                                        val configBean = twsConfig[i]
                                        if (configBean != null && model == configBean.model) {
                                            supported = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // On this path the branch always returns, so the unsupported dialog below
                        // is never shown for a supported device. With Bluetooth off, only the
                        // timeout removal and the scan state change take effect.
                        if (supported) {
                            val viewModel = activity.viewModel as ScanViewModel
                            // The pending scan timeout is removed first so it cannot fire after
                            // the user has already chosen a device.
                            viewModel.mainHandler.removeCallbacks(viewModel.scanTimeoutTask)
                            viewModel.setScanState(3)
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                                viewModel.setPairState(19)
                                viewModel.selectedDevice = device
                                val repository = viewModel.repository
                                val specifyBean = device.bean
                                if (specifyBean != null && specifyBean.device != null
                                    && !TextUtils.isEmpty(specifyBean.device.address)) {
                                    // The repository holds at most one selected device. A later
                                    // selection while one is set is only logged, and neither the
                                    // selection nor the scan changes.
                                    if (repository.selectedDevice != null) {
                                        TwsLogUtils.logDebug("ScanRepository",
                                            "scanSpecifyDevice, The specified device already exists! "
                                                    + repository.selectedDevice.device.address)
                                    } else {
                                        repository.selectedDevice = specifyBean
                                        val address = specifyBean.device.address
                                        LogJoiner.w(StringUtils2.newBuilder("scanSpecifyDevice, address:",
                                            address, ", isScanning: "), repository.scanning, "ScanRepository")
                                        // The selected device is recorded even when a scan is
                                        // already running, but scanDeviceByAddress is started only
                                        // when none is.
                                        if (!repository.scanning) {
                                            repository.scanner.scanDeviceByAddress(address)
                                        }
                                    }
                                } else {
                                    TwsLogUtils.logDebug("ScanRepository", "scanSpecifyDevice, Not target device!")
                                }
                                viewModel.bonding.k(true)
                                // deviceUpdateTask runs on the main handler 5000 ms later, whether
                                // or not the address scan was started above.
                                viewModel.mainHandler.postDelayed(viewModel.deviceUpdateTask, 5000L)
                            }
                            return
                        }
                        // The dialog is built once and cached on activity.mScanDialog, so later
                        // unsupported clicks reuse it with the message first formatted with the
                        // app name.
                        if (activity.mScanDialog == null) {
                            val message = String.format(activity.resources.getString(2131822265), ViewUtils.getAppName())
                            val builder = AlertDialogBuilder(activity, -2)
                            builder.setTitleRes(2131822266)
                            builder.setSubTitleText(message)
                            builder.setNegativeButton(activity.resources.getString(2131820802), DialogClickListener(2))
                            builder.setPositiveButton(activity.resources.getString(2131821753), ScanDialogClickListener(activity, 3))
                            builder.setNotCancelable()
                            activity.mScanDialog = builder.create()
                        }
                        // Touching outside is turned off again before every show, on top of
                        // setNotCancelable at build time.
                        activity.mScanDialog.setCanceledOnTouchOutside(false)
                        activity.mScanDialog.show()
                    }
                }
            }
            2 -> {
                // loading text view click wrapper
                val view0 = target as LoadingTextView
                val delegate = payload as View.OnClickListener
                // Running animations are cancelled first, so the fade-in starts from the text's
                // current alpha instead of competing with an animation in progress.
                view0.cancelAnimations()
                val fadeInAnimator: ObjectAnimator = view0.fadeInAnimator
                // The animation runs from the current alpha up to 1. For example, text at alpha
                // 0.3 animates from 0.3 to 1.
                fadeInAnimator.setFloatValues(view0.textView.alpha, 1f)
                // The fade starts 100 ms later on the view's main handler. The wrapped listener
                // runs right away, on the next line.
                view0.mainHandler.postDelayed({ fadeInAnimator.start() }, 100L)
                delegate.onClick(view)
            }
            3 -> {
                // dual connection device item click
                val adapter0 = target as QuabeTraAdapter
                val holder0 = payload as DeviceViewHolder
                if (adapter0.preference == null) return
                val position = holder0.bindingAdapterPosition
                val preference = adapter0.preference
                val now = System.currentTimeMillis()
                // Clicks are debounced at 500 ms. If the last accepted click was at 10000, a click
                // at 10300 (difference 300) is ignored, while one at 10600 is accepted. A zero or
                // negative difference is not blocked. lastClickTime changes only on accepted
                // clicks.
                if (0 < now - preference.lastClickTime && now - preference.lastClickTime < 500) return
                preference.lastClickTime = now
                val mList = preference.deviceList
                val context = preference.context
                if (holder0.device == null) {
                    TwsLogUtils.logDebug("QuabeTraPreference", "judgeClickLogic ==> mItem is null")
                    return
                }
                if (mList == null || mList.isEmpty()) {
                    TwsLogUtils.logDebug("QuabeTraPreference", "judgeClickLogic ==> mList is null or empty")
                    return
                }
                // The earbud information request goes out before any of the checks below. It is
                // sent even when the click later stops on the connecting toast or matches no
                // state.
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("information_feature", "get_earbud_information",
                        preference.currentEarphone.address, ""),
                    TaggedHolder(position, 12, preference)
                )
                val item = holder0.device
                TwsLogUtils.logDebug("QuabeTraPreference", "judgeClickLogic item=$item mList=$mList position=$position")
                val oldState = item.connectState
                val otherConnectedDevice = ArrayList<QuabeTraData.Device>()
                var firstDisConnectPosition = -1
                // The scan starts at index 1, so entry 0 is never counted as connected or
                // disconnected. Any connecting entry ends the click with a toast. For example,
                // with entries [A, B connected, C not connected, D connected],
                // otherConnectedDevice is [B, D] and firstDisConnectPosition is 2. It stays -1 if
                // every entry from index 1 on is connected.
                for (i in 1 until mList.size) {
                    val info = mList[i] as QuabeTraData.Device
                    if (info.isConnecting) {
                        Toast.makeText(context, context.getString(2131821754, info.name), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (info.isConnected) {
                        otherConnectedDevice.add(info)
                    } else if (firstDisConnectPosition == -1) {
                        firstDisConnectPosition = i
                    }
                }
                TwsLogUtils.logDebug("QuabeTraPreference", "judgeClickLogic oldState $oldState firstDisConnectPosition=$firstDisConnectPosition mDeviceConnectMax=${preference.maxDeviceCount} otherConnectedDevice=${otherConnectedDevice.size}")
                // State 0 leads to the connect, switch or enable-dual flows. State 1 shows the
                // disconnect confirmation, state 2 shows a toast, and any other state ends the
                // click.
                when (oldState) {
                    0 -> {
                        if (preference.dualData.isEnable) {
                            // Below index 2 the device connects in place. From index 2 on, it
                            // either connects and moves to the front or, when the slots are full,
                            // asks which device to switch out.
                            if (position > 1) {
                                // Slots count as full when max is at least 2 and the other
                                // connected devices reach max - 1. For example, max 2 with one
                                // other connected gives 1 >= 1, so the switch dialog opens. Since
                                // max is at least 2 here, the list holds at least one device, so
                                // device is set before the !! below.
                                if (preference.maxDeviceCount >= 2
                                    && otherConnectedDevice.size >= preference.maxDeviceCount - 1) {
                                    // prefer the most recently connected device that is not playing audio
                                    var device: QuabeTraData.Device? = null
                                    if (!otherConnectedDevice.isEmpty()) {
                                        // The search walks backwards and picks the last device
                                        // that is not playing audio. If every device is playing, i
                                        // reaches -1 and the choice falls to what
                                        // StringUtils2.getFromEnd(1, ...) returns.
                                        var i = otherConnectedDevice.size - 1
                                        while (true) {
                                            if (-1 >= i) {
                                                device = StringUtils2.getFromEnd(1, otherConnectedDevice) as QuabeTraData.Device
                                                break
                                            }
                                            if (!otherConnectedDevice[i].isAudioPlaying) {
                                                device = otherConnectedDevice[i]
                                                break
                                            }
                                            i--
                                        }
                                    }
                                    val clickedDevice = holder0.device
                                    val message = context.getString(2131820806, clickedDevice.name, device!!.name)
                                    val builder = AlertDialogBuilder(context, -1)
                                    builder.setTitleRes(2131820807)
                                    builder.setSubTitleText(message)
                                    // Confirming hands the chosen and clicked devices and both
                                    // positions to DeviceSwitchListener. Cancelling goes to
                                    // ConnectActionListener with 1.
                                    builder.setPositiveButtonRes(2131820748, DeviceSwitchListener(preference, device, clickedDevice, position, firstDisConnectPosition))
                                    builder.setNegativeButtonRes(2131820802, ConnectActionListener(preference, 1))
                                    val dialog = builder.create()
                                    dialog.show()
                                    FontCallbackAndHelpers.W(dialog)
                                    QuabeTraReporter.reportDialogDisplay(preference.currentEarphone, "4")
                                    return
                                }
                                // Connect state 2 is written on the item before the connect call,
                                // the same as in the position 0 or 1 path below.
                                holder0.device.setConnectState(2)
                                preference.connectAndMoveFront(holder0.device, position)
                                return
                            }
                            holder0.device.setConnectState(2)
                            preference.connectDevice(item, position)
                            return
                        }
                        val firstDevice = preference.dualData.devices[0] as QuabeTraData.Device
                        val clickedDevice = holder0.device
                        // The controller is created once per preference and given the preference's
                        // dualData through its tracker. Later clicks reuse it with that data.
                        if (preference.wifiAudioController == null) {
                            val controller = DualWifiAudioController(preference.currentEarphone, context)
                            preference.wifiAudioController = controller
                            val dualData = preference.dualData
                            (controller.quabeTra.value as QuabeTraTracker).quabeTraData = dualData
                        }
                        // When Wi-Fi audio is both connected and enabled, no dialog is shown. The
                        // click hands off to DualStateObserver watching the controller's status
                        // LiveData, with the position and the clicked device.
                        if (preference.wifiAudioController.isWifiAudioConnected && preference.wifiAudioController.isWifiAudioEnabled()) {
                            TwsLogUtils.logDebug("QuabeTraPreference", "wifi audio conflict")
                            // The observers on the previous LiveData are removed first, so
                            // repeated clicks do not stack observers. A context that is not a
                            // LifecycleOwner ends the click with no action.
                            if (context is LifecycleOwner) {
                                val liveData = preference.wifiAudioLiveData
                                if (liveData != null) {
                                    liveData.removeObservers(context)
                                }
                                preference.wifiAudioLiveData = preference.wifiAudioController.getStatusLiveData()
                                preference.wifiAudioLiveData.observe(context, DualStateObserver(preference, position, clickedDevice))
                            }
                            return
                        }
                        val message: String
                        val titleRes: Int
                        // With exactly 2 allowed devices a fixed message and title are used. Any
                        // other count uses the other title and formats the message with the count,
                        // for example with 3.
                        if (preference.maxDeviceCount != 2) {
                            message = context.resources.getString(2131821086, preference.maxDeviceCount)
                            titleRes = 2131820811
                        } else {
                            message = context.resources.getString(2131821085)
                            titleRes = 2131820810
                        }
                        val builder = AlertDialogBuilder(context, -1)
                        builder.setTitleRes(titleRes)
                        builder.setSubTitleText(message)
                        // Confirming passes the position, the clicked device and 1 to
                        // EnableDualListener. The negative button has no listener.
                        builder.setPositiveButtonRes(2131821688, EnableDualListener(preference, position, clickedDevice, 1))
                        builder.setNegativeButtonRes(2131820802, null)
                        val dialog = builder.create()
                        dialog.show()
                        FontCallbackAndHelpers.W(dialog)
                        return
                    }
                    1 -> {
                        // The confirmation text is built from the clicked device's name.
                        // DisconnectClickListener gets the holder, its position and the first
                        // disconnected position, and cancelling gets ConnectActionListener with 0.
                        val secondInfo = context.getString(2131820808, holder0.device.name)
                        val builder = AlertDialogBuilder(context, -2)
                        builder.setTitleRes(2131820809)
                        builder.setSubTitleText(secondInfo)
                        builder.setPositiveButtonRes(2131820748, DisconnectClickListener(preference, holder0, position, firstDisConnectPosition))
                        builder.setNegativeButtonRes(2131820802, ConnectActionListener(preference, 0))
                        val dialogC = builder.create()
                        dialogC.show()
                        FontCallbackAndHelpers.W(dialogC)
                        // This reports the same "4" display value as the switch dialog.
                        QuabeTraReporter.reportDialogDisplay(preference.currentEarphone, "4")
                        return
                    }
                    2 -> {
                        // The state is written as 2 again, and the same string as the loop's
                        // connecting toast is shown with this device's name.
                        holder0.device.setConnectState(2)
                        Toast.makeText(context, context.getString(2131821754, item.name), Toast.LENGTH_SHORT).show()
                        return
                    }
                    else -> return
                }
            }
            4 -> {
                // LogFeedbackRecordAdapter click wrapper
                val item = target as TwsLogCacheInfo
                val adapter = payload as LogFeedbackRecordAdapter
                TwsLogUtils.logDebug("LogFeedbackRecordAdapter", "bindData onItemClick: $item")
                val listener = adapter.listener
                if (listener != null) {
                    val activity = listener.target as LogFeedbackRecordActivity
                    val viewModel = activity.viewModel as LogFeedbackRecordViewModel
                    val intent = Intent(activity, UploadLogActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("bt_device", viewModel.device)
                    val gaiaConnected = viewModel.isGaiaConnected
                    // The Gaia flag is put only when the view model has a value. When it is null
                    // the extra is missing instead of false.
                    gaiaConnected?.let { bundle.putBoolean("extra_key_is_gaia_connected", it) }
                    bundle.putString("extra_key_is_log_type", item.logType)
                    // The log code is sent as a String, so UploadLogActivity has to read it with a
                    // String getter.
                    bundle.putString("log_code", item.logCode.toString())
                    // The upload state extra is added only when success equals 2. Null or any
                    // other value leaves it out.
                    item.success?.let { if (it == 2) bundle.putInt("extra_key_log_upload_state", 2) }
                    intent.putExtras(bundle)
                    // A failure to start the activity is logged and not passed on, so the click
                    // ends quietly.
                    try {
                        TwsCompatUtils.startActivityForAdapter(activity, intent)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable("LogFeedbackRecordViewModel", "onClickFeedbackQuit e ", e)
                    }
                }
            }
            5 -> {
                // rename dialog confirm click
                val activity = target as BaseCustomThemeDetailsActivity
                val item = payload as CustomTheme
                val dialog = activity.renameDialog
                if (dialog == null) return
                val name = dialog.inputView?.text.toString()
                // An empty name takes the else branch, which uses the input's hint text as the new
                // theme name.
                if (!TextUtils.isEmpty(name)) {
                    TwsLogUtils.logDebug("BaseCustomThemeDetailsActivity", "checkThemeName name:$name")
                    val viewModel = activity.viewModel
                    var hasTheName = false
                    // Every theme is compared except the one being renamed, matched by resId.
                    // Title equality is exact and case-sensitive. For example, keeping a theme's
                    // own title is allowed because its own entry is skipped.
                    if (viewModel != null && !TextUtils.isEmpty(name)) {
                        val mCurrent = viewModel.themeItem
                        val items = viewModel.items
                        if (items != null && !items.isEmpty()) {
                            for (entry in items) {
                                val customTheme = entry as CustomTheme
                                if (mCurrent != null && customTheme.resId == mCurrent.resId) continue
                                if (customTheme.title == name) {
                                    hasTheName = true
                                    break
                                }
                            }
                        }
                    }
                    // On a duplicate name the warning is shown and the dialog stays open, so the
                    // user can try another name.
                    if (hasTheName) {
                        activity.renameDialog?.warningView?.text = activity.getString(2131821972)
                        activity.renameDialog?.warningView?.visibility = View.VISIBLE
                        return
                    }
                    // A valid name hides the warning, closes the dialog, and only then applies the
                    // name through setThemeName.
                    activity.renameDialog?.warningView?.text = activity.getString(2131821972)
                    activity.renameDialog?.warningView?.visibility = View.GONE
                    dialog.dismiss()
                    activity.setThemeName(name, item)
                } else {
                    dialog.dismiss()
                    activity.setThemeName(dialog.inputView.hint.toString(), item)
                }
            }
            else -> {
                // ThemeListAdapter click wrapper
                val adapter = target as ThemeListAdapter
                val item = payload as ListItem
                // Every kind other than 0 to 5 ends up here. Nothing happens when the adapter has
                // no listener.
                if (adapter.listener != null) {
                    val viewModel = adapter.listener as PersonalizedThemeListViewModel
                    // The click is reported with the earbud info before the details screen opens.
                    viewModel.loadEarInfo(ListItemEarInfoListener(item, 0))
                    val intent = Intent(viewModel.context, PersonalizedThemeDetailsActivity::class.java)
                    intent.putExtra("extra_model_id", viewModel.sourceType)
                    intent.putExtra("extra_res_id", item.resId)
                    intent.putExtra("extra_res_name", item.title)
                    // The default flag is true only when the item is the first entry in the theme
                    // list, as found by indexOf. A null list gives false.
                    val isDefault = viewModel.themeListData.themeList != null && viewModel.themeListData.themeList.indexOf(item) == 0
                    intent.putExtra("extra_res_default", isDefault)
                    intent.putExtra("extra_device_id", viewModel.device)
                    intent.putExtra("extra_is_download", item.isDownload)
                    intent.putExtra("extra_is_applied", item.isApplied)
                    intent.putExtra("extra_is_need_update", item.isNeedUpdate)
                    intent.putExtra("extra_default_type", item.defaultType)
                    intent.putExtra("extra_theme_type", item.themeType)
                    // The view model's isWaiting value is sent as the dongle connection extra.
                    intent.putExtra("extra_dongle_conn", viewModel.isWaiting)
                    // The details screen is started from the view model's context, not from the
                    // clicked view.
                    viewModel.context.startActivity(intent)
                }
            }
        }
    }
}
