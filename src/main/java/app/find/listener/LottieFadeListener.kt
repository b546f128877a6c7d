package app.find.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * Type 0 is a fade-in: the view is shown and playAnimation() is called at start, and alpha is restored to 1 if
 * cancelled. Type 1 is a fade-out: the view is hidden and cancelAnimation() is called at end.
 */
class LottieFadeListener(
    val animationView: LottieAnimationView,
    val type: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator): Unit = when (type) {
        0 -> {
            super.onAnimationCancel(animation)
            animationView.alpha = 1f

        }

        else -> {
            super.onAnimationCancel(animation)
            // A cancelled fade-out is hidden at once with alpha 0 rather than left part-faded. The
            // end callback that follows a cancel runs the hide again.
            animationView.visibility = View.GONE
            animationView.alpha = 0f
            animationView.cancelAnimation()
        }
    }

    override fun onAnimationEnd(animation: Animator): Unit = when (type) {
        1 -> {
            super.onAnimationEnd(animation)
            animationView.visibility = View.GONE
            animationView.cancelAnimation()
        }

        else -> {
            super.onAnimationEnd(animation)
        }
    }


    override fun onAnimationStart(animation: Animator): Unit = when (type) {
        0 -> {
            super.onAnimationStart(animation)
            animationView.visibility = View.VISIBLE
            animationView.playAnimation()
        }

        else -> {
            super.onAnimationStart(animation)
        }
    }
}
