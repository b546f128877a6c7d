/*
 * Shows a row of four tabs for reduction modes 2, 1, 0 and 4 and turns touches on them into mode
 * requests. onTouch handles only tabs other than the current reductionMode: a press fades the tab
 * to 0.3 alpha, and a release or cancel fades it back. A release not preceded by a cancel also
 * asks modeChangeListener, as a HomePresenter, to run the wear check for that tab's mode. The
 * selected tab changes only when setReductionMode is called, which restyles all four tabs.
 * onMeasure shrinks the tabs' content when the row is too narrow.
 */
package com.vivo.tws.settings.home.widget.noice

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import androidx.preference.LogJoiner
import androidx.preference.Preference
import com.vivo.tws.settings.home.widget.ControllerConstructListener
import com.vivo.ui.base.widget.CustomTabView
import editlayout.AnimationListener
import logutil.TwsLogUtils
import app.home.presenter.HomePresenter
import toolbar.MessageBuilder

// 四个模式tab
class NoiseTabGroupView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnTouchListener {
    private val tag: String = "NoiseTabGroupView"

    // 四个模式tab
    val tabMode2: CustomTabView
    val tabMode1: CustomTabView
    val tabMode0: CustomTabView
    val tabMode4: CustomTabView
    /**
     * Action of the previous touch event on any tab. onTouch saves it only after handling, so
     * handleTouchEvent compares against the earlier event.
     */
    var lastTouchAction = 0
    /**
     * Passed to onWearStateCheck on release; may be null.
     */
    var preference: Preference? = null
    var initialMode = 1
    var pendingMode = 0
    // Tab点击事件回调接口
    var modeChangeListener: ControllerConstructListener? = null
    /**
     * Shared by the press and release animations and built in init from fixed control points.
     */
    private val interpolator: PathInterpolator


    /**
     * Changed only through setReductionMode; onTouch ignores the tab whose mode equals it.
     */
    var reductionMode = 1
        private set

    /**
     * Alpha that a pressed tab fades to, and the start value of the release fade. The down and up
     * fades last 200 and 250 ms.
     */
    private val pressedAlpha = 0.3f
    private val downDuration = 200
    private val upDuration = 250
    /**
     * Tabs narrower than 80dp shrink their content, but never below 60% scale.
     */
    private val minTabWidthDp = 80f
    private val minContentScale = 0.6f

