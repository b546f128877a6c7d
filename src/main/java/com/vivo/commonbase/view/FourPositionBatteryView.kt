/*
 * Hosts four battery-display children (left, top, right, bottom) inflated from one layout and
 * tracks which side is current through the `orientation` field. Switching sides hides the current
 * child, shows the new one and passes it a per-side orientation code. Level updates, image resets
 * and the three progress getters go to the first visible child, checked in left, top, right,
 * bottom order. The full-battery path fades the old child out through `AnimationUtils2` once an
 * orientation exists. The two scale methods rebuild margins and sizes from fixed dp values
 * multiplied by a caller-supplied factor.
 */
package com.vivo.commonbase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vivo.commonbase.R
import com.vivo.commonbase.round.RoundConstraintLayout
import app.compat.AnimationUtils2
import app.compat.BatteryIconModel
import app.compat.ViewUtils
import app.delegate.BatteryType
import app.delegate.PositionClickListener

/**
 * Visibility and `orientation` are kept in step only by the methods below, so most forwarding
 * methods assume that at most one child is visible.
 */
class FourPositionBatteryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Null until the first orientation is applied. Writing it directly changes which child
     * `getBatteryView` returns but does not change any child's visibility.
     */
    @JvmField
    var orientation: BatteryType? = null
    /**
     * Each child is nullable because its `findViewById` lookup is nullable, so every use below
     * goes through a null check or a safe call.
     */
    val leftView: PairBatteryHorizontalAndVerticalView?
    val topView: PairBatteryHorizontalAndVerticalView?
    val rightView: PairBatteryHorizontalAndVerticalView?
    val bottomView: PairBatteryHorizontalAndVerticalView?
    val batteryContainer: RoundConstraintLayout?


    init {
        // With `attachToRoot` true, `inflate` returns this frame, so the lookups below search the
        // newly attached children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_four_position_battery, this, true)
        leftView = view.findViewById<PairBatteryHorizontalAndVerticalView>(R.id.left_view)
        topView = view.findViewById<PairBatteryHorizontalAndVerticalView>(R.id.top_view)
        rightView = view.findViewById<PairBatteryHorizontalAndVerticalView>(R.id.right_view)
        bottomView = view.findViewById<PairBatteryHorizontalAndVerticalView>(R.id.bottom_view)
        batteryContainer = view.findViewById<RoundConstraintLayout>(R.id.batteryContainer)
    }

    /**
     * Called by `setOrientationAndFullBattery` after its equality guard, and by
     * `reapplyOrientation` without one. The old child is read before `orientation` is reassigned
     * at the end.
     */
    private fun setOrientationAndFullBatteryInner(value: BatteryType) {
        val batteryView = getBatteryView()
        // First placement shows the view directly at full battery; later changes fade the current view out first
        if (this.orientation == null) {
            // On this branch `orientation` is null, so `getBatteryView` returns null and this hide
            // has no effect.
            batteryView?.visibility = View.GONE
            if (value == BatteryType.LEFT) {
                leftView?.visibility = View.VISIBLE
                // The codes are LEFT→1, TOP→2, RIGHT→3, BOTTOM→0, the same mapping
                // `setOrientation` uses.
                leftView?.setOrientation(1)
            } else if (value == BatteryType.TOP) {
                topView?.visibility = View.VISIBLE
                topView?.setOrientation(2)
            } else if (value == BatteryType.RIGHT) {
                rightView?.visibility = View.VISIBLE
                rightView?.setOrientation(3)
            } else if (value == BatteryType.BOTTOM) {
                bottomView?.visibility = View.VISIBLE
                bottomView?.setOrientation(0)
            }
            // Arguments run right, left, box and then case charging, so both buds and the box show
            // 100 and the case shows 0.
            updateBatteryLevel(100,100,100,0)
        } else {
            if (value == BatteryType.LEFT) {
                // This branch only starts the fade. It does not make the new child visible here.
                // The listener gets the old view, this frame and an index of LEFT→`DEFAULT_VALUE`
                // (0), TOP→1, RIGHT→2, BOTTOM→3, which differs from the orientation codes above.
                AnimationUtils2.fadeOut(batteryView, false, PositionClickListener(batteryView, this,DEFAULT_VALUE))
            } else if (value == BatteryType.TOP) {
                AnimationUtils2.fadeOut(batteryView, false, PositionClickListener(batteryView, this, 1))
            } else if (value == BatteryType.RIGHT) {
                AnimationUtils2.fadeOut(batteryView, false, PositionClickListener(batteryView, this, 2))
            } else if (value == BatteryType.BOTTOM) {
                AnimationUtils2.fadeOut(batteryView, false, PositionClickListener(batteryView, this, 3))
            }
        }
        // From here on `getBatteryView` returns the new side's child, even while the old one may
        // still be fading.
        this.orientation = value
    }


    /**
     * Selects the target by visibility, not by `orientation`. If no child is visible, the call
     * does nothing.
     */
    fun updateBatteryLevel(rightBattery: Int, leftBattery: Int, boxBattery: Int, caseCharging: Int) {
        if (leftView != null && leftView.visibility == VISIBLE) {
            leftView.updateBatteryLevels(rightBattery, leftBattery, boxBattery, caseCharging)
        } else if (topView != null && topView.visibility == VISIBLE) {
            topView.updateBatteryLevels(rightBattery, leftBattery, boxBattery, caseCharging)
        } else if (rightView != null && rightView.visibility == VISIBLE) {
            rightView.updateBatteryLevels(rightBattery, leftBattery, boxBattery, caseCharging)
        } else if (bottomView != null && bottomView.visibility == VISIBLE) {
            bottomView.updateBatteryLevels(rightBattery, leftBattery, boxBattery, caseCharging)
        }
    }

    /**
     * Re-applies the visible child's own stored left, right and box image resources to itself.
     */
    fun resetBatteryView() {
        if (leftView != null && leftView.visibility == VISIBLE) {
            leftView.setEarbudsImageRes(leftView.earbudsImageResLeft, leftView.earbudsImageResRight, leftView.boxImageRes)
        } else if (topView != null && topView.visibility == VISIBLE) {
            topView.setEarbudsImageRes(topView.earbudsImageResLeft, topView.earbudsImageResRight, topView.boxImageRes)
        } else if (rightView != null && rightView.visibility == VISIBLE) {
            rightView.setEarbudsImageRes(rightView.earbudsImageResLeft, rightView.earbudsImageResRight, rightView.boxImageRes)
        } else if (bottomView != null && bottomView.visibility == VISIBLE) {
            bottomView.setEarbudsImageRes(bottomView.earbudsImageResLeft, bottomView.earbudsImageResRight, bottomView.boxImageRes)
        }
    }

    /**
     * Uses 52dp for the bottom margin and 50dp for the top margin. `scaleLayoutSizes` writes the
     * same margins as 60dp, so whichever method runs last decides them. Each value is scale × the
     * dp-to-pixel result, truncated by `toInt`.
     */
    fun scaleMargins(scale:Float) {
        val bottomParams = bottomView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (bottomParams != null) {
            bottomParams.bottomMargin = (scale * ViewUtils.dpToPixel(context, 52.0f)).toInt()
            // Assigning the params back is what makes the view lay out again with the new margin.
            bottomView?.layoutParams = bottomParams
        }

        val topParams = topView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (topParams != null) {
            topParams.topMargin = (scale * ViewUtils.dpToPixel(context, 50.0f)).toInt()
            topView?.layoutParams = topParams
        }
    }

    /**
     * Sizes the container to 360×310dp times the scale. For example, at a scale of 0.5 it becomes
     * half the pixel value of 360dp by half that of 310dp.
     */
    fun scaleLayoutSizes(scale: Float) {
        val batteryLp = batteryContainer?.layoutParams as? ViewGroup.MarginLayoutParams
        batteryLp?.width = (scale * ViewUtils.dpToPixel(context, 360.0f)).toInt()
        batteryLp?.height = (scale * ViewUtils.dpToPixel(context, 310.0f)).toInt()
        batteryContainer?.layoutParams = batteryLp

        val topParams = topView?.layoutParams as? ViewGroup.MarginLayoutParams
        topParams?.topMargin = (scale * ViewUtils.dpToPixel(context, 60.0f)).toInt()
        topView?.layoutParams = topParams

        val bottomParams = bottomView?.layoutParams as? ViewGroup.MarginLayoutParams
        bottomParams?.bottomMargin = (scale * ViewUtils.dpToPixel(context, 60.0f)).toInt()
        bottomView?.layoutParams = bottomParams

        val leftParams = leftView?.layoutParams as? ViewGroup.MarginLayoutParams
        leftParams?.topMargin = (scale * ViewUtils.dpToPixel(context, 60.0f)).toInt()
        leftParams?.marginStart = (scale * ViewUtils.dpToPixel(context, 30.0f)).toInt()
        // Only the side children get a minimum width (64dp scaled). The top and bottom children
        // keep theirs.
        leftView?.minimumWidth = (scale * ViewUtils.dpToPixel(context, 64.0f)).toInt()
        leftView?.layoutParams = leftParams

        val rightParams = rightView?.layoutParams as? ViewGroup.MarginLayoutParams
        rightParams?.topMargin = (scale * ViewUtils.dpToPixel(context, 60.0f)).toInt()
        rightParams?.marginEnd = (scale * ViewUtils.dpToPixel(context, 30.0f)).toInt()
        rightView?.minimumWidth = (scale * ViewUtils.dpToPixel(context, 64.0f)).toInt()
        rightView?.layoutParams = rightParams

        // The children scale their own contents only after their margins here have been set.
        topView?.applyScale(scale)
        bottomView?.applyScale(scale)
        leftView?.applyScale(scale)
        rightView?.applyScale(scale)
    }

    /**
     * Maps `orientation` straight to a child. A null orientation gives null, whatever the
     * visibility.
     */
    fun getBatteryView(): PairBatteryHorizontalAndVerticalView? {
        val item = when (orientation) {
            BatteryType.LEFT -> leftView
            BatteryType.TOP -> topView
            BatteryType.RIGHT -> rightView
            BatteryType.BOTTOM -> bottomView
            else -> null
        }
        return item
    }

    /**
     * Returns an empty string when no child is visible.
     */
    fun getBoxBatteryProcess(): String? {
        if (leftView != null && leftView.visibility == VISIBLE) {
            return leftView.getBoxBatteryProcess()
        } else if (topView != null && topView.visibility == VISIBLE) {
            return topView.getBoxBatteryProcess()
        } else if (rightView != null && rightView.visibility == VISIBLE) {
            return rightView.getBoxBatteryProcess()
        } else if (bottomView != null && bottomView.visibility == VISIBLE) {
            return bottomView.getBoxBatteryProcess()
        }
        return ""
    }

    /**
     * Same visible-child order as `getBoxBatteryProcess`, with an empty string when none is
     * visible.
     */
    fun getLeftBatteryProcess(): String? {
        if (leftView != null && leftView.visibility == VISIBLE) {
            return leftView.getLeftBatteryProcess()
        } else if (topView != null && topView.visibility == VISIBLE) {
            return topView.getLeftBatteryProcess()
        } else if (rightView != null && rightView.visibility == VISIBLE) {
            return rightView.getLeftBatteryProcess()
        } else if (bottomView != null && bottomView.visibility == VISIBLE) {
            return bottomView.getLeftBatteryProcess()
        }
        return ""
    }

    /**
     * Same visible-child order as the other progress getters, with an empty string when none is
     * visible.
     */
    fun getRightBatteryProcess(): String? {
        if (leftView != null && leftView.visibility == VISIBLE) {
            return leftView.getRightBatteryProcess()
        } else if (topView != null && topView.visibility == VISIBLE) {
            return topView.getRightBatteryProcess()
        } else if (rightView != null && rightView.visibility == VISIBLE) {
            return rightView.getRightBatteryProcess()
        } else if (bottomView != null && bottomView.visibility == VISIBLE) {
            return bottomView.getRightBatteryProcess()
        }
        return ""
    }

    /**
     * Applied to all four children, visible or not, so a side shown later already has the current
     * icons.
     */
    fun setBatteryIconRes(batteryIconModel: BatteryIconModel) {
        leftView?.setBatteryIconRes(batteryIconModel)
        topView?.setBatteryIconRes(batteryIconModel)
        rightView?.setBatteryIconRes(batteryIconModel)
        bottomView?.setBatteryIconRes(batteryIconModel)
    }

    /**
     * Targets the child by `orientation`, not by visibility. Right after a fade-path change, this
     * is the new side's child.
     */
    fun setEarbudsUiMode(mode: Boolean) {
        val batteryView = getBatteryView()
        batteryView?.setEarbudsUiMode(mode)
    }

    /**
     * An immediate switch with no fade and no battery reset. Passing the current orientation
     * returns early without doing anything.
     */
    fun setOrientation(value: BatteryType) {
        if (value == this.orientation) {
            return
        }
        val batteryView = getBatteryView()
        batteryView?.visibility = View.GONE
        if (value == BatteryType.LEFT) {
            leftView?.visibility = View.VISIBLE
            leftView?.setOrientation(1)
        } else if (value == BatteryType.TOP) {
            topView?.visibility = View.VISIBLE
            topView?.setOrientation(2)
        } else if (value == BatteryType.RIGHT) {
            rightView?.visibility = View.VISIBLE
            rightView?.setOrientation(3)
        } else if (value == BatteryType.BOTTOM) {
            bottomView?.visibility = View.VISIBLE
            bottomView?.setOrientation(0)
        }
        this.orientation = value
    }

    /**
     * The equality guard makes a repeat call a no-op. `reapplyOrientation` skips this guard.
     */
    fun setOrientationAndFullBattery(value: BatteryType) {
        if (value == this.orientation) {
            return
        }
        setOrientationAndFullBatteryInner(value)
    }

    companion object {
        /**
         * Serves as the LEFT index passed to `PositionClickListener`.
         */
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun reapplyOrientation(view: FourPositionBatteryView) {
            val type = view.orientation
            if (type != null) {
                view.setOrientationAndFullBatteryInner(type)
            }
        }
    }
}
