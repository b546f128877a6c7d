package app.delegate

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.s_2
import app.menu.LayoutListener
import app.sheet.BottomSheetDialog
import app.skill.ShapeDrawable
import app.skill.ShapeState
import app.tabindicator.SegmentIndicator
import app.tabs.anim.TabItemView
import app.tabs.anim.TabLayoutInternal
import app.ui.widget2.TintedStateLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.tabs.VTabLayout
import com.vivo.commonbase.view.CircleProgressBar
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout
import com.vivo.widget.hover.core.MultiShadowHelper
import hover.SingleShadowHelper
import seekbar.BaseSeekBar

/**
 * Runs one of several unrelated frame updates, chosen by kind. The target must be the type that
 * kind casts to, or the cast throws ClassCastException. The animated value must have the type the
 * branch reads (Float, Int, or the named properties).
 */
class SwitchingAnimatorListener(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            14 -> {
                val target = target as NestedScrollRefreshLoadMoreLayout
                if (target.canLoadMore()) {
                    val animatedValue = animation.animatedValue as Float
                    // Footer alpha is the inverse of progress, clamped to 0..1. For example, 0.3
                    // gives alpha 0.7.
                    var value = 1 - animatedValue
                    if (value < 0f) {
                        value = 0f
                    }
                    if (value > 1) {
                        value = 1f
                    }
                    if (target.needFooterAlphaAnim) {
                        target.loadMoreFooter.alpha = value
                    }
                    // Once the footer has almost faded out, snap the content back into place.
                    if (value < 0.2f) {
                        if (target.isVertical) {
                            target.contentView.scrollBy(0, (-target.moveDistance).toInt())
                            target.contentView.translationY = 0f
                        } else {
                            target.contentView.scrollBy((-target.moveDistance).toInt(), 0)
                            target.contentView.translationX = 0f
                        }
                        // moveDistance is kept in lastMoveDistance and then zeroed, so later
                        // frames under 0.2 scroll by 0 and do not snap twice.
                        target.lastMoveDistance = target.moveDistance
                        target.moveDistance = 0f
                        if (target.transContentListener != null) {
                            target.transContentListener.OnTransContent(0f)
                        }
                    }
                }
            }
            13 -> {
                val target = target as BaseSeekBar
                val f = (animation.animatedValue as Float).toFloat()
                // Track height goes linearly from startThumbWidth at f = 0 to minHeightPx at f =
                // 1. With 10 and 4, f = 0.5 gives 7. The result is truncated to Int.
                target.trackHeight = (target.startThumbWidth +
                        f.times((target.minHeightPx - target.startThumbWidth))).toInt()
                // Thumb size goes the same way from startThumbHeight to thumbMaxSize.
                val thumbSize =
                    (f * (target.thumbMaxSize - target.startThumbHeight) + target.startThumbHeight).toInt()
                target.thumbWidth = thumbSize.toInt()
                // Runs after both sizes are set so the drawable is sized from the new values.
                target.updateThumbDrawableSize(target.width, target.height)
            }
            12 -> {
                target as TextInputLayout
                target.O0.i((animation.animatedValue as Float).times(1).toFloat())
            }
            11 -> {
                val target = target as com.google.android.material.textfield.o_2
                val f = (animation.animatedValue as Float).toFloat()
                target.c.setAlpha(f)
            }
            9 -> {
                val target = target as s_2
                val f = (animation.getAnimatedValue() as Float).toFloat()
                // Fraction 0..1 becomes drawable alpha 0..255 by truncation. For example, 0.5
                // gives 127.
                val i = (f.times(255.0f)).toInt()
                val drawableNormal: android.graphics.drawable.Drawable = target.c
                // Both drawables get the same alpha so they fade together.
                drawableNormal.setAlpha(i.toInt())
                val drawableFocused: android.graphics.drawable.Drawable = target.d
                drawableFocused.setAlpha(i.toInt())
                target.s.invalidate()
            }
            10 -> {
                val target = target as com.airbnb.lottie.LottieDrawable
                target.progress = target.progress
            }
            8 -> {
                val target = target as SingleShadowHelper
                // The animator must carry Int holders named positionX, positionY, width and
                // height, and Float holders translationX and translationY. getAnimatedValue
                // returns null for a missing name, and the cast then throws.
                val integer = animation.getAnimatedValue("positionX") as Int
                val centerX = target.hoverRegion.centerX()
                // The offset moves hoverRegion's centre onto the animated position. Centre 100 and
                // positionX 120 give dX 20.
                val dX = integer - centerX
                val integer1 = animation.getAnimatedValue("positionY") as Int
                val centerY = target.hoverRegion.centerY()
                val dY = integer1 - centerY
                val width = animation.getAnimatedValue("width") as Int
                val height = animation.getAnimatedValue("height") as Int
                val translationX = animation.getAnimatedValue("translationX") as Float
                val translationY = animation.getAnimatedValue("translationY") as Float
                // With no shadowView the frame is dropped and hoverRegion is not moved, so its
                // centre stays where it was.
                if (target.shadowView != null) {
                    target.shadowView.setTranslationX(translationX)
                    target.shadowView.setTranslationY(translationY)
                    target.shadowView.updateShape(width.toInt(), height.toInt())
                    // Offset comes before layout so the view gets the moved bounds.
                    target.hoverRegion.offset(dX.toInt(), dY.toInt())
                    target.shadowView.layout(target.hoverRegion.left, target.hoverRegion.top, target.hoverRegion.right, target.hoverRegion.bottom)
                    target.shadowView.invalidate()
                }
            }
            7 -> {
                val target = target as com.vivo.widget.hover.core.MultiShadowHelper
                val positionX = animation.getAnimatedValue("positionX") as Int
                // Same update as kind 8, except the new bounds go through updateLayout.
                val dX = positionX - target.hoverRegion.centerX()
                val positionY = animation.getAnimatedValue("positionY") as Int
                val dY = positionY - target.hoverRegion.centerY()
                val width = animation.getAnimatedValue("width") as Int
                val height = animation.getAnimatedValue("height") as Int
                val translationX = animation.getAnimatedValue("translationX") as Float
                val translationY = animation.getAnimatedValue("translationY") as Float
                if (target.shadowView != null) {
                    target.shadowView.setTranslationX(translationX)
                    target.shadowView.setTranslationY(translationY)
                    target.shadowView.updateShape(width.toInt(), height.toInt())
                    target.hoverRegion.offset(dX.toInt(), dY.toInt())
                    target.shadowView.updateLayout(target.hoverRegion.left, target.hoverRegion.top, target.hoverRegion.right, target.hoverRegion.bottom)
                    target.shadowView.invalidate()
                }
            }
            // The animated value must be an Int colour.
            6 -> (target as TintedStateLayout).setBackgroundColor((animation.getAnimatedValue() as Int).toInt())
            // Only the horizontal scroll position is animated; y stays 0.
            5 -> (target as TabLayoutInternal).scrollTo(animation.getAnimatedValue() as Int, 0)
            4 -> {
                // The animated value is the scale while pressed. The fraction drives the scale
                // when released.
                val scaleFactor = (animation.getAnimatedValue() as Float).toFloat()
                val scalePhase = (animation.getAnimatedFraction()).toFloat()
                val target = target as app.tabindicator.SegmentIndicator
                val animationBounds: android.graphics.Rect = target.segmentBounds
                val tab: VTabLayout = target.tabLayout
                val layoutWidth: Int = tab.getMeasuredWidth() - tab.getPaddingStart() - tab.getPaddingEnd()
                // Each tab gets an equal share of the width inside the padding. 600 px and 3 tabs
                // give 200 per tab.
                target.indicatorWidth = layoutWidth.toFloat() / tab.getTabCount()

                val baseEffectiveScale: Float = if (target.isPressed) {
                    scaleFactor.toFloat()
                } else {
                    // Released scale goes from 0.95 at fraction 0 up to about 1.0 at fraction 1.
                    // Fraction 0.5 gives 0.975.
                    val interpolatedScale = (scalePhase * 0.050000012f + 0.95f)
                    interpolatedScale.toFloat()
                }

                val targetWidth = (target.baseWidth * baseEffectiveScale).toInt()
                val targetHeight = (target.baseHeight * baseEffectiveScale).toInt()

                // In RTL the slot index is mirrored. With 3 tabs, position 0 uses slot 2.
                val positionIndex: Float = if (target.isRtl) {
                    (tab.getTabCount() - 1 - target.targetPosition).toFloat()
                } else {
                    target.targetPosition.toFloat()
                }

                // Centre of the slot. Slot 1 at 200 px wide gives 1 * 200 + 100 = 300.
                val targetCenterX = (positionIndex.times(target.indicatorWidth) + (target.indicatorWidth.toFloat().div(2.0f))).toInt()
                val targetCenterY = (tab.getHeight().toFloat().div(2.0f)).toInt()

                val targetHalfW = (targetWidth.toFloat().div(2.0f)).toInt()
                val targetHalfH = (targetHeight.toFloat().div(2.0f)).toInt()

                // Bounds are centred on the slot horizontally and on the tab layout vertically.
                animationBounds.set(
                    (targetCenterX - targetHalfW).toInt(),
                    (targetCenterY - targetHalfH).toInt(),
                    (targetCenterX + targetHalfW).toInt(),
                    (targetCenterY + targetHalfH).toInt()
                )

                tab.setSegmentIndicatorBounds(animationBounds)

                val position = target.targetPosition
                // Only for tabLayoutType 12 is the selected tab's text scaled along with the
                // indicator.
                if (tab.tabLayoutType == 12) {
                    val currentTab = tab.mTabStrip.getChildAt(position) as TabItemView
                    val customView = currentTab.customView
                    // A custom TextView is scaled in preference to titleView. If neither exists,
                    // nothing is scaled.
                    val viewToScale = if (customView is TextView) customView as View else currentTab.titleView
                    viewToScale?.setScaleX(scaleFactor.toFloat())
                    viewToScale?.setScaleY(scaleFactor.toFloat())
                }
            }
            3 -> {
                // The target here is a LayoutListener wrapping the dialog. The scrim alpha comes
                // from the dialog's enterAnimator.
                val target = (target as app.menu.LayoutListener).target as app.sheet.BottomSheetDialog
                val int = target.enterAnimator.animatedValue as Int
                target.scrimAlpha = int.toInt()
                val drawableScrim: android.graphics.drawable.Drawable = target.scrimDrawable
                drawableScrim.alpha = target.scrimAlpha
            }
            2 -> {
                val target = target as app.sheet.BottomSheetDialog
                val int = target.exitAnimator.animatedValue as Int
                target.scrimAlpha = int.toInt()
                val drawableScrim: android.graphics.drawable.Drawable = target.scrimDrawable
                drawableScrim.alpha = target.scrimAlpha
            }
            1 -> {
                val sheet = target
                val animatedValue = animation.animatedValue as Float
                val materialShapeDrawable: ShapeDrawable? = (sheet as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).i
                if (materialShapeDrawable != null) {
                    val materialShapeDrawableState: ShapeState = materialShapeDrawable.state
                    // The drawable is marked dirty and redrawn only when progress actually
                    // changes, so repeated equal values cost nothing.
                    if (materialShapeDrawableState.progress != animatedValue) {
                        materialShapeDrawableState.progress = animatedValue
                        materialShapeDrawable.dirty = true
                        materialShapeDrawable.invalidateSelf()
                    }
                }
            }
            0 -> {
                val animatedValue = animation.animatedValue as Int
                (target as CircleProgressBar).setProgress(animatedValue)
            }
            else -> {
                // Every kind not listed above ends here and must target a VProgressBar.
                val animatedValue = animation.animatedValue as Int
                (target as VProgressBar).setProgress(animatedValue)
            }
        }
    }
}
