/*
 * Shows a tab made of an icon, a background image and a label, and colors all three by checked
 * state. Theme callbacks set checkedColor, iconCheckedColor or disabledColor and then call
 * refreshColors, which repaints at once through updateTabViewUi. setTabSelected instead starts
 * three 200 ms color animators, one per part, that paint through the companion helpers. The view
 * observes the host lifecycle only while attached, and only if its context is a LifecycleOwner.
 */
package com.vivo.ui.base.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.SystemStyleConfig
import app.compat.ResUtils
import app.compat.ViewUtils
import locale.LanguageUtils
import logging.LogHelper
import logutil.TwsLogUtils
import rom.RomUtils
import strings.StringUtils
import util.ArgbColorEvaluator
import java.util.Vector

class CustomTabView(private val context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), VThemeIconUtils.ISystemColorRom14, LifecycleEventObserver {
    private val iconView: ImageView
    private val bgView: ImageView
    private val textView: TextView
    private val container: RelativeLayout
    var checked = false
    /**
     * Every animator started by startColorAnimator stays here until cancelAnimators cancels and
     * clears the whole list.
     */
    private val animators = Vector<Animator>()
    private var checkedColor = 0
    private var disabledColor = 0
    private var iconCheckedColor = 0
    /**
     * uncheckedColor and bgColor are fixed in init; theme callbacks change only the checked,
     * disabled and icon colors.
     */
    private val uncheckedColor: Int
    private val bgColor: Int
    /**
     * init appends the attribute at index 1, or an empty string when it is absent;
     * ColorAnimatorListener logs with this tag.
     */
    var logTag = "CustomTabView_"
    private fun setBgColorFilter(color: Int) {
        bgView.setColorFilter(color)
    }

    private fun setColorFilter(color: Int) {
        iconView.setColorFilter(color)
    }

