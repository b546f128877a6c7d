/*
 * Holds per-kind update handlers for a ValueAnimator. Each handler takes the animation's target
 * and the animator, reads the current animated value or fraction, and applies it to that target's
 * drawables, views or bounds. Every handler casts the target to the class its kind expects, so a
 * wrong target throws ClassCastException before anything changes. The handlers share no state;
 * each frame's result depends only on the animator's current values and the target's fields.
 */
package app.delegate

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.s_2
import app.skill.ShapeDrawable
import app.skill.ShapeState
import app.tabs.anim.TabItemView
import com.google.android.material.textfield.TextInputLayout
import com.torviria.widget.tabs.VTabLayout
import hover.SingleShadowHelper

// Branches of SwitchingAnimatorListener for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
object SwitchingAnimatorListenerUnused {

    /** Kind 12. */
    private fun kind12(target: Any, animation: ValueAnimator) {
        target as TextInputLayout
        // The animated Float is passed on at the same value; times(1) does not scale it.
        target.O0.i((animation.animatedValue as Float).times(1).toFloat())
    }

    /** Kind 11. */
    private fun kind11(target: Any, animation: ValueAnimator) {
        val target = target as com.google.android.material.textfield.o_2
        val f = (animation.animatedValue as Float).toFloat()
        // Here the animated value is used directly as a float alpha, unlike kind 9, which converts
        // it to a 0-255 int.
        target.c.setAlpha(f)
    }

    /** Kind 9. */
    private fun kind9(target: Any, animation: ValueAnimator) {
        val target = target as s_2
        val f = (animation.getAnimatedValue() as Float).toFloat()
        // The fraction becomes an int alpha by truncation: 0.5 gives 127 and 1.0 gives 255. Both
        // drawables below then get the same alpha.
        val i = (f.times(255.0f)).toInt()
        val drawableNormal: android.graphics.drawable.Drawable = target.c
        drawableNormal.setAlpha(i.toInt())
        val drawableFocused: android.graphics.drawable.Drawable = target.d
        drawableFocused.setAlpha(i.toInt())
        target.s.invalidate()
    }

    /** Kind 8. */
    private fun kind8(target: Any, animation: ValueAnimator) {
        val target = target as SingleShadowHelper
        val integer = animation.getAnimatedValue("positionX") as Int
        val centerX = target.hoverRegion.centerX()
        // dX and dY move the hover region so that its centre lands on the animated position: a
        // region centred at x 100 with positionX 130 shifts right by 30.
        val dX = integer - centerX
        val integer1 = animation.getAnimatedValue("positionY") as Int
        val centerY = target.hoverRegion.centerY()
        val dY = integer1 - centerY
        val width = animation.getAnimatedValue("width") as Int
        val height = animation.getAnimatedValue("height") as Int
        val translationX = animation.getAnimatedValue("translationX") as Float
        val translationY = animation.getAnimatedValue("translationY") as Float
        // Without a shadow view nothing is applied, and the hover region is not offset either.
        if (target.shadowView != null) {
            target.shadowView.setTranslationX(translationX)
            target.shadowView.setTranslationY(translationY)
            target.shadowView.updateShape(width.toInt(), height.toInt())
            target.hoverRegion.offset(dX.toInt(), dY.toInt())
            target.shadowView.layout(target.hoverRegion.left, target.hoverRegion.top, target.hoverRegion.right, target.hoverRegion.bottom)
            target.shadowView.invalidate()
        }
    }

    /** Kind 4. */
    private fun kind4(target: Any, animation: ValueAnimator) {
        val scaleFactor = (animation.getAnimatedValue() as Float).toFloat()
        val scalePhase = (animation.getAnimatedFraction()).toFloat()
        val target = target as app.tabindicator.SegmentIndicator
        val animationBounds: android.graphics.Rect = target.segmentBounds
        val tab: VTabLayout = target.tabLayout
        val layoutWidth: Int = tab.getMeasuredWidth() - tab.getPaddingStart() - tab.getPaddingEnd()
        // Each tab gets an equal share of the width inside the padding: 400 px of content over 4
        // tabs gives 100 per tab.
        target.indicatorWidth = layoutWidth.toFloat() / tab.getTabCount()

        val baseEffectiveScale: Float = if (target.isPressed) {
            scaleFactor.toFloat()
        } else {
            // When not pressed, the scale runs from 0.95 at fraction 0 up to about 1.0 at fraction
            // 1; at fraction 0.5 it is 0.975.
            val interpolatedScale = (scalePhase * 0.050000012f + 0.95f)
            interpolatedScale.toFloat()
        }

        val targetWidth = (target.baseWidth * baseEffectiveScale).toInt()
        val targetHeight = (target.baseHeight * baseEffectiveScale).toInt()

        // In right-to-left layout, positions count from the right: with 4 tabs, position 1 is
        // drawn in slot 2.
        val positionIndex: Float = if (target.isRtl) {
            (tab.getTabCount() - 1 - target.targetPosition).toFloat()
        } else {
            target.targetPosition.toFloat()
        }

        // The indicator is centred in its slot: slot 2 with 100 px slots gives a centre x of 250,
        // and the bounds then extend half the scaled size on each side.
        val targetCenterX = (positionIndex.times(target.indicatorWidth) + (target.indicatorWidth.toFloat().div(2.0f))).toInt()
        val targetCenterY = (tab.getHeight().toFloat().div(2.0f)).toInt()

        val targetHalfW = (targetWidth.toFloat().div(2.0f)).toInt()
        val targetHalfH = (targetHeight.toFloat().div(2.0f)).toInt()

        animationBounds.set(
            (targetCenterX - targetHalfW).toInt(),
            (targetCenterY - targetHalfH).toInt(),
            (targetCenterX + targetHalfW).toInt(),
            (targetCenterY + targetHalfH).toInt()
        )

        tab.setSegmentIndicatorBounds(animationBounds)

        val position = target.targetPosition
        // Only tab layout type 12 also scales the tab's label. It uses the custom view when that
        // is a TextView and the title view otherwise.
        if (tab.tabLayoutType == 12) {
            val currentTab = tab.mTabStrip.getChildAt(position) as TabItemView
            val customView = currentTab.customView
            val viewToScale = if (customView is TextView) customView as View else currentTab.titleView
            viewToScale?.setScaleX(scaleFactor.toFloat())
            viewToScale?.setScaleY(scaleFactor.toFloat())
        }
    }

    /** Kind 1. */
    private fun kind1(target: Any, animation: ValueAnimator) {
        val sheet = target
        val animatedValue = animation.animatedValue as Float
        val materialShapeDrawable: ShapeDrawable? = (sheet as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).i
        if (materialShapeDrawable != null) {
            val materialShapeDrawableState: ShapeState = materialShapeDrawable.state
            // The drawable is marked dirty and invalidated only when the progress really changes,
            // so repeated values cause no redraw.
            if (materialShapeDrawableState.progress != animatedValue) {
                materialShapeDrawableState.progress = animatedValue
                materialShapeDrawable.dirty = true
                materialShapeDrawable.invalidateSelf()
            }
        }
    }
}
