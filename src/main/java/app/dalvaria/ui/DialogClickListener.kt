/*
 * Handles clicks for many different dialogs through one click listener. The kind number set at
 * construction picks a branch, and that branch casts target and payload to the types it expects,
 * so a wrong pairing fails with a ClassCastException at click time. The branches delete custom
 * effects, open the upgrade screen, disconnect Bluetooth profiles, open network settings, switch
 * off smart OTA, move a disconnected device in a list, launch quick-start apps and delete a custom
 * theme. Any kind outside 0–9 is treated as the theme delete. Only kinds 2 and 8 use the button
 * index; the others act on whichever button is wired to this listener.
 */
package app.dalvaria.ui

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.analytics.DeviceHelper
import app.autocheck.SmartOtaImpl
import app.earbud3.EarUtils
import app.concurrent.TaskExecutor
import app.delegate.ActionDispatcher
import app.quabetra.ui.LayoutRunnable
import app.tasks.UpgradeController
import app.theme.tws.DeleteCustomThemeTask
import app.util3.DialogUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.RenviLiaBean
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.quabetra.QuabeTraReporter
import com.vivo.tws.quabetra.view.BluetoothDevicePreference
import com.vivo.tws.privacy.view.PrivacyTermsDialogActivity
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity
import com.vivo.tws.touch.quickstart.QuickStartAdapter
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity
import com.vivo.ui.base.thirdapp.util.ThirdAppState
import com.vivo.ui.base.widget.CustomSettingPreference
import com.vivo.weldezo.home.ThirdAppMainActivity
import app.bluetooth3.BleScanClient
import editlayout.UpdateResponseHandler
import java.util.Arrays
import logutil.TwsLogUtils
import pool.Pair2
import report.EventReporter
import theme.ui.BaseCustomThemeDetailsActivity
import thirdapp.BluetoothConnectionManager
import thirdapp.BondDeviceEntity
import thirdapp.ThirdAppMainPresenter
import trace.TraceLog
import util.CommonUtils
import vipc.helper.VipcHelper2

/**
 * target is the object the branch acts on and payload is its extra data. Both are untyped and are
 * cast only inside the chosen branch.
 */
class DialogClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (this.kind) {
            0 -> {
                val activity = this.target as RenviLiaActivity
                // An unchecked cast: the list elements are read as Int only when the loop uses
                // them.
                val positions = this.payload as ArrayList<Int>
                for (position in positions) {
                    TwsLogUtils.logDebug("RenviLiaActivity", "delete item: $position")
                }
                val presenter = activity.earDataManager
                val removed = ArrayList<RenviLiaBean>()
                // Positions are first turned into beans and only then removed by value, so earlier
                // removals cannot shift later indices. Out-of-range positions are skipped. For
                // example, positions [1, 3] on five effects remove original items 1 and 3, while
                // removing by index in that order would remove items 1 and 4.
                for (position in positions) {
                    if (position >= 0 && position < (presenter.effects as ArrayList<*>).size) {
                        removed.add((presenter.effects as ArrayList<*>)[position] as RenviLiaBean)
                    }
                }
                for (bean in removed) {
                    (presenter.effects as ArrayList<*>).remove(bean)
                }
                (presenter.prefs as SharedPreferences).edit()
                    .putString(
                        "tws_custom_effect",
                        (presenter.gson as Gson).toJson(presenter.effects as ArrayList<*>)
                    ).apply()
                // The saved JSON is written first, then the adapter moves its checked row past
                // the deleted effects and the screen leaves edit mode.
                activity.adapter.updateCheckedAfterDelete(positions)
                val adapter = activity.adapter
                // Every selection flag is cleared so no row stays checked after edit mode ends.
                Arrays.fill(adapter.selectedItems, false)
                adapter.editMode = false
                adapter.notifyDataSetChanged()
                // The activity keeps its own edit flag, separate from the adapter's, so both are
                // reset before the toolbar menu is rebuilt.
                activity.editMode = false
                activity.updateToolbarMenu()
            }

