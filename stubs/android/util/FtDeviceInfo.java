// Stand-in for the ROM's android.util.FtDeviceInfo (the kind of device the phone is), which
// Robolectric's android-all lacks. It tells the kind from the screen's smallest width.
package android.util;

import android.content.res.Resources;

public class FtDeviceInfo {
    /** "tablet" when the smallest screen width is at least 600 dp, otherwise "phone". */
    public static String getDeviceType() {
        int smallestWidthDp = Resources.getSystem().getConfiguration().smallestScreenWidthDp;
        return smallestWidthDp >= 600 ? "tablet" : "phone";
    }
}