    private fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Repeats the same SystemStyleConfig.k call made at the end of init, on every resume.
            Lifecycle.Event.ON_RESUME -> SystemStyleConfig.k(context, true, this, 0)
            else -> {}
        }
    }

    /**
     * Each cancel fires ColorAnimatorListener.onAnimationCancel, so every part that is still
     * animating jumps to its end color before the list is emptied.
     */
    fun cancelAnimators() {
        for (animator in animators) {
            animator.cancel()
        }
        animators.clear()
    }

    fun startColorAnimator(
        startColor: Int,
        endColor: Int,
        updateListener: ValueAnimator.AnimatorUpdateListener?,
        changeType: Int
    ) {
        // The evaluator set below replaces ValueAnimator's default integer interpolation between
        // the two color ints.
        val animator =
            ValueAnimator.ofInt(startColor, endColor)
        val duration: Long = 200
        animator.duration = duration
        animator.setEvaluator(ArgbColorEvaluator())
        animator.addUpdateListener(updateListener)
        animator.addListener(ColorAnimatorListener(this, changeType, endColor))
        // The animator is stored before it starts, so cancelAnimators can reach it from its first
        // frame.
        animators.add(animator)
        animator.start()
    }

    fun updateTextSize() {
        // The label is forced to 12 dp only when the current language code does not start with zh;
        // otherwise it keeps its layout size.
        if (!StringUtils.startsWith(LanguageUtils.getCurrentLanage(), "zh")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        refreshColors()
    }

    fun refreshColors() {
        updateTabViewUi(checked)
    }

    fun updateTabViewUi(isChecked: Boolean) {
        TwsLogUtils.logDebug(
            logTag,
            "updateTabViewUi, checked: " + isChecked + ", isEnabled " + isEnabled
        )
        checked = isChecked
        // Only this view's own alpha is reset to 1; the child alphas set by setViewAlpha stay.
        alpha = 1f
        val bg = bgView
        val icon = iconView
        val text = textView
        // Checked: text uses checkedColor, icon uses iconCheckedColor, and the background uses
        // checkedColor when enabled and disabledColor when not. Unchecked: text and icon use
        // uncheckedColor, and the background color is read from resources whatever isEnabled is.
        if (isChecked) {
            text.setTextColor(checkedColor)
            icon.setColorFilter(iconCheckedColor)
            bg.setColorFilter(if (isEnabled) checkedColor else disabledColor)
        } else {
            text.setTextColor(uncheckedColor)
            icon.setColorFilter(uncheckedColor)
            bg.setColorFilter(context.resources.getColor(R.color.tw_noise_mode_unchecked_bg_color))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is added on attach and removed on detach, so onStateChanged gets ON_RESUME
        // only while the view is in a window.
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

    /**
     * Passes scale with the bounds 0.5 and 1.0 to MiscUtils.e and applies the result to both axes
     * of container.
     */
    fun setContentScale(scale: Float) {
        val clampedScale = com.bumptech.glide.MiscUtils.e(scale, 0.5f, 1.0f)
        container.scaleX = clampedScale
        container.scaleY = clampedScale
    }

    override fun setMyDynamicColor() {
        // The fetched dynamic color becomes checkedColor before the refresh.
        checkedColor = VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F)
        refreshColors()
    }

    override fun setSystemColorRom13AndLess(highLightAlpha: Float) {
        // When SystemStyleConfig.h() is true, SystemStyleConfig.e() is called before
        // SystemStyleConfig.d is read as checkedColor; otherwise the resource defaults are
        // restored.
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            checkedColor = SystemStyleConfig.d
            refreshColors()
        } else {
            setViewDefaultColor()
        }
    }

    fun setTabSelected(selected: Boolean) {
        LogHelper.logFlag("setNoiseModeSelected, checked: ", logTag, selected)
        // checked changes before the animators start, so setTabSelectedIfNeed sees the new state
        // while the colors are still moving. Example, selected true on an enabled tab: text goes
        // from uncheckedColor to checkedColor, icon from uncheckedColor to iconCheckedColor, and
        // background from bgColor to checkedColor. False runs each in reverse.
        checked = selected
        val unchecked = uncheckedColor
        // changeType 1: text color, 2: icon color, 3: background color
        startColorAnimator(
            if (selected) unchecked else checkedColor,
            if (selected) checkedColor else unchecked,
            ValueAnimator.AnimatorUpdateListener { updateTextColorAnim(this, it) },
            1
        )
        val iconSelected = checked
        startColorAnimator(
            if (iconSelected) unchecked else iconCheckedColor,
            if (iconSelected) iconCheckedColor else unchecked,
            ValueAnimator.AnimatorUpdateListener { updateIconColorAnim(this, it) },
            2
        )
        val bgSelected = checked
        val bgCheckedColor = if (isEnabled) checkedColor else disabledColor
        // The background animates from bgColor to checkedColor, or to disabledColor when the tab
        // is disabled.
        startColorAnimator(
            if (bgSelected) bgColor else bgCheckedColor,
            if (bgSelected) bgCheckedColor else bgColor,
            ValueAnimator.AnimatorUpdateListener { updateBgColorAnim(this, it) },
            3
        )
    }

    fun setTabSelectedIfNeed(selected: Boolean) {
        // When the state already matches, the call is skipped, so a repeated selection does not
        // restart the animations.
        if (selected != checked) {
            setTabSelected(selected)
        }
    }

    /**
     * Example: 0.5 gives text alpha 0.5 and icon imageAlpha 127, because 127.5 truncates.
     * refreshColors then sets this view's own alpha back to 1.
     */
    fun setViewAlpha(viewAlpha: Float) {
        textView.alpha = viewAlpha
        iconView.imageAlpha = (viewAlpha * 255).toInt()
        refreshColors()
    }

    /**
     * Restores the resource checked and icon colors; disabledColor keeps its last value, which
     * after a Rom14 callback equals that callback's checkedColor.
     */
    override fun setViewDefaultColor() {
        checkedColor =
            if (ViewUtils.isVersion15OrAbove()) context.getColor(R.color.tw_noise_mode_checked_color) else context.getColor(
                R.color.tw_v4_noise_mode_checked_color
            )
        iconCheckedColor = ResUtils.getThemeColor(R.color.who_can_find_item_title_color)
        refreshColors()
    }

    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        // Day mode reads index 2 and night mode index 1, so colors needs at least three entries
        // here. disabledColor follows checkedColor, and a checkedColor that ViewUtils.isWhiteColor
        // judges white gets a black icon.
        checkedColor = colors[2]
        disabledColor = checkedColor
        iconCheckedColor =
            if (ViewUtils.isWhiteColor(checkedColor)) Color.parseColor("#000000") else ResUtils.getThemeColor(
                R.color.who_can_find_item_title_color
            )
        refreshColors()
    }

    override fun setSystemColorNightModeRom14(colors: IntArray) {
        checkedColor = colors[1]
        disabledColor = checkedColor
        iconCheckedColor =
            if (ViewUtils.isWhiteColor(checkedColor)) Color.parseColor("#000000") else ResUtils.getThemeColor(
                R.color.who_can_find_item_title_color
            )
        refreshColors()
    }

    init {
        // The layout inflates into this view, so the finds below search its own children.
        val view = LayoutInflater.from(context).inflate(R.layout.tw_noise_mode_tab_item, this)
        iconView = view.findViewById(R.id.noise_mode_icon)
        bgView = view.findViewById(R.id.noise_mode_item)
        textView = view.findViewById(R.id.noise_mode_text)
        container = view.findViewById(R.id.tab_container)
        // Index 0 is the icon with a fallback drawable and index 2 the title, which may be null
        // and then leaves the label empty. recycle runs in finally even if a read throws.
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TwsTabLayout)
        val iconId: Int
        val title: String?
        try {
            iconId = typedArray.getResourceId(0, com.leautolink.earmodel.R.drawable.vivo_soundeffect)
            title = typedArray.getString(2)
            var code = typedArray.getString(1)
            if (code == null) {
                code = ""
            }
            logTag += code
        } finally {
            typedArray.recycle()
        }
        textView.text = title
        iconView.setImageResource(iconId)
        RomUtils.supportRomVersion15()
        checkedColor = if (ViewUtils.isVersion15OrAbove()) {
            context.getColor(R.color.tw_noise_mode_checked_color)
        } else {
            context.getColor(R.color.tw_v4_noise_mode_checked_color)
        }
        disabledColor = ResUtils.getThemeColor(R.color.tw_tab_disabled_bg_color)
        iconCheckedColor = ResUtils.getThemeColor(R.color.who_can_find_item_title_color)
        uncheckedColor =
            if (ViewUtils.isThemeEnabled(context)) ResUtils.getThemeColor(ViewUtils.getThemeColor(R.color.vseekbar_blur_progress_selected_color)) else ResUtils.getThemeColor(
                R.color.vseekbar_blur_progress_selected_color
            )
        bgColor = ResUtils.getThemeColor(R.color.tw_noise_mode_unchecked_bg_color)
        // Called last, after every view and color is assigned, so any callback it makes into this
        // view finds them set.
        SystemStyleConfig.k(
            context,
            true,
            this,
            0
        )
    }

    companion object {
        /**
         * ColorAnimatorListener uses these on cancel to reach the private setters with the final
         * color.
         */
        fun applyTextColor(view: CustomTabView, currentColor: Int) {
            view.setTextColor(currentColor)
        }

        fun applyIconColor(view: CustomTabView, currentColor: Int) {
            view.setColorFilter(currentColor)
        }

        fun applyBgColor(view: CustomTabView, currentColor: Int) {
            view.setBgColorFilter(currentColor)
        }

        /**
         * animatedValue is an Int because startColorAnimator builds the animator with ofInt; the
         * three update helpers back setTabSelected's listeners.
         */
        private fun updateTextColorAnim(
            view: CustomTabView,
            valueAnimator: ValueAnimator
        ) {
            view.setTextColor(valueAnimator.animatedValue as Int)
        }

        private fun updateIconColorAnim(
            view: CustomTabView,
            valueAnimator: ValueAnimator
        ) {
            view.setColorFilter(valueAnimator.animatedValue as Int)
        }

        private fun updateBgColorAnim(
            view: CustomTabView,
            valueAnimator: ValueAnimator
        ) {
            view.setBgColorFilter(valueAnimator.animatedValue as Int)
        }
    }
}
