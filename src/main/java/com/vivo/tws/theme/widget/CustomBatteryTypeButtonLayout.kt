/*
 * Hosts four battery-position buttons inflated from one layout and marks the current BatteryType's
 * button as selected with the shared fillColor. Clicks map a button id to a BatteryType, move the
 * selection through setSelected, then pass the view to the hosting activity's view model. The
 * ISystemColorRom14 callbacks replace fillColor and repaint only the selected button, and
 * onVisibilityChanged asks SystemStyleConfig.k to run them when the layout shows. Touch
 * interception drops multi-finger gestures and any press that comes within 500 ms of the last
 * accepted one.
 */
package com.vivo.tws.theme.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import appcontext.AppContextHolder
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.button.VButton
import com.vivo.tws.R
import app.compat.ResUtils
import app.compat.ViewUtils
import app.delegate.BatteryType
import app.tws.widget.KeyListener
import logutil.TwsLogUtils
import theme.ui.BaseCustomThemeDetailsActivity
import app.dialog.KeyEventHolder

class CustomBatteryTypeButtonLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener, VThemeIconUtils.ISystemColorRom14 {
    private var leftButton: VButton? = null
    private var topButton: VButton? = null
    private var rightButton: VButton? = null

    /**
     * Exposed as a public field for Java callers, unlike the other three buttons.
     */
    @JvmField
    var bottomButton: VButton? = null

    /**
     * Starts as BOTTOM even though init paints every button unselected, so setSelected(BOTTOM)
     * returns early until another position is chosen.
     */
    private var batteryType: BatteryType = BatteryType.BOTTOM
    private var onItemClickListener: KeyListener? = null
    /**
     * Fill for the selected button only; starts from the resource color and is replaced by the
     * system-color callbacks or setViewDefaultColor.
     */
    private var fillColor : Int = AppContextHolder.appContext.applicationContext.resources.getColor(
        R.color.choice_available_op15_fill_color)

    companion object {
        // With 0 as the base, the day and night callbacks read colors[1] and colors[2].
        private const val DEFAULT_INDEX = 0
    }

