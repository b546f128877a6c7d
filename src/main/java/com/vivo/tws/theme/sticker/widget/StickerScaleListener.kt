/*
 * Forwards pinch gestures from the edit view's ScaleGestureDetector to its touchHandler and
 * updates its button fade. A pinch is taken only when its focus point passes hitTestEdit.
 */
package com.vivo.tws.theme.sticker.widget

import android.view.ScaleGestureDetector

/**
 * 这个类监听双指缩放手势，并转发给编辑框的 touchHandler 处理
 */
class StickerScaleListener(private val view: StickerEditFrameView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        /**
         * The cumulative scale factor since the previous event goes to the handler's onRotate.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val handler = view.touchHandler ?: return false
            handler.onRotate(detector.scaleFactor)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            val handler = view.touchHandler ?: return false
            // The parent is blocked from intercepting before the hit test, even when the pinch
            // misses.
            view.getParent()?.requestDisallowInterceptTouchEvent(true)
            val hit = handler.hitTestEdit(detector.focusX, detector.focusY)
            view.refreshButtonsAlpha()
            // hit 为 true 时，ScaleGestureDetector 才会处理后续的 scale 事件
            return hit
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            val handler = view.touchHandler ?: return
            // The handler receives onTouchUp here, separate from the onGestureEnd that the view
            // sends on UP.
            handler.onTouchUp()
            view.isScaling = false
            view.refreshButtonsAlpha()
        }
    }
