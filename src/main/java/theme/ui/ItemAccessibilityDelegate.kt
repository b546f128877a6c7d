/*
 * Adds a role description to a list item's accessibility node, built from a format string with the
 * item's one-based position and the adapter's item count. The constructor used sets caseIndex.
 * caseIndex then decides which adapter type the stored adapter is cast to, and which context loads
 * the string.
 */
package theme.ui

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder

class ItemAccessibilityDelegate : View.AccessibilityDelegate {
    val adapter: RecyclerView.Adapter<*>
    val caseIndex: Int
    val target: Int

    /**
     * caseIndex 1 pairs with ThemeListAdapter, whose own context loads the string.
     */
    constructor(adapter: ThemeListAdapter, target: Int) {
        this.caseIndex = 1
        this.target = target
        this.adapter = adapter
    }

    /**
     * caseIndex 0 pairs with CustomThemeListAdapter, and the string comes from the application
     * context; the swapped parameter order keeps the two constructors distinct.
     */
    constructor(target: Int, adapter: CustomThemeListAdapter) {
        this.caseIndex = 0
        this.target = target
        this.adapter = adapter
    }

    override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfo) {
        when (this.caseIndex) {
            0 -> {
                super.onInitializeAccessibilityNodeInfo(view, info)
                val appContext = AppContextHolder.appContext.getApplicationContext()
                // For target 0 in a list of 5 items, the format arguments are 1 and 5.
                info.getExtras().putCharSequence(
                    "AccessibilityNodeInfo.roleDescription",
                    appContext.getString(
                        R.string.item_of_list_tp,
                        this.target + 1,
                        (this.adapter as CustomThemeListAdapter).items.size
                    )
                )
            }

            else -> {
                super.onInitializeAccessibilityNodeInfo(view, info)
                info.getExtras().putCharSequence(
                    "AccessibilityNodeInfo.roleDescription",
                    (this.adapter as ThemeListAdapter).context.getString(
                        R.string.item_of_list_tp,
                        this.target + 1,
                        this.adapter.items.size
                    )
                )
            }
        }
    }
}
