/*
 * Refreshes the toolbar after a selection change. It sets the centre title, enables or disables
 * the delete button's item with activity.menuItemId, and sets the left button's select or deselect
 * label.
 */
package com.vivo.tws.touch.quickstart

class ToolbarStateUpdater(private val activity: QuickStartActivity) {
    fun updateSelectionState(selectedCount: Int, isAllSelected: Boolean) {
        val target = activity.menuItemId
        // With nothing selected, it shows the hint title, disables the item, and returns without
        // changing the left button text.
        if (selectedCount == 0) {
            activity.toolbar.setCenterTitleText(
                activity.getString(R.string.common_text_select_item_comment)
            )
            activity.getDeleteButton().getMenuItemById(target).setEnable(false)
            return
        }
        activity.toolbar.setCenterTitleText(
            activity.getString(R.string.common_text_select_item, selectedCount)
        )
        activity.getDeleteButton().getMenuItemById(target).setEnable(true)
        if (isAllSelected) {
            activity.toolbar.setLeftButtonText(
                activity.getString(R.string.common_text_deselect_btn)
            )
        } else {
            activity.toolbar.setLeftButtonText(
                activity.getString(R.string.common_text_select_btn)
            )
        }
    }
}
