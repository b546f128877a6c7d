/*
 * Reacts to a finished layout pass for four kinds of popup owner, each cast from an untyped
 * target. kind2 shows a spinner's popup if it is not already showing. kind3 re-attaches a
 * drop-down's anchor listeners while its anchor is attached and visible. kind5 and kind6 show a
 * non-modal menu popup again while its anchor is shown. When the anchor is detached, hidden or
 * null, kind3, kind5 and kind6 dismiss the popup instead, so it does not stay up over an anchor
 * the user can no longer see.
 */
package app.menu

import android.animation.ValueAnimator
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.DropdownPopup
import app.delegate.SwitchingAnimatorListener
import com.bumptech.glide.CommonUtils
import com.bumptech.glide.OsVersionUtils
import com.bumptech.glide.ThemeUtils
import com.torviria.core.utils.LogUtils2
import com.torviria.widget.sheet.VCustomRoundRectLayout
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import lock.ListPopup
import lock.MenuPopup
import logutil.TwsLogUtils
import app.sheet.BottomSheetDialog
import app.sheet.RunnableTask
import app.sheet.SheetSlideListener
import app.sheet.ValueHolder
import motion.ExtraHelper

// Branches of LayoutListener for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kinds 2 and 3 (AppCompatSpinner and its DropdownPopup, appcompat internals), 5 (lock.ListPopup) and 6 (lock.MenuPopup).
object LayoutListenerUnused {
    private fun kind2(target: Any) {
        (target as AppCompatSpinner).run {

            // Show the popup if it isn't showing yet.
            if (!internalPopup.isShowing) {
                mPopup.show(textDirection, textAlignment)
            }

            // Removing the listener after this pass makes the show a one-time reaction to layout.
            // If the observer is null, nothing is removed.
            viewTreeObserver?.removeOnGlobalLayoutListener(this@LayoutListener)
        }
    }

    private fun kind3(target: Any) {
        (target as DropdownPopup).run {
            if (anchorView.isAttachedToWindow && anchorView.getGlobalVisibleRect(tempRect)) {
                // Removing before adding keeps the anchor listeners from being registered twice
                // when layout passes repeat while the anchor stays visible.
                removeAnchorListener()
                addAnchorListener()
            } else {
                dismiss()
            }
        }
    }

    private fun kind5(target: Any) {
        (target as ListPopup).run {
            val items = showingMenus
            // An empty list fails the size check before items[0] is read. Only the first window's
            // modal flag decides whether any of the windows is shown again.
            if (isShowing() && items.size > 0 && !items[0].window.mModal) {
                val anchor = shownAnchorView
                if (anchor != null && anchor.isShown) items.forEach { it.window.show() }
                else dismiss()
            }
        }
    }

    private fun kind6(target: Any) {
        (target as MenuPopup).run {
            val popupContentView = popup
            // A modal popup is left as it is; only a non-modal one follows its anchor's
            // visibility.
            if (isShowing() && !popupContentView.mModal) {
                val anchor: View? = shownAnchorView
                if (anchor != null && anchor.isShown) {
                    popupContentView.show()
                } else {
                    dismiss()
                }
            }
        }
    }
}
