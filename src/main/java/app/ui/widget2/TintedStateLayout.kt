/*
 * Base card layout that tints its icon, title and state text by selection and fades its background
 * colour between a normal and a primary colour. onFinishInflate resolves both colours and applies
 * the corner styling. The three view fields start null, and refreshColors skips any that are still
 * null. A touch down fades alpha to 0.3, and a release or cancel fades it back to 1. Disabling
 * dims the card to 0.5 and clears the selection.
 */
package app.ui.widget2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import annotations.ProxyFactory
import app.R
import app.compat.ResUtils
import app.compat.ViewUtils
import app.delegate.SwitchingAnimatorListener
import app.json.CommonUtils
import app.tabs.anim.ColorAnimatorListener
import app.util3.ColorEvaluator
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.RoundCornerUtils
import com.torviria.core.utils.SystemStyleConfig

abstract class TintedStateLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Background colour while selected, resolved in onFinishInflate from the platform version.
     */
    var mPrimaryColor = 0

    var mDisableColor = 0

    /**
     * Background colour while unselected, chosen by tablet or phone mode.
     */
    var mNormalColor = 0

    var mImgIcon: ImageView? = null
    var mTvTitle: TextView? = null
    var mTvState: TextView? = null

    /**
     * Has no listener, so alpha stays at 0.3 until setUpAnimation runs on release or cancel.
     */
    private fun setDownAnimation(view: View) {
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f)
        val animSet = AnimatorSet()
        animSet.setDuration(200L)
        animSet.interpolator = interpolator
        animSet.playTogether(alphaAnim)
        animSet.start()
    }

    /**
     * StateAnimationListener mode 0 forces alpha to 1 on end or cancel, so the card never stays
     * dimmed.
     */
    private fun setUpAnimation(view: View) {
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f)
        val animSet = AnimatorSet()
        animSet.setDuration(250L)
        animSet.interpolator = interpolator
        animSet.playTogether(alphaAnim)
        animSet.addListener(StateAnimationListener(0, view))
        animSet.start()
    }

    /**
     * Interpolates packed ARGB ints through ColorEvaluator over 200 ms. Both listeners receive
     * this layout together with the target colour.
     */
    fun animateColor(from: Int, to: Int) {
        val anim = ValueAnimator.ofInt(from, to)
        anim.duration = 200L
        anim.setEvaluator(ColorEvaluator())
        anim.addUpdateListener(SwitchingAnimatorListener(6, this))
        anim.addListener(ColorAnimatorListener(this, to, 1))
        anim.start()
    }

    /**
     * Each view picks its selected or tinted colour from isSelected at call time, so it must run
     * again after the selection changes.
     */
    fun refreshColors() {
        val iv = mImgIcon
        if (iv != null) {
            iv.setColorFilter(
                mContext.getColor(
                    if (this.isSelected) R.color.color_selected_address_icon else R.color.color_tint_address_icon
                )
            )
        }
        val tv = mTvTitle
        if (tv != null) {
            tv.setTextColor(
                mContext.getColor(
                    if (this.isSelected) R.color.color_selected_title else R.color.color_tint_title
                )
            )
        }
        val sv = mTvState
        if (sv != null) {
            sv.setTextColor(
                mContext.getColor(
                    if (this.isSelected) R.color.color_selected_summary else R.color.color_tint_summary
                )
            )
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Tablet mode uses the tablet card colour; otherwise the plain card colour is used.
        var bgColor = R.color.color_card_tablet
        if (!ViewUtils.isTabletMode()) {
            bgColor = R.color.color_card
        }
        this.mNormalColor = ResUtils.getThemeColor(bgColor)

        var disableOrBgColor = R.color.color_card
        this.mDisableColor = ResUtils.getThemeColor(disableOrBgColor)

        SystemStyleConfig.e()
        RoundCornerUtils.i(this, ProxyFactory.createProxy(SystemStyleConfig.i, CommonUtilsAliases.r(12.0f).toFloat(), 0, 3))

        CommonUtils.isNewStyle()

        // Version 15 and above uses the summary colour as the selected background; older versions
        // use the title colour.
        var getColorChecked = mContext.getColor(R.color.color_tablet_summary)
        if (!ViewUtils.isVersion15OrAbove()) {
            getColorChecked = mContext.getColor(R.color.color_tablet_title)
        }
        this.mPrimaryColor = getColorChecked

        val bgColorId = this.mNormalColor
        this.setBackgroundColor(bgColorId)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A disabled card passes touches on without any fade.
        if (!this.isEnabled) {
            return super.onTouchEvent(event)
        }
        // A null event counts as action 0 (ACTION_DOWN) and starts the down fade. Actions 1 (UP)
        // and 3 (CANCEL) start the up fade, and MOVE is ignored.
        val action = event?.action ?: 0
        if (action != 0) {
            if (action == 1 || action == 3) {
                setUpAnimation(this)
            }
        } else {
            setDownAnimation(this)
        }
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            this.alpha = 1.0f
        } else {
            // Clearing selection goes through setSelected below, so a selected card animates back
            // to the normal colour. Re-enabling does not restore the selection.
            this.alpha = 0.5f
            this.isSelected = false
        }
    }

    fun setIcon(iconRes: Int) {
        mImgIcon?.setImageResource(iconRes)
        refreshColors()
    }

    fun setStateText(stateText: String) {
        mTvState?.text = stateText
        refreshColors()
    }

    fun setTitle(text: String) {
        mTvTitle?.text = text
        refreshColors()
    }

    override fun setSelected(selected: Boolean) {
        // Returning early on an unchanged value avoids restarting the colour animation.
        if (selected == this.isSelected) return
        super.setSelected(selected)

        if (selected) {
            // For example, selecting animates from mNormalColor to mPrimaryColor over 200 ms, and
            // deselecting reverses it.
            animateColor(this.mNormalColor, this.mPrimaryColor)
        } else {
            animateColor(this.mPrimaryColor, this.mNormalColor)
        }
        refreshColors()
    }

    companion object {
        /**
         * Shared by the down and up fades of every instance.
         */
        val interpolator = PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f)
    }
}
