/*
 * Reacts to a global layout pass in one of several views, chosen by kind, once the view has real
 * sizes. Kind 0 copies the anchor root size into a popup window in right-to-left layouts. Kind 1
 * sets up the entry spring and scrim fade of a bottom sheet. Kind 4 sets the minimum drawing area
 * of a sticker layout, and every other kind hands the view to
 * VCustomRoundRectLayout.onLayoutChanged. The kind 1 and 4 branches unregister the listener first,
 * so they run on one layout pass only, while kind 0 stays registered and runs on each pass.
 */
package app.menu

import android.animation.ValueAnimator
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import app.delegate.SwitchingAnimatorListener
import com.bumptech.glide.CommonUtils
import com.bumptech.glide.OsVersionUtils
import com.bumptech.glide.ThemeUtils
import com.torviria.core.utils.LogUtils2
import com.torviria.widget.sheet.VCustomRoundRectLayout
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import logutil.TwsLogUtils
import app.sheet.BottomSheetDialog
import app.sheet.RunnableTask
import app.sheet.SheetSlideListener
import app.sheet.ValueHolder
import motion.ExtraHelper

/**
 * target must be the type that the kind expects, or the cast in onGlobalLayout throws
 * ClassCastException.
 */
class LayoutListener(val kind: Int, @JvmField val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> (target as MenuPopupWindow).run {
                // Acts only while the popup shows in a right-to-left layout; a missing anchor or
                // root view leaves the stored size unchanged.
                if (isShowing && app.json.CommonUtils.isRtlLayout(context)) {
                    val anchorRootView = anchorView?.rootView
                    if (anchorRootView != null) {
                        val width = anchorRootView.width
                        val height = anchorRootView.height
                        rootWidth = width
                        rootHeight = height
                    }
                }
            }
            1 -> {
                LogUtils2.logInfo("VBottomSheetDialog", "bottomsheetdialog layout success")
                (target as BottomSheetDialog).run {
                    // Unregisters first, so later layout passes of the sheet don't build another
                    // spring and animator.
                    roundRectLayout.viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutListener)
                    val parent: View = roundRectLayout.parent as View
                    //背景的高度等于整个布局的高度-距离顶部的高度
                    val positionOffset = (parent.height - roundRectLayout.top).toFloat()
                    // Example: a parent 2000 px tall with the sheet top at 800 gives a start value
                    // of 1200, the height of the sheet's background.
                    this.extraHelper = ExtraHelper(roundRectLayout).apply {
                        this.value = positionOffset
                        startValueIsSet = true
                        spring.apply {
                            // sqrt(800) ≈ 28.3. started is reset after each spring change.
                            angularFrequency = Math.sqrt(800.0)
                            started = false
                        }
                    }
                    extraHelper.spring.apply {
                        // A damping ratio above 1 makes the spring overdamped, so it settles
                        // without overshoot.
                        dampingRatio = 1.1f.toDouble()
                        started = false
                    }
                    extraHelper.apply {
                        val slideListener = SheetSlideListener(this@LayoutListener)
                        // Listeners may only be added while the helper isn't running, which is why
                        // this check comes before the add.
                        if (running) {
                            throw UnsupportedOperationException("Error: Update listeners must be added beforethe animation.")
                        }
                        // Each listener is added only when no equal one is already in the list.
                        if (!updateListeners.contains(slideListener)) {
                            updateListeners.add(slideListener)
                        }
                    }
                    extraHelper.apply {
                        val valueHolder = ValueHolder(0, this@LayoutListener)
                        if (!endListeners.contains(valueHolder)) {
                            endListeners.add(valueHolder)
                        }
                    }
                    // Matches the start value, so the view is drawn where the spring begins.
                    roundRectLayout.translationY = positionOffset
                    var animate = true
                    if (!scrimFrozen) {
                        // Target alpha is 0.6 at night and 0.3 by day with adaptive night mode,
                        // else dimRatio; times 256 and truncated, 0.3 gives 76 and 0.6 gives 153.
                        val alpha = if (adaptiveNightMode) {
                            if (ThemeUtils.isNightMode(appContext)) 0.6f else 0.3f
                        } else dimRatio
                        // The animator is only built here: it fades from the current scrimAlpha,
                        // after a 50 ms delay and over 300 ms, and SwitchingAnimatorListener kind
                        // 3 gets each frame.
                        enterAnimator = ValueAnimator.ofInt(scrimAlpha, (alpha * 256.0f).toInt()).apply {
                            duration = 300L
                            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
                            addUpdateListener(SwitchingAnimatorListener(3, this@LayoutListener))
                            startDelay = 50L
                        }
                    } else {
                        // A frozen scrim gets no new animator, and animate = false is passed on to
                        // RunnableTask.
                        animate = false
                    }
                    // && binds before ||, so this posts when OS version 15 or higher runs on SDK
                    // 35 or higher, or when ClientUtils reports so for the app context.
                    if (OsVersionUtils.getOsVersion() >= 15.0f && Build.VERSION.SDK_INT >= 35 || ClientUtils.isVosOrFuntouchAbove(
                            appContext
                        )
                    ) {
                        handler.post(SwitchRunnable(11, this@LayoutListener))
                    }
                    // Posted to the layout so it runs after this pass, with animate passed along
                    // to show whether a scrim fade was prepared.
                    roundRectLayout.post(RunnableTask(this@LayoutListener, animate, 0))
                }
            }
            4 -> (target as StickerAreaLayout).let { layoutContainer ->
                layoutContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val newWidth = layoutContainer.width
                val newHeight = layoutContainer.height
                // A zero width or height means the layout has no size yet; nothing is stored then,
                // and since the listener is already removed it won't try again.
                if (newWidth > 0 && newHeight > 0) {
                    layoutContainer.overlayManager.run {
                        // Each side is raised to a minimum of 320 by 311 dp in pixels. If 320 dp
                        // came to 960 px, a 700 px wide layout would get validWidth 960. validRect
                        // spans from the origin to that size.
                        val fixedWidth = CommonUtils.dpToPxSystem(320f)
                        validWidth = if (newWidth >= fixedWidth) newWidth else fixedWidth
                        val fixedHeight = CommonUtils.dpToPxSystem(311f)
                        validHeight = if (newHeight >= fixedHeight) newHeight else fixedHeight
                        validRect = RectF(0f, 0f, validWidth.toFloat(), validHeight.toFloat())
                    }
                    TwsLogUtils.logDebug("StickerAreaLayout", "setupLayoutCallback: setValidRect/setFallbackSize($newWidth, $newHeight)")
                }
            }
            else -> VCustomRoundRectLayout.onLayoutChanged(target as VCustomRoundRectLayout)
        }
    }
}
