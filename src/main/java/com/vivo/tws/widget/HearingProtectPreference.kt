/*
 * Renders a hearing-protection card with a switch row, a divider and a 0–15 level seekbar whose
 * icon grows with the level. setHearingData supplies the data: it stores the device and version,
 * builds a HearingViewModel and observes its switch and progress states under the host fragment's
 * lifecycle. onBindViewHolder reads those states, falling back to off and level 1 when none exist.
 * It also hides the switch row for version 2 and adjusts background and margins for tablet mode.
 * Icon and seekbar references are captured on bind, so enabled-state changes reach only bound
 * views.
 */
package com.vivo.tws.widget

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.SwitchingListener
import androidx.preference.LogJoiner
import androidx.preference.PreferenceViewHolder
import androidx.preference.BasePreference
import appcontext.AppContextHolder
import app.database.schema.TypedDelegate
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.listitem.VListHeading
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import app.compat.ResUtils
import app.compat.ViewUtils
import app.earbud4.HearingViewModel
import logging.LogHelper
import logutil.TwsLogUtils

class HearingProtectPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BasePreference(context, attrs){
    /**
     * Icon and seekbar are null until the first bind, so until then setViewEnabled and
     * setIconByLevel change nothing.
     */
    var iconView: ImageView? = null
    /**
     * Version 2 hides the switch row and its divider on bind; any other value shows them.
     */
    var hearingVersion: Int = DEFAULT_STATE
    var hearingState: HearingViewModel? = null
    var seekbar: VProgressSeekbarCompat? = null
    var listContent: VListContent? = null
    var device: BluetoothDevice? = null



    init {
        layoutResource = R.layout.v_settings_hearing_protect
    }

    /**
     * Forwards every enabled change to the already bound views as well.
     */
    override fun J(enabled: Boolean) {
        super.J(enabled)
        setViewEnabled(enabled)
    }

    // 设置 view 的 enabled 状态
    fun setViewEnabled(enabled: Boolean) {
        LogHelper.logBoolean("setViewEnabled enabled = ", TAG, enabled)
        iconView?.isEnabled = enabled
        // Disabled icons are dimmed to 30% opacity rather than hidden.
        iconView?.alpha = if (enabled) 1.0f else 0.3f
        seekbar?.isEnabled = enabled
    }

    // 设置耳机的听力保护数据：版本、开关和保护等级
    fun setHearingData(device: BluetoothDevice, version: Int, switchOpen: Boolean, level: Int, host: Fragment) {
        this.device = device
        hearingVersion = version
        // The level and switch start from the earbud settings; the view model then reads both
        // from the earbuds, and each change redraws the row while the host is alive.
        val state = HearingViewModel(level, device, switchOpen)
        hearingState = state
        state.switchState.e(host) { n() }
        state.progressState.e(host) { n() }
        n()
    }

