/*
 * Binds a CaltaVoUI bean to an inflated pairing layout of title, device icon, hint text, action
 * button and a four-position battery panel. updateCaltaVoState is the entry point. On the first
 * bind, when no current state is stored yet, it styles the children and places them at once. On
 * later binds it starts fades and passes listener objects that carry this view and the new bean.
 * After the layout step it stores the visible state, view state and boot state in base-class
 * fields, which the next call compares against. It then refreshes the button label for states
 * below 50, the battery levels and the container's accessibility delegate. applyThemeColors picks
 * one of two foreground colour sets from the bean's resource path, night mode and a system
 * setting. Clicks on the icon and the button go to the registered CaltaVoUiCallback.
 */
package com.android.vivo.tws.caltavo.widgets

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.android.vivo.tws.fastpair.R
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.utils.CaltaVoUiCallback
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.bumptech.glide.CommonUtilsAliases
import com.vivo.commonbase.round.RoundConstraintLayout
import com.vivo.commonbase.view.FourPositionBatteryView
import com.vivo.commonbase.view.MarqueTextView
import com.vivo.commonbase.view.PairBatteryHorizontalAndVerticalView
import com.vivo.config.TwsConfigClient

import android.support.v4.media.DeviceScreenShortcuts

import appcontext.AppContextHolder
import app.delegate.ActionDispatcher
import app.delegate.BatteryType
import app.holder.DispatchHelper
import app.compat.AnimationUtils2
import app.compat.BatteryIconModel
import app.compat.DeviceTypeUtils
import app.compat.ResUtils
import app.compat.SystemPropertiesUtils
import app.compat.TypefaceUtils
import app.compat.ViewUtils
import device2.TwsUtils
import logging.LogHelper
import logutil.TwsLogUtils
import app.core.ComponentHub
import app.caltavo.ui.BaseCaltaVoView
import app.caltavo.ui.ButtonAccessibilityDelegate
import app.caltavo.ui.PairUiAccessibilityDelegate
import app.caltavo.ui.StableTextBindListener
import app.caltavo.ui.StableTextViewClickListener
import app.upgrade5.UpgradeNotifier

import vivo.restrictedusage.RestrictedUsageLogUtils

/**
 * The view is its own click listener for the icon and the button. onClick only forwards when
 * mPairUIListener is set, so clicks do nothing until setOnCaltaVoUIClickListener has been called.
 */
