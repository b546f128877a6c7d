/*
 * Keeps a row's DropDownItem in step with its switch button: changes on an enabled item are copied
 * into checked, and changes on a disabled item are undone.
 */
package app.menu;

import com.torviria.widget.components.switches.VMoveBoolButton;

public final class SwitchCheckListener implements VMoveBoolButton.OnCheckedChangeListener {
    public final DropDownItem item;
    public final VMoveBoolButton switchView;

    public SwitchCheckListener(PopupListAdapter popupListAdapter, DropDownItem dropDownItem, VMoveBoolButton vMoveBoolButton, int i) {
        this.item = dropDownItem;
        this.switchView = vMoveBoolButton;
    }

    @Override // com.torviria.widget.components.switches.VMoveBoolButton.OnCheckedChangeListener
    public final void onCheckedChanged(VMoveBoolButton vMoveBoolButton, boolean z) {
        // A disabled item resets the switch to the stored state with setCheckedDirectly and leaves
        // checked as it was.
        if (!this.item.enabled) {
            if (this.switchView != null) {
                this.switchView.setCheckedDirectly(this.item.checked);
                return;
            }
            return;
        }
        this.item.checked = z;
    }

    @Override // com.torviria.widget.components.switches.VMoveBoolButton.OnCheckedChangeListener
    public final void onPerformClickCheckedChanged(boolean z) {
    }
}
