/*
 * Each constant except INVALID holds the fully qualified name of a view class, returned unchanged
 * by getClazzName; INVALID holds the plain string "Invalid", which names no class.
 */
package caltavo.dimension;

public enum PairViewType {
    FOLD("com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsFoldPairView"),
    PAD("com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsPadPairView"),
    PHONE("com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsPhonePairView"),
    XFLIP("com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsXFlipPairView"),
    INVALID("Invalid");

    private final String mClazzName;

    PairViewType(String clazzName) {
        this.mClazzName = clazzName;
    }

    public final String getClazzName() {
        return this.mClazzName;
    }
}