class TwsCaltaVoStableTextView(
    context: Context,
    attrs: AttributeSet?
) : BaseCaltaVoView(context, attrs), View.OnClickListener {

    /**
     * The child views are public JvmField values so the companion functions and code outside the
     * class can reach them. Each one is nullable because the casts below turn a missing id into
     * null, so every use has to be guarded.
     */
    @JvmField
    val containerLayout: RoundConstraintLayout?
    @JvmField
    val iconView: ImageView?
    @JvmField
    val titleView: MarqueTextView?
    @JvmField
    val scrollView: ScrollView?
    @JvmField
    val hintView: TextView?
    @JvmField
    val batteryPanel: FourPositionBatteryView?
    @JvmField
    val buttonView: LoadingTextView?

    init {
        // With a parent given and attachToRoot true, inflate returns that parent, so every
        // findViewById below searches this view's own hierarchy.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_fast_pair_stable_text_view, this, true)

        // The nullable casts accept a missing id as null, but an id that is bound to a different
        // view type throws ClassCastException during construction.
        containerLayout = root.findViewById(R.id.earbud_connect_container) as RoundConstraintLayout?
        iconView = root.findViewById(R.id.iv_earbud_type) as ImageView?
        titleView = root.findViewById(R.id.earbud_title) as MarqueTextView?
        scrollView = root.findViewById(R.id.scrollView) as ScrollView?
        hintView = root.findViewById(R.id.tv_pairing_hint) as TextView?
        batteryPanel = root.findViewById(R.id.four_postion_battery_view) as FourPositionBatteryView?
        buttonView = root.findViewById(R.id.pairing_button) as LoadingTextView?

        val params = buttonView?.layoutParams as? ViewGroup.MarginLayoutParams
        // The margin is changed only when the button's layout params are margin params; any other
        // kind of params is left untouched.
        if (params != null) {
            // ViewUtils.isVersion17OrAbove chooses the input: 28f when it is true, 20f otherwise.
            // Either value is passed with the context through CommonUtilsAliases.s.
            params.bottomMargin = if (ViewUtils.isVersion17OrAbove()) {
                CommonUtilsAliases.s(context, 28f)
            } else {
                CommonUtilsAliases.s(context, 20f)
            }
        }

        // onClick does not tell the two views apart; the callback receives whichever view was
        // clicked and must decide itself.
        iconView?.setOnClickListener(this)
        buttonView?.setOnClickListener(this)
    }

    /**
     * This private accessor lets the companion's contextOf(stableTextView) expose the base class's
     * mContext.
     */
    private fun contextOf(): Context = mContext

    /**
     * Writes the hold-button instruction into hintView, chosen by holdSecond, device type and
     * holdType. It is called by the first bind of state 50 and by the companion's applyCaltaVoUi
     * and refreshHintView.
     */
    private fun setHintViewUpdate(caltaVoUI: CaltaVoUI) {
        val context = mContext
        // With no context nothing is written, and no accessibility event is sent either, because
        // the return comes before the event at the end.
        if (context == null) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoStableTextView",
                "setHintViewUpdate , bean == $caltaVoUI , mContext == $mContext"
            )
            return
        }

        // A holdSecond of zero or below uses one fixed string that takes no seconds argument.
        if (caltaVoUI.holdSecond <= 0) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoStableTextView",
                "setHintViewUpdate , If holdSecond <= 0 , Means this is DPD2038"
            )
            hintView?.text = context.getString(2131821448)
        } else {
            // The device-type checks run in order, so a type that passes the earbuds test never
            // reaches the later ones. Example: earbuds with holdSecond 3 and holdType 1 format
            // string 2131822064 with "3"; holdType 2 falls to 2131821449.
            when {
                DeviceTypeUtils.isEarbudsType(caltaVoUI.deviceType) ||
                    DeviceTypeUtils.isEarbudsWithCaseType(caltaVoUI.deviceType) -> {
                    hintView?.text = run {
                        val ctx = mContext
                        if (ctx == null) {
                            ""
                        } else {
                            var holdSecondText = caltaVoUI.holdSecond.toString()
                            if (caltaVoUI.holdSecond <= 0) {
                                holdSecondText = "5"
                            }
                            when (caltaVoUI.holdType) {
                                0 -> ctx.getString(2131822063, holdSecondText)
                                1 -> ctx.getString(2131822064, holdSecondText)
                                else -> ctx.getString(2131821449, holdSecondText)
                            }
                        }
                    }
                }

                // Headset and neckband share one string, formatted with the raw holdSecond text.
                DeviceTypeUtils.isHeadsetType(caltaVoUI.deviceType) -> {
                    hintView?.text = context.getString(2131821447, caltaVoUI.holdSecond.toString())
                }

                DeviceTypeUtils.isNeckbandType(caltaVoUI.deviceType) -> {
                    hintView?.text = context.getString(2131821447, caltaVoUI.holdSecond.toString())
                }

                else -> {
                    // Any other device type uses the same string that earbuds use for a holdType
                    // other than 0 or 1.
                    hintView?.text = context.getString(2131821449, caltaVoUI.holdSecond.toString())
                }
            }
        }
        // Every path that gets past the context check reaches this line, so the event always
        // follows the new text, including on the fixed-string path.
        hintView?.sendAccessibilityEvent(128)
    }

    /**
     * Returns null when the battery panel is absent from the layout.
     */
    fun getBatteryView(): PairBatteryHorizontalAndVerticalView? {
        return batteryPanel?.getBatteryView()
    }

    /**
     * Returns true only when a config exists for the model and its requestAppVersionCode is
     * greater than this app's versionCode. Example: a config requiring 500 with 480 installed
     * gives true; no config gives false.
     */
    fun isAppVersionUnsupported(deviceModel: Int): Boolean {
        val config = TwsConfigClient.EARBUD.getConfigByModelId(deviceModel)
        val versionCode = try {
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
        } catch (ex: PackageManager.NameNotFoundException) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoStableTextView", "getPackageInfo error", ex)
            // If the package lookup fails, the version becomes Int.MAX_VALUE, so no requirement
            // can exceed it and the method returns false.
            Int.MAX_VALUE
        }
        TwsLogUtils.logDebug(
            "TwsCaltaVoStableTextView",
            "appNotSupportThisDevice() called with $deviceModel : config = [$config]"
        )
        return config != null && config.requestAppVersionCode > versionCode
    }

    /**
     * Logs a restricted-usage entry and asks ComponentHub for an upgrade check of this app's
     * package. The hub is built from the notifier's context and the check gets a DispatchHelper
     * made from 23 and the notifier. updateCaltaVoState calls this just before it hides the button
     * for an unsupported app version.
     */
    fun reportPairingUsage() {
        val upgradeNotifier = UpgradeNotifier.getInstance(contextOf())
        val packageName = AppContextHolder.appContext.applicationContext.packageName
        RestrictedUsageLogUtils.logRestrictedUsage(1)
        ComponentHub.getInstance(upgradeNotifier.context)
            .checkUpgrade2(packageName, DispatchHelper(23, upgradeNotifier))
    }

    override fun onClick(view: View?) {
        // With no callback registered, the click is dropped.
        mPairUIListener?.let { it.attachView(view!!) }
    }

    /**
     * Works out three inputs: appliedColor from the bean's light and dark path lists, resType from
     * the current resource path, and isDarkPathMode from a system setting or the resource path.
     * When resType is above 0 or appliedColor is 0, the colours follow isDarkPathMode. Otherwise
     * appliedColor selects a set, and a value other than the two handled cases leaves all colours
     * as they were.
     */
    fun applyThemeColors(caltaVoUI: CaltaVoUI?) {
        var appliedColor: Int
        var pathWithSha = CaltaVoViewUtils.getCurrentResPath(caltaVoUI)
        // A null current path gives resType Int.MAX_VALUE, which counts as positive. So a bean
        // without a current path always takes its colours from isDarkPathMode.
        val resType = pathWithSha?.let { CaltaVoViewUtils.getResType(caltaVoUI) } ?: Int.MAX_VALUE
        var isDarkPathMode: Boolean

        // Night mode prefers the dark list and falls back to the light one; day mode does the
        // reverse. The colour always comes from the field opposite to the chosen list. Example:
        // night mode with a non-empty pathDarkList gives resLightTextColor; an empty dark list but
        // a non-empty light list gives resDarkTextColor; both empty or null give 0.
        if (caltaVoUI?.resPath != null) {
            val isNightMode = ViewUtils.isNightModeEnabled()
            val selectedResList: List<*>?
            val alternateResList: List<*>?
            if (isNightMode) {
                selectedResList = caltaVoUI.resPath!!.pathDarkList
                alternateResList = caltaVoUI.resPath!!.pathLightList
            } else {
                selectedResList = caltaVoUI.resPath!!.pathLightList
                alternateResList = caltaVoUI.resPath!!.pathDarkList
            }
            appliedColor = if (selectedResList?.isNotEmpty() == true) {
                if (isNightMode) {
                    caltaVoUI.resPath!!.resLightTextColor
                } else {
                    caltaVoUI.resPath!!.resDarkTextColor
                }
            } else if (alternateResList?.isNotEmpty() == true) {
                if (isNightMode) {
                    caltaVoUI.resPath!!.resDarkTextColor
                } else {
                    caltaVoUI.resPath!!.resLightTextColor
                }
            } else {
                0
            }
        } else {
            appliedColor = 0
        }

        // The system night-mode setting overrides the resource's own choice
        isDarkPathMode = if (resType > 0) {
            // The setting is read only when resType is positive. -2 forces dark path mode and 1
            // forces the other mode; any other value, including the default 0 when the key is
            // absent, falls back to isResPathMissing.
            when (Settings.System.getInt(mContext.contentResolver, "vivo_nightmode_used", 0)) {
                -2 -> true
                1 -> false
                else -> CaltaVoViewUtils.isResPathMissing(caltaVoUI)
            }
        } else {
            CaltaVoViewUtils.isResPathMissing(caltaVoUI)
        }

        // The orientation comes from the current path's batteryPosition through
        // BatteryType.findByCode. A null path, a null position or a null lookup result all give
        // BOTTOM. bringToFront keeps the panel drawn above its siblings.
        batteryPanel?.apply {
            orientation = pathWithSha
                ?.batteryPosition
                ?.let { BatteryType.findByCode(it) } ?: BatteryType.BOTTOM
            bringToFront()
        }

        LogHelper.appendAndLog(
            StringBuilder("setViewColor: ").append(isDarkPathMode).append(" : ").append(appliedColor).append(" : "),
            resType,
            "TwsCaltaVoStableTextView"
        )

        // One colour resource is resolved under a copied configuration whose uiMode is replaced
        // according to isDarkPathMode, so the hint gets that variant whatever the system mode is.
        // The two constants are used only when mContext is null.
        val textColor = mContext?.let {
            val configuration = Configuration(it.resources.configuration)
            configuration.uiMode = if (isDarkPathMode) 16 else 32
            it.createConfigurationContext(configuration).getColor(2131101021)
        } ?: if (isDarkPathMode) 1929379840 else 1946157055

        // Example: resType 3 with dark path mode gives a black icon, title and disabled button,
        // and the panel's earbuds UI mode set to false. resType 0 with appliedColor -1 gives the
        // same black set.
        if (resType > 0 || appliedColor == 0) {
            if (isDarkPathMode) {
                iconView?.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.SRC_IN)
                titleView?.setTextColor(Color.BLACK)
                // The hint always takes textColor, in every branch, rather than the title's
                // colour.
                hintView?.setTextColor(textColor)
                buttonView?.setDisableColor(Color.BLACK)
                batteryPanel?.setEarbudsUiMode(false)
            } else {
                iconView?.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_IN)
                titleView?.setTextColor(-1)
                hintView?.setTextColor(textColor)
                buttonView?.setDisableColor(-1)
                batteryPanel?.setEarbudsUiMode(true)
            }
        } else {
            when (appliedColor) {
                -1 -> {
                    // This branch uses the one-argument setColorFilter, so the icon gets
                    // ImageView's default filter mode rather than the explicit SRC_IN used above.
                    iconView?.setColorFilter(Color.BLACK)
                    titleView?.setTextColor(Color.BLACK)
                    hintView?.setTextColor(textColor)
                    buttonView?.setDisableColor(Color.BLACK)
                    batteryPanel?.setEarbudsUiMode(false)
                }

                -16777216 -> {
                    iconView?.setColorFilter(-1)
                    titleView?.setTextColor(-1)
                    hintView?.setTextColor(textColor)
                    buttonView?.setDisableColor(-1)
                    batteryPanel?.setEarbudsUiMode(true)
                }
            }
        }
    }

    /**
     * The layout block runs only when isViewStateChanged reports a change or the resolved visible
     * state differs from the stored one. The label, battery and accessibility steps further down
     * run on every call.
     */
    fun updateCaltaVoState(newCaltaVoUI: CaltaVoUI) {
        if (isViewStateChanged(newCaltaVoUI) || resolveVisibleState(newCaltaVoUI) != mViewVisibleState) {
            // A null mCurrentState means no earlier call has stored a state, so the children are
            // styled and placed at once, with no animation.
            if (mCurrentState == null) {
                titleView?.setFontWeight(70 + 5)
                buttonView?.accessibilityDelegate = ButtonAccessibilityDelegate(0)
                buttonView?.setDisableColor(ResUtils.getThemeColor(2131099697))
                buttonView?.setTextViewTypeSpace(70)
                iconView?.accessibilityDelegate = ButtonAccessibilityDelegate(1)
                iconView?.contentDescription = context.getString(2131821687)
                // Accessibility traversal reads the icon after the button and the hint after the
                // title.
                iconView?.accessibilityTraversalAfter = R.id.pairing_button
                hintView?.accessibilityTraversalAfter = R.id.earbud_title
                titleView?.accessibilityDelegate = PairUiAccessibilityDelegate(newCaltaVoUI, this, 0)
                hintView?.importantForAccessibility = 2
                hintView?.setTypeface(TypefaceUtils.getTypeface(60))
                hintView?.accessibilityLiveRegion = 2
                AnimationUtils2.applyPressFeedback(iconView)
                titleView?.text = newCaltaVoUI.title
                // The battery icon is chosen from the device type and the title.
                setBatteryIconRes(TwsUtils.getDeviceIconByName(newCaltaVoUI.deviceType, newCaltaVoUI.title))
                // Themed beans get their colours and battery orientation from applyThemeColors;
                // the others keep their default colours and put the panel at the bottom.
                if (CaltaVoViewUtils.shouldShowAlphaVideo(newCaltaVoUI)) {
                    TwsLogUtils.logInfo("TwsCaltaVoStableTextView", "preUpdateCaltaVoView is Theme")
                    applyThemeColors(newCaltaVoUI)
                } else {
                    TwsLogUtils.logInfo("TwsCaltaVoStableTextView", "preUpdateCaltaVoView is not Theme")
                    batteryPanel?.orientation = BatteryType.BOTTOM
                    batteryPanel?.bringToFront()
                }

                // bootBean may be null, and the state-80 placement below does nothing without it.
                val stableStateBean = newCaltaVoUI.bootBean

                // State 80 shows the battery panel and updates the button with (false, false),
                // while the other states use (false, true). The panel's bottom margin is set only
                // when there are no dongle connections and the bean did not come from a flip.
                if (newCaltaVoUI.getViewState() == 80) {
                    batteryPanel?.alpha = 1.0f
                    if (newCaltaVoUI.dongleConnCount == 0 && !newCaltaVoUI.isFromFlipOutComeIn) {
                        if (batteryPanel != null) {
                            val layoutParams =
                                batteryPanel.bottomView?.layoutParams as ViewGroup.MarginLayoutParams?
                            layoutParams?.bottomMargin = ViewUtils.getDimenPixelSize(
                                batteryPanel.context,
                                2131167722
                            )
                        }
                    }
                    buttonView?.updateState(false, false)
                    DeviceScreenShortcuts.K(null, 3, false)
                } else {
                    buttonView?.alpha = 1.0f
                    buttonView?.updateState(false, true)
                    val viewState = newCaltaVoUI.getViewState()
                    // Only states 1, 20 and 30 lead to the DeviceScreenShortcuts call here.
                    val enteredStates = arrayOf(1, 30, 20, 30).asList()
                    viewState.takeIf { it in enteredStates }?.let {
                        DeviceScreenShortcuts.K(null, 1, false)
                    }
                }

                // First-bind placement. State 50 centres and shows the hint and hides the button.
                // State 60 hides the hint and shows the labelled button. State 80 depends on the
                // boot state. Other states add nothing.
                when (newCaltaVoUI.getViewState()) {
                    50 -> {
                        hintView?.gravity = 17
                        setHintViewUpdate(newCaltaVoUI)
                        buttonView?.alpha = 0.0f
                        hintView?.alpha = 1.0f
                    }

                    60 -> {
                        hintView?.alpha = 0.0f
                        buttonView?.text = mContext.getString(2131820668)
                        buttonView?.updateState(true, false)
                        buttonView?.alpha = 1.0f
                    }

                    80 -> {
                        if (stableStateBean != null) {
                            TwsLogUtils.logInfo(
                                "TwsCaltaVoStableTextView",
                                "initStableTextView RECONNECTED: ${stableStateBean.bootState} : ${stableStateBean.type}"
                            )
                            // Boot states 70 and 80 show the title and button and hide both the
                            // hint and the battery. 71 to 79 put the description in the hint and
                            // hide the battery. Any other boot state, such as 81, shows the title
                            // and the battery and hides the hint.
                            if (stableStateBean.bootState != 70 &&
                                stableStateBean.bootState != 80
                            ) {
                                // Example: boot state 75 writes desc into the hint with start
                                // gravity. The title and button text are rewritten only when they
                                // differ from what is already shown.
                                if (stableStateBean.bootState in 71 until 80) {
                                    if (TextUtils.equals(stableStateBean.title, titleView?.text.toString()).not()) {
                                        titleView?.text = stableStateBean.title
                                        titleView?.alpha = 1.0f
                                    }
                                    if (TextUtils.equals(stableStateBean.buttonText, buttonView?.text.toString()).not()) {
                                        buttonView?.text = stableStateBean.buttonText
                                        buttonView?.updateState(false, true)
                                        buttonView?.alpha = 1.0f
                                    }
                                    hintView?.alpha = 1.0f
                                    hintView?.text = stableStateBean.desc
                                    hintView?.gravity = 8388611
                                    batteryPanel?.alpha = 0.0f
                                } else {
                                    titleView?.alpha = 1.0f
                                    titleView?.text = stableStateBean.title
                                    hintView?.alpha = 0.0f
                                    batteryPanel?.alpha = 1.0f
                                    buttonView?.text = stableStateBean.buttonText
                                    buttonView?.updateState(false, true)
                                    buttonView?.alpha = 1.0f
                                    // An unsupported app version hides the button by zeroing its
                                    // alpha, after the upgrade check has been reported.
                                    if (isAppVersionUnsupported(newCaltaVoUI.getModel())) {
                                        reportPairingUsage()
                                        buttonView?.alpha = 0.0f
                                    }
                                }
                            } else {
                                titleView?.alpha = 1.0f
                                titleView?.text = stableStateBean.title
                                hintView?.alpha = 0.0f
                                batteryPanel?.alpha = 0.0f
                                buttonView?.text = stableStateBean.buttonText
                                buttonView?.updateState(false, true)
                                buttonView?.alpha = 1.0f
                            }
                        }
                    }
                }
            } else {
                // Later binds animate instead. Each fadeOut gets a listener built with this view,
                // plus the new bean or an index, and the view is left mid-transition until those
                // listeners run.
                when (newCaltaVoUI.getViewState()) {
                    50 -> {
                        // Even after a detected change, state 50 is animated only when it differs
                        // from the stored state, so a repeat of 50 with only a visibility change
                        // starts no fade.
                        if (mCurrentState == null || newCaltaVoUI.getViewState() != mCurrentState) {
                            if (hintView != null) {
                                hintView.gravity = 17
                            }
                            AnimationUtils2.fadeOut(
                                buttonView,
                                true,
                                ActionDispatcher(
                                    this,
                                    16,
                                    newCaltaVoUI
                                )
                            )
                        }
                    }

                    80 -> {
                        val newBootBean = newCaltaVoUI.bootBean
                        if (newBootBean != null) {
                            TwsLogUtils.logInfo(
                                "TwsCaltaVoStableTextView",
                                "updateStableTextView RECONNECTED: ${newBootBean.bootState} : ${newBootBean.type}"
                            )
                            val curBootState = newBootBean.bootState
                            // Boot animations run only when the boot state differs from the stored
                            // one or none is stored; the same boot state with other changes starts
                            // nothing here.
                            if (mBootState == null || curBootState != mBootState) {
                                // For boot state 80, the title and button fade only when their
                                // text differs, while the hint and battery fade out every time,
                                // with no listener.
                                if (newBootBean.bootState == 80) {
                                    if (TextUtils.equals(newBootBean.title, titleView?.text.toString()).not()) {
                                        AnimationUtils2.fadeOut(
                                            titleView,
                                            true,
                                            StableTextBindListener(this, newBootBean, 0)
                                        )
                                    }
                                    AnimationUtils2.fadeOut(hintView, true, null)
                                    AnimationUtils2.fadeOut(batteryPanel, true, null)
                                    if (TextUtils.equals(newBootBean.buttonText, buttonView?.text.toString())
                                            .not()
                                    ) {
                                        AnimationUtils2.fadeOut(
                                            buttonView,
                                            true,
                                            StableTextBindListener(this, newBootBean, 1)
                                        )
                                    }
                                } else {
                                    // When the first boot state seen is 81, the hint and the
                                    // button fade and the title is left as it is.
                                    if (mBootState == null &&
                                        newBootBean.bootState == 81
                                    ) {
                                        AnimationUtils2.fadeOut(hintView, true, null)
                                        AnimationUtils2.fadeOut(
                                            buttonView,
                                            true,
                                            StableTextBindListener(this, newBootBean, 2)
                                        )
                                    } else {
                                        if (TextUtils.equals(
                                            newBootBean.title,
                                            titleView?.text.toString()
                                        ).not()
                                        ) {
                                            AnimationUtils2.fadeOut(
                                                titleView,
                                                true,
                                                StableTextBindListener(this, newBootBean, 3)
                                            )
                                        }
                                        if (TextUtils.equals(
                                            newBootBean.buttonText,
                                            buttonView?.text.toString()
                                        ).not()
                                        ) {
                                            AnimationUtils2.fadeOut(
                                                buttonView,
                                                true,
                                                StableTextBindListener(this, newBootBean, 4)
                                            )
                                        }
                                        // The hint fades when it is still visible or the battery
                                        // is not fully opaque, which means the title-and-battery
                                        // arrangement is not yet in place.
                                        if (hintView?.alpha!! > 0.0f ||
                                            batteryPanel?.alpha!! < 1.0f
                                        ) {
                                            AnimationUtils2.fadeOut(
                                                hintView,
                                                true,
                                                StableTextBindListener(this, newBootBean, 5)
                                            )
                                        }
                                    }
                                    // The description is passed only for boot states 71 to 79; 81
                                    // passes null, and other values make no call.
                                    if (newBootBean.bootState > 70 &&
                                        newBootBean.bootState < 80
                                    ) {
                                        DeviceScreenShortcuts.K(newBootBean.desc, 3, true)
                                    } else if (newBootBean.bootState == 81) {
                                        DeviceScreenShortcuts.K(null, 3, true)
                                    }
                                    // This branch excludes 80, so the test means above 80. Here
                                    // the button is hidden through its visibility, while the first
                                    // bind only zeroes its alpha.
                                    if (newBootBean.bootState >= 80 &&
                                        isAppVersionUnsupported(newCaltaVoUI.getModel())
                                    ) {
                                        reportPairingUsage()
                                        buttonView?.visibility = 8
                                    }
                                }
                            }
                        }
                    }

                    // Coming from any state other than 50, a changed state fades out both the
                    // button and the hint. Coming from 50, only the hint fades, with listener
                    // index 0.
                    60 -> {
                        if (mCurrentState == null || mCurrentState != 50) {
                            if (mCurrentState == null || newCaltaVoUI.getViewState() != mCurrentState) {
                                AnimationUtils2.fadeOut(
                                    buttonView,
                                    true,
                                    StableTextViewClickListener(this, 1)
                                )
                                AnimationUtils2.fadeOut(hintView, true, null)
                            }
                        } else {
                            AnimationUtils2.fadeOut(
                                hintView,
                                true,
                                StableTextViewClickListener(this, 0)
                            )
                        }
                    }
                }
            }

            // These three must stay after the branches above. Those branches compare the new bean
            // against mCurrentState and mBootState from the previous call, and storing
            // first would make every transition look unchanged.
            mViewVisibleState = resolveVisibleState(newCaltaVoUI)
            mCurrentState = newCaltaVoUI.getViewState()
            mBootState = newCaltaVoUI.bootBean?.bootState
        }

        // Runs on every call, outside the change check. For states below 50, the keyguard flag
        // picks between two labels when the TextUtils check holds and the device is not in demo
        // mode, and between a second pair otherwise.
        if (newCaltaVoUI.getViewState() < 50) {
            val isKeyguard = newCaltaVoUI.isKeyguard
            val isDemoMode = SystemPropertiesUtils.isDeviceDemoMode()
            TwsLogUtils.logInfo(
                "TwsCaltaVoStableTextView",
                "updateButtonTitleFirst , keyguard == $isKeyguard, deviceDemoMode == $isDemoMode"
            )
            if (TextUtils.equals("demestic", "demestic") && isDemoMode.not()) {
                if (isKeyguard) {
                    buttonView?.text = mContext.getString(2131822304)
                } else {
                    buttonView?.text = mContext.getString(2131822305)
                }
            } else if (isKeyguard) {
                buttonView?.text = mContext.getString(2131822066)
            } else {
                buttonView?.text = mContext.getString(2131822055)
            }
            buttonView?.updateState(false, true)
        }

        // Bit flags: 1 = left earbud, 2 = right earbud, 4 = case charging
        var chargingStateFlags = 0
        if (newCaltaVoUI.isLeftCharging) {
            chargingStateFlags = 1
        }
        if (newCaltaVoUI.isRightCharging) {
            chargingStateFlags = chargingStateFlags or 2
        }
        if (newCaltaVoUI.isBaseCharging) {
            chargingStateFlags = chargingStateFlags or 4
        }

        // Earbud types pass all three levels. Other types pass only the left level, with zeros for
        // the rest, and skip the update when the left level is -1 or below.
        if (DeviceTypeUtils.isEarbudsType(newCaltaVoUI.deviceType) ||
            DeviceTypeUtils.isEarbudsWithCaseType(newCaltaVoUI.deviceType)
        ) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoStableTextView",
                "updateBatteryView getLeftBattery == ${newCaltaVoUI.leftBattery} , " +
                    "getRightBattery == ${newCaltaVoUI.rightBattery} , " +
                    "getBaseBattery == ${newCaltaVoUI.baseBattery}"
            )
            batteryPanel?.updateBatteryLevel(
                newCaltaVoUI.leftBattery,
                newCaltaVoUI.rightBattery,
                newCaltaVoUI.baseBattery,
                chargingStateFlags
            )
        } else {
            TwsLogUtils.logInfo(
                "TwsCaltaVoStableTextView",
                "updateBatteryView getLeftBattery == ${newCaltaVoUI.leftBattery}"
            )
            if (newCaltaVoUI.leftBattery > -1) {
                batteryPanel?.updateBatteryLevel(newCaltaVoUI.leftBattery, 0, 0, chargingStateFlags)
            }
        }

        // The delegate is replaced on every call, so it is always built from the newest bean.
        containerLayout?.setAccessibilityDelegate(PairUiAccessibilityDelegate(newCaltaVoUI, this, 1))
    }

    /**
     * Does nothing when the battery panel is absent.
     */
    fun setBatteryIconRes(batteryIconModel: BatteryIconModel) {
        batteryPanel?.setBatteryIconRes(batteryIconModel)
    }

    fun setEarbudsUiMode(earbudsUiMode: Boolean) {
        getBatteryView()?.setEarbudsUiMode(earbudsUiMode)
    }

    /**
     * The callback is stored in the base-class field that onClick reads.
     */
    fun setOnCaltaVoUIClickListener(pairUIListener: CaltaVoUiCallback) {
        mPairUIListener = pairUIListener
    }

    fun setOrientationAndFullBattery(batteryType: BatteryType) {
        batteryPanel?.setOrientationAndFullBattery(batteryType)
    }

    companion object {
        const val STATE_NONE: Int = 0

        /**
         * Lets callers outside the class reach the private contextOf.
         */
        @JvmStatic
        fun contextOf(stableTextView: TwsCaltaVoStableTextView): Context = stableTextView.contextOf()

        /**
         * Gives the button label 2131820668 and state (true, false), the same as the first bind of
         * state 60, then fades it in with no listener.
         */
        @JvmStatic
        fun resetButtonState(stableTextView: TwsCaltaVoStableTextView) {
            stableTextView.buttonView?.text = stableTextView.contextOf().getString(2131820668)
            stableTextView.buttonView?.updateState(true, false)
            AnimationUtils2.fadeIn(stableTextView.buttonView, null)
        }

        /**
         * Runs the same three steps as resetButtonState.
         */
        @JvmStatic
        fun resetButtonLabel(stableTextView: TwsCaltaVoStableTextView) {
            stableTextView.buttonView?.text = stableTextView.contextOf().getString(2131820668)
            stableTextView.buttonView?.updateState(true, false)
            AnimationUtils2.fadeIn(stableTextView.buttonView, null)
        }

        // Runs when the button's fade-out for state 50 ends: as in the first bind of state 50, the
        // hint takes the button's place.
        @JvmStatic
        fun applyCaltaVoUi(
            stableTextView: TwsCaltaVoStableTextView,
            caltaVoUI: CaltaVoUI
        ) {
            stableTextView.setHintViewUpdate(caltaVoUI)
            AnimationUtils2.fadeIn(stableTextView.hintView, null)
        }

        /**
         * Rewrites the hint and sets the button state to (true, false). The hint then fades in,
         * unless the stored current state is 60, in which case it fades out.
         */
        @JvmStatic
        fun refreshHintView(
            stableTextView: TwsCaltaVoStableTextView,
            caltaVoUI: CaltaVoUI
        ) {
            stableTextView.setHintViewUpdate(caltaVoUI)
            stableTextView.buttonView?.updateState(true, false)
            if (stableTextView.mCurrentState == null ||
                stableTextView.mCurrentState != 60
            ) {
                AnimationUtils2.fadeIn(stableTextView.hintView, null)
            } else {
                AnimationUtils2.fadeOut(stableTextView.hintView, false, null)
            }
        }
    }
}