    init {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_battery_button, this, true)
        bottomButton = view.findViewById(R.id.choice_btn_bottom_battery)
        leftButton = view.findViewById(R.id.choice_btn_left_battery)
        topButton = view.findViewById(R.id.choice_btn_top_battery)
        rightButton = view.findViewById(R.id.choice_btn_right_battery)
        bottomButton?.setOnClickListener(this)
        leftButton?.setOnClickListener(this)
        topButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        // Every button starts in the unselected style: theme fill color, plus icon tint only when
        // the theme is enabled.
        BatteryType.entries.forEach { batteryType ->
            getButton(batteryType)?.apply {
                ViewUtils.applyButtonFillColor(this)
                if (ViewUtils.isThemeEnabled(this.context)) {
                    ViewUtils.applyImageTint(this.buttonIconView)
                }
                isSelected = false
            }
        }
    }

    /**
     * Time of the last accepted ACTION_DOWN in milliseconds; starting at 0 lets the first press
     * through.
     */
    private var lastClickTime: Long = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true steals the gesture from the child buttons, so a second finger cancels the
        // press rather than clicking.
        if (ev.pointerCount > 1) {
            return true
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            // Example: a press at 1000 is accepted and stored; one at 1400 (400 ms later) is
            // intercepted and not stored; one at 1600 passes again.
            if (currentTime - lastClickTime < 500) {
                return true
            }
            lastClickTime = currentTime
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.choice_btn_bottom_battery -> {
                setSelected(BatteryType.BOTTOM)
            }
            R.id.choice_btn_left_battery -> {
                setSelected(BatteryType.LEFT)
            }
            R.id.choice_btn_top_battery -> {
                setSelected(BatteryType.TOP)
            }
            R.id.choice_btn_right_battery -> {
                setSelected(BatteryType.RIGHT)
            }
        }
        // The listener must be a KeyEventHolder whose keyCallback is a
        // BaseCustomThemeDetailsActivity, or the casts throw; the view is forwarded even when
        // setSelected returned early.
        onItemClickListener?.let {
            ((it as KeyEventHolder).keyCallback as BaseCustomThemeDetailsActivity).viewModel?.onClick(view)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The current selection is repainted on every visibility change, but SystemStyleConfig.k
        // runs only when becoming visible.
        if (visibility == View.VISIBLE) {
            SystemStyleConfig.k(context, true, this, 0)
        }
        // This is what first paints the default BOTTOM button, since init leaves all four
        // unselected.
        getButton(batteryType)?.apply {
            setFillColor(this@CustomBatteryTypeButtonLayout.fillColor)
            isSelected = true
        }
    }

    /**
     * Returns null only when the matching id was missing from the inflated layout.
     */
    private fun getButton(batteryType: BatteryType): VButton? {
        return when (batteryType) {
            BatteryType.BOTTOM -> bottomButton
            BatteryType.LEFT -> leftButton
            BatteryType.TOP -> topButton
            BatteryType.RIGHT -> rightButton
        }
    }

    /**
     * Without a listener, clicks still move the selection but nothing is forwarded.
     */
    fun setOnItemClickListener(listener: KeyListener) {
        onItemClickListener = listener
    }

    fun setSelected(batteryType: BatteryType?) {
        // Null or an unchanged type is logged and ignored, with no repaint.
        if (batteryType == null || this.batteryType == batteryType) {
            TwsLogUtils.logError("CustomBatteryTypeButtonLayout", "setSelected: batteryType is $batteryType")
            return
        }
        // The old button is reset before batteryType changes, because getButton(this.batteryType)
        // must still return it here.
        getButton(this.batteryType)?.apply {
            ViewUtils.applyButtonFillColor(this)
            if (ViewUtils.isThemeEnabled(this.context)) {
                ViewUtils.applyImageTint(this.buttonIconView)
            }
            isSelected = false
        }
        getButton(batteryType)?.apply {
            setFillColor(this@CustomBatteryTypeButtonLayout.fillColor)
            isSelected = true
        }
        this.batteryType = batteryType
    }

    /**
     * 设置白天模式的系统色
     * @param colors 系统当前的颜色值
     */
    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        // colors needs at least three entries. Day mode takes index 2 when SystemStyleConfig.g
        // holds, else 1; night mode is the reverse. Only the selected button is repainted.
        fillColor = if (SystemStyleConfig.g(colors)) colors[DEFAULT_INDEX + 2] else colors[DEFAULT_INDEX + 1]
        getButton(batteryType)?.apply {
            setFillColor(this@CustomBatteryTypeButtonLayout.fillColor)
        }
    }

    /**
     * 设置夜间模式的系统色
     * @param colors 系统当前的颜色值
     */
    override fun setSystemColorNightModeRom14(colors: IntArray) {
        fillColor = if (SystemStyleConfig.g(colors)) colors[DEFAULT_INDEX + 1] else colors[DEFAULT_INDEX + 2]
        // Unselected buttons keep their default fill; the new fillColor reaches them only when
        // setSelected paints them.
        getButton(batteryType)?.apply {
            setFillColor(this@CustomBatteryTypeButtonLayout.fillColor)
        }
    }

    /**
     * If SystemStyleConfig.h() fails, fillColor falls back to the theme default before the repaint
     * below.
     */
    override fun setSystemColorRom13AndLess(f: Float) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            fillColor = SystemStyleConfig.d
        } else {
            setViewDefaultColor()
        }
        getButton(batteryType)?.apply {
            setFillColor(this@CustomBatteryTypeButtonLayout.fillColor)
        }
    }

    /**
     * Only stores fillColor and repaints nothing; callers such as setSystemColorRom13AndLess
     * repaint afterwards.
     */
    override fun setViewDefaultColor() {
        fillColor = if (ViewUtils.isVersion15OrAbove()) {
            ResUtils.getThemeColor(R.color.button_fill_default_os15)
        } else {
            ResUtils.getThemeColor(R.color.button_fill_default)
        }
    }
}