            1 -> {
                val activity = this.target as ThirdAppMainActivity
                val attr = this.payload as EarbudAttr
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                val context: Context = activity
                val intent = Intent(context, UpgradeActivity::class.java)
                intent.flags = 268435456
                val bundle = Bundle()
                val configManager = ThirdAppState.manager
                val model = attr.model
                var exhibit: String? = null
                // The exhibit comes from the first twsConfig entry whose model equals the
                // earbud's. A negative model, a missing config or no match leaves it null, and
                // that null is still put in the bundle.
                if (model >= 0) {
                    val config = configManager.mainConfig
                    if (config != null && config.twsConfig != null) {
                        for (bean in config.twsConfig) {
                            if (bean != null && bean.bitmapData != null && bean.model == model) {
                                exhibit = bean.bitmapData.exhibit
                                break
                            }
                        }
                    }
                }
                bundle.putString("device_exhibit", exhibit)
                // The device is looked up by the earbud's MAC from the default adapter.
                bundle.putParcelable("bt_device", defaultAdapter.getRemoteDevice(attr.mac))
                intent.putExtras(bundle)
                // This assignment replaces the flags set earlier, so only this value is in effect
                // when the activity starts.
                intent.flags = 335544320
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Launch failures are caught and logged, so the click never throws.
                    TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "showDiffVersionAlert", e)
                }
            }

            2 -> {
                val activity = this.target as ThirdAppMainActivity
                val entity = this.payload as BondDeviceEntity?
                if (i == -1) {
                    TwsLogUtils.logInfo("ThirdAppMainActivity", "disconnectDialog onClickPositive click")
                    if (entity != null && entity.device != null) {
                        TwsLogUtils.logInfo(
                            "ThirdAppMainActivity",
                            "showDisconnectDialog, tempEntity\uff1a" + activity.currentDevice
                        )
                        val manager = BluetoothConnectionManager.instance
                        // The payload entity only gates the action. The device actually
                        // disconnected is the activity's currentDevice, which must be non-null
                        // here or the !! throws.
                        val device = activity.currentDevice!!.device
                        // Both profile proxies must exist. If either is missing, the manager is
                        // only asked to set them up and nothing is disconnected on this click.
                        if (manager.a2dpProxy != null && manager.headsetProxy != null) {
                            try {
                                val results = arrayOfNulls<Any>(2)
                                // disconnect(BluetoothDevice) is found by reflection on each
                                // profile class. A failed lookup or call for A2DP jumps to the
                                // catch, so the headset disconnect is then not attempted.
                                val a2dpDisconnect =
                                    BluetoothA2dp::class.java.getMethod("disconnect", BluetoothDevice::class.java)
                                results[0] = a2dpDisconnect.invoke(manager.a2dpProxy, device) as Boolean
                                val headsetDisconnect =
                                    BluetoothHeadset::class.java.getMethod("disconnect", BluetoothDevice::class.java)
                                results[1] = headsetDisconnect.invoke(manager.headsetProxy, device) as Boolean
                                // The two Boolean results fill the two %b slots in order, A2DP
                                // first and then headset.
                                TwsLogUtils.logFormat(
                                    "DataHandleMgr",
                                    "connectDevice: a2dpConnected: %b, headSetConnected: %b",
                                    *results
                                )
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable("DataHandleMgr", "disConnectDevice error ", e)
                            }
                        } else {
                            manager.initProfileProxy()
                        }
                    }
                } else if (i == -2) {
                    TwsLogUtils.logInfo("ThirdAppMainActivity", "disconnectDialog onClickNegative click")
                }
            }

            3 -> {
                val controller = this.target as UpgradeController
                val context = this.payload as Context
                // The network settings screen is tried from the upgrade activity first. If that
                // fails, wireless settings are opened through the payload context, and only a
                // failure of this second try is logged.
                try {
                    (controller.activity as UpgradeActivity).startActivity(Intent("android.settings.NETWORK_SETTINGS"))
                } catch (e: Exception) {
                    try {
                        context.startActivity(Intent("android.settings.WIRELESS_SETTINGS"))
                    } catch (e1: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            "UpgradeActivity", "showNetWorkUnavailableDialog -> onClick", e1
                        )
                    }
                }
            }

            4 -> {
                val activity = this.target as UpgradeSettingsActivity
                val info = this.payload as SimpleEarInfo
                val presenter = activity.viewModel
                // Asks the device at the presenter's address to set smart OTA to false; the reply
                // goes to UpdateResponseHandler.
                VipcHelper2.send(
                    VipcHelper2.buildRequest(
                        "ota_feature", "switch_smart_ota", presenter.device.address, false.toString()
                    ),
                    UpdateResponseHandler(presenter, false, 5)
                )
                // The selector's visibility changes at once, before any reply to the request
                // arrives.
                activity.binding.vcSelectNetType.visibility = 8
                val params = EarUtils.buildCommonParams(info)
                // Kinds 4 and 5 report the same event id and differ only in btn_name: 1 here, 2 in
                // kind 5.
                params.put("btn_name", 1.toString())
                EventReporter.report("A102|10155", params)
            }

            5 -> {
                val preference = this.target as CustomSettingPreference
                val info = this.payload as SimpleEarInfo
                // This branch sets the preference checked instead of sending any request.
                CustomSettingPreference.applyChecked(preference, true)
                val params = EarUtils.buildCommonParams(info)
                params.put("btn_name", 2.toString())
                EventReporter.report("A102|10155", params)
            }

            6 -> {
                val preference = this.target as BluetoothDevicePreference
                val device = this.payload as QuabeTraData.Device
                val deviceList = preference.devices
                var firstDisconnectedIndex: Int
                var deviceIndex: Int
                // The host is taken to sit at index 0 and is never searched. For any other device,
                // the loop from index 1 finds its index by MAC and records the first disconnected
                // entry.
                if (device.isHost) {
                    firstDisconnectedIndex = -1
                    deviceIndex = 0
                } else {
                    deviceIndex = -1
                    firstDisconnectedIndex = -1
                    for (index in 1 until deviceList.size) {
                        val item = deviceList[index] as QuabeTraData.Device?
                        if (item != null) {
                            if (TextUtils.equals(item.mac, device.mac)) {
                                // If the matching entry is already disconnected, the click does
                                // nothing at all, not even the report at the end.
                                if (!item.isConnected) {
                                    TwsLogUtils.logDebug(
                                        "BluetoothDevicePreference",
                                        "showDisconnectDeviceDialog: device disconnected already :" + device.name
                                    )
                                    return
                                }
                                deviceIndex = index
                            }
                            if (!item.isConnected && firstDisconnectedIndex == -1) {
                                firstDisconnectedIndex = index
                            }
                        }
                    }
                    // A device not found in the list after index 0 is also ignored.
                    if (deviceIndex == -1) {
                        TwsLogUtils.logDebug(
                            "BluetoothDevicePreference",
                            "showDisconnectDeviceDialog: deviceIndex == -1," + device.name
                        )
                        return
                    }
                }
                // The device is marked disconnected before the host or non-host path updates the
                // list.
                device.setConnectState(0)
                TwsLogUtils.logDebug("BluetoothDevicePreference", " disconnect ==> $device")
                // For the host, only row 0 is refreshed. The earbud found for the fragment's
                // Bluetooth device is then disconnected and the activity is finished; a failure to
                // finish is logged.
                if (device.isHost) {
                    preference.adapter.notifyItemChanged(deviceIndex)
                    val fragment = preference.listener
                    if (fragment != null && fragment.bluetoothDevice != null) {
                        val manager = BleScanClient.getInstance(fragment.requireContext())
                        if (manager != null) {
                            val earbud =
                                (manager.secondary as androidx.compose.material.ripple.DeviceConnectionCache).B(fragment.bluetoothDevice)
                            if (earbud != null) {
                                earbud.disconnect()
                                try {
                                    fragment.requireActivity().finish()
                                } catch (e: Exception) {
                                    TwsLogUtils.logErrorWithThrowable(
                                        "QuabeTraFragment", "onClickDisconnectHost ==> ", e
                                    )
                                }
                            }
                        }
                    }
                } else {
                    val list = ArrayList<QuabeTraData.Device>()
                    list.add(device)
                    (preference.quabeTraData.devices[deviceIndex] as QuabeTraData.Device).setConnected(false)
                    preference.updateConnectState(list)
                    // The device moves to just before the first disconnected entry, or to the last
                    // slot if there is none. For example, in [host, A, B, C] with only C
                    // disconnected, tapping A gives firstDisconnectedIndex 3 and target 2. A moves
                    // from 1 to 2, giving [host, B, A, C], and rows 1–2 are refreshed (count 2).
                    val targetIndex = if (firstDisconnectedIndex == -1) {
                        deviceList.size - 1
                    } else {
                        firstDisconnectedIndex - 1
                    }
                    val changedCount: Int
                    if (targetIndex != deviceIndex) {
                        preference.quabeTraData.devices.add(
                            targetIndex,
                            preference.quabeTraData.devices.removeAt(deviceIndex) as QuabeTraData.Device
                        )
                        deviceList.add(targetIndex, deviceList.removeAt(deviceIndex) as QuabeTraData.Device)
                        preference.adapter.notifyItemMoved(deviceIndex, targetIndex)
                        changedCount = targetIndex - deviceIndex + 1
                    } else {
                        changedCount = 1
                    }
                    preference.adapter.notifyItemRangeChanged(deviceIndex, changedCount)
                    // When CommonUtils asks for it, a layout pass is posted to run after the
                    // current frame's updates.
                    if (CommonUtils.needsRelayout()) {
                        preference.recyclerView.post(LayoutRunnable(preference, 0))
                    }
                }
                // The report is sent for both the host and non-host paths, but not when an early
                // return skipped the disconnect.
                QuabeTraReporter.reportDisconnectDialog(preference.currentEarphone, true)
            }

            7 -> {
                val smartOta = this.target as SmartOtaImpl
                val attr = this.payload as EarbudAttr
                val appContext = VivoAdapterService.getAppContext()
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                // The upgrade screen needs an app context, an adapter and a well-formed MAC.
                // Otherwise only a warning with the masked address is logged.
                if (appContext != null && defaultAdapter != null && BluetoothAdapter.checkBluetoothAddress(attr.mac)) {
                    val intent = Intent()
                    // The target is named by class string inside smartOta's own package, not by
                    // class reference.
                    intent.setClassName(smartOta.context, "com.vivo.tws.upgrade.activity.UpgradeActivity")
                    intent.flags = 268435456
                    intent.setPackage(smartOta.context.packageName)
                    val bundle = Bundle()
                    val otaState = smartOta.otaState
                    // The option is reset before the OTA state is serialized to JSON for the
                    // ota_state extra.
                    otaState.setOption("")
                    bundle.putParcelable("bt_device", defaultAdapter.getRemoteDevice(attr.mac))
                    bundle.putCharSequence("ota_state", Gson().toJson(otaState))
                    bundle.putString("device_exhibit", TwsNotificationManager.getDeviceExhibit(attr.model))
                    intent.putExtras(bundle)
                    try {
                        // The launch uses the service's app context rather than smartOta.context;
                        // failures are logged.
                        appContext.startActivity(intent)
                    } catch (e: Exception) {
                        TraceLog.logError(
                            "SmartOtaImpl", "showDiffVersionRemindAlert",
                            "start com.vivo.tws.upgrade.activity.UpgradeActivity failed", e
                        )
                    }
                } else {
                    TraceLog.logWarning(
                        "SmartOtaImpl", "showDiffVersionRemindAlert-onClick failed",
                        Pair2("addr", CommonUtils.maskAddress(attr.mac))
                    )
                }
            }

            // Unlike the other branches, this one passes the button index and the dialog on to the
            // activity.
            8 -> PrivacyTermsDialogActivity.onStandardDialogClick(
                this.target as PrivacyTermsDialogActivity, this.payload as String?, dialogInterface, i
            )

            9 -> {
                (this.target as String).let {
                    val adapter = this.payload as QuickStartAdapter

                    // Recorder and translator are launched by package name. Music opens its
                    // settings action limited to its own package, and any other package name does
                    // nothing.
                    when (it) {
                        "com.android.bbksoundrecorder" -> adapter.launchApp("com.android.bbksoundrecorder")
                        "com.vivo.translator" -> adapter.launchApp("com.vivo.translator")
                        "com.android.bbkmusic" -> {
                            val intent = Intent("com.android.bbkmusic.systemsettings")
                            intent.setPackage("com.android.bbkmusic")
                            try {
                                // A null activity makes !! throw inside the try, so it is logged
                                // like a failed launch.
                                adapter.activity!!.startActivity(intent)
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable(
                                    "QuickStartListAdapter", "PACKAGE_NAME_MUSIC:", e
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                val activity = this.target as BaseCustomThemeDetailsActivity
                val view = this.payload as View?
                val themeData = activity.viewModel
                if (themeData != null && themeData.themeItem != null) {
                    // A missing model or resource id falls back to 0, which fails the check below
                    // and only logs.
                    val themeKey: Int = themeData.themeItem?.model ?: 0
                    val themeId: Int = themeData.themeItem?.getResId() ?: 0
                    var isApplied = false
                    val theme = themeData.themeItem
                    if (theme != null) {
                        // isApplied stays false when there is no theme item and is passed to the
                        // delete task.
                        isApplied = theme.isApplied()
                    }
                    // The callback is built before the check but is used only when the delete task
                    // runs.
                    val callback = ActionDispatcher(themeData, 13, view)
                    // Deletion runs on the executor only for a model above 0 and a resource id
                    // below -2. For example, model 3 and id -5 is deleted, but id -2 is not.
                    if (themeKey > 0 && themeId < -2) {
                        TaskExecutor.getInstance().execute(
                            DeleteCustomThemeTask(themeId, isApplied, themeKey, callback)
                        )
                    } else {
                        TwsLogUtils.logError(
                            "PersonalizedThemeDataUtils",
                            "deleteCustomTheme $themeKey <= 0 || $themeId >= CUSTOM_THEME_MAX"
                        )
                    }
                }
            }
        }
    }
}
