/*
 * Image view that tints its drawable, its background or both with a system color while selected,
 * and clears that tint when not. Two styleable flags choose the tinted layers; the color comes
 * through the ISystemColorRom14 callbacks, which SystemStyleConfig.k is asked to run at
 * construction and whenever the view becomes visible. Each callback stores tintColor and reapplies
 * it, and every setSelected call reapplies the stored color.
 */
package com.vivo.tws.theme.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.SystemStyleConfig
import com.vivo.tws.R
import app.compat.ResUtils
import app.compat.ViewUtils
import logutil.TwsLogUtils

/**
 * 支持selector状态的ImageView
 */
class StateVectorImageView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs), VThemeIconUtils.ISystemColorRom14 {

    private var tintDrawable = false
    private var tintBackground = false
    /**
     * Holds the last color a callback delivered and stays 0 until one runs.
     */
    private var tintColor = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateVectorImageView)
        // If a read throws, the error is logged and any flag not yet read stays false; recycle
        // runs either way.
        try {
            tintDrawable = typedArray.getBoolean(R.styleable.StateVectorImageView_svt_tint_drawable,false)
            tintBackground = typedArray.getBoolean(R.styleable.StateVectorImageView_svt_tint_background,false)
        } catch (e : Exception){
            TwsLogUtils.logErrorWithThrowable("StateVectorImageView", "init: ",e)
        } finally {
            typedArray.recycle()
        }
        // 立即触发一次染色
        SystemStyleConfig.k(context, true, this, 0)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            SystemStyleConfig.k(context, true, this, 0)
        }
    }

    override fun setSelected(selected: Boolean) {
        // super runs first so applyTint sees the new isSelected value.
        super.setSelected(selected)
        applyTint(tintColor)
    }


    /**
     * SRC_IN keeps each layer's alpha shape and replaces its color; with neither flag set this
     * method changes nothing.
     */
    private fun applyTint(tintColor: Int) {
        if (isSelected) {
            if (tintDrawable) {
                drawable?.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }
            if (tintBackground) {
                background?.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }
        } else {
            if (tintDrawable) {
                drawable?.clearColorFilter()
            }
            if (tintBackground) {
                background?.clearColorFilter()
            }
        }
    }

    /**
     * colors needs at least three entries; night takes index 1 when g holds, else 2, and day below
     * is the reverse.
     */
    override fun setSystemColorNightModeRom14(colors: IntArray) {
        tintColor = if (SystemStyleConfig.g(colors)) {
            colors[1]
        } else {
            colors[2]
        }
        applyTint(tintColor)
    }

    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        tintColor = if (SystemStyleConfig.g(colors)) {
            colors[2]
        } else {
            colors[1]
        }
        applyTint(tintColor)
    }

    override fun setSystemColorRom13AndLess(rgb: Float) {
        tintColor = if (SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            SystemStyleConfig.d
        } else {
            setViewDefaultColor()
            // Returns early because setViewDefaultColor already stores and applies the default
            // tint.
            return
        }
        applyTint(tintColor)
    }

    /**
     * Unlike the battery button layout's version, this reapplies the tint at once.
     */
    override fun setViewDefaultColor() {
        tintColor = if (ViewUtils.isVersion15OrAbove()) {
            ResUtils.getThemeColor(R.color.button_fill_default_os15)
        } else {
            ResUtils.getThemeColor(R.color.button_fill_default)
        }
        applyTint(tintColor)
    }

}
