/*
 * Presents each item of a VerticalSeekBar as a virtual accessibility view whose id indexes
 * seekBar.hitRects and owner's values and labels, so those lists need an entry for every id below
 * seekBar.count. Hit testing, node population and event tracking all key off that id.
 */
package app.ui.bounds

import accessibility.AccessibilityAction
import accessibility.NodeInfoWrapper
import android.graphics.Rect
import android.view.accessibility.AccessibilityEvent
import com.vivo.tws.deepx.ui.view.VerticalSeekBar
import helpers.LogHelper
import logutil.TwsLogUtils
import touchhelper.VirtualViewTouchHelper

class SeekBarAccessibilityHelper(val owner: VerticalSeekBar, val seekBar: VerticalSeekBar) : VirtualViewTouchHelper(seekBar) {
    /**
     * Holds the id of the virtual view named by the last recording event, or -2 when none is
     * recorded.
     */
    var focusedId = -2

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        val hitRects = seekBar.hitRects
        val message = "getVirtualViewAt $x $y"
        TwsLogUtils.logDebug(owner.TAG, message)
        // Scans rects in order and returns the first that contains the point, with coordinates
        // truncated to ints; Int.MIN_VALUE means no item was hit.
        val iterator = hitRects.iterator()
        while (iterator.hasNext()) {
            val bounds = iterator.next() as ItemBounds
            val id = bounds.index
            if (bounds.rect.contains(x.toInt(), y.toInt())) {
                LogHelper.logValue(id, "getVirtualViewAt ", owner.TAG)
                return id
            }
        }
        return Int.MIN_VALUE
    }

    override fun getVisibleVirtualViews(list: ArrayList<Int>) {
        val count = seekBar.count
        var id = 0
        while (id < count) {
            list.add(id)
            id++
        }
    }

    /**
     * The request is only logged; false is returned for every action.
     */
    override fun performActionForVirtualView(virtualViewId: Int, action: Int): Boolean {
        val message = "onPerformActionForVirtualView $virtualViewId action:$action"
        TwsLogUtils.logDebug(owner.TAG, message)
        return false
    }

    override fun onPopulateEventForVirtualView(virtualViewId: Int, event: AccessibilityEvent) {
        val message = "onPopulateEventForVirtualView $virtualViewId $event"
        TwsLogUtils.logDebug(owner.TAG, message)
        // One event type records the id; the other clears it only when it names the view currently
        // recorded, so an event for another view leaves it intact.
        if (event.eventType == 32768) {
            focusedId = virtualViewId
        } else if (event.eventType == 65536) {
            if (virtualViewId == focusedId) {
                focusedId = -2
            }
        }
    }

    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: NodeInfoWrapper) {
        val rect = (seekBar.hitRects[virtualViewId] as ItemBounds).rect
        node.nodeInfo.setBoundsInParent(rect)
        val formatArgs = arrayOfNulls<Any>(2)
        // The described value is centred on half the range, e.g. value 30 with maxProgress 100
        // gives 30 - 50 = -20.
        formatArgs[0] = owner.values[virtualViewId] - (owner.maxProgress / 2)
        formatArgs[1] = owner.labels[virtualViewId]
        node.setContentDescription(owner.context.getString(2131821786, *formatArgs))
        node.nodeInfo.setFocusable(true)
        node.nodeInfo.setEnabled(true)
        node.nodeInfo.setClickable(false)
        node.removeAction(AccessibilityAction.CLICK)
        node.addAction(AccessibilityAction.SCROLL_FORWARD)
        node.addAction(AccessibilityAction.SCROLL_BACKWARD)
        node.addAction(AccessibilityAction.SET_PROGRESS)
        node.addAction(AccessibilityAction.SCROLL_UP)
        node.addAction(AccessibilityAction.SCROLL_DOWN)
        node.setClassName("android.widget.SeekBar")
        // Copies the rect so the parent-relative bounds stay unchanged, then shifts the copy by
        // the seek bar's on-screen position.
        val screenRect = Rect(rect)
        val location = IntArray(2)
        seekBar.getLocationOnScreen(location)
        screenRect.offset(location[0], location[1])
        node.setBoundsInScreen(screenRect)
    }
}
