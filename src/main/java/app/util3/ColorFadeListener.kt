/*
 * Fades a color for one of two targets, chosen by mode: the alpha of a text span's foreground
 * color, or a per-color selection alpha on a BgColorSelectorView. The view constructor fixes mode
 * 2, while the text constructor passes the caller's mode, expected to be 0 or 1. onAnimationUpdate
 * casts target and payload back by mode, so the mode must match what was stored.
 */
package app.util3

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import com.vivo.tws.theme.sticker.widget.BgColorSelectorView
import text.indent.PartCallback

class ColorFadeListener private constructor(
  val mode: Int,
  // 共享字段
  val color: Int,
  val target: Any,
  val payload: Any
) : ValueAnimator.AnimatorUpdateListener {
  constructor(
    view: BgColorSelectorView,
    lastColor: Int,
    animator: ValueAnimator
  ) : this(2, lastColor, view, animator)

  constructor(
    cb: PartCallback,
    color: Int,
    text: Spannable,
    spanUrl: ForegroundColorSpan,
    mode: Int
  ) : this(mode, color, text, spanUrl)

  override fun onAnimationUpdate(animation: ValueAnimator) {
    when (mode) {
      0, 1 -> {
        // 共享的文本颜色动画逻辑
        val text = target as Spannable
        val spanUrl = payload as ForegroundColorSpan
        val animatedValue = animation.animatedValue as Float
        // Scales the stored color's own alpha. For example, color 0xFF3366CC at 0.5 gives alpha
        // 127 (0x7F) and newColor 0x7F3366CC, keeping the RGB bits.
        val alpha = (Color.alpha(color) * animatedValue).toInt()
        val newColor = (alpha shl 24) or (color and 0xFFFFFF)

        // The range is read from spanUrl, so that span must still be attached to text on each
        // frame.
        text.setSpan(
          ForegroundColorSpan(newColor),
          text.getSpanStart(spanUrl),
          text.getSpanEnd(spanUrl),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }

      else -> {
        // BgColorSelectorView 特有的动画逻辑
        val view = target as BgColorSelectorView
        val animator = payload as ValueAnimator

        BgColorSelectorView.initialIndex
        // lastColor is used as the key into selectionAlphas, and the animator must produce Float
        // values or this cast throws.
        view.selectionAlphas[color] = animator.animatedValue as Float
        view.invalidate()
      }
    }
  }
}
