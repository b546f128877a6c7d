/*
 * Shows a list-item subtitle whose links are recolored and made clickable. Each subtitle change
 * and each theme color callback stores spanColor and rebuilds the subtitle text through
 * colorizeLinks, with SpanHost.instance as the movement method. A missing or empty subtitle is
 * only logged.
 */
package com.vivo.ui.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import androidx.media3.exoplayer.SwitchingListener
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.listitem.VListContent
import app.compat.ResUtils
import app.compat.ViewUtils
import logutil.TwsLogUtils
import app.trace.V5CoreHelper.Companion.colorizeLinks
import app.util3.LinkClickListener
import app.util3.SpanHost

class SpanSubtitleListContent(context: Context, attrs: AttributeSet?) :
    VListContent(context, attrs, null), VThemeIconUtils.ISystemColorRom14 {
    var spanClickListener: LinkClickListener? = null
    private var spanColor = ViewUtils.getDefaultColor()
    private val spanClickCallback = SwitchingListener(19, this)
    /**
     * A null subtitleView throws into the catch below, so it is logged and not propagated; any
     * failure in colorizeLinks is handled the same way.
     */
    fun updateSpanSubtitle() {
        try {
            val titleView = subtitleView
                ?: throw IllegalStateException("subtitle is null")

            val sub = subtitleView.text
            if (TextUtils.isEmpty(sub)) {
                TwsLogUtils.logInfo(TAG, "interceptHyperLink mSubtitle == null")
                return
            }
            // SpanHost.instance is created on first use and reused on later calls.
            if (SpanHost.instance == null) {
                SpanHost.instance = SpanHost()
            }
            titleView.movementMethod = SpanHost.instance
            // The text already shown is passed back in, so each theme callback runs colorizeLinks
            // again with the new spanColor.
            titleView.text = context.colorizeLinks(sub, spanColor, spanClickCallback)
        } catch (e: Exception) {
            TwsLogUtils.logError(TAG, "initSubtitleClickableSpan error:", e)
            return
        }
    }

    override fun setSubtitle(subtitle: CharSequence) {
        super.setSubtitle(subtitle)
        updateSpanSubtitle()
    }

    /**
     * These widget setters are empty overrides, so calls to them leave the item unchanged.
     */
    override fun setArrowBlueWidgetColor(colorStateList: ColorStateList?) {}
    override fun setLoadingVisible(visible: Boolean) {}
    override fun setTextWidgetColor(colorStateList: ColorStateList?) {}
    override fun setTextWidgetStr(text: String?) {}
    override fun setViewDefaultColor() {
        spanColor = ResUtils.getThemeColor(R.color.tw_noise_mode_checked_color)
        updateSpanSubtitle()
    }

    override fun setSystemColorRom13AndLess(highLightAlpha: Float) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            spanColor = SystemStyleConfig.d
            updateSpanSubtitle()
        } else {
            setViewDefaultColor()
        }
    }

    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        // Day mode reads colors[2] and night mode colors[1], as CustomTabView does.
        spanColor = colors[2]
        updateSpanSubtitle()
    }

    override fun setSystemColorNightModeRom14(colors: IntArray) {
        spanColor = colors[1]
        updateSpanSubtitle()
    }

    companion object {
        private const val TAG = "SpanSubtitleListContent"
    }

    init {
        // Runs once after the superclass constructor; if the subtitle is not set yet, it only
        // logs.
        updateSpanSubtitle()
    }
}
