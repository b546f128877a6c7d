/*
 * Runs one of many small UI, Bluetooth, resource and logging actions, chosen by an integer code,
 * so a single Runnable type can be posted for all of them. The constructor stores a target object,
 * a task code and a payload. run() switches on the code, casts target and payload to the types
 * that branch expects, and acts on them; it keeps no state of its own between runs. Callers must
 * pair each code with matching argument types, because a mismatch throws ClassCastException from
 * run(). Codes without their own branch all fall to the final branch, which treats the target as a
 * ThemeApplyUseCase.
 */
package com.vivo.conn.device.usb

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.animation6.AnimationDispatcher
import app.animation6.EffectStateHolder
import app.bridge.ResponseSubscriber
import btdevice.AddressUtils
import app.compat.CachedBondStateAndName
import app.compat.DeviceTypeUtils
import app.registry.BaseCanvasEffect
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.temperature.HealthKitAuthData
import com.vivo.commonbase.temperature.ResponseData
import com.vivo.melriLia.MelriLiaUtils
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.bean.PingEarbudResultNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.tws.settings.touch.TwsOptionListViewModel
import com.vivo.tws.theme.StickerThemeCreateActivity
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.thirdapp.util.TwsConfigManager
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.vipc.databus.request.Response
import app.mirozo.PredicateBound
import app.database.schema.ConfigRoomApi
import app.bluetooth.profile.EarbudConnectionManager
import deviceid.DeviceIdProvider
import app.download2.CheckResTask
import app.earbud3.EarUtils
import app.earphone.presenter.EarphoneSetPresenter
import earphone.settings2.EarphoneSettingFragment
import app.analytics.DeviceHelper
import app.events.Subscriber2
import app.flags.SystemEffectDebug
import app.holder.TaggedWrapper
import app.tws.DataHolder
import logformat.LogFormat
import logutil.TwsLogUtils
import pool.Pair2
import profile.settings.ProfileSettingsViewModel
import app.profile.ProfileSettingsRepository
import earphone.resource.EarphoneResourceUtils
import app.jovi.RomVersionUtils
import app.spatial.AnimationLoadListener
import app.spatial.ZendeDexFragment
import temperature.ChartMode
import temperature.TemPresenter
import theme.apply.ThemeApplyUseCase
import device2.TwsUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer
import java.util.function.Consumer
import kotlin.jvm.internal.Ref

