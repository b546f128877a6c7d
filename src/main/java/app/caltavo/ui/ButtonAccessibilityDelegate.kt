/*
 * An accessibility delegate whose constructor mode sets how the host view is announced. Modes 0
 * and 1 report the view as a Button. Any other mode strips click and long-click, so the node is
 * not offered as actionable.
 */
package app.caltavo.ui

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class ButtonAccessibilityDelegate(val mode: Int) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        // Modes 0 and 1 run identical code. Super runs first in every branch, so these edits
        // override the defaults it fills in.
        when (mode) {
            0 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = "android.widget.Button"
            }
            1 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = "android.widget.Button"
            }
            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The flags and the actions are both cleared, so services reading either one see
                // no click support.
                info.isClickable = false
                info.isLongClickable = false
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK)
            }
        }
    }
}
