/*
 * Renders a row of three mode tabs for a Bluetooth device, turns taps on those tabs into
 * preference-change requests, and colors its container from the system theme. Each bind finds the
 * tabs in the new view holder, sets this object as their click and touch listener, and marks the
 * tab that matches controlMode. A tap passes a debounce check, is reported for the device, and is
 * then handed to the change listener as a map. controlMode itself is set from outside. Theme
 * callbacks store backgroundColor and call notifyChanged so the next bind paints it, and lifecycle
 * events re-apply the style and drop the popup.
 */
package com.vivo.tws.settings.home.widget

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.compat.ResUtils
import app.compat.ViewUtils
import appcontext.AppContextHolder
import app.earbud3.EarUtils
import app.json.CommonUtils
import app.tips.TipsPopup
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.GlobalThemeUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.core.utils.WidgetUtils
import com.torviria.widget.components.divider.VDivider
import com.vivo.ui.base.widget.CustomTabView
import logutil.TwsLogUtils

class SoundControlPreference(private val context: Context, attrs: AttributeSet?) : Preference(context, attrs), View.OnClickListener, View.OnTouchListener, VThemeIconUtils.ISystemColorRom14, LifecycleEventObserver {
    /**
     * MODE_DEFAULT equals the controlMode value for which onBindViewHolder leaves every tab's
     * selection as it is.
     */
    companion object {
        /**
         * 监听模式
         */
        const val MODE_DEFAULT = 0
    }

    val logTag: String = SoundControlPreference::class.java.simpleName
    var device: BluetoothDevice? = null
    /**
     * Time of the last accepted tap. It starts at 0, so the first tap's delta is the whole epoch
     * time and is never treated as a double click.
     */
    private var lastClickTime: Long = 0
    /**
     * Holds 1 to 3 for the three tabs, or 0 when no mode is known. onClick only compares against
     * it and never writes it.
     */
    var controlMode: Int = 0
    var firstTab: CustomTabView? = null
    var secondTab: CustomTabView? = null
    var thirdTab: CustomTabView? = null
    /**
     * Kept from the latest bind and reused at the end of that bind to dim the title, the summary,
     * the more icon and the tabs.
     */
    private var viewHolder: PreferenceViewHolder? = null
    private var lifecycleScope: LifecycleCoroutineScope? = null
    @JvmField
    var dialog: TipsPopup? = null
    /**
     * Color painted on the tab container at bind time. Every theme callback rewrites it and then
     * calls notifyChanged so the new color gets drawn.
     */
    private var backgroundColor: Int

