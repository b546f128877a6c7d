/*
 * Receives a loaded Lottie composition and passes it to the optional callback as a plain result.
 * For resources whose name ends in _operation_json, it also records in multi-process MMKV that the
 * resource at resIndex has loaded.
 */
package app.melrilia;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import app.compat.MMKVUtil;

import logutil.TwsLogUtils;

public final class BitmapResultListener implements LottieListener<LottieComposition> {
    public final BitmapCallback listener;
    public final String resName;
    public final int resIndex;

    public BitmapResultListener(BitmapCallback listener, String resName, int resIndex) {
        this.listener = listener;
        this.resName = resName;
        this.resIndex = resIndex;
    }

    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(LottieComposition result) {
        TwsLogUtils.logInfo("MelriLiaUtils", "loadIslandBitmapFromOnline: result: " + result);
        BitmapCallback callback = this.listener;
        if (callback != null) {
            callback.onBitmapResult(result);
        }
        // The flag key carries the index, e.g. resIndex 2 writes key_operation_json_loaded2; the
        // flag is set even when callback is null.
        if (this.resName.endsWith("_operation_json")) {
            MMKVUtil.putMultiProcessBoolean("key_operation_json_loaded" + this.resIndex, "res_urls_mmapid", true);
        }
    }
}
