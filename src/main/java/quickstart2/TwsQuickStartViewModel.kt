/*
 * Holds the state for the earbud quick start screen and turns clicks on its entries into
 * navigation. Callers set device, configBean, earbudStatus, context, settings, helper and
 * isDongle, then call loadData. loadData runs QuickStartRunnable, which picks the icons and
 * entries and publishes them in quickStartTasks. The seven task beans are created once and reused:
 * each build rewrites their icon and title fields and lists the ones that apply. onItemClick
 * reports every click through queryEarbudInformation, then dispatches on the bean's level.
 */
package quickstart2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import action.DialogAction
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.touch.quickstart.EarInfoResponseHandler
import app.home.preference.FeaturesIntroduceHelper
import app.home.preference.JoviHeadsetHelper
import app.util3.DialogUtils
import app.grid.GridSystemFactory
import app.compat.TipsUtil
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import editlayout.MultiDelegate
import logutil.TwsLogUtils
import appcontext.AppContextHolder
import quickstart.QuickStartBean
import callback.MapCallback
import vipc.helper.VipcHelper2

class TwsQuickStartViewModel : ViewModel() {
    var device: BluetoothDevice? = null
    var configBean: TwsConfig.TwsConfigBean? = null
    var earbudStatus: EarbudStatus? = null
    var context: Context? = null

    @Volatile
    var settings: EarbudSettings? = null
    var helper: FeaturesIntroduceHelper? = null
    /**
     * isDongle has three states. Copilot is offered only when it is false, the MultiTaskRunnable
     * step runs when it is false or null, and clicks on the more entry treat null as false.
     */
    var isDongle: Boolean? = false
    private var TAG = "TwsQuickStartViewModel"

    /**
     * The list starts empty; init adds the logo and more entries before any build.
     */
    val quickStartTasks = MutableLiveData<MutableList<QuickStartBean>>(ArrayList())

    /**
     * In each bean, level is one of the TYPE constants matched by onItemClick, position and count
     * hold string resources, and type holds a mipmap resource.
     */
    val logoTask = QuickStartBean().apply {
        level = TYPE_LOGO
    }
    val hitTestTask = QuickStartBean().apply {
        level = TYPE_FREE_FIT
        position = R.string.tws_free_fit
        count = R.string.tws_free_fit_guide
    }
    val learnTask = QuickStartBean().apply {
        level = TYPE_QUICK_CMD_LEARN
        position = R.string.tws_quick_cmd_learn
        count = R.string.tws_all_in_one
    }
    val wlanAudioTask = QuickStartBean().apply {
        level = TYPE_AUDIO_SHARING
        position = R.string.tws_audio_sharing
        count = R.string.tws_audio_sharing_intro
    }
    val copilotTask = QuickStartBean().apply {
        level = TYPE_COPILOT
        position = R.string.tws_vivo_intelligence
        count = R.string.tws_quick_cmd_copilot
        type = R.mipmap.quick_start_copilot
    }
    val introduceTask = QuickStartBean().apply {
        level = TYPE_MORE
        position = R.string.tws_more_functions
        count = R.string.tws_more_functions_des
        type = R.mipmap.quick_start_more_introlduce
    }
    val quickCmdTask = QuickStartBean().apply {
        level = TYPE_QUICK_CMD
        position = R.string.tws_earphone_assistant
        count = R.string.tws_quick_cmd
        type = R.mipmap.quick_start_quick_cmd
    }

    init {
        quickStartTasks.value?.apply {
            add(logoTask)
            add(introduceTask)
        }
    }

    /**
     * Mipmaps are chosen by device family in a fixed order: T device type first, then X80 style,
     * then Y100 style, then the default. wlanAudioTask.type is assigned only in the X80 branch, so
     * the other branches keep its previous value.
     */
    fun updateIcons() {
        val conf = configBean
        if (conf != null && DeviceTypeUtils.isTDeviceType(conf.deviceType)) {
            logoTask.type = R.mipmap.quick_start_logo_t
            learnTask.type = R.mipmap.quick_start_option_learn_t
        } else if (configBean != null && DeviceTypeUtils.isX80StyleModel(configBean!!.model)) {
            logoTask.type = R.mipmap.quick_start_logo_x80
            hitTestTask.type = R.mipmap.quick_start_hit_test_y200
            wlanAudioTask.type = R.mipmap.quick_start_audio_sharing_q2
            learnTask.type = R.mipmap.quick_start_option_learn_q2
        } else if (configBean != null && DeviceTypeUtils.isY100StyleModel(configBean!!.model)) {
            logoTask.type = R.mipmap.quick_start_logo_y100
            hitTestTask.type = R.mipmap.quick_start_hit_test
            learnTask.type = R.mipmap.quick_start_option_learn_general
        } else {
            logoTask.type = R.mipmap.quick_start_logo
            hitTestTask.type = R.mipmap.quick_start_hit_test
            learnTask.type = R.mipmap.quick_start_option_learn_general
        }
    }

