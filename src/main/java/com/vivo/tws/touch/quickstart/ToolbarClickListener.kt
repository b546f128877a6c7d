/*
 * Handles toolbar clicks according to the clickType fixed at construction: 0 closes the activity,
 * 1 toggles select all or none, and any other value resets the edit state.
 */
package com.vivo.tws.touch.quickstart

import android.view.View
import androidx.preference.LogJoiner

class ToolbarClickListener(
    private val activity: QuickStartActivity,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // Outside edit mode, as reported by toolbar.Q, the toggle only logs.
                if (!activity.toolbar.Q) {
                    LogJoiner.q(
                        StringBuilder().append("mToolbar.isEditMode: "),
                        activity.toolbar.Q,
                        "QuickStartActivity"
                    )
                } else if (activity.toolbar.getLeftButtonText() == activity.getString(R.string.common_text_select_btn)) {
                    // The left button text holds the state: while it reads select, a click
                    // switches it to deselect and selects every row.
                    activity.toolbar.setLeftButtonText(activity.getString(R.string.common_text_deselect_btn))
                    activity.gridAdapter.updateSelection(true)
                } else if (activity.toolbar.getLeftButtonText() == activity
                        .getString(R.string.common_text_deselect_btn)
                ) {
                    // This is the reverse case. A label matching neither string leaves everything
                    // unchanged.
                    activity.toolbar.setLeftButtonText(activity.getString(R.string.common_text_select_btn))
                    activity.gridAdapter.updateSelection(false)
                }
            }

            else -> activity.resetEditState()
        }
    }
}
