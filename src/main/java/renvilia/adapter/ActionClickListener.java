/*
 * Click handler for the built-in example rows that opens the detail screen through the adapter,
 * mapping action types 0 and 1 to mode 1, 2 and 3 to mode 2, and 4, 5 or any other value to mode
 * 3.
 */
package renvilia.adapter;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final RenviLiaAdapter adapter;

    public ActionClickListener(RenviLiaAdapter adapter, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Each example row gives its icon and its content area a pair of types, so both open the
        // same mode.
        switch (this.actionType) {
            case 0:
                this.adapter.openDetailActivity(1);
                return;
            case 1:
                this.adapter.openDetailActivity(1);
                return;
            case 2:
                this.adapter.openDetailActivity(2);
                return;
            case 3:
                this.adapter.openDetailActivity(2);
                return;
            case 4:
                this.adapter.openDetailActivity(3);
                return;
            default:
                this.adapter.openDetailActivity(3);
                return;
        }
    }
}
