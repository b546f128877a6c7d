/*
 * A settings Preference that shows noise-control mode tabs and a mode description, turns taps into
 * mode changes, and opens bottom-sheet lists for picking a sub-option. Tab clicks pass a 2000 ms
 * double-click guard in onClick. delayNoiseReductionPreferenceChange then applies the mode to the
 * views at once and, 100 ms later on the lifecycle scope captured in onStateChanged, reports it
 * through listener.onTabSelected. Description clicks fill one of two reused NoiseListBottomDialog
 * instances from buildNoiseConfigList or buildGarraRoConfigList, with the selection preset by
 * currentNoiseMode or currentTransMode. Those two methods resolve the stored tag against the list
 * and fall back by noiseVersion; the theme callbacks change backgroundColor and call notifyChanged
 * so onBindViewHolder repaints.
 */
package com.vivo.tws.settings.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.analytics.DeviceHelper
import app.compat.ResUtils
import app.compat.ViewUtils
import app.json.CommonUtils
import logging.LogHelper
import app.noise.NoiseListBottomDialog
import app.noise.SceneStateListener
import appcontext.AppContextHolder
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.GlobalThemeUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.core.utils.WidgetUtils
import com.torviria.widget.components.divider.VDivider
import com.vivo.tws.R
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.settings.home.bean.NoiseConfigBean
import com.vivo.tws.settings.home.widget.noice.NoiseModeDescriptionView
import com.vivo.tws.settings.home.widget.noice.NoiseTabGroupView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

/**
 * Acts as click listener for its own tab and description views, receives theme color callbacks,
 * and must be registered as a lifecycle observer before tab changes can be reported, because the
 * coroutine scope comes only from onStateChanged.
 */
