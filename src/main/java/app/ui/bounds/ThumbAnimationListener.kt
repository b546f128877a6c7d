/*
 * On each animation frame, moves every seek bar value between its origin and target, passes the
 * updated values to the optional listener and requests a redraw.
 */
package app.ui.bounds

import android.animation.ValueAnimator
import com.vivo.tws.deepx.ui.view.VerticalSeekBar
import kotlin.jvm.internal.Ref

class ThumbAnimationListener(val progress: Ref.IntRef, val targets: ArrayList<Int>, val listener: ((List<Int>) -> Unit)?, val seekBar: VerticalSeekBar, val delta: Ref.IntRef, val origins: ArrayList<Int>) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progresses = seekBar.values
        progress.element = animation.animatedValue as Int
        var index = 0
        // Moves each value from its origin toward its target by the animated fraction of the range.
        for (target in targets) {
            val nextIndex = index + 1
            val origin = origins[index]
            delta.element = target - origin
            // Integer arithmetic: origin 20, target 60, maxProgress 100 and frame value 50 give 20
            // + 40 * 50 / 100 = 40; at maxProgress the value reaches its target.
            progresses[index] = (origin + (delta.element * progress.element) / seekBar.maxProgress)
            index = nextIndex
        }
        if (listener != null) {
            listener.invoke(progresses)
        }
        seekBar.postInvalidate()
    }
}