    init {
        layoutResource = R.layout.sound_control_preference
        isSelectable = false
        CommonUtils.isNewStyle()
        backgroundColor = ResUtils.getThemeColor(R.color.color_10)
        SystemStyleConfig.k(context,true,this,Configuration.UI_MODE_NIGHT_UNDEFINED)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only the first owner's scope is kept. Later events, from any owner, do not replace it.
        if (lifecycleScope == null) {
            lifecycleScope = source.lifecycleScope
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(context,true,this,Configuration.UI_MODE_NIGHT_UNDEFINED)
        }else if(event == Lifecycle.Event.ON_DESTROY){
            // Dismissing and clearing the popup on destroy keeps it from staying open after its
            // owner is gone.
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * 判断点击时间差是否过短
     *
     * @return true 时间差过短，视为重复点击
     */
    private fun isFastDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDelta = currentTime - lastClickTime
        TwsLogUtils.logDebug(logTag, "isFastDoubleClick timeDelta=${timeDelta}ms")
        // Taps that come 1 to 499 ms after the last accepted one count as repeats. For example, a
        // tap 300 ms later is blocked and one 600 ms later passes. A delta of 0 or less is not
        // blocked.
        return timeDelta in 1..499
    }
    override fun onClick(v: View) {
        // 点击防抖
        if(!isFastDoubleClick()){
            // Only accepted taps move the timestamp, so a burst of rapid taps is measured from the
            // first tap in the burst, not from the one just before.
            lastClickTime = System.currentTimeMillis()
        }else{
            TwsLogUtils.logError(logTag, "onClick blocked: fast double click, gap=${System.currentTimeMillis() - lastClickTime}ms")
            return
        }
        // This local shadows the field. A view other than the three tabs returns here without
        // being reported.
        val controlMode: Int = when (v.id) {
            R.id.tab_mode_first -> 1
            R.id.tab_mode_second -> 2
            R.id.tab_mode_third -> 3
            else -> return
        }
        // The tap is reported even when the chosen mode is already active.
        device?.let {
            EarUtils.reportDeviceEarInfo(
                device = it,
                eventName = "A102|10277",
                value = hashMapOf<String?, String?>("btn_name" to controlMode.toString())
            )
        }
        // With controlMode 1, tapping the second tab sends a map whose value is 2, while tapping
        // the first tab sends nothing. With no listener set, the tap is dropped.
        if (this.controlMode != controlMode) {
            val preference: Preference.OnPreferenceChangeListener? = onPreferenceChangeListener
            if (preference != null) {
                TwsLogUtils.logInfo(logTag, "sendListeningModeCommand value=${controlMode}")
                val map: HashMap<String, Int?> = HashMap(2)
                map["value"] = controlMode
                // The map is passed as the new value. The listener decides whether to act on it
                // and whether to update controlMode.
                preference.onPreferenceChange(this, map)
            }
        }
    }

    private val interpolator = PathInterpolator(0.25f, 0.45f, 0.30f, 1f)


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (isEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Fades the pressed tab to 30% opacity over 200 ms. The release or cancel fade
                    // back to full opacity takes 250 ms. A disabled preference gets no fade.
                    val animator: ObjectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f)
                    animator.duration = 200L
                    animator.interpolator = interpolator
                    animator.start()

                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f)
                    animator.duration = 250L
                    animator.interpolator = interpolator
                    animator.start()

                }

                else -> {}
            }
        }
        // Returning false leaves the event unconsumed, so the view still performs its click and
        // onClick runs.
        return false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        this.viewHolder = holder
        // Stops animations on the tabs from the previous bind before the fields are pointed at the
        // new holder's views.
        firstTab?.cancelAnimators()
        secondTab?.cancelAnimators()
        thirdTab?.cancelAnimators()
        TwsLogUtils.logInfo(logTag, "onBindViewHolder(), controlMode = ${controlMode}")
        val mDivider = holder.findViewById(R.id.divider_sound_control) as? VDivider
        mDivider?.visibility = View.INVISIBLE

        val mSoundControlLayout: View? = holder.findViewById(R.id.layout_sound_control)
        if (mSoundControlLayout != null) {
            // Tablets get the helper's background and zero margins. Other devices get
            // backgroundColor and the normal horizontal margin on both sides.
            if(ViewUtils.isTabletMode()){
                ViewUtils.applyViewBackgroundColor(mSoundControlLayout)

            }else{
                mSoundControlLayout.setBackgroundColor(backgroundColor)
            }
            (mSoundControlLayout.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                ViewUtils.isFoldableDevice()
                if (ViewUtils.isTabletMode()) {
                    lp.setMargins(0, 0, 0, 0)
                }else{
                    lp.marginStart =  ViewUtils.getDimenPixelSize(
                        context,
                        R.dimen.item_margin_horizontal_normal
                    )
                    lp.marginEnd =
                        ViewUtils.getDimenPixelSize(context, R.dimen.item_margin_horizontal_normal)
                }
            }
        }
        firstTab = holder.findViewById(R.id.tab_mode_first) as? CustomTabView
        secondTab = holder.findViewById(R.id.tab_mode_second) as? CustomTabView
        thirdTab = holder.findViewById(R.id.tab_mode_third) as? CustomTabView
        firstTab?.let { tab ->
            tab.setOnClickListener(this)
            tab.setOnTouchListener(this)
        }
        secondTab?.let { tab ->
            tab.setOnClickListener(this)
            tab.setOnTouchListener(this)
        }
        thirdTab?.let { tab ->
            tab.setOnClickListener(this)
            tab.setOnTouchListener(this)
        }

        val moreBtn = holder.findViewById(R.id.more_mode_iv) as? ImageView
        moreBtn?.setOnClickListener { _ ->
            device?.let {
                EarUtils.reportDeviceEarInfo(
                    device = it,
                    eventName = EarReportConstants.Event.LISTEN_MOR_CLICK,
                    value = null
                )
            }
        }
        val model = this.controlMode
        // At 0 each tab keeps its current selection. Otherwise only the tab matching 1, 2 or 3 is
        // selected.
        if (model != 0) {
            firstTab?.setTabSelectedIfNeed(model == 1)
            secondTab?.setTabSelectedIfNeed(controlMode == 2)
            thirdTab?.setTabSelectedIfNeed(controlMode == 3)
        }
        // This is the same view as mSoundControlLayout. When both checks pass, the primary color
        // replaces the background set above.
        val mSegmentLayout: View? = holder.findViewById(R.id.layout_sound_control) //边框颜色
        if (mSegmentLayout != null) {
            val costomColor = ViewUtils.getPrimaryColor()
            if (GlobalThemeUtils.f(context) && WidgetUtils.h0(costomColor)) {
                mSegmentLayout.setBackgroundColor(costomColor)
            }
        }
        // A disabled row cannot keep its popup open, so every bind while disabled dismisses it.
        if (!isEnabled) {
            dialog?.dismiss()
            dialog = null
        }
        // A disabled row draws its title, summary, more icon and tabs at 30% opacity.
        val alpha: Float = if (isEnabled) 1.0f else 0.3f

        viewHolder?.let {
            val viewIds = listOf(
                R.id.title_sound_control,
                R.id.more_mode_iv,
                R.id.summary_sound_control,
            )

            viewIds.forEach { id ->
                it.findViewById(id)?.alpha = alpha
            }
            (it.findViewById(R.id.tab_mode_first) as? CustomTabView)?.setViewAlpha(alpha)
            (it.findViewById(R.id.tab_mode_second) as? CustomTabView)?.setViewAlpha(alpha)
            (it.findViewById(R.id.tab_mode_third) as? CustomTabView)?.setViewAlpha(alpha)
        }
    }

    override fun setSystemColorRom13AndLess(mode: Float) {
        if (SystemStyleConfig.h()) {
            backgroundColor =  ResUtils.getThemeColor(R.color.color_10)
            notifyChanged()
        } else {
            setViewDefaultColor()
        }
    }

    override fun setSystemColorByDayModeRom14(systemColor: IntArray?) {
        // Day mode takes index 13 of the palette and night mode takes index 5, so the array has to
        // be non-null and long enough for that index.
        backgroundColor =  systemColor!![13]
        notifyChanged()
    }

    override fun setSystemColorNightModeRom14(systemColor: IntArray?) {
        backgroundColor =  systemColor!![5]
        notifyChanged()
    }

    override fun setViewDefaultColor() {
        // Tablets use color_00 and other devices use color_10.
        backgroundColor = if(ViewUtils.isTabletMode()){
            ResUtils.getThemeColor(R.color.color_00)
        }else{
            ResUtils.getThemeColor(R.color.color_10)
        }
        notifyChanged()
    }

    override fun setMyDynamicColor() {
        AppContextHolder.getContext()
        // Zero is a fully transparent ARGB color, so on non-tablet binds the container shows
        // whatever is behind it.
        backgroundColor = 0
        notifyChanged()
    }

}