    /**
     * Picks the icon by level band: up to 5 gives small, 6 to 10 gives medium and above 10 gives
     * big. For example, level 7 gives the medium icon.
     */
    fun setIconByLevel(data: Int) {
        if (data <= 5) {
            iconView?.setImageResource(R.drawable.settings_icon_voice_small)
        } else if (data <= 10) {
            iconView?.setImageResource(R.drawable.settings_icon_voice_medium)
        } else {
            iconView?.setImageResource(R.drawable.settings_icon_voice_big)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        LogJoiner.n(StringBuilder("onBindViewHolder mHearingVersion="), hearingVersion, "HearingProtectPreference")
        val root = holder.itemView
        root.isClickable = false
        // 标题区
        val titleView = holder.findViewById(R.id.title)
        if (titleView is TextView) {
            ViewUtils.applyTextStyle(titleView)
        }
        val summaryView = holder.findViewById(R.id.summary)
        if (summaryView is VListHeading) {
            val title = summaryView.getTitleView()
            if (title != null) {
                ViewUtils.applyTextStyle(title)
            }
        }
        // 图标
        iconView = holder.findViewById(R.id.icon) as ImageView
        ViewUtils.setImageTint(iconView!!)

        // 开关
        listContent = holder.findViewById(R.id.myvListContent) as? VListContent
        listContent?.setDividerState(false, false)
        var switchView: VLoadingMoveBoolButton? = null
        // The switch is looked up only when the list content reports widget type 3 and the view is
        // a VLoadingMoveBoolButton. Otherwise no switch is set or listened to.
        if (listContent?.getWidgetType() == 3) {
            val view = listContent!!.getSwitchView()
            if (view is VLoadingMoveBoolButton) {
                switchView = view
            }
        }
        if (switchView != null) {
            // Without a view model the switch shows off.
            val data: Boolean = hearingState?.switchState?.d() as Boolean? ?: false
            switchView.setChecked(data)
            switchView.setComptCheckedChangedListener(SwitchingListener(5, this))
        }
        // 减弱区
        val adjustLayout = holder.findViewById(R.id.mylayout) as LinearLayout
        val divider = holder.findViewById(R.id.myDivider)

        if (hearingVersion == 2) {
            listContent?.setVisibility(View.GONE)
            divider.visibility = View.GONE
        } else {
            listContent?.setVisibility(View.VISIBLE)
            divider.visibility = View.VISIBLE
        }

        // Without a view model the level is 1, the lowest value the seekbar lets the user slide
        // to.
        val data: Int = hearingState?.progressState?.d() as Int? ?: 1
        seekbar = holder.findViewById(R.id.seekBar) as VProgressSeekbarCompat
        seekbar?.let {
            it.n()
            it.setFollowSystemColor(SystemStyleConfig.k)
            // The bar spans 0 to 15, but setMinSlidingValue(1) below keeps user input at 1 or
            // more.
            it.getProgressBar().setMax(15)
            it.getProgressBar().setMin(0)
            it.setMinSlidingValue(1)
            it.setProgress(data)
            it.setOnSeekBarChangeListener(TypedDelegate(15, this))
            setIconByLevel(data)
        }
        // In tablet mode the card gets a themed background, and the switch row and summary get
        // negative start and end margins. Otherwise the divider and adjust layout get positive
        // margins.
        if (ViewUtils.isTabletMode()) {
            val context = AppContextHolder.appContext.getApplicationContext()
            if(!ViewUtils.isThemeEnabled(context)){
                root.setBackgroundColor(ResUtils.getThemeColor(R.color.settings_card_2_background_color))
            }else{
                root.setBackgroundColor(ViewUtils.getPrimaryColor())
            }
            val marginStart = -CommonUtilsAliases.r(9f)
            resetMargin(marginStart,listContent)
            resetMargin(marginStart,holder.findViewById(R.id.summary))
        } else {
            TwsLogUtils.logDebug(TAG, "not isAdaptVivoCardStyle")
            val marginStart = CommonUtilsAliases.r(25f)
            val myDivider =  holder.findViewById(R.id.myDivider)
            resetMargin(marginStart,myDivider)
            val myLayout =  holder.findViewById(R.id.mylayout)
            val myLayoutMarginStart = CommonUtilsAliases.r(11f)
            resetMargin(myLayoutMarginStart,myLayout)
        }
        // Reapplies the current enabled state because the views captured above are new on each
        // bind.
        setViewEnabled(isEnabled())
    }

    companion object{
        const val DEFAULT_STATE = 0
        private const val TAG = "HearingProtectPreference"

        /**
         * Sets start and end margins to the same value, and a null view is skipped. The cast
         * throws if the view's params are not LinearLayout params, so the view must sit in a
         * LinearLayout. Assigning the params back makes the view pick up the change.
         */
        fun resetMargin(marginStart: Int, layout: View?) {
            TwsLogUtils.logDebug(
                "HearingProtectPreference",
                "resetMargin " + layout
            )
            if (layout != null) {
                val marginLayoutParams = layout.layoutParams as LinearLayout.LayoutParams
                marginLayoutParams.apply {
                    setMarginStart(marginStart)
                    setMarginEnd(marginStart)
                }
                layout.layoutParams = marginLayoutParams
            }
        }
    }
}