    /**
     * Two sources are combined. When feature 31's version is known, support needs a version above
     * 0, and the device property must be "true" or unread because there is no device; for example,
     * version 2 with no device gives true. When no version is known, the device property must read
     * exactly "true".
     */
    val isWifiAudioSupported: Boolean
        get() {
            // 功能 31 为 Wi-Fi 音频的版本号
            var wifiVersionId: Number? = null
            if (earbudStatus != null && earbudStatus!!.earFeatures != null) {
                wifiVersionId = earbudStatus!!.earFeatures.getVersionById(31)
            }
            var supportWifi: Boolean? = null
            if (device != null) {
                supportWifi = "true" == android.support.v4.media.session.EarbudHelpers.L(
                    device,
                    "isWifiAudioSupport"
                )
            }
            return if (wifiVersionId != null) {
                (supportWifi == null || supportWifi) && wifiVersionId.toInt() > 0
            } else {
                supportWifi != null && supportWifi
            }
        }

    fun onItemClick(context: Context, data: QuickStartBean) {
        // Every click, including one on the logo, first starts an earbud information query whose
        // result goes to QuickStartClickReporter. Levels without a branch below, such as
        // TYPE_LOGO, do nothing more.
        queryEarbudInformation(device, QuickStartClickReporter(context, data))
        when (data.level) {
            TYPE_FREE_FIT -> {
                fitTestReport(context, device)
            }

            TYPE_COPILOT -> {
                val joviHeadsetHelper = JoviHeadsetHelper(context)
                joviHeadsetHelper.handleJoviClick(null)
            }

            TYPE_MORE ->
                helper?.onPreferenceClick(
                    null, device, configBean, isDongle == true
                )

            TYPE_QUICK_CMD -> {
                val commandId =
                    if (configBean != null && configBean!!.featuresIntroduce != null) configBean!!.featuresIntroduce.quickTaskId else 0
                TipsUtil.jumpChildPageTip(context, commandId)
            }

            // Features 15, 20 and 28 and infoFromEarBud default to false when earbudStatus or
            // earFeatures is missing.
            TYPE_AUDIO_SHARING ->
                MultiDelegate.openProfileSettings(
                    context,
                    device,
                    earbudStatus?.earFeatures?.hasFeature(15) ?: false,
                    earbudStatus?.earFeatures?.hasFeature(20) ?: false,
                    earbudStatus?.earFeatures?.hasFeature(28) ?: false,
                    earbudStatus?.infoFromEarBud ?: false,
                    settings?.quabeTraData
                )

            TYPE_QUICK_CMD_LEARN ->
                try {
                    // A null earbudStatus throws here and lands in the catch below, so the click
                    // is only logged.
                    val model = earbudStatus!!.attr.model
                    // From model 51 on, the loaded flag is read under a key that includes the
                    // model; for example, model 60 reads key_operation_json_loaded60.
                    if (model >= 51) {
                        val isSupport =
                            MMKVUtil.getMultiProcessBoolean(
                                "key_operation_json_loaded$model",
                                "res_urls_mmapid",
                                false
                            )
                        val isNet =
                            com.bumptech.glide.MiscUtils.s(AppContextHolder.context.applicationContext)
                        // When the flag and the MiscUtils.s check are both false, a dialog is
                        // shown using the view model's context field, not the click's context, and
                        // nothing is started.
                        if (!isSupport && !isNet) {
                            // 在线资源未加载时弹窗提示
                            DialogUtils.showDialog(
                                this.context, DialogAction(27), DialogAction(28), null, null
                            )
                            return
                        }
                    }
                    // Otherwise WearDetectionActivity opens for the current device.
                    val intentLc = Intent(context, WearDetectionActivity::class.java)
                    intentLc.putExtra("device", device)
                    context.startActivity(intentLc)
                } catch (e: Exception) {
                    TwsLogUtils.logError(
                        TAG, "onItemClick TYPE_QUICK_CMD_LEARN: ", e
                    )
                }
        }
    }

    /**
     * The fit test screen is started inside this app's own package even when the device is null,
     * and a launch failure is only logged. A status request follows only for a non-null device,
     * with GridSystemFactory(11) passed as its handler.
     */
    private fun fitTestReport(context: Context, device: BluetoothDevice?) {
        val intent = Intent("com.vivo.tws.EARPHONE_FIT_TEST")
        intent.putExtra("device", device)
        intent.setPackage(context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            TwsLogUtils.logError("FitTestHelper", "start activity failed", e)
        }
        if (device != null) {
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                    "information_feature", "get_earbud_status",
                    device.address, ""
                ),
                GridSystemFactory(11)
            )
            TwsLogUtils.logDebug("FitTestHelper", "onPreferenceClick, reportFitTest")
        }
    }

    /** Builds the shown quick start entries from what is known now (config, status, settings). */
    fun loadData() {
        // This runs synchronously on the calling thread, which must be the main thread because the
        // build ends with LiveData.setValue.
        QuickStartRunnable(this, 1).run()
    }

    companion object {
        /**
         * These are the level values of the task beans; each must stay distinct so onItemClick's
         * when picks a single branch.
         */
        private const val TYPE_FREE_FIT = 1
        private const val TYPE_QUICK_CMD_LEARN = 2
        private const val TYPE_COPILOT = 3
        private const val TYPE_MORE = 4
        private const val TYPE_LOGO = 5
        private const val TYPE_QUICK_CMD = 6
        private const val TYPE_AUDIO_SHARING = 7

        @JvmStatic
        fun queryEarbudInformation(device: BluetoothDevice?, map: MapCallback<Any?, Any?>) {
            if (device == null) {
                map.invoke(HashMap<Any, Any>())
                return
            }
            val request = VipcHelper2.createRequest(
                "information_feature",
                "get_earbud_information",
                device.address, ""
            )
            VipcHelper2.requestAsync(request, EarInfoResponseHandler(map, 1))
        }

    }

}
