/*
 * Shows earbud and case battery levels in one of two inflated layouts, a horizontal row and a
 * vertical column, each with left, right and case groups plus a single-image group for a device
 * drawn as one box. setOrientation decides which layout is visible. The other methods check
 * boxLayout's visibility to choose which set of groups to read or write. Levels and images written
 * while one layout is visible are not copied to the other when the orientation later flips, except
 * the one-box image, which goes to both single groups. updateBatteryLevels decodes the charging
 * bits and hands each group to updateBatteryGroup.
 */
package com.vivo.commonbase.view

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.AttrIds
import com.vivo.commonbase.R
import app.compat.BatteryIconModel
import app.compat.ViewUtils

class PairBatteryHorizontalAndVerticalView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    /**
     * Container whose width and height setOrientation swaps between MATCH_PARENT and WRAP_CONTENT.
     */
    private val contentLayout: ConstraintLayout?

    private val boxLayout: RelativeLayout?

    val leftGroup: ThirdAppEarbudsBatteryViewGroup?

    val rightGroup: ThirdAppEarbudsBatteryViewGroup?

    val boxGroup: ThirdAppEarbudsBatteryViewGroup?

    private val verticalLayout: LinearLayout?

    private val verticalLeftGroup: ThirdAppEarbudsBatteryViewGroup?

    private val verticalRightGroup: ThirdAppEarbudsBatteryViewGroup?

    private val verticalBoxGroup: ThirdAppEarbudsBatteryViewGroup?

    val singleLeftGroup: ThirdAppEarbudsBatteryViewGroup?

    private val singleRightGroup: ThirdAppEarbudsBatteryViewGroup?

    private var currentOrientation = -1

    /**
     * Last ids passed to setEarbudsImageRes, stored as given, zeros included, whichever layout was
     * visible.
     */
    var earbudsImageResLeft = 0
    var earbudsImageResRight = 0
    var boxImageRes = 0

    init {
        // attachToRoot is true, so the returned view is this ConstraintLayout and every lookup
        // below searches the whole inflated tree.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_battery_and_title, this, true)
        contentLayout = view.findViewById(R.id.layout_both_vertical_bottom)
        boxLayout = view.findViewById(R.id.layout_both_horizontal)
        leftGroup = view.findViewById(R.id.item_left)
        rightGroup = view.findViewById(R.id.item_right)
        boxGroup = view.findViewById(R.id.item_box)
        leftGroup?.refreshContexts()
        rightGroup?.refreshContexts()
        boxGroup?.refreshContexts()
        verticalLayout = view.findViewById(R.id.layout_battery_both_vertical)
        verticalLeftGroup = view.findViewById(R.id.item_vertical_left)
        verticalRightGroup = view.findViewById(R.id.item_vertical_right)
        verticalBoxGroup = view.findViewById(R.id.item_box_vertical)
        verticalLeftGroup?.refreshContexts()
        verticalRightGroup?.refreshContexts()
        verticalBoxGroup?.refreshContexts()
        singleLeftGroup = view.findViewById(R.id.item_left_box)
        singleRightGroup = view.findViewById(R.id.item_right_box)
        singleLeftGroup?.refreshContexts()
        singleRightGroup?.refreshContexts()

        // Index 0 of AttrIds.attrSetThree is read as the starting orientation. A missing attribute
        // gives 0, Configuration.ORIENTATION_UNDEFINED, which takes the horizontal branch.
        val typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrSetThree)
        setOrientation(typedArray.getInt(0, 0))
        typedArray.recycle()
    }


    /**
     * In horizontal mode the single group wins over leftGroup when it is visible. In vertical mode
     * singleRightGroup plays that role, matching where updateBatteryLevels writes the left level.
     */
    fun getLeftBatteryProcess(): String? {
        return if (boxLayout?.visibility == View.VISIBLE) {
            if (singleLeftGroup?.visibility == View.VISIBLE) {
                singleLeftGroup?.batteryProcess
            } else {
                leftGroup?.batteryProcess
            }
        } else {
            if (singleRightGroup?.visibility == View.VISIBLE) {
                singleRightGroup?.batteryProcess
            } else {
                verticalLeftGroup?.batteryProcess
            }
        }
    }

    /**
     * There is no single-group check here, so in one-box mode this reads the hidden right group of
     * the current layout.
     */
    fun getRightBatteryProcess(): String? {
        return if (boxLayout?.visibility == View.VISIBLE) {
            rightGroup?.batteryProcess
        } else {
            verticalRightGroup?.batteryProcess
        }
    }

    fun getBoxBatteryProcess(): String? {
        return if (boxLayout?.visibility == View.VISIBLE) {
            boxGroup?.batteryProcess
        } else {
            verticalBoxGroup?.batteryProcess
        }
    }

    /**
     * 更新电量
     */
    fun updateBatteryLevels(
        leftBattery: Int, rightBattery: Int, boxBattery: Int, deviceBatteryStatus: Int
    ) {
        // Each charging flag is one bit of deviceBatteryStatus: bit 0 left, bit 1 right, bit 2
        // case. For example, status 5 (binary 101) marks left and case as charging and right as
        // not.
        val isLeftCharging = ((deviceBatteryStatus and 0x001) == 0x001)
        val isRightCharging = ((deviceBatteryStatus and 0x002) == 0x002)
        val isBoxCharging = ((deviceBatteryStatus and 0x004) == 0x004)
        // Only the groups of the visible layout are updated, so the hidden layout keeps older
        // levels until it is shown and updated again.
        if (boxLayout?.visibility == View.VISIBLE) {
            updateBatteryGroup(leftGroup, leftBattery, isLeftCharging)
            updateBatteryGroup(rightGroup, rightBattery, isRightCharging)
            updateBatteryGroup(boxGroup, boxBattery, isBoxCharging)
            // The single group shows the left earbud's level, because one-box mode is entered only
            // when just the left image id is set.
            updateBatteryGroup(singleLeftGroup, leftBattery, isLeftCharging)
        } else {
            updateBatteryGroup(verticalLeftGroup, leftBattery, isLeftCharging)
            updateBatteryGroup(verticalRightGroup, rightBattery, isRightCharging)
            updateBatteryGroup(verticalBoxGroup, boxBattery, isBoxCharging)
            updateBatteryGroup(singleRightGroup, leftBattery, isLeftCharging)
        }

    }

    /**
     * 设置耳机图片
     */
    fun setEarbudsImageRes(
        leftResId: Int, rightResId: Int, boxResId: Int
    ) {
        // One-box mode means only the left id is non-zero. For example (5, 0, 0) selects the
        // single groups, while (5, 6, 0) or (5, 0, 7) show the three-group set.
        val isOneBox = leftResId != 0 && rightResId == 0 && boxResId == 0
        earbudsImageResLeft = leftResId
        earbudsImageResRight = rightResId
        boxImageRes = boxResId
        if (isOneBox) {
            singleLeftGroup?.setEarbudsImageResWithUiMode(leftResId)
            singleLeftGroup?.visibility = View.VISIBLE
            leftGroup?.visibility = View.GONE
            rightGroup?.visibility = View.GONE
            boxGroup?.visibility = View.GONE

            // singleRightGroup is the vertical layout's one-box slot. Both single groups get the
            // image so either orientation can show it.
            singleRightGroup?.setEarbudsImageResWithUiMode(leftResId)
            singleRightGroup?.visibility = View.VISIBLE
            verticalLeftGroup?.visibility = View.GONE
            verticalRightGroup?.visibility = View.GONE
            verticalBoxGroup?.visibility = View.GONE
        } else {
            singleLeftGroup?.visibility = View.GONE
            leftGroup?.visibility = View.VISIBLE
            rightGroup?.visibility = View.VISIBLE
            boxGroup?.visibility = View.VISIBLE
            singleRightGroup?.visibility = View.GONE
            verticalLeftGroup?.visibility = View.VISIBLE
            verticalRightGroup?.visibility = View.VISIBLE
            verticalBoxGroup?.visibility = View.VISIBLE
            // Images go only to the layout visible now. A zero id leaves that group's current
            // image unchanged.
            if (boxLayout?.visibility == View.VISIBLE) {
                if (leftResId != 0) leftGroup?.setEarbudsImageResWithUiMode(leftResId)
                if (rightResId != 0) rightGroup?.setEarbudsImageResWithUiMode(rightResId)
                if (boxResId != 0) boxGroup?.setEarbudsImageResWithUiMode(boxResId)
            } else {
                if (leftResId != 0) verticalLeftGroup?.setEarbudsImageResWithUiMode(leftResId)
                if (rightResId != 0) verticalRightGroup?.setEarbudsImageResWithUiMode(rightResId)
                if (boxResId != 0) verticalBoxGroup?.setEarbudsImageResWithUiMode(boxResId)
            }
        }
    }

    /**
     * 更新布局方向
     */
    fun setOrientation(orientation: Int) {
        // currentOrientation starts at -1, so the first call from init is not skipped for any of
        // the Configuration orientation values.
        if (currentOrientation == orientation) return
        currentOrientation = orientation
        when (orientation) {
            // LANDSCAPE (2) and UNDEFINED (0) use the horizontal row. PORTRAIT (1) and any other
            // value fall to the vertical column.
            Configuration.ORIENTATION_LANDSCAPE,
            Configuration.ORIENTATION_UNDEFINED -> {
                // The layout params are edited in place, not reassigned.
                contentLayout?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                contentLayout?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                boxLayout?.visibility = View.VISIBLE
                verticalLayout?.visibility = View.GONE
            }

            else -> {
                contentLayout?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                contentLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                verticalLayout?.visibility = View.VISIBLE
                boxLayout?.visibility = View.GONE
            }
        }
    }

    // Scales icon sizes, text size, widths and margins of all battery groups
    fun applyScale(scale: Float) {
        // Icon and width sizes are dp values converted to pixels, then scaled. Text size is 15
        // scaled with no dp conversion. With scale 1.5, text is 22 because 22.5 is truncated by
        // toInt.
        val boxSizePx = (ViewUtils.dpToPixel(context, 20f) * scale).toInt()
        val boxSizeWPx = (ViewUtils.dpToPixel(context, 72f) * scale).toInt()
        val textSizePx = (15 * scale).toInt()
        leftGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        // The safe cast yields null if the params are not MarginLayoutParams, so the width and
        // margin writes below are skipped. The params are then assigned back to the view.
        val leftParams = leftGroup?.layoutParams as? MarginLayoutParams
        leftParams?.width = boxSizeWPx
        leftParams?.marginStart = (ViewUtils.dpToPixel(context, 30f) * scale).toInt()
        leftGroup?.minimumWidth = boxSizeWPx
        leftGroup?.layoutParams = leftParams

        rightGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        val rightParams = rightGroup?.layoutParams as? MarginLayoutParams
        rightParams?.width = boxSizeWPx
        rightParams?.marginStart = (ViewUtils.dpToPixel(context, 10f) * scale).toInt()
        rightParams?.marginEnd = (ViewUtils.dpToPixel(context, 12f) * scale).toInt()
        rightGroup?.minimumWidth = boxSizeWPx
        rightGroup?.layoutParams = rightParams

        boxGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        val boxParams = boxGroup?.layoutParams as? MarginLayoutParams
        boxParams?.width = boxSizeWPx
        boxGroup?.minimumWidth = boxSizeWPx
        boxGroup?.layoutParams = boxParams


        // The vertical groups get icon and text sizes but no width. Only the right and case groups
        // get a scaled top margin. The single groups are not touched by this method.
        verticalLeftGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        verticalRightGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        val verticalRightParams = verticalRightGroup?.layoutParams as? MarginLayoutParams
        verticalRightParams?.topMargin = (ViewUtils.dpToPixel(context, 25f) * scale).toInt()
        verticalRightGroup?.layoutParams = verticalRightParams
        verticalBoxGroup?.apply {
            setIconSize(boxSizePx, boxSizePx)
            applyFirstTextSize(textSizePx)
        }
        val verticalBoxParams = verticalBoxGroup?.layoutParams as? MarginLayoutParams
        verticalBoxParams?.topMargin = (ViewUtils.dpToPixel(context, 48f) * scale).toInt()
        verticalBoxGroup?.layoutParams = verticalBoxParams
    }

    fun setBatteryIconRes(model: BatteryIconModel) {
        setEarbudsImageRes(model.left, model.right, model.box)
    }

    /**
     * Dark mode goes to all eight groups, visible or not, so a layout shown later already matches.
     */
    fun setEarbudsUiMode(dark: Boolean) {
        leftGroup?.setUiDarkMode(dark)
        rightGroup?.setUiDarkMode(dark)
        boxGroup?.setUiDarkMode(dark)
        singleLeftGroup?.setUiDarkMode(dark)
        verticalLeftGroup?.setUiDarkMode(dark)
        verticalRightGroup?.setUiDarkMode(dark)
        verticalBoxGroup?.setUiDarkMode(dark)
        singleRightGroup?.setUiDarkMode(dark)
    }
    
    companion object {
        /**
         * Lives in the companion object and uses no view state, so it depends only on the group
         * passed in. A null group is ignored.
         */
        private fun updateBatteryGroup(
            group: ThirdAppEarbudsBatteryViewGroup?, battery: Int, isCharging: Boolean
        ) {
            if (group == null) return
            // The "--" placeholder appears only when the level is negative and the group has no
            // percentage text yet. Once a value has been shown, a later negative level goes to the
            // else branch and is passed on to updateBattery.
            if (battery < 0 && TextUtils.isEmpty(group.tvProcess.text.toString().trim())) {
                with(group) {
                    tvTitle.text = "--"
                    tvTitle.visibility = View.VISIBLE
                    tvProcess.visibility = View.GONE
                    horizontalBattery.visibility = View.INVISIBLE

                    tvSubtitle.text = "--"
                    tvSubtitle.visibility = View.VISIBLE
                    tvProcessRight.visibility = View.GONE
                    singleBatteryRect.visibility = View.GONE
                    processImage.visibility = View.GONE
                    singleBatteryCharge.visibility = View.GONE
                }
            } else {
                // Restores the views hidden by the placeholder branch. singleBatteryCharge is not
                // set here.
                group.tvTitle.visibility = View.GONE
                group.tvProcess.visibility = View.VISIBLE
                group.horizontalBattery.visibility = View.VISIBLE

                group.tvSubtitle.visibility = View.GONE
                group.tvProcessRight.visibility = View.VISIBLE
                group.singleBatteryRect.visibility = View.VISIBLE
                group.processImage.visibility = View.VISIBLE
                group.updateBattery(battery, isCharging)
            }
        }
    }

}
