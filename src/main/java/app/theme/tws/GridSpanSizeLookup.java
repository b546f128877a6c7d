/*
 * Sets the span of each grid position for a CustomGridLayoutManager: positions for which the
 * manager's callback returns true take the full span count, and all others take one column.
 */
package app.theme.tws;

import com.vivo.tws.theme.utils.CustomGridLayoutManager;

import app.features.boot.BootStateBase;

public final class GridSpanSizeLookup extends BootStateBase {

    public final CustomGridLayoutManager manager;

    public GridSpanSizeLookup(CustomGridLayoutManager customGridLayoutManager) {
        super(3);
        this.manager = customGridLayoutManager;
    }

    @Override
    public final int getSpan(int i) {
        CustomGridLayoutManager customGridLayoutManager = this.manager;
        // Example: with a span count of 3, a position the callback flags spans 3 columns and any
        // other position spans 1.
        return ((Boolean) customGridLayoutManager.callback.invoke(Integer.valueOf(i))).booleanValue() ? customGridLayoutManager.getSpanCount() : 1;
    }
}
