/*
 * Reacts to animation events in one of two modes. In mode 0 the view is a TabIndicatorLayout and
 * color carries the selected position, set on start and again on end; end and cancel both refresh
 * the indicator and clear isAnimating. Other modes treat the view as a TintedStateLayout and apply
 * color as its background whether the animation ends or is cancelled.
 */
package app.tabs.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import app.ui.widget2.TintedStateLayout

class ColorAnimatorListener(val view: LinearLayout, val color: Int, val mode: Int) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            0 -> {
                val view = view as TabIndicatorLayout
                view.updateCurrentIndicator()
                view.isAnimating = false
            }
            else -> (view as TintedStateLayout).setBackgroundColor(color)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val view = view as TabIndicatorLayout
                view.selectedPosition = color
                view.updateCurrentIndicator()
                view.isAnimating = false
            }
            else -> (view as TintedStateLayout).setBackgroundColor(color)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0 -> (view as TabIndicatorLayout).selectedPosition = color
            else -> super.onAnimationStart(animation)
        }
    }
}
