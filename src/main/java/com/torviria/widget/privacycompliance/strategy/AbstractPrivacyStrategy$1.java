/*
 * Clears the host's mHAnimator reference once the animation it listens to finishes. Only
 * onAnimationEnd does anything. Start, cancel and repeat are no-ops.
 */
package com.torviria.widget.privacycompliance.strategy;

import app.color.dynamic.BaseFrameLayout;

import android.animation.Animator;

/**
 * 动画结束时清除宿主持有的动画引用。
 */
class AbstractPrivacyStrategy$1 implements android.animation.Animator.AnimatorListener {

    final AbstractPrivacyStrategy this$0;
    BaseFrameLayout val$host;

    public AbstractPrivacyStrategy$1(AbstractPrivacyStrategy strategy, BaseFrameLayout baseFrameLayout) {
        this$0 = strategy;
        val$host = baseFrameLayout;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A null host is skipped, so ending the animation never throws here.
        if (val$host != null) {
            val$host.mHAnimator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
