/*
 * A shared accessibility delegate whose mode selects the behaviour. Modes 0 and 1 describe a
 * stable text view from a CaltaVoUI bean, either as a title prompt or as spoken battery levels.
 * Mode 2 drives a tab underline view. Each constructor fixes mode, source and owner together, and
 * every callback casts source and owner back to the types its mode expects, so a mismatched
 * pairing fails at the cast. In mode 2, node info, event sending and action handling cooperate: a
 * selected tab reports a state description and no click, selection events are dropped, and a click
 * action marks the host selected.
 */
package app.caltavo.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.compat.DeviceTypeUtils
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView
import com.torviria.core.utils.WidgetUtils
import com.torviria.widget.timepicker.TabUnderlineView

class PairUiAccessibilityDelegate : View.AccessibilityDelegate {
    val mode: Int
    // CaltaVoUI in modes 0 and 1, Context in mode 2
    val source: Any
    // TwsCaltaVoStableTextView in modes 0 and 1, the tab view in mode 2
    val ownerViewGroup: ViewGroup

    /**
     * Always mode 2. The context is kept as source for building the click action label.
     */
    constructor(owner: TabUnderlineView, mContext: Context) {
        this.mode = 2
        this.ownerViewGroup = owner
        this.source = mContext
    }

    /**
     * Meant for modes 0 and 1, where source is a CaltaVoUI and the owner is a stable text view.
     */
    constructor(bean: CaltaVoUI, ownerTextView: TwsCaltaVoStableTextView, mode: Int) {
        // The mode is stored unchecked. With any value other than 0 or 1, the node-info else
        // branch casts this text-view owner to TabUnderlineView.
        this.source = bean
        this.mode = mode
        this.ownerViewGroup = ownerTextView
    }

    /**
     * Each branch calls super first, so the description or state set afterwards replaces the
     * default one.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        when (mode) {
            0 -> {
                val ownerTextView = ownerViewGroup as TwsCaltaVoStableTextView
                super.onInitializeAccessibilityNodeInfo(host, info)
                val bean = source as CaltaVoUI
                // The device type picks one of two format strings, and both are filled with
                // bean.title.
                if (DeviceTypeUtils.usesPairingPrompt(bean.deviceType)) {
                    info.contentDescription =
                        TwsCaltaVoStableTextView.contextOf(ownerTextView).getString(2131821778, bean.title)
                } else {
                    info.contentDescription =
                        TwsCaltaVoStableTextView.contextOf(ownerTextView).getString(2131821777, bean.title)
                }
            }
            1 -> {
                val ownerTextView = ownerViewGroup as TwsCaltaVoStableTextView
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The description is built as label, value pairs appended into one string.
                val sb = StringBuilder()
                val bean = source as CaltaVoUI
                // Left, right and case levels, or a single level
                if (DeviceTypeUtils.isEarbudsType(bean.deviceType) || DeviceTypeUtils.isEarbudsWithCaseType(bean.deviceType)) {
                    sb.append(ownerTextView.getContext().getResources().getString(2131821770))
                    // TextUtils.isEmpty is true for null too, so a missing battery view or value
                    // falls back to the placeholder resource.
                    if (!TextUtils.isEmpty(ownerTextView.getBatteryView()?.getLeftBatteryProcess())) {
                        sb.append(ownerTextView.getBatteryView()?.getLeftBatteryProcess())
                    } else {
                        sb.append(ownerTextView.getContext().getResources().getString(2131821783))
                    }
                    sb.append(ownerTextView.getContext().getResources().getString(2131821771))
                    if (!TextUtils.isEmpty(ownerTextView.getBatteryView()?.getRightBatteryProcess())) {
                        sb.append(ownerTextView.getBatteryView()?.getRightBatteryProcess())
                    } else {
                        sb.append(ownerTextView.getContext().getResources().getString(2131821783))
                    }
                    sb.append(ownerTextView.getContext().getResources().getString(2131821769))
                    if (!TextUtils.isEmpty(ownerTextView.getBatteryView()?.getBoxBatteryProcess())) {
                        sb.append(ownerTextView.getBatteryView()?.getBoxBatteryProcess())
                    } else {
                        sb.append(ownerTextView.getContext().getResources().getString(2131821783))
                    }
                } else {
                    // The single-level path reuses the label of the case level but reads the left
                    // battery value.
                    sb.append(ownerTextView.getContext().getResources().getString(2131821769))
                    if (!TextUtils.isEmpty(ownerTextView.getBatteryView()?.getLeftBatteryProcess())) {
                        sb.append(ownerTextView.getBatteryView()?.getLeftBatteryProcess())
                    } else {
                        sb.append(ownerTextView.getContext().getResources().getString(2131821783))
                    }
                }
                info.contentDescription = sb.toString()
            }
            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val tabView = ownerViewGroup as TabUnderlineView
                // A selected tab gets a state description, loses clickability and the click
                // action. An unselected tab gets a click action whose label is built from the
                // source context.
                if (tabView.underlineSelected) {
                    info.stateDescription =
                        tabView.context.getResources().getString(2131821426)
                    info.isClickable = false
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                } else {
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            WidgetUtils.Z(source as Context, 2131821431)
                        )
                    )
                }
            }
        }
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        when (mode) {
            0 -> {
                super.sendAccessibilityEvent(host, eventType)
            }
            1 -> {
                super.sendAccessibilityEvent(host, eventType)
            }
            2 -> {
                // Only selection events are dropped in mode 2; every other event type still
                // reaches super.
                if (eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
                    super.sendAccessibilityEvent(host, eventType)
                }
            }
            else -> {
                super.sendAccessibilityEvent(host, eventType)
            }
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (mode) {
            0 -> return super.performAccessibilityAction(host, action, args)
            1 -> return super.performAccessibilityAction(host, action, args)
            2 -> {
                // Any non-click action, focus actions included, clears the host's selection before
                // default handling runs. Super's result is returned unchanged.
                if (action != AccessibilityNodeInfo.ACTION_CLICK) {
                    host.setSelected(false)
                } else {
                    host.setSelected(true)
                }
                return super.performAccessibilityAction(host, action, args)
            }
            else -> return super.performAccessibilityAction(host, action, args)
        }
    }
}