    init {
        val controlMainView = LayoutInflater.from(context).inflate(
            R.layout.vivo_noise_control_main_tab_view, this
        )
        tabMode2 = controlMainView.findViewById<CustomTabView>(R.id.mode_ug_view)!!
        tabMode1 = controlMainView.findViewById<CustomTabView>(R.id.mode_un_view)!!
        tabMode0 = controlMainView.findViewById<CustomTabView>(R.id.mode_off_view)!!

        tabMode4 = controlMainView.findViewById<CustomTabView>(R.id.mode_vi_view)!!

        tabMode2.setOnTouchListener(this)
        tabMode1.setOnTouchListener(this)
        tabMode0.setOnTouchListener(this)
        tabMode4.setOnTouchListener(this)

        interpolator = PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f)
    }

    /**
     * Returns false in every case, so the touched tab still gets the event for its own handling,
     * such as the click listeners from setClickListener.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // 仅处理非当前模式的tab
        if (v.getId() == R.id.mode_un_view && reductionMode != 1) {
            handleTouchEvent(event, tabMode1, 1)
        }else if (v.getId() == R.id.mode_off_view && reductionMode != 0) {
            handleTouchEvent(event, tabMode0, 0)
        }else if (v.getId() == R.id.mode_ug_view && reductionMode != 2) {
            handleTouchEvent(event, tabMode2, 2)
        }else if (v.getId() == R.id.mode_vi_view && reductionMode != 4) {
            handleTouchEvent(event, tabMode4, 4)
        }
        lastTouchAction = event.getAction()
        // 不消费事件
        return false
    }


    private fun setDownAnimation(view: View?) {
        if (view == null) {
            TwsLogUtils.logError(tag, "setDownAnimation, view is null!")
            return
        }
        // Starts from 1 regardless of the tab's current alpha.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, this.pressedAlpha)
        val animatorSet: AnimatorSet = AnimatorSet().apply {
            setDuration(this@NoiseTabGroupView.downDuration.toLong())
            setInterpolator(this@NoiseTabGroupView.interpolator)
            playTogether(alphaAnimator)
        }
        animatorSet.start()
    }

    private fun setUpAnimation(target: View?) {
        if (target == null) {
            TwsLogUtils.logError(tag, "setUpAnimation, view is null!")
            return
        }
        val alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", this.pressedAlpha, 1f)
        val animatorSet: AnimatorSet = AnimatorSet().apply {
            duration = this@NoiseTabGroupView.upDuration.toLong()
            setInterpolator(this@NoiseTabGroupView.interpolator)
            playTogether(alphaAnimator)
            // The listener receives this group and the released tab.
            addListener(AnimationListener(this@NoiseTabGroupView, target))
        }
        animatorSet.start()
    }

    fun resetAllTabs() {
        tabMode2.cancelAnimators()
        tabMode1.cancelAnimators()
        tabMode0.cancelAnimators()
        tabMode4.cancelAnimators()
    }

    /**
     * 点击切换
     */
    fun handleTouchEvent(event: MotionEvent, view: View?, index: Int) {
        TwsLogUtils.logDebug(tag, "handleTouchEvent, action: " + event.getAction())
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                setDownAnimation(view)
            }

            MotionEvent.ACTION_UP -> {
                // An UP right after a CANCEL is ignored: no release animation and no wear check.
                if (lastTouchAction == MotionEvent.ACTION_CANCEL) {
                    TwsLogUtils.logInfo(tag, "lastTouchAction == MotionEvent.ACTION_CANCEL")
                    return
                }
                setUpAnimation(view)
                // index is the tab's mode; no tab is reselected here.
                if (this.modeChangeListener != null) {
                    (this.modeChangeListener!! as HomePresenter).onWearStateCheck(preference, false, index)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                setUpAnimation(view)
            }

            else -> {}
        }
    }

    /**
     * Indices other than 0, 1, 2 and 4 are ignored, and reductionMode is not changed.
     */
    fun setTabSelected(index: Int, selected: Boolean) {
        when (index) {
            0 -> tabMode0.setTabSelected(selected)
            1 -> tabMode1.setTabSelected(selected)
            2 -> tabMode2.setTabSelected(selected)
            4 -> tabMode4.setTabSelected(selected)
        }
    }

    /**
     * force reapplies the tab styling even when mode is unchanged. Every tab is restyled, with
     * true for at most the one matching mode, so a mode such as 3 leaves all four unselected.
     */
    fun setReductionMode(mode: Int, force: Boolean) {
        // 过滤相同状态
        if (!force && mode == reductionMode) {
            TwsLogUtils.logDebug(tag, "setReductionMode, no change!")
            return
        }
        LogJoiner.n(MessageBuilder.create(mode, "setReductionMode, mode: ", ", old: "), reductionMode, tag)
        reductionMode = mode
        tabMode2.updateTabViewUi(reductionMode == 2)
        tabMode1.updateTabViewUi(reductionMode == 1)
        tabMode4.updateTabViewUi(reductionMode == 4)
        tabMode0.updateTabViewUi(reductionMode == 0)
    }

    // 窄屏下调整tab内容缩放
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 统计可见tab数量，按等分宽度计算缩放比例
        val childrenList = arrayOf<CustomTabView>(tabMode2, tabMode1, tabMode0, tabMode4).toMutableList()
        // Only visible tabs are counted, so hidden ones give their share of the width to the rest.
        val visibleCount= childrenList.count { it.getVisibility() == View.VISIBLE }
        // 避免除0
        if (visibleCount != 0) {
            val availableWidth: Int = this.getMeasuredWidth() - this.getPaddingStart() - this.getPaddingEnd()
            // Integer division drops the remainder. Example: a measured width of 280px with 20px
            // padding on each side leaves 240px, so four visible tabs get 60px each.
            val effectiveWidth: Int = availableWidth / visibleCount
            // 计算最小宽度目标值
            val metrics = getResources().getDisplayMetrics()
            val minWidth: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,minTabWidthDp,metrics)
            // Continuing the example at density 2, minWidth is 160px and 60/160 = 0.375, which is
            // clamped up to 0.6. At density 1, three visible tabs of 80px each keep a scale of 1.
            val sf: Float = if (effectiveWidth >= minWidth) {
                1.0f
            }else {
                val targetScale = effectiveWidth / minWidth
                // 至少保证60%占比，确保文字等内容不会过小
                if (targetScale < minContentScale) {
                    minContentScale
                }else {
                    targetScale
                }
            }
            // 通知tab内元素缩小，包括图标、文字
            tabMode2.setContentScale(sf)
            tabMode1.setContentScale(sf)
            tabMode0.setContentScale(sf)
            tabMode4.setContentScale(sf)
        }
    }

    /**
     * Forwards the same listener to each of the four tabs.
     */
    fun setClickListener(onClickListener: OnClickListener?) {
        tabMode2.setOnClickListener(onClickListener)
        tabMode1.setOnClickListener(onClickListener)
        tabMode0.setOnClickListener(onClickListener)
        tabMode4.setOnClickListener(onClickListener)
    }

    /**
     * Applies the alpha through each tab's setViewAlpha; this row's own alpha stays unchanged.
     */
    fun setViewAlpha(alpha: Float) {
        tabMode2.setViewAlpha(alpha)
        tabMode1.setViewAlpha(alpha)
        tabMode0.setViewAlpha(alpha)
        tabMode4.setViewAlpha(alpha)
    }

    companion object {
        const val STATE_DEFAULT: Int = 0
    }
}