class VivoNoiseReductionPreferenceV2(
    private val context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs), View.OnClickListener, VThemeIconUtils.ISystemColorRom14,
    LifecycleEventObserver {

    /**
     * Used as the log tag, and read by notifyPreferenceChange through the preference instance.
     */
    @JvmField
    val tag = "VivoNoiseReductionPreferenceV2"

    /**
     * Both views stay null until the first onBindViewHolder and are then kept across rebinds, so
     * earlier calls such as setNoiseReductionVersion skip them through the safe calls.
     */
    var tabGroupView: NoiseTabGroupView? = null
    var modeDescriptionView: NoiseModeDescriptionView? = null

    /**
     * Minimum gap in ms between accepted mode changes: changes at 1000 ms and 1200 ms give an
     * interval of 200, so the second is rejected.
     */
    val minClickInterval = 250
    /**
     * Window in ms for the tab click guard in onClick, which is separate from the 250 ms change
     * limit.
     */
    @JvmField
    val doubleClickInterval = 2000
    /**
     * Moved forward only when a tab click passes the guard; it starts at 0, so the first click
     * always passes.
     */
    @JvmField
    var lastClickTime: Long = 0
    /**
     * Updated only by changes that pass the 250 ms check, so rejected calls do not extend the
     * window.
     */
    private var lastChangeTime: Long = 0

    /**
     * Newest mode requested by delayNoiseReductionPreferenceChange; the delayed job sends only if
     * this still equals its own mode, and -1 marks a rolled-back request.
     */
    @JvmField
    var pendingMode: Int = -1
    /**
     * A positive value cuts the noise list to the balanced and transparent entries, makes
     * currentNoiseMode return 4, and hides tabMode2 on the first bind; setNoiseReductionVersion
     * resets it to 0.
     */
    var sceneNoiseLevel: Int = 0
    /**
     * Chooses which lists, tabs and fallbacks apply; setNoiseReductionVersion stores values above
     * 9 as 4.
     */
    @JvmField
    var noiseVersion: Int = 1
    /**
     * Key last picked in the noise dialog; currentNoiseMode may overwrite it with a fallback when
     * the key is not in the current list.
     */
    var noiseReductionTag: Int = 0
    /**
     * Key last picked in the transparency dialog, also sent as the "noise_trans" extra;
     * currentTransMode may overwrite it.
     */
    var garraRoTag: Int = 0
    /**
     * Active tab mode, using the numbers from the click mapping (0, 1, 2 or 4).
     */
    var controlMode: Int = 1
    var earInfo: SimpleEarInfo? = null
    /**
     * Gives the wear-state check, receives onTabSelected, and on the first bind is handed to the
     * tab group as its modeChangeListener.
     */
    var listener: ControllerConstructListener? = null

    /**
     * Painted on the root view in non-tablet mode on every bind.
     */
    private var backgroundColor: Int = 0
    /**
     * Taken from the first lifecycle event's owner and never replaced afterwards.
     */
    private var lifecycleScope: LifecycleCoroutineScope? = null

    init {
        // The layout must contain the ids that onBindViewHolder looks up; divider, noise_tab_group
        // and noise_description are cast without null checks.
        layoutResource = R.layout.preference_new_controller
        // Keeps the row from taking preference clicks; input goes only through the listeners set
        // on the child views.
        isSelectable = false
        CommonUtils.isNewStyle()
        // Starting color until one of the theme callbacks replaces it.
        backgroundColor = ResUtils.getThemeColor(R.color.pref_item_bg)
        SystemStyleConfig.k(context, true, this, 0)
    }

    /**
     * Each dialog is created once per preference and reused for every show, so its title, list,
     * selection and callback are set again before each show.
     */
    val diffVersionRemindAlert: NoiseListBottomDialog? = NoiseListBottomDialog.newInstance()
    val garraRoAlert: NoiseListBottomDialog? = NoiseListBottomDialog.newInstance()

    @Synchronized
    fun delayNoiseReductionPreferenceChange(tempModel: Int) {
        // Example: tempModel 2 with listener null gives null != true, so the call returns without
        // a change.
        if (tempModel != 1 && listener?.onWearStateCheck(this@VivoNoiseReductionPreferenceV2, true, tempModel) != true) {
            return
        }
        val nowTime = System.currentTimeMillis()
        val interval = nowTime - lastChangeTime
        if (interval < minClickInterval) {
            TwsLogUtils.logError(tag, "Click too fast, interval: $interval")
            return
        }
        lastChangeTime = System.currentTimeMillis()
        TwsLogUtils.logDebug(
            tag,
            "delayNoiseReductionPreferenceChange, tempModel: $tempModel, controlMode: $controlMode"
        )
        // Kept so the delayed job can restore it if controlMode was changed by someone else
        // meanwhile.
        val previousMode = controlMode
        if (tempModel != previousMode && tempModel != -1) {
            pendingMode = tempModel
            // Must run before controlMode is assigned, because updateAlertsForMode returns early
            // when the two match and uses the old controlMode to deselect its tab.
            updateAlertsForMode(tempModel)
            controlMode = tempModel
            tabGroupView?.setReductionMode(tempModel, false)
            modeDescriptionView?.updateMode(
                controlMode,
                noiseReductionTag,
                garraRoTag,
                true
            )
            // With no lifecycle event seen yet the scope is null: the views show the new mode but
            // onTabSelected is never called.
            lifecycleScope?.launch {
                delay(100)
                // Another writer changed controlMode during the delay; the job puts back
                // previousMode, clears pendingMode and sends nothing.
                if (controlMode != tempModel) {
                    TwsLogUtils.logError(tag, "controlMode Failure to change.")
                    pendingMode = -1
                    controlMode = previousMode
                    return@launch
                }
                // A newer request has replaced pendingMode, so this older one is dropped rather
                // than sent out of order.
                if (pendingMode == tempModel) {
                    listener?.onTabSelected(tempModel, 900, 200)
                } else {
                    TwsLogUtils.logDebug(
                        tag,
                        "Ignoring outdated Tab selection request. Current pending is $pendingMode, but we were about to apply $tempModel"
                    )
                }
            }
        }
    }

    /**
     * Only the first event's owner supplies the scope. Each ON_RESUME repeats the same
     * SystemStyleConfig.k call made in init.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (lifecycleScope == null) {
            lifecycleScope = source.lifecycleScope
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(context, true, this, 0)
        }
    }

    /**
     * Builds new beans on each call. Example: sceneNoiseLevel 0 and noiseVersion 1 give keys 3, 1,
     * 0, 2 in that order, while sceneNoiseLevel 2 gives only 4 and 1. Only the key 2 entry can
     * carry a nested scene list.
     */
    private fun buildNoiseConfigList(): ArrayList<NoiseConfigBean> {
        val mLocalNoiseConfigList = arrayListOf<NoiseConfigBean>()
        val context = this.context ?: return mLocalNoiseConfigList
        if (sceneNoiseLevel > 0 || noiseVersion == 6) {
            NoiseConfigBean(4).apply {
                title = context.getString(R.string.noise_reduction_balanced_mode)
                subtitle = context.getString(R.string.noise_balanced_summary)
            }.let { mLocalNoiseConfigList.add(it) }
            NoiseConfigBean(1).apply {
                title = context.getString(R.string.noise_reduction_transparent_mode)
                subtitle = context.getString(R.string.noise_reduction_transparent_summary)
            }.let { mLocalNoiseConfigList.add(it) }
            return mLocalNoiseConfigList
        }

        NoiseConfigBean(3).apply {
            title = context.getString(R.string.noise_reduction_deep_mode)
            subtitle = context.getString(R.string.noise_reduction_deep_summary)
        }.let { mLocalNoiseConfigList.add(it) }
        NoiseConfigBean(1).apply {
            title = context.getString(R.string.noise_reduction_transparent_mode)
            subtitle = context.getString(R.string.noise_reduction_transparent_summary)
        }.let { mLocalNoiseConfigList.add(it) }
        NoiseConfigBean(0).apply {
            title = context.getString(R.string.noise_reduction_off_mode)
            subtitle = context.getString(R.string.noise_reduction_off_summary)
        }.let { mLocalNoiseConfigList.add(it) }
        NoiseConfigBean(2).apply {
            title = context.getString(R.string.noise_reduction_smart_mode)
            subtitle = context.getString(R.string.noise_reduction_smart_summary)
            if (DeviceHelper.isSpecialTypeA(noiseVersion)) {
                sceneNoise = getNoiseListData()
            }
        }.let { mLocalNoiseConfigList.add(it) }

        return mLocalNoiseConfigList
    }

    // Scene entries shown under the smart mode, with their titles and icons
    private fun getNoiseListData(): ArrayList<NoiseConfigBean>? {
        if (!DeviceHelper.isSpecialTypeA(noiseVersion)) {
            return null
        }
        val sceneNoiseList = arrayListOf<NoiseConfigBean>()
        NoiseConfigBean(2).apply {
            title = context.getString(2131822239)
            iconRes = 2131232181
        }.let { sceneNoiseList.add(it) }
        NoiseConfigBean(5).apply {
            title = context.getString(2131820622)
            iconRes = 2131232147
        }.let { sceneNoiseList.add(it) }
        NoiseConfigBean(6).apply {
            title = context.getString(2131821287)
            iconRes = 2131232286
        }.let { sceneNoiseList.add(it) }
        NoiseConfigBean(7).apply {
            title = context.getString(2131820709)
            iconRes = 2131232167
        }.let { sceneNoiseList.add(it) }
        return sceneNoiseList
    }

    /**
     * Returns the tag itself when it is found in the current list, nested entries included.
     * Otherwise it falls back and may rewrite noiseReductionTag. Example: tag 9, noiseVersion 1,
     * sceneNoiseLevel 0 sets the tag to 2 and returns 2, while noiseVersion 4 ends with tag 3 and
     * returns 3.
     */
    fun currentNoiseMode(): Int {
        TwsLogUtils.logInfo(tag, "getNoiseReductionTag")
        val mLocalNoiseConfigList = buildNoiseConfigList()
        val modelConfigBean: NoiseConfigBean? =
            findNoiseConfigByKey(noiseReductionTag, mLocalNoiseConfigList)
        if (modelConfigBean != null) {
            // Cannot be null here, since the lookup matches only beans whose key equals the tag.
            return modelConfigBean.key!!.toInt()
        }

        // Side effect: the tag is reset so that the description and later lookups agree with the
        // fallback mode.
        if (diffVersionRemindAlert != null && context != null) {
            noiseReductionTag = 2
            if (sceneNoiseLevel > 0 || noiseVersion == 6) {
                noiseReductionTag = 4
            }
        }

        if (sceneNoiseLevel > 0) {
            return 4
        }
        if (noiseVersion == 6) {
            return 4
        }
        if (noiseVersion <= 0 || noiseVersion == 4 || noiseVersion == 6) {
            noiseReductionTag = 3
            return 3
        }
        return 2
    }

    /**
     * Versions that match no branch get an empty list, so the tag lookup finds nothing and
     * currentTransMode uses its fallback.
     */
    private fun buildGarraRoConfigList(): ArrayList<NoiseConfigBean> {
        val mLocalNoiseConfigList = arrayListOf<NoiseConfigBean>()
        val context = this.context ?: return mLocalNoiseConfigList
        // The first matching branch wins, and isTypeEightOrNine is tested first. Every branch
        // starts with key 1, then adds 4, 2 or 3 for the matched version group.
        when {
            DeviceHelper.isTypeEightOrNine(noiseVersion) -> {
                NoiseConfigBean(1).apply {
                    title = context.getString(R.string.transparent_effect_title)
                }.let { mLocalNoiseConfigList.add(it) }
                NoiseConfigBean(4).apply {
                    title = context.getString(R.string.sound_field_set_3d_title)
                }.let { mLocalNoiseConfigList.add(it) }
            }

            noiseVersion == 2 || noiseVersion == 5 -> {
                NoiseConfigBean(1).apply {
                    title = context.getString(R.string.transparent_effect_title)
                }.let { mLocalNoiseConfigList.add(it) }
                NoiseConfigBean(2).apply {
                    title = context.getString(R.string.transparent_effect_default_mode)
                    subtitle = context.getString(R.string.transparent_effect_default_summary)
                }.let { mLocalNoiseConfigList.add(it) }
            }

            noiseVersion == 3 -> {
                NoiseConfigBean(1).apply {
                    title = context.getString(R.string.transparent_effect_title)
                }.let { mLocalNoiseConfigList.add(it) }
                NoiseConfigBean(3).apply {
                    title = context.getString(R.string.transparent_effect_enhanced_mode)
                    subtitle = context.getString(R.string.transparent_effect_enhanced_summary)
                }.let { mLocalNoiseConfigList.add(it) }
            }
        }

        return mLocalNoiseConfigList
    }

    /**
     * Example: noiseVersion 3 with garraRoTag 3 finds the bean and returns 3; with tag 2 it finds
     * nothing, so the tag becomes 1 and 1 is returned. noiseVersion 1 gives an empty list, so the
     * tag and the result are 0.
     */
    fun currentTransMode(): Int {
        TwsLogUtils.logInfo(tag, "getGarraRoTag")
        val mLocalNoiseConfigList = buildGarraRoConfigList()
        val modelConfigBean: NoiseConfigBean? =
            findNoiseConfigByKey(garraRoTag, mLocalNoiseConfigList)
        if (modelConfigBean != null) {
            return modelConfigBean.key!!.toInt()
        }

        if (garraRoAlert != null && context != null) {
            garraRoTag = 1
        }

        if (noiseVersion <= 0 || noiseVersion == 1 || noiseVersion == 4 || noiseVersion == 6) {
            garraRoTag = 0
            return 0
        }
        garraRoTag = 1
        return 1
    }

    /**
     * The raw version is logged before clamping, so 12 is logged but stored as 4. Until the first
     * bind the views are null and skip these updates; onBindViewHolder later reads noiseVersion
     * itself.
     */
    fun setNoiseReductionVersion(version: Int) {
        noiseVersion = version
        LogHelper.logInt(version, "setNoiseReductionVersion: ", tag)
        if (version > 9) {
            noiseVersion = 4
        }
        sceneNoiseLevel = 0
        // The fourth tab is shown only for versions that isTypeSevenToNine accepts.
        tabGroupView?.tabMode4?.visibility = if (DeviceHelper.isTypeSevenToNine(noiseVersion)) View.VISIBLE else View.GONE
        modeDescriptionView?.sceneMode = noiseVersion
        if (DeviceHelper.isSpecialTypeA(noiseVersion)) {
            tabGroupView?.setReductionMode(controlMode, false)
            modeDescriptionView?.updateMode(
                controlMode,
                noiseReductionTag,
                garraRoTag,
                false
            )
        }
    }

    /**
     * Does nothing when mode already equals controlMode, so callers run it before assigning the
     * new mode. It moves the tab selection and closes or resets each dialog unless the new mode is
     * the one that opens it (0 for the noise list, 2 for transparency).
     */
    fun updateAlertsForMode(mode: Int) {
        if (controlMode == mode) return

        // 重置所有标签状态
        tabGroupView?.apply {
            resetAllTabs()
            setTabSelected(mode, true)
        }

        // 处理差异版本提醒提示框
        if (mode != 0) {
            when {
                diffVersionRemindAlert?.isDialogShowing == true -> {
                    diffVersionRemindAlert.cancelDialog()
                }

                else -> diffVersionRemindAlert?.reset()
            }
        }

        // 处理通透效果提醒提示框
        if (mode != 2) {
            when {
                garraRoAlert?.isDialogShowing == true -> {
                    garraRoAlert.cancelDialog()
                }

                else -> garraRoAlert?.reset()
            }
        }
        // 取消原模式选中状态
        tabGroupView?.setTabSelected(controlMode, false)
    }

    /**
     * Description ids open dialogs or an activity and return without the double-click guard; all
     * other ids pass the guard and then map to a mode change.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.noise_description || viewId == R.id.main_des || viewId == R.id.noise_mode_title) {
            // In mode 2 the dialog check and the isTypeEightOrNine activity check are independent,
            // and the method returns after both.
            if (controlMode == 2) {
                if ((noiseVersion == 2 || noiseVersion == 5 || noiseVersion == 3) && context != null) {
                    val alert = garraRoAlert
                    when {
                        alert == null -> {
                            TwsLogUtils.logInfo(tag, "showGarraRoAlert is null")
                        }

                        alert.isDialogShowing -> {
                            TwsLogUtils.logInfo(tag, "showGarraRoAlert is showing")
                        }

                        else -> {
                            TwsLogUtils.logInfo(tag, "showGarraRoAlert")
                            val title =
                                context.getString(R.string.transparent_effect_choose_description)
                            alert.title = title
                            // The list and the preselection are rebuilt on every show;
                            // currentTransMode is called twice here and can rewrite garraRoTag
                            // before the selection is set.
                            alert.setNoiseList(buildGarraRoConfigList())
                            TwsLogUtils.logDebug(
                                tag,
                                "getGarraRoTag, key: ${currentTransMode()}"
                            )
                            alert.setSelectedInternal(currentTransMode(), true)
                            // Both callback methods only store an Int key in garraRoTag, and a
                            // null key is ignored. Within this code nothing here notifies the
                            // preference change listener or refreshes the description.
                            alert.callback = object : SceneStateListener {
                                override fun onSceneStateChanged(sceneName: Int?, state: Boolean, notify: Int) = onSceneSelected(sceneName)
                                override fun onSceneSelected(sceneName: Int?) {
                                val extraData: Any? = sceneName
                                if (extraData is Int) {
                                    garraRoTag = extraData
                                    LogHelper.logInt(
                                        garraRoTag,
                                        "setTransEffect onListItemClick: ",
                                        tag
                                    )
                                }
                            }
                            }
                            // Requires this preference's context to be a FragmentActivity; any
                            // other context makes the cast throw.
                            alert.show(
                                (context as FragmentActivity).supportFragmentManager,
                                "TransparencyEffect_NoiseListBottomDialog"
                            )
                        }
                    }
                }
                if (DeviceHelper.isTypeEightOrNine(noiseVersion)) {
                    // The intent is limited to the app's own package and carries the current
                    // garraRoTag, noiseVersion and mac1, or an empty string when earInfo is null.
                    val intent = Intent("com.vivo.tws.action.TRANSPARENT_EFFECT")
                    intent.setPackage(AppContextHolder.appContext.applicationContext.packageName)
                    intent.putExtra("noise_trans", garraRoTag)
                    intent.putExtra("noise_version", noiseVersion)
                    intent.putExtra("bt_device", earInfo?.mac1 ?: "")
                    super.getContext().startActivity(intent)
                }
                return
            }
            // Mode 0 opens the noise dialog only for versions above 0 other than 4; for example,
            // version 4 ignores the click.
            if (controlMode == 0 && noiseVersion > 0 && noiseVersion != 4) {
                val context = context ?: return
                val alert = diffVersionRemindAlert
                when {
                    alert == null -> {
                        TwsLogUtils.logInfo(
                            tag,
                            "showNoiseReductionAlert mDiffVersionRemindAlert is null"
                        )
                    }

                    alert.isDialogShowing -> {
                        TwsLogUtils.logInfo(
                            tag,
                            "showNoiseReductionAlert mDiffVersionRemindAlert is showing"
                        )
                    }

                    else -> {
                        TwsLogUtils.logInfo(
                            tag,
                            "showNoiseReductionAlert"
                        )
                        val title = context.getString(R.string.noise_exit_reminder_description)
                        alert.title = title
                        alert.setNoiseList(buildNoiseConfigList())
                        // The preselection comes from currentNoiseMode, which may first replace an
                        // unknown noiseReductionTag with the fallback.
                        alert.setSelectedInternal(currentNoiseMode(), true)
                        alert.callback = object : SceneStateListener {
                            override fun onSceneStateChanged(sceneName: Int?, state: Boolean, notify: Int) = onSceneSelected(sceneName)
                            override fun onSceneSelected(sceneName: Int?) {
                            val key: Any? = sceneName
                            if (key is Int) {
                                // While a scene level is active, a pick of key 0 is logged and
                                // ignored, and the tag stays as it was.
                                if (sceneNoiseLevel > 0 && key == 0) {
                                    TwsLogUtils.logError(
                                        tag,
                                        "DebugBuffer sceneNoiseLevel = $sceneNoiseLevel , "
                                    )
                                    return
                                }
                                noiseReductionTag = key
                                LogHelper.logInt(
                                    noiseReductionTag,
                                    "setNoise onListItemClick: ",
                                    tag
                                )
                            }
                        }
                        }
                        alert.show(
                            (context as FragmentActivity).supportFragmentManager,
                            "NoiseReduction_NoiseListBottomDialog"
                        )
                    }
                }
            }
            return
        }
        // Example: a click 1500 ms after the last accepted one is dropped, one at 2000 ms passes,
        // and a gap of 0 or less also passes.
        val currentTime = System.currentTimeMillis()
        val timeD = currentTime - lastClickTime
        TwsLogUtils.logDebug(tag, "isFastDoubleClick timeD: $timeD")
        if (0L < timeD && timeD < doubleClickInterval.toLong()) {
            TwsLogUtils.logError(
                tag,
                "onClick isFastDoubleClick, gapTime: ${System.currentTimeMillis() - lastClickTime}"
            )
            return
        } else {
            lastClickTime = currentTime
        }
        // The tab group's views map to mode numbers as mode_un_view -> 1, mode_ug_view -> 2,
        // mode_off_view -> 0 and mode_vi_view -> 4.
        when (viewId) {
            R.id.mode_un_view -> {
                delayNoiseReductionPreferenceChange(1)
            }

            R.id.mode_ug_view -> {
                delayNoiseReductionPreferenceChange(2)
            }

            R.id.mode_off_view -> {
                delayNoiseReductionPreferenceChange(0)
            }

            R.id.mode_vi_view -> {
                delayNoiseReductionPreferenceChange(4)
            }
        }
    }

    /**
     * Runs on every rebind, including those from notifyChanged. The two custom views are taken
     * from the first holder and kept, so later binds only push the current mode into them.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        TwsLogUtils.logInfo(tag, "onBindView(), controlMode = $controlMode")
        val root: View? = holder.findViewById(R.id.ll_controller_background)
        val divider = holder.findViewById(R.id.divider) as VDivider
        // Hidden by default; only the tablet branch below makes it visible.
        divider.visibility = View.INVISIBLE
        val mLocalFormContext = context
        if (root != null) {
            // In non-tablet mode the root uses backgroundColor; in tablet mode the color comes
            // from ViewUtils.
            if (!ViewUtils.isTabletMode()) {
                root.setBackgroundColor(backgroundColor)
            } else {
                ViewUtils.applyViewBackgroundColor(root)
            }
            if (ViewUtils.isThemeEnabled(super.getContext())) {
                val noiseTitle = holder.findViewById(R.id.noise_title) as TextView
                ViewUtils.applyTextPrimaryColor(noiseTitle)
            }
        }
        root?.let { nfcRoot ->
            val layoutParams = nfcRoot.layoutParams
            val isFlodOrUpright: Boolean = ViewUtils.isFoldableDevice()
            // Tablet mode drops all margins; otherwise both side margins use the same dimension.
            // The cast requires the root's parent to be a LinearLayout.
            if (ViewUtils.isTabletMode()) {
                (layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
                divider.visibility = View.VISIBLE
            } else {
                (layoutParams as LinearLayout.LayoutParams).apply {
                    setMarginStart(
                        ViewUtils.getDimenPixelSize(
                            mLocalFormContext,
                            R.dimen.new_module_ll_preference_margin
                        )
                    )
                    setMarginEnd(
                        ViewUtils.getDimenPixelSize(
                            mLocalFormContext,
                            R.dimen.new_module_ll_preference_margin
                        )
                    )
                }
            }
        }


        if (tabGroupView == null) {
            tabGroupView = (holder.findViewById(R.id.noise_tab_group) as NoiseTabGroupView).apply {
                initialMode = noiseVersion
                // tabMode2 is hidden when this value, taken from sceneNoiseLevel, is positive,
                // which matches the shorter noise list.
                pendingMode = sceneNoiseLevel
                setReductionMode(controlMode, true)
                with(this) {
                    if (DeviceHelper.isTypeSevenToNine(initialMode)) {
                        tabMode4?.visibility = View.VISIBLE
                    } else {
                        tabMode4?.visibility = View.GONE
                    }
                    if (pendingMode > 0) {
                        tabMode2?.visibility = View.GONE
                    } else {
                        tabMode2?.visibility = View.VISIBLE
                    }
                    // 统一更新所有标签字体大小
                    tabMode2?.updateTextSize()
                    tabMode1?.updateTextSize()
                    tabMode0?.updateTextSize()
                    tabMode4?.updateTextSize()
                    requestLayout()
                    setClickListener(this@VivoNoiseReductionPreferenceV2)
                    // 设置模式变更监听
                    listener?.let {
                        modeChangeListener = it
                        preference = this@VivoNoiseReductionPreferenceV2
                    }
                }
            }
        } else {
            tabGroupView?.setReductionMode(controlMode, false)
        }

        if (modeDescriptionView == null) {
            modeDescriptionView = (holder.findViewById(R.id.noise_description) as NoiseModeDescriptionView).apply {
                CommonUtils.isNewStyle()
                titleView.setTextColor(selectedColor)
                // Sizes are turned into pixels first, so the 13 sp subtitle and the 12 sp title
                // are set in px.
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                    , ViewUtils.spToPx(mContext, 13f))
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                    , ViewUtils.spToPx(mContext, 12f))
                sceneMode = noiseVersion
                updateMode(controlMode, noiseReductionTag, garraRoTag, false)
                setOnClickListener(this@VivoNoiseReductionPreferenceV2)
            }
        } else {
            modeDescriptionView?.updateMode(controlMode, noiseReductionTag, garraRoTag, false)
        }

        // Every bind also clears the tab selection and closes any open dialog, so a theme callback
        // that calls notifyChanged dismisses a dialog the user has open.
        tabGroupView!!.resetAllTabs()
        if (diffVersionRemindAlert != null && diffVersionRemindAlert.isDialogShowing) {
            diffVersionRemindAlert.cancelDialog()
        } else {
            diffVersionRemindAlert?.reset()
        }
        if (garraRoAlert != null && garraRoAlert.isDialogShowing) {
            garraRoAlert.cancelDialog()
        } else {
            garraRoAlert?.reset()
        }
        // Only dims the views when disabled; the click listeners stay attached.
        if (isEnabled) {
            tabGroupView?.setViewAlpha(1f)
            modeDescriptionView?.setViewAlpha(1f)
        } else {
            tabGroupView?.setViewAlpha(0.3f)
            modeDescriptionView?.setViewAlpha(0.3f)
        }

        val mPrimaryColor: Int = ViewUtils.getPrimaryColor()
        // When both checks pass, the primary color replaces the root background set above; root
        // must exist here or the non-null assertion throws.
        if (GlobalThemeUtils.f(mLocalFormContext)) {
            if (WidgetUtils.h0(mPrimaryColor)) root!!.setBackgroundColor(mPrimaryColor)
        }
    }

    /**
     * Made public so code outside the Preference hierarchy can ask for a rebind.
     */
    public override fun notifyChanged() = super.notifyChanged()

    /**
     * Clears backgroundColor to 0 and rebinds, so the root is painted with that value in
     * non-tablet mode.
     */
    override fun setMyDynamicColor() {
        AppContextHolder.getContext()
        SystemStyleConfig.a
        backgroundColor = 0
        notifyChanged()
    }

    /**
     * The array must have at least 14 entries, or the index throws.
     */
    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        backgroundColor = colors[13]
        notifyChanged()
    }

    /**
     * Reads entry 5, so the array needs at least 6 entries.
     */
    override fun setSystemColorNightModeRom14(colors: IntArray) {
        backgroundColor = colors[5]
        notifyChanged()
    }

    /**
     * Uses the theme item color when SystemStyleConfig.h() is true; otherwise it takes the
     * tablet-aware default.
     */
    override fun setSystemColorRom13AndLess(value: Float) {
        if (SystemStyleConfig.h()) {
            backgroundColor = ResUtils.getThemeColor(R.color.pref_item_bg)
            notifyChanged()
        } else {
            setViewDefaultColor()
        }
    }

    override fun setViewDefaultColor() {
        if (ViewUtils.isTabletMode()) {
            backgroundColor = ResUtils.getThemeColor(R.color.tablet_bg)
        } else {
            backgroundColor = ResUtils.getThemeColor(R.color.pref_item_bg)
        }
        notifyChanged()
    }

    companion object {
        private const val defaultMode = 0

        /**
         * Does nothing without a change listener. Otherwise it sends a map with "payload" =
         * [controlMode, noiseReductionTag, garraRoTag], in that order, and
         * "dismissReason".
         */
        fun notifyPreferenceChange(
            preference: VivoNoiseReductionPreferenceV2, controlMode: Int, noiseReductionTag: Int,
            garraRoTag: Int, dismissReason: Int
        ) {
            if (preference.onPreferenceChangeListener != null) {
                TwsLogUtils.logInfo(
                    preference.tag,
                    "onListItemClick onPreferenceChange noiseReductionTag == $noiseReductionTag , garraRoTag = $garraRoTag"
                )
                val mPayload =
                    intArrayOf(controlMode, noiseReductionTag, garraRoTag)
                val extraBundle: HashMap<String, Any> = HashMap(2)
                extraBundle.put("payload", mPayload)
                extraBundle.put("dismissReason", dismissReason)
                preference.onPreferenceChangeListener!!.onPreferenceChange(preference, extraBundle)
            }
        }

        /**
         * Searches depth-first and checks each entry's nested sceneNoise list before the entry's
         * own key, so when keys repeat, the first nested match wins. A null or empty list returns
         * null, which also ends the recursion.
         */
        private fun findNoiseConfigByKey(
            key: Int, mLocalNoiseConfigList: List<NoiseConfigBean>?
        ): NoiseConfigBean? {
            if (mLocalNoiseConfigList == null || mLocalNoiseConfigList.size == 0) {
                return null
            }
            for (noiseConfigBean in mLocalNoiseConfigList) {
                val modelConfigBean =
                    findNoiseConfigByKey(key, noiseConfigBean.getSceneNoise())
                if (modelConfigBean != null) {
                    return modelConfigBean
                }
                if (noiseConfigBean.getKey() != null && noiseConfigBean.getKey() == key) {
                    return noiseConfigBean
                }
            }
            return null
        }
    }
}
