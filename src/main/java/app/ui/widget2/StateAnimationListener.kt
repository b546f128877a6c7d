/*
 * One animator listener whose behaviour is chosen by mode. Mode 0 and any unlisted mode restore
 * full alpha on cancel or end, logging under different tags. Mode 1 stops a VideoView and hides
 * the view when the animation ends. Mode 2 makes the view visible at start and detaches itself at
 * end.
 */
package app.ui.widget2

import android.animation.Animator
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import logutil.TwsLogUtils

// The mode selects which of the shared listener behaviours runs for the given view.
class StateAnimationListener(val mode: Int, val view: View) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            0 -> {
                TwsLogUtils.logInfo("FindCardPlayView", "setUpAnimation, onAnimationCancel !")
                this.view.alpha = 1f
            }
            // Android calls onAnimationEnd after onAnimationCancel, so modes 1 and 2 still get
            // their end handling when cancelled.
            1, 2 -> {}
            else -> {
                TwsLogUtils.logInfo("VivoNoiseReductionPreference", "setUpAnimation, onAnimationCancel !")
                this.view.alpha = 1f
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                TwsLogUtils.logInfo("FindCardPlayView", "setUpAnimation, onAnimationEnd !")
                this.view.alpha = 1f
            }
            1 -> {
                val view = this.view
                if (view is VideoView) {
                    // Playback is stopped before hiding so the video does not keep running while
                    // gone.
                    view.stopPlayback()
                }
                this.view.visibility = View.GONE
            }
            // Detaching means a later restart of the same animator no longer triggers this
            // listener.
            2 -> animation.removeListener(this)
            else -> {
                TwsLogUtils.logInfo("VivoNoiseReductionPreference", "setUpAnimation, onAnimationEnd !")
                this.view.alpha = 1f
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            2 -> {
                val textMessage = null as String?
                this.view.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(textMessage)) {
                    val v = this.view
                    if (v is TextView) {
                        v.text = textMessage
                    }
                }
            }
        }
    }
}
