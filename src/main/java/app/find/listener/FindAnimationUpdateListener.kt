/*
 * One update listener serves four animations, chosen by the type code: 0 cross-fades a TextView to
 * new text, 1 invalidates a parent view, 2 scales a sticker overlay, and any other code sets a
 * color selector's alpha slot. target and extra are cast per branch, so a mismatched pair throws
 * ClassCastException.
 */
package app.find.listener

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AnimatedViewHolder
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.manager.StickerGestureHandler
import com.vivo.tws.theme.sticker.widget.BgColorSelectorView
import editlayout.MultiDelegate

class FindAnimationUpdateListener(
    val target: Any?,
    val type: Int,
    val extra: Any?
) : ValueAnimator
.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator): Unit = when (type) {
        0 -> {
            target as TextView
            extra as String
            val animationProgress = animation.animatedValue as Float
            // Assumes a Float running from 0 to 1. At 0.25 the alpha is 0.5 while fading out; at
            // 0.75 the text has been swapped and the alpha is 0.5 while fading in.
            if (animationProgress < 0.5f) {
                target?.alpha = 1 - (animationProgress * 2)
            } else {
                // The text is compared first so it is replaced only once in the second half, not
                // on every frame.
                if (target?.text.toString() != extra) {
                    target?.text = extra
                }
                target?.alpha = (animationProgress - 0.5f) * 2
            }
        }

        1 -> {
            target as MultiDelegate
            ((target.delegate as AnimatedViewHolder).m.parent as View).invalidate()
        }

        2 -> {
            target as StickerOverlay
            extra as StickerGestureHandler
            target.scale = animation.animatedValue as Float
            extra.manager.refreshOverlays()
        }

        else -> {
            target as BgColorSelectorView
            extra as ValueAnimator
            // The value is read from the extra animator, not from the one passed to this callback.
            target.selectionAlphas[target.selectedIndex] =
                extra.animatedValue as Float
            target.invalidate()
        }

    }
}
