/*
 * Adapts a two-argument callback to DataHolder.showSeizeIsland. Both arguments are cast to Bitmap
 * and passed on with the two stored strings and an integer chosen by the mode set at construction.
 */
package app.blend;

import android.graphics.Bitmap;

import java.util.function.BiConsumer;

import app.tws.DataHolder;

public final class BitmapMergeConsumer implements BiConsumer {
    public final int mode;
    public final String tag;
    public final String tag2;
    public final DataHolder watchManager;

    public BitmapMergeConsumer(DataHolder dataHolder, String str, String appPkg, int mode) {
        this.mode = mode;
        watchManager = dataHolder;
        tag = str;
        tag2 = appPkg;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Mode 0 maps to 4, mode 1 maps to 1, and any other mode, such as 2 or -1, maps to 3.
        // Arguments that are not Bitmaps throw ClassCastException.
        switch (mode) {
            case 0:
                DataHolder imageCompressor = watchManager;
                imageCompressor.showSeizeIsland((Bitmap) obj, (Bitmap) obj2, 4, tag, tag2);
                return;
            case 1:
                DataHolder imageCompressor1 = watchManager;
                imageCompressor1.showSeizeIsland((Bitmap) obj, (Bitmap) obj2, 1, tag, tag2);
                return;
            default:
                DataHolder imageCompressor2 = watchManager;
                imageCompressor2.showSeizeIsland((Bitmap) obj, (Bitmap) obj2, 3, tag, tag2);
                return;
        }
    }
}
