/*
 * Links CustomTabView's color animators to its companion setters. Each animator gets its own
 * listener holding a changeType and that animator's end color, and a cancel logs and routes the
 * color to the text (1), icon (2) or background (3) setter. Other types do nothing.
 */
package com.vivo.ui.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import logging.LogHelper

internal class ColorAnimatorListener(
    private val tabView: CustomTabView,
    private val changeType: Int,
    private val targetColor: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        LogHelper.appendAndLog(
            StringBuilder("colorChangeAnimate CANCEL , changeType: "),
            changeType,
            tabView.logTag
        )
        // Jump straight to the target color when the animation is cancelled
        when (changeType) {
            1 -> CustomTabView.applyTextColor(tabView, targetColor)
            2 -> CustomTabView.applyIconColor(tabView, targetColor)
            3 -> CustomTabView.applyBgColor(tabView, targetColor)
            else -> {
            }
        }
    }

    /**
     * On a normal end nothing is applied, so the last animated value stays.
     */
    override fun onAnimationEnd(animation: Animator) {}

}
