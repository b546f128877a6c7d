/*
 * Builds a StickerItem from a Bundle's string and int extras. Missing optional text becomes an
 * empty string and missing sizes or type become zero.
 */
package app.sticker2;

import android.os.Bundle;

import app.dialog.result.StickerEditCallbacks;

import com.vivo.commonbase.bean.StickerItem;

import java.util.concurrent.CopyOnWriteArrayList;

import logutil.TwsLogUtils;

public final class StickerBundleParser
{
    /**
     * A copy-on-write list, so iterating it while callbacks are added or removed does not throw
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<StickerEditCallbacks> stickers = new CopyOnWriteArrayList<>();

    /**
     * Returns null when stickerId is absent, or when any read throws; the error is logged under
     * the StickerCallbackDispatcher tag. The item always gets an empty style list and three empty
     * trailing strings.
     */
    public static StickerItem parseStickerItem(Bundle bundle) {
        try {
            String stickerId = bundle.getString("stickerId");
            if (stickerId == null) {
                return null;
            } else {
                String selectStyleId = bundle.getString("selectStyleId");
                if (selectStyleId == null) {
                    selectStyleId = "";
                }

                int stickerType = bundle.getInt("type", 0);
                String stickerResPath = bundle.getString("stickerUri");
                if (stickerResPath == null) {
                    stickerResPath = "";
                }

                String resourceType = bundle.getString("mimeType");
                if (resourceType == null) {
                    resourceType = "";
                }

                return new StickerItem(stickerId, selectStyleId, stickerType, stickerResPath, bundle.getInt("width", 0), bundle.getInt("height", 0), resourceType, java.util.Collections.emptyList(), "", "", "");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("StickerCallbackDispatcher", "parseStickerItemFromBundle error", e);
            return null;
        }
    }
}
