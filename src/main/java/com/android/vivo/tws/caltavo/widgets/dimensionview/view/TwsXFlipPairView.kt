/*
 * A delegate layout that shows the pairing card centred at a fixed size taken from dimension
 * resources. onSetWindowParm centres the window with no animation. setDialogProportion sizes the
 * sheet behaviour from the same two dimension ids that give llBg its width and height.
 * onPreUpdateCaltaVoView, called once per binding before its first bean, sets the card size,
 * uniform corners, media position and text margins. setSystemRadius and onTaskBarChanged are empty
 * overrides.
 */
package com.android.vivo.tws.caltavo.widgets.dimensionview.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.core.widget.TextViewCompat
import annotations.Keep
import appcontext.AppContextHolder
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.fastpairlibrary.R
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding
import caltavo.dimension.BaseDimensionPairView
import app.compat.ViewUtils
import app.sheet.BottomSheetDialog

@Keep
open class TwsXFlipPairView : BaseDimensionPairView() {


    /**
     * Left empty, so the system corner radius is ignored. The corners come from
     * onPreUpdateCaltaVoView.
     */
    override fun setSystemRadius(radius: Int) {

    }

    /**
     * This is also the layout TwsCaltaVoView inflates when it has no delegate.
     */
    override fun getLayoutRes(): Int = R.layout.view_tws_fast_pair

    /**
     * Empty override: nothing here reacts to task bar changes.
     */
    override fun onTaskBarChanged() {
    }

    override fun onSetWindowParm(window: Window){
        super.onSetWindowParm(window)
        // These run after the base call, so centre gravity and no window animation replace any
        // values the base set for the same properties.
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(0)
    }
    /**
     * TwsCaltaVoView calls this once, before the first bean is bound.
     */
    override fun onPreUpdateCaltaVoView(binding: ViewTwsCaltaVoBinding, bean: CaltaVoUI, context:Context) {
        // The base hook runs first, so the sizes and margins below overwrite any it set on the
        // same views.
        super.onPreUpdateCaltaVoView(binding, bean,context)
            (binding.llBg.layoutParams as ViewGroup.MarginLayoutParams).run {
                width =context.getDimenPixelSize(2131167591)
                height =context.getDimenPixelSize(2131167509)
                (this as?RelativeLayout.LayoutParams)?.run {
                    addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                }
            }


            binding.llBg.apply {
                val radius = context.getDimenPixelSize(2131167587).toFloat()
                setTopLeftRadius(radius)
                setTopRightRadius(radius)
                setBottomLeftRadius(radius)
                setBottomRightRadius(radius)
            }
            binding.llBg.setRadiusType(0)
            // The webp view and the local picture container get the same top margin and height
            // ids, so both media paths sit in the same place.
            binding.picWebpVideoView.apply {
                webpVideoView?.run{
                    val top =this@apply.context.getDimenPixelSize(2131167833)
                    val viewHeight =this@apply.context.getDimenPixelSize(2131167400)
                    (webpViewOld.layoutParams as RelativeLayout.LayoutParams).run {
                        topMargin= top
                        height= viewHeight
                    }
                }
                localPicView?.run{
                    // A null container leaves params null, and both assignments are skipped.
                    val params = container?.layoutParams as ViewGroup.MarginLayoutParams?
                    params?.topMargin = this.context.getDimenPixelSize(2131167833)
                    params?.height = this.context.getDimenPixelSize(2131167400)
                }

            }

            binding.pairStableTextView.run {
                batteryPanel?.run{
                    // The right group gets a negative start margin, which moves it toward the
                    // start by that dimension.
                    bottomView?.run{
                        (leftGroup?.layoutParams as ViewGroup.MarginLayoutParams?)?.marginStart =
                            this.context.getDimenPixelSize(2131167611)
                        (rightGroup?.layoutParams as ViewGroup.MarginLayoutParams?)?.marginStart =
                            -this.context.getDimenPixelSize(2131168165)
                        (boxGroup?.layoutParams as ViewGroup.MarginLayoutParams?)?.marginEnd =
                            this.context.getDimenPixelSize(2131167633)
                        // Each group recomputes its sizes after the margin change; singleLeftGroup
                        // gets no new margin here but is updated too.
                        leftGroup?.updateLayoutSizes()
                        rightGroup?.updateLayoutSizes()
                        boxGroup?.updateLayoutSizes()
                        singleLeftGroup?.updateLayoutSizes()
                    }
                    (bottomView?.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin =
                        this.context.getDimenPixelSize(2131167587)
                }

                (titleView?.layoutParams as ViewGroup.MarginLayoutParams?)?.topMargin =
                    this.context.getDimenPixelSize(2131167432)
                (buttonView?.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin =
                    this.context.getDimenPixelSize(2131168165)


                (scrollView?.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin =
                    this.context.getDimenPixelSize(2131167443)

                val hintParams = hintView?.layoutParams as ViewGroup.MarginLayoutParams?
                hintParams?.topMargin = this.context.getDimenPixelSize(2131167832)
                hintParams?.bottomMargin = this.context.getDimenPixelSize(2131167832)
                // Equal top and bottom hint margins and a fixed hint height give the auto-sized
                // text a set box.
                hintParams?.height = this.context.getDimenPixelSize(2131167499)
                hintView?.run{
                    // Text sizes uniformly from 9 to 13 in steps of 1, in unit 2
                    // (TypedValue.COMPLEX_UNIT_SP), to fit the fixed hint height.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 13, 1, 2)
                }
            }
    }



    override fun setDialogProportion(dialog: BottomSheetDialog, bean: CaltaVoUI) {
        // Dimensions are read from the application context instead of the dialog; the ids match
        // the width and height given to llBg in onPreUpdateCaltaVoView.
        dialog.behavior.height =AppContextHolder.appContext.applicationContext.resources.getDimensionPixelSize(2131167509)
        dialog.behavior.width =AppContextHolder.appContext.applicationContext.resources.getDimensionPixelSize(2131167591)
    }
    private fun Context.getDimenPixelSize(id: Int): Int = ViewUtils.getDimenPixelSize(this, id)

    companion object {
        private const val TAG = "TwsXFlipPairView"
    }
}
