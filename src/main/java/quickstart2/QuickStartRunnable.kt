/*
 * Rebuilds the list of quick start entries shown for an earbud and publishes it through the view
 * model's quickStartTasks LiveData. run chooses by type: 0 only refreshes the icon resources, and
 * any other value also recomputes icon locations and rebuilds the entry list. updateMelriLia reads
 * configBean, earbudStatus, context and isDongle from the view model. It writes icon locations
 * into the title field of the view model's shared task beans, gathers the beans that apply in
 * order, and replaces the LiveData value. The last step uses LiveData.setValue, so run must be
 * called on the main thread.
 */
package quickstart2

import android.content.Intent
import android.text.TextUtils
import java.io.File
import java.util.ArrayList
import app.compat.TwsCompatUtils
import app.concurrent.TaskExecutor
import app.jovi.BaseJoviHelper
import com.vivo.melriLia.MelriLiaUtils
import logutil.TwsLogUtils
import quickstart.QuickStartBean
import thirdapp.MultiTaskRunnable

/**
 * 统一处理更新动作
 */
class QuickStartRunnable(private val viewModel: TwsQuickStartViewModel, private val type: Int) :
    Runnable {

    override fun run() {
        // Type 0 leaves titles and the list untouched; loadData passes 1.
        when (type) {
            0 -> viewModel.run {
                updateIcons()
            }

            else -> viewModel.updateMelriLia()
        }
    }

    /**
     * updateIcons runs first so each bean already has its mipmap when it is listed. The published
     * order is logo, then fit test, learn, Wi-Fi audio and copilot where each applies, and the
     * more entry last. quickCmdTask gets a title here but is never added to the list.
     */
    private fun TwsQuickStartViewModel.updateMelriLia() {
        updateIcons()
        val quickCmd = quickCmdTask
        val jovi = introduceTask
        val copilot = copilotTask
        val learn = learnTask
        val wifi = wlanAudioTask
        val freefit = hitTestTask
        val logo = logoTask
        val config = configBean
        if (config != null) {
            val model = config.model
            // The night theme comes from the MiscUtils.u check on the context; with no context the
            // normal theme is used.
            val isNight: Boolean = context?.let { com.bumptech.glide.MiscUtils.u(it) } ?: false
            val theme = if (isNight) "night" else "normal"
            // A missing context counts as Chinese. Otherwise only the zh language with the CN
            // country gives "zh", so zh-TW yields "en".
            val isZh: Boolean =
                context == null || ("zh" == context!!.resources.configuration.locales[0].language && "CN" == context!!.resources.configuration.locales[0].country)
            val language = if (isZh) "zh" else "en"
            // Models from 260 up resolve each icon through MelriLiaUtils.getUrl2 from a themed
            // name, e.g. "_icon_quick_start_logo_night" at night. The quick command name also
            // carries the language, e.g. "_icon_quick_start_quick_cmd_night_en".
            if (model >= 260) {
                //使用 res url 在线资源。
                logo.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_DEFAULT_PREFIX, theme), null
                )
                freefit.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_FREEFIT_PREFIX, theme), null
                )
                wifi.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_WIFI_PREFIX, theme), null
                )
                learn.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_LEARN_PREFIX, theme), null
                )
                copilot.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_COPILOT_PREFIX, theme), null
                )
                jovi.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_START_JOVI_PREFIX, theme), null
                )
                quickCmd.title = MelriLiaUtils.getUrl2(
                    model, null,
                    String.format(QUICK_CMD_DEFAULT_PREFIX, theme, language), null
                )
            } else {
                // 使用本地资源。
                val newPath =
                    android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + model + File.separator + FOLDER + File.separator + (if (isNight) DARK else LIGHT) + File.separator
                // Older models use local files under resFolder/model/quick_start/theme/. For
                // example, model 100 at night gives
                // <resFolder>/100/quick_start/night/icon_quick_start_logo.webp.
                logo.title = newPath + QUICK_START_DEFAULT
                freefit.title = newPath + QUICK_START_FREEFIT_DEFAULT
                wifi.title = newPath + QUICK_START_WIFI_DEFAULT
                learn.title = newPath + QUICK_START_LEARN_DEFAULT
                copilot.title = newPath + QUICK_START_COPILOT_DEFAULT
                jovi.title = newPath + QUICK_START_JOVI_DEFAULT
                // Only the quick command file name carries the language, e.g.
                // icon_quick_start_quick_cmd_zh.webp.
                quickCmd.title = newPath + String.format(QUICK_START_ASSISTANT_DEFAULT, language)
            }
        }
        // 动态构建Task
        val targetList = ArrayList<QuickStartBean>()
        // 画面Logo固定放置，顶栏Logo
        targetList.add(logo)
        // Fit test is considered only when config and earbudStatus are both present; otherwise it
        // stays false and no fit test entry is listed.
        var isSupportFitTest = false
        config?.let {
            val feature = it.feature
            if (earbudStatus != null) {
                val earFeatures = earbudStatus!!.earFeatures
                if (earFeatures == null) {
                    if (!TextUtils.isEmpty(earbudStatus!!.features)) {
                        // Without parsed earFeatures, the raw features string is read as id,value
                        // pairs: even indexes are feature ids, odd indexes are their values, and
                        // id 7 means fit test is supported. For "1,0,7,2", index 0 gives id 1,
                        // index 1 gives value 0 and index 2 gives id 7, so the block returns true.
                        isSupportFitTest = run rangeCheck@{
                            val feats = earbudStatus!!.features
                            if (TextUtils.isEmpty(feats)) {
                                TwsLogUtils.logInfo(TAG, "feature is null")
                                return@rangeCheck false
                            }
                            // Trailing empty items are dropped, so "7,1," splits into two values.
                            val values = feats!!.split(",").dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            if (values.isEmpty()) {
                                TwsLogUtils.logInfo(TAG, "null == values || values.length == 0")
                                return@rangeCheck false
                            }
                            try {
                                var index = 0
                                val size = values.size
                                while (index < size) {
                                    if (index % 2 != 0) {
                                        val featureParameter = values[index].toInt()
                                        TwsLogUtils.logInfo(TAG, "featureParameter = $featureParameter")
                                    } else {
                                        // 奇数位则为功能id，例如“1,0”，1为功能id，0位对应的数值用于描述该功能
                                        val featureID = values[index].toInt()
                                        TwsLogUtils.logInfo(TAG, "featureID = $featureID")
                                        when (featureID) {
                                            7 -> return@rangeCheck true
                                        }
                                    }
                                    index++
                                }
                            } catch (e: Exception) {
                                // An item that is not an integer ends the scan here, and the block
                                // then yields false.
                                TwsLogUtils.logError(TAG, "parseFeature failed", e)
                            }
                            false
                        }
                    } else {
                        // With an empty features string, the config flag alone decides.
                        isSupportFitTest = feature.earphoneFitTest > 0
                    }
                    TwsLogUtils.logInfo(
                        TAG,
                        "fitTest = " + feature.earphoneFitTest + ", isSupportFitTest = " + isSupportFitTest
                    )
                    // The config flag must also be positive, so a device reporting id 7 still gets
                    // no entry when earphoneFitTest is 0.
                    if (feature.earphoneFitTest > 0 && isSupportFitTest) {
                        targetList.add(hitTestTask)
                    }
                } else {
                    // With parsed earFeatures, fit test needs both a positive config flag and
                    // feature 7.
                    if (feature.earphoneFitTest > 0 && earFeatures.hasFeature(7)) {
                        targetList.add(hitTestTask)
                    }
                }
            }
        }
        config?.let {
            // learnTask is listed only when the config's ralleLix value is positive.
            if (it.feature.ralleLix > 0) {
                targetList.add(learnTask)
            }
        }

        if (isWifiAudioSupported) {
            targetList.add(wifi)
        }
        // emptyIcon is the same list object as targetList, not a copy. Every later add goes into
        // the list handed to MultiTaskRunnable, which is also the list published at the end.
        val emptyIcon = targetList
        //手动生成 block 以及异步方法
        if (!isWifiAudioSupported && isDongle != true) {
            // When Wi-Fi audio is unsupported and isDongle is false or null, MultiTaskRunnable
            // runs on TaskExecutor. It gets the list and its size at this point, before copilot
            // and the more entry are added.
            val listSize = targetList.size
            config?.let {
                TaskExecutor.getInstance().execute(
                    MultiTaskRunnable(
                        this,
                        it,
                        targetList,
                        listSize,
                        4
                    )
                )
            }
        } else {
            TwsLogUtils.logDebug(TAG, "buildQuickTask support wifi audio $isDongle")
        }

        config?.let {
            val joviVoice = it.feature.joviVoice
            // earbudStatus 可能为Null
            if (earbudStatus != null) {
                val earFeatures = earbudStatus!!.earFeatures
                // Copilot needs a present earbudStatus and a positive joviVoice; when earFeatures
                // is parsed, feature 1 is also required.
                val isSupportJovi =
                    if (earFeatures == null) joviVoice > 0 else joviVoice > 0 && earFeatures.hasFeature(1)
                // isDongle must be exactly false; null skips copilot.
                if (isSupportJovi && isDongle == false) {
                    // Either the Jovi check or an installed handler for the JOVI_HEADSET_SETTINGS
                    // action allows the entry; with neither, copilot is left out.
                    val isSupportCopilot = BaseJoviHelper.isJoviSupported(context)
                    val isSupport = TwsCompatUtils.isIntentAvailable(
                        context,
                        Intent("vivo.intent.action.JOVI_HEADSET_SETTINGS")
                    )
                    TwsLogUtils.logDebug(
                        TAG,
                        "buildCopilot isSupportCopilot:$isSupportCopilot isSupportJovi:$isSupport" +
                                "  mIsDongleDevice:$isDongle"
                    )
                    if (isSupportCopilot) {
                        emptyIcon.add(copilot)
                    } else if (isSupport) {
                        // The fallback relabels the shared copilot bean with the headset string,
                        // and nothing in this method sets the label back.
                        copilot.position = R.string.tws_jovi_headset
                        emptyIcon.add(copilot)
                    }
                }
            }
        }
        // The more entry is always appended last, whatever the checks above decided.
        emptyIcon.add(jovi)
        // This logs each entry of the list that is still published, not the new one, with its
        // title and whether a file exists at that path.
        val currentList = quickStartTasks.value!!
        val iterator: Iterator<QuickStartBean> = currentList.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            val builder = StringBuilder()
            builder.append("updateMelriLia: ").append(bean.title).append(' ')
            val path: String? = bean.title
            TwsLogUtils.logDebug(
                TAG,
                builder.append(path?.let { it -> File(it) }?.exists() ?: "iconPath is null")
                    .toString()
            )
        }
        // setValue replaces the whole list and notifies observers, so it must run on the main
        // thread.
        quickStartTasks.value = emptyIcon
    }


    private val TAG = "TwsQuickStartViewModel"
    private val FOLDER_PREFIX: String = "quick_start"
    /**
     * FOLDER is the subfolder name used in local icon paths.
     */
    private val FOLDER: String = FOLDER_PREFIX
    /**
     * Before getUrl2, each %s is filled with the theme "normal" or "night".
     */
    private val QUICK_START_DEFAULT_PREFIX: String = "_icon_quick_start_logo_%s"
    private val QUICK_START_FREEFIT_PREFIX: String = "_icon_quick_start_hit_test_%s"
    private val QUICK_START_WIFI_PREFIX: String = "_icon_quick_start_wlan_audio_%s"
    private val QUICK_START_LEARN_PREFIX: String = "_icon_quick_start_option_learn_%s"
    private val QUICK_START_COPILOT_PREFIX: String = "_icon_quick_start_copilot_%s"
    private val QUICK_START_JOVI_PREFIX: String = "_icon_quick_start_more_introlduce_%s"
    /**
     * These local file names are appended to the themed folder path for models below 260.
     */
    private val QUICK_START_DEFAULT: String = "icon_quick_start_logo.webp"
    private val QUICK_START_FREEFIT_DEFAULT: String = "icon_quick_start_hit_test.webp"
    private val QUICK_START_WIFI_DEFAULT: String = "icon_quick_start_wlan_audio.webp"
    private val QUICK_START_LEARN_DEFAULT: String = "icon_quick_start_option_learn.webp"
    private val QUICK_START_COPILOT_DEFAULT: String = "icon_quick_start_copilot.webp"
    private val QUICK_START_JOVI_DEFAULT: String = "icon_quick_start_more_introlduce.webp"
    /**
     * Folder names for day and night; they match the theme strings used in the online names.
     */
    private val LIGHT: String = "normal"
    private val DARK: String = "night"
    /**
     * Formatted with the theme first, then the language.
     */
    private val QUICK_CMD_DEFAULT_PREFIX: String = "_icon_quick_start_quick_cmd_%s_%s"
    private val QUICK_START_ASSISTANT_DEFAULT: String = "icon_quick_start_quick_cmd_%s.webp"
}
