/*
 * Carries the values one theme row passes to its download and apply use cases. Identity fields are
 * fixed at construction, while the four state flags start false and may be changed later.
 */
package theme.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public final class ThemeItemParams {
    public final Context context;
    public final BluetoothDevice device;
    public boolean isDownload;
    public boolean isEnabled;
    public boolean isApplied;
    public boolean isNeedUpdate;
    public final int itemId;
    /**
     * Starts at -1, outside any valid list index.
     */
    public int selectedIndex = -1;
    public final int status;
    public final String title;
    public final int themeType;

    public ThemeItemParams(Context context, int themeType, int itemId, BluetoothDevice device, String title, int status) {
        this.context = context;
        this.themeType = themeType;
        this.itemId = itemId;
        this.device = device;
        this.title = title;
        this.status = status;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
