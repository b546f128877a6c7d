/*
 * Applies each frame of a ValueAnimator to one widget, with kind choosing how target is cast and
 * which of its properties receive the animated value. Each branch reads the frame's value as Float
 * or Int, as that branch expects, writes it into the target's fields and asks for relayout or
 * redraw where needed. The target must be the type its branch casts to, and the animator must
 * produce values of the matching type, or the cast throws on the first frame. Kinds not listed
 * fall through to a VProgressBar progress update.
 */
package app.delegate

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.menu.LayoutListener
import app.sheet.BottomSheetDialog
import app.tabindicator.SegmentIndicator
import app.tabs.anim.TabLayoutInternal
import app.ui.widget2.TintedStateLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.tabs.VTabLayout
import com.vivo.commonbase.view.CircleProgressBar
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout
import com.vivo.widget.hover.core.MultiShadowHelper
import seekbar.BaseSeekBar

/**
 * target is held as Any and cast again on every frame according to kind.
 */
class SwitchingAnimatorListener(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            14 -> {
                val target = target as NestedScrollRefreshLoadMoreLayout
                // While the layout reports that it cannot load more, frames are ignored and the
                // footer is neither faded nor snapped back.
                if (target.canLoadMore()) {
                    val animatedValue = animation.animatedValue as Float
                    // The value runs opposite to the animator and is clamped to 0..1; for example,
                    // an overshoot of 1.1 gives -0.1, which is clamped to 0.
                    var value = 1 - animatedValue
                    if (value < 0f) {
                        value = 0f
                    }
                    if (value > 1) {
                        value = 1f
                    }
                    // Only the footer fade depends on this flag, and the snap-back below runs
                    // either way.
                    if (target.needFooterAlphaAnim) {
                        target.loadMoreFooter.alpha = value
                    }
                    // Once the footer has almost faded out, snap the content back into place.
                    if (value < 0.2f) {
                        if (target.isVertical) {
                            // Scrolling by minus moveDistance undoes the offset on the content's
                            // axis. moveDistance is then saved and zeroed, so later frames below
                            // 0.2 scroll by zero.
                            target.contentView.scrollBy(0, (-target.moveDistance).toInt())
                            target.contentView.translationY = 0f
                        } else {
                            target.contentView.scrollBy((-target.moveDistance).toInt(), 0)
                            target.contentView.translationX = 0f
                        }
                        target.lastMoveDistance = target.moveDistance
                        target.moveDistance = 0f
                        // The listener is told the content translation is now 0.
                        if (target.transContentListener != null) {
                            target.transContentListener.OnTransContent(0f)
                        }
                    }
                }
            }
            13 -> {
                val target = target as BaseSeekBar
                // Track height moves from startThumbWidth toward minHeightPx; for example, a start
                // of 10, a minimum of 4 and f of 0.5 give 10 + 0.5 * -6 = 7.
                val f = (animation.animatedValue as Float).toFloat()
                target.trackHeight = (target.startThumbWidth +
                        f.times((target.minHeightPx - target.startThumbWidth))).toInt()
                // The size moves from startThumbHeight to thumbMaxSize and is stored in
                // thumbWidth. The drawable is then resized using the bar's current width and
                // height.
                val thumbSize =
                    (f * (target.thumbMaxSize - target.startThumbHeight) + target.startThumbHeight).toInt()
                target.thumbWidth = thumbSize.toInt()
                target.updateThumbDrawableSize(target.width, target.height)
            }
            10 -> {
                val target = target as com.airbnb.lottie.LottieDrawable
                target.progress = target.progress
            }
            7 -> {
                val target = target as com.vivo.widget.hover.core.MultiShadowHelper
                // The animator must carry these named properties. Positions are absolute, so the
                // shift from the region's current centre is applied with offset, which moves the
                // region without resizing it; for example, a centre of 50 and a positionX of 60
                // give dX 10.
                val positionX = animation.getAnimatedValue("positionX") as Int
                val dX = positionX - target.hoverRegion.centerX()
                val positionY = animation.getAnimatedValue("positionY") as Int
                val dY = positionY - target.hoverRegion.centerY()
                val width = animation.getAnimatedValue("width") as Int
                val height = animation.getAnimatedValue("height") as Int
                val translationX = animation.getAnimatedValue("translationX") as Float
                val translationY = animation.getAnimatedValue("translationY") as Float
                // Without a shadow view nothing updates, including hoverRegion, so the next
                // frame's shift is measured from the unchanged region.
                if (target.shadowView != null) {
                    target.shadowView.setTranslationX(translationX)
                    target.shadowView.setTranslationY(translationY)
                    target.shadowView.updateShape(width.toInt(), height.toInt())
                    target.hoverRegion.offset(dX.toInt(), dY.toInt())
                    target.shadowView.updateLayout(target.hoverRegion.left, target.hoverRegion.top, target.hoverRegion.right, target.hoverRegion.bottom)
                    target.shadowView.invalidate()
                }
            }
            // The animated Int is used directly as the background colour.
            6 -> (target as TintedStateLayout).setBackgroundColor((animation.getAnimatedValue() as Int).toInt())
            // Scrolls horizontally to the animated x, and y stays at 0.
            5 -> (target as TabLayoutInternal).scrollTo(animation.getAnimatedValue() as Int, 0)
            3 -> {
                // Kind 3 reaches the dialog through the listener's target and reads enterAnimator
                // rather than the animation argument, while kind 2 reads exitAnimator. Both store
                // the value in scrimAlpha before applying it to the scrim drawable, so the field
                // matches what is drawn.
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
            0 -> {
                // Kind 0 and every unlisted kind both set integer progress, on a CircleProgressBar
                // and a VProgressBar respectively.
                val animatedValue = animation.animatedValue as Int
                (target as CircleProgressBar).setProgress(animatedValue)
            }
            else -> {
                val animatedValue = animation.animatedValue as Int
                (target as VProgressBar).setProgress(animatedValue)
            }
        }
    }
}
