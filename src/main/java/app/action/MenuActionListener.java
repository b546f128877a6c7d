package app.action;

import androidx.appcompat.widget.MenuItemClickListener;

import com.vivo.tws.fittest.view.FitTestActivity;

import toolbar.ToolbarMenuItem;

/**
 * Toolbar menu clicks for several owners; kind picks the owner and the action.
 */
public final class MenuActionListener implements MenuItemClickListener {

    public final int kind;
    public final Object target;

    public MenuActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean s(ToolbarMenuItem item) {
        switch (kind) {
            case 7: {
                // The fit test's "recover" item: a running test asks first, any other status goes
                // straight back to the default status.
                FitTestActivity activity = (FitTestActivity) target;
                if (item == null || item.itemId != activity.recoverMenuId) {
                    return false;
                }
                if (activity.getViewModel().status == 2) {
                    activity.showInterruptDialog();
                } else {
                    activity.getViewModel().setShowOrHide(FitTestActivity.DEFAULT_STATE);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