/**
 * target and payload are untyped, and each taskId branch in run() casts them to its own types. In
 * some branches the roles swap: for 27 the Intent is the target and the activity is the payload.
 * All three values are fixed at construction, so one instance repeats the same action each time it
 * is run.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val taskId: Int,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Exactly one branch runs per call, and several branches leave early with return, which is
     * fine because nothing follows the when block. Exceptions are caught only where a branch has
     * its own try; elsewhere they propagate to whatever runs this Runnable.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                // Code 0 hands a raw report byte array to UsbCoroutineManager.handleReport.
                val usbCoroutineManager = target as UsbCoroutineManager
                val data = payload as ByteArray
                // Any Exception from handling is logged under the UsbCoroutineManager tag and
                // swallowed, so one bad report does not escape to the running thread. Errors are
                // not caught here.
                try {
                    usbCoroutineManager.handleReport(data)
                } catch (e: Exception) {
                    TwsLogUtils.logThrowable("UsbCoroutineManager", "resolve Data:", e)
                }
                return
            }

            // Code 2: the payload is a Kotlin Ref.ObjectRef, the holder for a captured mutable
            // variable, and its current element must be the option list. The cast to the list type
            // is unchecked, so a wrong element type fails only later, when list items are read.
            2 -> (target as TwsOptionListViewModel).initListeners(((payload as Ref.ObjectRef<*>).element) as List<com.vivo.tws.settings.touch.OptionItem>)
            // Code 3 shows the payload string as a toast, using the sticker layout's context.
            3 -> EarUtils.showToast((target as StickerAreaLayout).context, payload as String)
            4 -> {
                // Code 4 loads TwsConfig from the bundled tws_config.json asset and stores it on
                // the config manager. A null manager is only logged and nothing is read.
                val configManager = target as TwsConfigManager?
                val context = payload as Context
                TwsLogUtils.logDebug("ThirdAppTwsConfigUtils", "exactInfoArrayFromJson start")
                if (configManager == null) {
                    TwsLogUtils.logInfo(
                        "ThirdAppTwsConfigUtils",
                        "exactConfigBeanFromJson configManager == " + configManager
                    )
                } else {
                    // Both streams and any non-Exception Throwable are tracked outside the try, so
                    // the streams can be closed first and the Throwable rethrown afterwards.
                    var inputStream: InputStream? = null
                    var bufferedReader: BufferedReader? = null
                    var twsConfig: TwsConfig? = null
                    var th: Throwable? = null
                    try {
                        // The path under resFolder is only logged and passed to exists(). The JSON
                        // itself always comes from the app's assets through assets.open, matching
                        // the isFromOnline == false text in the logs.
                        val filename =
                            android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + "tws_config.json"
                        TwsLogUtils.logInfo(
                            "ThirdAppTwsConfigUtils",
                            "exactConfigBeanFromJson filename == $filename , isFromOnline == false"
                        )
                        val file = File(filename)
                        file.exists()
                        val assets = context.assets
                        inputStream = assets.open("tws_config.json")
                        // The asset bytes are decoded as UTF-8.
                        bufferedReader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
                        val stringBuilder = StringBuilder()
                        while (true) {
                            // readLine returns null at end of stream, which ends the loop. Lines
                            // are appended without their line breaks, which JSON tolerates because
                            // breaks between tokens are only whitespace.
                            val readLine = bufferedReader.readLine() ?: break
                            stringBuilder.append(readLine)
                        }
                        val `object` =
                            stringBuilder.toString()
                        // Empty content skips parsing and leaves twsConfig null; setTwsConfig is
                        // then still called with null.
                        if (!TextUtils.isEmpty(`object`)) {
                            // Malformed JSON makes Gson throw JsonSyntaxException, which is an
                            // Exception. Control then jumps to the catch below, so setTwsConfig is
                            // not called.
                            twsConfig = Gson().fromJson(
                                `object`,
                                TwsConfig::class.java
                            )
                            TwsLogUtils.logInfo(
                                "ThirdAppTwsConfigUtils",
                                ("twsCaltaVoConfigBean == " + twsConfig!!.toString()
                                        + " , file.exists() == " + file.exists()) + " , isFromOnline == false"
                            )
                        }
                        file.exists()
                        // Reached only when reading and parsing finished without an exception.
                        configManager.setTwsConfig(twsConfig, false)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            "ThirdAppTwsConfigUtils",
                            "read tws_flash_connect_config or hit video resource failed",
                            e
                        )
                    } catch (th2: Throwable) {
                        // Errors and other non-Exception Throwables are held here instead of
                        // thrown, so the close calls below still run.
                        th = th2
                    }
                    // The reader is closed before the raw stream. A failing close is logged and
                    // does not stop the other close or the later rethrow.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close()
                        } catch (e2: IOException) {
                            TwsLogUtils.logErrorWithThrowable(
                                "ThirdAppTwsConfigUtils",
                                "close inputStream failed in readConfigMapFromJson",
                                e2
                            )
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close()
                        } catch (e3: IOException) {
                            TwsLogUtils.logErrorWithThrowable(
                                "ThirdAppTwsConfigUtils",
                                "close inputStream failed in readConfigMapFromJson",
                                e3
                            )
                        }
                    }
                    // Rethrown only after both closes, so the caller still sees the original
                    // Throwable.
                    th?.let {
                        throw it
                    }
                }
                // Logged after the null-manager path and after a finished read, but not when a
                // Throwable was rethrown above.
                TwsLogUtils.logDebug("ThirdAppTwsConfigUtils", "exactInfoArrayFromJson end")
            }

            5 -> {
                // Code 5 resets the list's scroll offset to (0, 0), then asks the activity to
                // refresh its tab divider with false.
                val activity = target as TwsBaseActivity
                val listView = payload as ListView
                listView.scrollTo(0, 0)
                activity.refreshTabDivider(false)
            }

            6 -> {
                // Code 6 applies an earbud response to the settings screen behind this presenter.
                val presenter = target as EarphoneSetPresenter
                val response = payload as Response
                // Gson and the settings bean are taken from the presenter, so parsing and state
                // updates share its instances.
                val gson = presenter.gson
                val settingsBean = presenter.earphoneSetBean
                // The response's parcel is read as a TwsVipcPacket. A null packet is logged along
                // with the whole response, and nothing else happens.
                val packet = response.getParcelData(
                    TwsVipcPacket::class.java
                )
                if (packet == null) {
                    TwsLogUtils.logError(
                        "EarphoneSetPresenter",
                        "receive error response $response"
                    )
                } else {
                    val device = packet.device
                    val command = packet.command
                    TwsLogUtils.logDebug(
                        "EarphoneSetPresenter",
                        "handleResponse command: $command, device: ${AddressUtils.maskAddress(device)}"
                    )
                    val earphoneDeviceBean = settingsBean.device
                    // A packet counts for this screen when its address equals the stored device's
                    // address, or the address of that device's peer from
                    // DeviceTypeUtils.getPeerDevice. With no stored device nothing matches, and
                    // the else branch logs.
                    val equals =
                        earphoneDeviceBean != null && (TextUtils.equals(device, earphoneDeviceBean.address) || TextUtils.equals(
                            device, DeviceTypeUtils.getPeerDevice(settingsBean.device)?.address
                        ))
                    if (equals) {
                        // Only these two commands are acted on; any other command for a matching
                        // device is ignored without logging.
                        when (command) {
                            "earbud_status_changed" -> {
                                val earBudStatusChangedNotification = gson.fromJson(
                                    packet.param,
                                    EarbudStatusChangedNotification::class.java
                                )
                                // A notification with a null body or a null status is dropped
                                // without logging.
                                if (earBudStatusChangedNotification != null && earBudStatusChangedNotification.status != null) {
                                    settingsBean.infoFromEarBud =
                                        earBudStatusChangedNotification.status.infoFromEarBud
                                    // Both the infoFromEarBud value and the whole status are
                                    // stored on the bean before the fragment is touched.
                                    settingsBean.earbudStatus = earBudStatusChangedNotification.status
                                    val status = earBudStatusChangedNotification.status
                                    val settingFragment = presenter.receiver as EarphoneSettingFragment
                                    // The connect-state preference refresh runs only when the
                                    // fragment presenter's infoFromEarBud differs from the value
                                    // in the new status.
                                    if (settingFragment.presenter.earphoneSetBean.infoFromEarBud != status.infoFromEarBud) {
                                        settingFragment.preferenceHelper.updatePreferenceByConnectState(
                                            settingFragment.presenter.earphoneSetBean.device
                                        )
                                    }
                                    // Feature-dependent preferences are refreshed only when the
                                    // status carries earFeatures. With no stored device, an empty
                                    // string is passed to updatePreferences.
                                    if (status.earFeatures != null) {
                                        settingFragment.presenter.earphoneSetBean.earFeatures = status.earFeatures
                                        val featureDevice = settingFragment.presenter.earphoneSetBean.device
                                        settingFragment.updatePreferences(
                                            if (featureDevice != null) android.support.v4.media.DeviceScreenShortcuts.q(
                                                0,
                                                featureDevice
                                            ) else ""
                                        )
                                    }
                                }
                            }

                            "earbud_settings_changed" -> {
                                val earbudSettingsChangedNotification = gson.fromJson(
                                    packet.param,
                                    EarbudSettingsChangedNotification::class.java
                                )
                                // A null notification is ignored.
                                if (earbudSettingsChangedNotification != null) {
                                    val settingFragment = presenter.receiver as EarphoneSettingFragment
                                    val settings = earbudSettingsChangedNotification.settings
                                    // Without settings no preference can be updated, so the branch
                                    // logs and stops.
                                    if (settings == null) {
                                        TwsLogUtils.logDebug(
                                            "EarphoneSettingFragment",
                                            "onSettingChange settings is null"
                                        )
                                        return
                                    }
                                    // Only the first matching changed value is handled, and each
                                    // match ends in return. An unlisted changed value falls
                                    // through and does nothing.
                                    if ("monitor_changed" == earbudSettingsChangedNotification.changed) {
                                        settingFragment.preferenceHelper.updateWearMonitorPreference(settings.wearMonitorSwitch)
                                        return
                                    }
                                    if ("noise_anti_wind_changed" == earbudSettingsChangedNotification.changed) {
                                        settingFragment.preferenceHelper.updateNoiseAntiWindPreference(settings.noiseAntiWindSwitch)
                                        return
                                    }
                                    if ("drop_reminder_changed" == earbudSettingsChangedNotification.changed) {
                                        // Drop reminder is the only case that copies the new
                                        // settings into the bean first, because its update call
                                        // receives the presenter rather than the settings.
                                        val fragmentPresenter = settingFragment.presenter
                                        fragmentPresenter.earphoneSetBean.earbudSettings = settings
                                        settingFragment.preferenceHelper.updateDropReminderPreference(fragmentPresenter)
                                        return
                                    }
                                    if ("single_ear_anc_switch_changed" == earbudSettingsChangedNotification.changed) {
                                        val settingsView = settingFragment.preferenceHelper
                                        val singleEarANCSwitch = settings.singleEarANCSwitch
                                        val preference = settingsView.singleEarAncPreference
                                        // The single-ear ANC preference may be absent. When
                                        // present, it is given true exactly when
                                        // singleEarANCSwitch equals 1; for example, 0 or 2 both
                                        // give false.
                                        if (preference != null) {
                                            preference.n0(singleEarANCSwitch == 1)
                                            preference.a0()
                                        }
                                        return
                                    }
                                }
                            }
                        }
                    } else {
                        // Responses for devices other than the stored one or its peer are only
                        // logged.
                        TwsLogUtils.logInfo(
                            "EarphoneSetPresenter",
                            "handleResponse " + ("device: " + device) + " , getHomeDeviceBean() device: "
                        )
                    }
                }
            }

            7 -> {
                // Code 7 shows a permission explanation dialog whose texts depend on the
                // permission names in the payload list.
                val mvvmActivity = target as BaseMVVMActivity<*, *>
                val setData = payload as ArrayList<*>
                val defaultIndex =
                    BaseMVVMActivity.DEFAULT_INDEX
                TwsLogUtils.logDebug("BaseMVVMActivity", "showPermissionDialog")
                // The dialog and its title and subtitle views are built once and cached on the
                // activity, so later calls only change the texts and show it.
                if (mvvmActivity.dialog == null) {
                    val titleView =
                        LayoutInflater.from(mvvmActivity).inflate(2131558518, null)
                    mvvmActivity.titleView = titleView.findViewById<View>(2131363562) as TextView?
                    mvvmActivity.subtitleView =
                        titleView.findViewById<View>(2131363561) as TextView?
                    com.torviria.core.utils.TypefaceWeightUtils.n(mvvmActivity.titleView, 70)
                    com.torviria.core.utils.TypefaceWeightUtils.n(mvvmActivity.subtitleView, 55)
                    val dialogBuilder =
                        androidx.appcompat.app.AlertDialog.Builder(mvvmActivity)
                    dialogBuilder.setView(titleView)
                    mvvmActivity.dialog = dialogBuilder.create()
                    val window = mvvmActivity.dialog!!.window
                    val attributes = window!!.attributes
                    // The window is given fixed layout values and gravity. The decor background is
                    // set to colour 0, with all ARGB bits clear, which is transparent, so only the
                    // inflated layout is visible.
                    attributes.width = -1
                    attributes.height = -2
                    window.decorView.setBackgroundColor(0)
                    attributes.gravity = 49
                    window.attributes = attributes
                }
                // Storage and media permissions take priority: if the list has any of them, their
                // texts are used even when READ_PHONE_STATE is also present. A list with neither
                // kind sets no text and shows nothing, although the dialog is still created on
                // first use.
                if (setData.contains("android.permission.READ_EXTERNAL_STORAGE") || setData.contains(
                        "android.permission.READ_MEDIA_IMAGES"
                    ) || setData.contains("android.permission.READ_MEDIA_VIDEO")
                ) {
                    if (mvvmActivity.titleView != null) {
                        mvvmActivity.titleView!!.text =
                            mvvmActivity.getResources().getString(2131821826)
                    }
                    if (mvvmActivity.subtitleView != null) {
                        mvvmActivity.subtitleView!!.text =
                            mvvmActivity.getResources().getString(2131821825)
                    }
                    // show() is skipped when the dialog is already showing, so a repeated request
                    // only swaps the texts.
                    if (!mvvmActivity.dialog!!.isShowing) {
                        mvvmActivity.dialog!!.show()
                    }
                } else if (setData.contains("android.permission.READ_PHONE_STATE")) {
                    if (mvvmActivity.titleView != null) {
                        mvvmActivity.titleView!!.text =
                            mvvmActivity.getResources().getString(2131821874)
                    }
                    if (mvvmActivity.subtitleView != null) {
                        mvvmActivity.subtitleView!!.text = mvvmActivity.getResources()
                            .getString(2131821828)
                    }
                    if (!mvvmActivity.dialog!!.isShowing) {
                        mvvmActivity.dialog!!.show()
                    }
                }
            }






            13 -> {
                // Code 13 applies a ping result: the result becomes the view model's multiPoint
                // flag, then updateState runs. The wifiAudio view is enabled only when the result
                // is true.
                val profileSettingsActivity = target as ProfileSettingsActivity
                val pingEarbudResultNotification = payload as PingEarbudResultNotification
                val profileSettingsViewModel: ProfileSettingsViewModel = profileSettingsActivity.viewModel
                profileSettingsViewModel.multiPoint =
                    pingEarbudResultNotification.isResult
                profileSettingsViewModel.updateState()
                profileSettingsActivity.binding.wifiAudio.setEnabled(
                    pingEarbudResultNotification.isResult
                )
            }

            // Code 14: the target wraps a ProfileSettingsRepository. Its view model first takes
            // multiPoint from the earbud status's infoFromEarBud, then updateState runs, so the
            // refresh sees the new value.
            14 -> {
                (((target as TaggedWrapper).value as ProfileSettingsRepository).viewModel).apply {
                    this.multiPoint = (payload as EarbudStatus).infoFromEarBud
                    this.updateState()
                }
            }




            18 -> {
                // Code 18 removes animation groups tied to the payload effect from the dispatcher.
                val animationDispatcher = target as AnimationDispatcher
                val effect = payload as EffectStateHolder
                try {
                    // Removes every animation group matched by PredicateBound(3, effect). A
                    // failure is logged, and the list keeps whatever it held.
                    animationDispatcher.groups.removeIf(PredicateBound(3, effect))
                } catch (e: Exception) {
                    DeviceHelper.logError(
                        "AnimationDispatcher",
                        "removeAnimationGroups exception: $e"
                    )
                }

            }

            19 -> {
                // Code 19 routes a health-auth or temperature chart response to the temperature
                // detail screen. The presenter's view must be a TemDetailActivity, or the cast
                // throws.
                val subscriber = target as ResponseSubscriber
                val response = payload as Response
                val temPresenter = subscriber.presenter as TemPresenter
                val DAY = ChartMode.DAY
                val WEEK = ChartMode.WEEK
                val YEAR = ChartMode.YEAR
                val MONTH = ChartMode.MONTH
                val presenterView = temPresenter.presenterView
                TwsLogUtils.logDebug(
                    "TemPresenter",
                    "SettingsFeature.SCHEMA onResponse$response"
                )
                // Unsuccessful responses are logged once above and otherwise ignored, as is a null
                // packet below.
                if (response.isSuccess) {
                    TwsLogUtils.logDebug("TemPresenter", "Health auth response: $response")
                    val packet = response.getParcelData(
                        TwsVipcPacket::class.java
                    )
                    if (packet == null) {
                        TwsLogUtils.logDebug("TemPresenter", "Request health auth: packet is null")
                    } else {
                        val device = packet.device
                        val command = packet.command
                        TwsLogUtils.logDebug(
                            "TemPresenter",
                            "Health Auth command:" + command + ", device:" +
                                    AddressUtils.maskAddress(device) + ", data:" + packet.param
                        )
                        // Commands other than these five are ignored.
                        when (command) {
                            "get_health_auth_state" -> {
                                try {
                                    // Only this command guards against bad JSON. A
                                    // JsonSyntaxException is logged and an empty HealthKitAuthData
                                    // is passed, so the screen still gets a value. The chart
                                    // commands let parse errors propagate.
                                    val healthKitAuthData = Gson().fromJson(
                                        packet.param,
                                        HealthKitAuthData::class.java
                                    )
                                    (presenterView as TemDetailActivity).applyHealthAuthData(
                                        healthKitAuthData
                                    )
                                } catch (e5: JsonSyntaxException) {
                                    TwsLogUtils.logErrorWithThrowable(
                                        "TemPresenter",
                                        "Listen AuthData error: ",
                                        e5
                                    )
                                    (presenterView as TemDetailActivity).applyHealthAuthData(
                                        HealthKitAuthData()
                                    )
                                }
                            }

                            "set_tem_chart_data_day" -> {
                                // The four chart commands differ only in the ChartMode they pass
                                // on. When isInitLoad is true the page goes to
                                // onChartDataReceived, otherwise to onLoadMoreReceived. For
                                // example, a week response with isInitLoad false goes to
                                // onLoadMoreReceived with WEEK.
                                val responseData = Gson().fromJson(
                                    packet.param,
                                    ResponseData::class.java
                                )
                                TwsLogUtils.logDebug(
                                    "TemPresenter",
                                    "SET_TEM_CHART_DATA_DAY onResponse: " + responseData.dataList.size
                                )
                                if (responseData.isInitLoad) {
                                    (presenterView as TemDetailActivity).onChartDataReceived(
                                        responseData,
                                        DAY
                                    )
                                } else {
                                    (presenterView as TemDetailActivity).onLoadMoreReceived(
                                        responseData,
                                        DAY
                                    )
                                }
                                if (responseData.isInitLoad) {
                                    TwsLogUtils.logDebug(
                                        "TemPresenter",
                                        "LoadDataRange init data load: " + responseData.dataList.size + ",   DAY"
                                    )
                                }
                            }

                            "set_tem_chart_data_week" -> {
                                // Same handling as the day case, with WEEK.
                                val responseData2 = Gson().fromJson(
                                    packet.param,
                                    ResponseData::class.java
                                )
                                TwsLogUtils.logDebug(
                                    "TemPresenter",
                                    "SET_TEM_CHART_DATA_WEEK onResponse: " + responseData2.dataList.size
                                )
                                if (responseData2.isInitLoad) {
                                    (presenterView as TemDetailActivity).onChartDataReceived(
                                        responseData2,
                                        WEEK
                                    )
                                } else {
                                    (presenterView as TemDetailActivity).onLoadMoreReceived(
                                        responseData2,
                                        WEEK
                                    )
                                }
                                if (responseData2.isInitLoad) {
                                    TwsLogUtils.logDebug(
                                        "TemPresenter",
                                        "LoadDataRange init data load: " + responseData2.dataList.size + ",   WEEK"
                                    )
                                }
                            }

                            "set_tem_chart_data_month" -> {
                                // Same handling as the day case, with MONTH.
                                val responseData3 = Gson().fromJson(
                                    packet.param,
                                    ResponseData::class.java
                                )
                                TwsLogUtils.logDebug(
                                    "TemPresenter",
                                    "SET_TEM_CHART_DATA_MONTH onResponse: " + responseData3.dataList.size
                                )
                                if (responseData3.isInitLoad) {
                                    (presenterView as TemDetailActivity).onChartDataReceived(
                                        responseData3,
                                        MONTH
                                    )
                                } else {
                                    (presenterView as TemDetailActivity).onLoadMoreReceived(
                                        responseData3,
                                        MONTH
                                    )
                                }
                                if (responseData3.isInitLoad) {
                                    TwsLogUtils.logDebug(
                                        "TemPresenter",
                                        "LoadDataRange init data load: " + responseData3.dataList.size + ",   MONTH"
                                    )
                                }
                            }

                            "set_tem_chart_data_year" -> {
                                // Same handling as the day case, with YEAR.
                                val responseData4 = Gson().fromJson(
                                    packet.param,
                                    ResponseData::class.java
                                )
                                TwsLogUtils.logDebug(
                                    "TemPresenter",
                                    "SET_TEM_CHART_DATA_YEAR onResponse: " + responseData4.dataList.size
                                )
                                if (responseData4.isInitLoad) {
                                    (presenterView as TemDetailActivity).onChartDataReceived(
                                        responseData4,
                                        YEAR
                                    )
                                } else {
                                    (presenterView as TemDetailActivity).onLoadMoreReceived(
                                        responseData4,
                                        YEAR
                                    )
                                }
                                if (responseData4.isInitLoad) {
                                    TwsLogUtils.logDebug(
                                        "TemPresenter",
                                        "LoadDataRange init data load: " + responseData4.dataList.size + ",   YEAR"
                                    )
                                }
                            }
                        }
                    }
                }
            }

            20 -> {
                // Code 20 logs the device and asks the connection manager to reconnect RFCOMM to
                // it.
                val connectionManager = target as EarbudConnectionManager
                val device = payload as BluetoothDevice
                TwsLogUtils.logDebug("EarbudConnectionManager", "reconnectToAnotherRfcommIfNeed $device")
                connectionManager.reconnectRfcomm(device)
            }

            21 -> {
                // Code 21: the view is held weakly, so a collected view turns the whole block,
                // trace calls included, into a no-op.
                val weakReference = target as WeakReference<*>
                val canvasEffect = payload as BaseCanvasEffect
                (weakReference.get() as View?)?.apply {
                    // traceBegin here is always paired with the traceEnd below. postInvalidate
                    // queues a redraw and may be called off the UI thread.
                    TwsUtils.traceBegin("[LightEffect]Redraw#postInvalidate")
                    postInvalidate()
                    if (SystemEffectDebug.isAnimationCallbackLogEnabled()) {
                        // A view without a valid resource id makes getResourceEntryName throw, so
                        // the name falls back to UNKNOWN. The lookup runs only when callback
                        // logging is enabled.
                        val str = try {
                            resources.getResourceEntryName(id)
                        } catch (e6: Exception) {
                            "UNKNOWN"
                        }
                        DeviceHelper.logDebug(
                            "EffectUtils",
                            "onRedrawCallback: viewInfo = " +
                                    "${javaClass.simpleName}#" +
                                    "$str; targetId = ${canvasEffect.name}"
                        )
                    }
                    TwsUtils.traceEnd()
                }
            }


            23 -> {
                // Code 23 removes the task's resId entry from the payload map. A null map or a
                // missing key leaves things unchanged, and the map cast is unchecked.
                val checkResTask = target as CheckResTask
                val map = payload as MutableMap<Any?, Any?>?
                val assignCode = checkResTask.resId
                if (map != null && map.containsKey(assignCode)) {
                    map.remove(assignCode)
                }
            }

            24 -> {
                // Code 24 installs a loaded Lottie composition on the fragment's animation view.
                val animationLoadListener = target as AnimationLoadListener
                val composition = payload as com.airbnb.lottie.LottieComposition
                val zendeDexFragment = animationLoadListener.fragment
                zendeDexFragment.animationView.setComposition(composition)
                // The view is stopped and reset to progress 0 and frame 0 before the fade-in, so
                // the fade shows the first frame and not where an earlier animation stopped.
                zendeDexFragment.animationView.cancelAnimation()
                zendeDexFragment.animationView.setProgress(0.0f)
                zendeDexFragment.animationView.setFrame(0)
                ZendeDexFragment.fadeInView(
                    zendeDexFragment.animationView, null
                )
                // A follow-up task with code 19 for the same listener is posted to the main looper
                // 300 ms later, after the fade-in has begun.
                Handler(Looper.getMainLooper()).postDelayed(
                    com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(
                        19,
                        animationLoadListener
                    ), 300L
                )
            }

            25 -> {
                // Code 25 passes the payload subscriber to the consumer; the cast to
                // Consumer<Subscriber2> is unchecked.
                val consumer = target as Consumer<Subscriber2>
                consumer.accept(payload as Subscriber2)
            }

            26 -> {
                // Code 26 supplies two bitmaps to biConsumer for the connected earbud model,
                // reusing the cache when it fits and loading them otherwise.
                val dataHolder = target as DataHolder
                val biConsumer = payload as BiConsumer<Bitmap, Bitmap>
                // The service instance, its connection manager and its device must all be non-null
                // here; otherwise a !! throws NullPointerException out of run().
                val earbudDeviceBean =
                    VivoAdapterService.getInstance()!!.earbudConnectionManager!!.device!!
                // The model is looked up from the device address; the value -1 is handled below as
                // unknown.
                val model = ConfigRoomApi.getModelFromAddress(earbudDeviceBean.address)
                LogFormat.logWithInt(model, "notifyStatusChangedToIsland, model: ", "SeizeNotificationHelper")
                // The cache is a Triple of model and two bitmaps. It is reused only when its model
                // matches and both bitmaps exist and are not recycled; for example, a cache for
                // model 20 is ignored when the device reports 23.
                val animationHost = dataHolder.cache as Triple<*, *, *>?
                if (animationHost == null || model != (animationHost.first as Int)
                    || (animationHost.second == null) || (animationHost.second as Bitmap).isRecycled || (animationHost.third == null) || (animationHost.third as Bitmap).isRecycled
                ) {
                    val vivoAdapterService = VivoAdapterService.getInstance()
                    // Every load path below finishes through this one callback, either directly or
                    // through MelriLiaUtils.loadIslandRes.
                    val loadCallback = IslandBitmapCallback(dataHolder, model, earbudDeviceBean, biConsumer)
                    // An unknown model skips all lookups and reports null at once.
                    if (model == -1) {
                        TwsLogUtils.logDebug(
                            "EarphoneResourceUtils",
                            "loadIslandEarphonesResOrDefByModel, unknown earphones model!"
                        )
                        loadCallback.onResourceLoaded(null)
                    } else {
                        val sb =
                            StringBuilder()
                        // The downloaded resource layout is
                        // <EarbudHelpers.resFolder>/<model>/island. If that directory exists, only
                        // earphones.png inside it is used.
                        sb.append(android.support.v4.media.session.EarbudHelpers.resFolder)
                            .append(File.separator)
                        sb.append(model)
                            .append(File.separator)
                        sb.append("island")
                        var earphonesDir = sb.toString()
                        var earphonesResource: Bitmap?
                        if (!androidx.preference.LogJoiner.r(earphonesDir)) {
                            TwsLogUtils.logError(
                                "EarphoneResourceUtils",
                                "loadIslandEarphonesResourceByModel, Dir path [$earphonesDir] is not exists!"
                            )
                            // Asset fallback: flash_connect/<model> is tried first. If it is
                            // missing, the model is rounded down to a multiple of 4 by integer
                            // division; for example, 23 / 4 * 4 = 20 gives flash_connect/20.
                            val str2 = "flash_connect" + File.separator + model
                            earphonesDir = if (!EarphoneResourceUtils.hasAssetFile(str2)) {
                                TwsLogUtils.logError(
                                    "EarphoneResourceUtils",
                                    "getAssetsIslandDirByModel, assets dose not exists, use multiples of 4!"
                                )
                                "flash_connect" + File.separator + (model / 4 * 4)
                            } else {
                                str2
                            }
                            // Head-wear models whose asset folder is still missing use
                            // flash_connect/default. Otherwise non-sport models look in an island
                            // subfolder, and sport models use the folder itself.
                            earphonesDir =
                                if (!EarphoneResourceUtils.hasAssetFile(earphonesDir) && EarphoneResourceUtils.isHeadWearEarphoneType(
                                        model
                                    )
                                ) {
                                    "flash_connect" + File.separator + "default"
                                } else if (!EarphoneResourceUtils.isSportEarphoneByType(
                                        model,
                                        earbudDeviceBean
                                    )
                                ) {
                                    "$earphonesDir${File.separator}island"
                                } else {
                                    earphonesDir
                                }
                            // Sport and head-wear models load the bitmap named by the config's
                            // bitmapData.box, or get null when that name is empty. Other models
                            // load the bitmap named earphones.
                            earphonesResource =
                                if (EarphoneResourceUtils.isSportEarphoneByType(
                                        model,
                                        earbudDeviceBean
                                    ) || EarphoneResourceUtils.isHeadWearEarphoneType(model)
                                ) {
                                    val caltaVoConfig = QuickStartHelper.getCaltaVoConfig(model)
                                    val str3 =
                                        caltaVoConfig?.bitmapData?.box
                                    if (TextUtils.isEmpty(str3)) {
                                        null
                                    } else {
                                        EarphoneResourceUtils.loadAssetResourceByName(
                                            earphonesDir,
                                            str3!!
                                        )
                                    }
                                } else {
                                    EarphoneResourceUtils.loadAssetResourceByName(
                                        earphonesDir,
                                        "earphones"
                                    )
                                }
                        } else {
                            val filePath =
                                "$earphonesDir${File.separator}earphones.png"
                            // BitmapFactory.decodeFile returns null when the file cannot be
                            // decoded, and a null result later sends the load to
                            // MelriLiaUtils.loadIslandRes.
                            earphonesResource = if (androidx.preference.LogJoiner.r(filePath)) {
                                TwsLogUtils.logDebug(
                                    "EarphoneResourceUtils",
                                    "loadResource, filePath: $filePath"
                                )
                                BitmapFactory.decodeFile(
                                    filePath
                                )
                            } else {
                                TwsLogUtils.logError(
                                    "EarphoneResourceUtils",
                                    "loadResource, File path [$filePath] is not exists!"
                                )
                                null
                            }
                        }
                        // The flag is checked against the same resFolder/model/island path that
                        // earphonesDir started as. When LogJoiner.r rejects that path, the flag
                        // becomes true for ordinary models, and for sport or head-wear models that
                        // have a non-empty box name.
                        var isDefaultEarphonesRes = false
                        val sb2 =
                            StringBuilder()
                        sb2.append(android.support.v4.media.session.EarbudHelpers.resFolder)
                            .append(File.separator)
                        sb2.append(model)
                            .append(File.separator)
                        sb2.append("island")
                        val islandDirPath = sb2.toString()
                        if (!androidx.preference.LogJoiner.r(islandDirPath)) {
                            TwsLogUtils.logError(
                                "EarphoneResourceUtils",
                                "isDefaultResourceByModel, Dir path [$islandDirPath] is not exists!"
                            )
                            if (EarphoneResourceUtils.isSportEarphoneByType(
                                    model,
                                    earbudDeviceBean
                                ) || EarphoneResourceUtils.isHeadWearEarphoneType(model)
                            ) {
                                val caltaVoConfig2 = QuickStartHelper.getCaltaVoConfig(model)
                                isDefaultEarphonesRes =
                                    !TextUtils.isEmpty(caltaVoConfig2?.bitmapData?.box)
                            } else {
                                isDefaultEarphonesRes = true
                            }
                        }
                        // A bitmap goes straight to the callback only if it exists and was not
                        // marked default. When LogJoiner.r gives the same answer for both checks,
                        // only the downloaded earphones.png takes that route. Every asset result,
                        // and any null, goes to MelriLiaUtils.loadIslandRes with the
                        // _island_earphones suffix.
                        if (earphonesResource != null && !isDefaultEarphonesRes) {
                            loadCallback.onResourceLoaded(earphonesResource)
                        } else {
                            MelriLiaUtils.loadIslandRes(
                                vivoAdapterService,
                                model,
                                null,
                                "_island_earphones",
                                loadCallback
                            )
                        }
                    }
                } else {
                    // Cache hit: both cached bitmaps go straight to the consumer, with no file or
                    // asset access.
                    biConsumer.accept(animationHost.second as Bitmap, animationHost.third as Bitmap)
                }
            }

            27 -> {
                // Code 27: the Intent is the target and the activity is the payload, the reverse
                // of most branches.
                val intent = target as Intent
                val stickerThemeCreateActivity = payload as StickerThemeCreateActivity
                TwsLogUtils.logDebug(
                    "StickerThemeCreateActivity",
                    "onPanelAddButtonClick: intent=$intent"
                )
                // A launch failure, such as ActivityNotFoundException, is logged without the
                // exception and not rethrown.
                try {
                    stickerThemeCreateActivity.startActivity(intent)
                } catch (e7: Exception) {
                    TwsLogUtils.logError(
                        "StickerThemeCreateActivity",
                        "onPanelAddButtonClick startActivity"
                    )
                }
            }

            28 -> {
                // Code 28: the bitmap is the target and may be null, and the activity arrives as
                // the payload.
                val bitmap = target as Bitmap?
                val color = payload as StickerThemeCreateActivity
                // The log shows width x height, for example 1080x1920, or null when no bitmap was
                // given.
                LogFormat.logWithBuilder(
                    StringBuilder("loadAlbumPreviewToColorSelector: bitmap="),
                    if (bitmap != null) (bitmap.getWidth()
                        .toString() + "x" + bitmap.getHeight()) else "null",
                    "StickerThemeCreateActivity"
                )
                val bgColorSelectorView = color.bgColorSelector
                // Nothing happens when the selector view is absent; when it is present, a null
                // bitmap is still passed through.
                bgColorSelectorView?.setAlbumBitmap(bitmap)
            }

            else -> {
                // Every taskId without its own branch lands here, including unlisted codes such as
                // 1 or 8. Those tasks must therefore be built with a ThemeApplyUseCase and a
                // String.
                val themeApplyUseCase = target as ThemeApplyUseCase
                val message = payload as String
                // The toast appears only when the use case is resumed and has a context. In all
                // cases the branch returns with no other effect.
                if (themeApplyUseCase.resumed) {
                    val context2 = themeApplyUseCase.context
                    context2?.let {
                        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                        return
                    }
                    return
                }
                return
            }
        }
    }
}
