/*
 * Rounded linear layout that keeps its GradientDrawable background styled: a 3dp stroke in the
 * current theme color when selected, otherwise a 1dp border or none. Every invalidate() reruns
 * updateBackground, so selection, enablement and theme-color overrides work by storing state and
 * invalidating. Styled attributes choose the fill and whether the unselected border shows. While
 * attached, it observes its context's lifecycle when that context is a LifecycleOwner.
 */
package com.vivo.commonbase.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContext
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.commonbase.R
import utils.AppLog
import common.ColorUtils
import utils.CornerUtils
import utils.DeviceUtils

/**
 * You can custom this class by set stroke color and corner radius.
 */
class SelectableRoundLinearLayout(context: Context, attrs: AttributeSet?) :
    RoundLinearLayout(context, attrs), VThemeIconUtils.ISystemColorRom14, LifecycleEventObserver {
    private val tag = "SelectableRoundLinearLayout"

    /**
     * Drives the 3dp stroke and changes only through setMSelected.
     */
    private var selected = false
    /**
     * Stays 0, which is fully transparent, until a color override sets it.
     */
    private var strokeColor = 0

    /**
     * Applied only when updateBackground creates the drawable; later passes keep the existing
     * fill.
     */
    private var showBackground = true

    /**
     * Read only for an existing GradientDrawable while unselected, and
     * DeviceUtils.isBorderHidden() takes precedence over it.
     */
    private var showBorder = true

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SelectableRoundLinearLayout
        )
        try {
            showBackground =
                typedArray.getBoolean(R.styleable.SelectableRoundLinearLayout_showBackground, true)
            showBorder =
                typedArray.getBoolean(R.styleable.SelectableRoundLinearLayout_showBorder, true)
        } catch (e: Exception) {
            AppLog.error(tag, "getTypedArray", e)
        } finally {
            try {
                typedArray.recycle()
            } catch (e: Exception) {
                AppLog.error(tag, "recycle", e)
            }
        }

        // Builds the initial background once both flags are known.
        updateBackground()
    }

    /**
     * Only direct children get the given alpha, and deeper descendants are set to 1. With 0.7, a
     * nested child stays at 1 but still draws at 0.7 through its parent's alpha.
     */
    private fun setChildrenAlpha(viewGroup: ViewGroup, alpha: Float) {
        val count = viewGroup.childCount
        for (i in 0 until count) {
            val childView = viewGroup.getChildAt(i)
            childView.alpha = alpha
            if (childView is ViewGroup) {
                setChildrenAlpha(
                    childView, 1F
                )
            }
        }
    }

    private fun updateBackground() {
        // The inherited radius is passed through CornerUtils and reapplied on every pass.
        val cornerRadius: Int = CornerUtils.getCornerRadius(VThemeIconUtils.t(), this.radius)
        val background = background
        // With no background, a new drawable gets both fill and stroke, and an unselected one gets
        // a 0dp stroke whatever showBorder is.
        if (null == background) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)

            // Fill
            if (showBackground) {
                gradientDrawable.setColor(context.getColor(R.color.color_card_white))
            } else {
                gradientDrawable.setColor(context.getColor(R.color.color_transparent))
            }

            // Stroke
            if (selected) {
                gradientDrawable.setStroke(DeviceUtils.dp2px(context, 3F), strokeColor)
            } else {
                gradientDrawable.setStroke(
                    DeviceUtils.dp2px(
                        context, 0f
                    ), ColorUtils.getColor(R.color.color_transparent)
                )
            }

            gradientDrawable.cornerRadius = cornerRadius.toFloat()
            setBackground(gradientDrawable)
        } else if (background is GradientDrawable) {
            val gradientDrawable = background

            // Stroke
            if (selected) {
                gradientDrawable.setStroke(DeviceUtils.dp2px(context, 3F), strokeColor)
            } else {
                // When unselected, the hidden-border device setting wins, then showBorder gives a
                // 1dp card border, and otherwise there is no stroke.
                if (DeviceUtils.isBorderHidden()) {
                    gradientDrawable.setStroke(
                        DeviceUtils.dp2px(
                            context, 0f
                        ), ColorUtils.getColor(R.color.color_transparent)
                    )
                } else if (showBorder) {
                    gradientDrawable.setStroke(
                        DeviceUtils.dp2px(
                            context, 1F
                        ), ColorUtils.getColor(R.color.color_connect_center_card_border)
                    )
                } else {
                    gradientDrawable.setStroke(
                        DeviceUtils.dp2px(
                            context, 0f
                        ), ColorUtils.getColor(R.color.color_transparent)
                    )
                }
            }

            gradientDrawable.cornerRadius = cornerRadius.toFloat()
            setBackground(gradientDrawable)
        }
    }

    override fun setMyDynamicColor() {
        strokeColor = VThemeIconUtils.p(
            AppContext.getContext(), VThemeIconUtils.w,
            VThemeIconUtils.F
        )
        invalidate()
    }

    /**
     * If the theme utility's check fails, the stroke falls back to the app color through
     * setViewDefaultColor.
     */
    override fun setSystemColorRom13AndLess(colorLevel: Float) {
        if (VThemeIconUtils.F()) {
            strokeColor = VThemeIconUtils.v()
            invalidate()
        } else {
            setViewDefaultColor()
        }
    }

    /**
     * Each redraw request restyles the background, which is why every setter ends with
     * invalidate().
     */
    override fun invalidate() {
        super.invalidate()
        updateBackground()
    }

    override fun setViewDefaultColor() {
        strokeColor = ColorUtils.getColor(R.color.color_app)
        invalidate()
    }

    /**
     * Only ON_RESUME is acted on, and it passes the app context and this view to the theme
     * utility.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            VThemeIconUtils.K(
                AppContext.getContext(),
                true, this
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers only when the context itself is a LifecycleOwner; detaching removes the
        // observer so the lifecycle stops referencing the view.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled dims the children to 0.7 and leaves the view's own alpha unchanged.
        val alpha = if (enabled) 1F else 0.7f
        setChildrenAlpha(this, alpha)
        invalidate()
    }

    override fun setSystemColorNightModeRom14(colors: IntArray) {
        // Needs at least two entries; index 1 is the night-mode stroke color.
        strokeColor = colors[1]
        invalidate()
    }

    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        // Day mode reads index 2, so the array needs at least three entries.
        strokeColor = colors[2]
        invalidate()
    }

    fun setMSelected(selected: Boolean) {
        this.selected = selected
        invalidate()
    }
}
