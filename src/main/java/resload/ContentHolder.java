/*
 * Fills two caches from one loader callback, first by model and then by name, and signals the
 * caller afterwards.
 */
package resload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.melrilia.BitmapCallback;

/**
 * Stores a loaded device picture under its model and its device name, then runs the callback.
 */
public final class ContentHolder implements BitmapCallback {
    /**
     * The caller hands in both maps and reads the pictures from them; this class only puts entries
     * in.
     */
    public final ConcurrentHashMap<Integer, Bitmap> modelCache;
    public final int model;
    public final ConcurrentHashMap<String, Bitmap> nameCache;
    public final String name;
    public final Runnable callback;

    public ContentHolder(ConcurrentHashMap<Integer, Bitmap> modelCache, int model,
            ConcurrentHashMap<String, Bitmap> nameCache, String name, Runnable callback) {
        this.modelCache = modelCache;
        this.model = model;
        this.nameCache = nameCache;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onBitmapLoadFailed(Bitmap bitmap, String url) {
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // ConcurrentHashMap refuses null values, and the callback runs only once a picture has
        // been stored.
        if (bitmap == null) {
            return;
        }
        modelCache.put(model, bitmap);
        // ConcurrentHashMap refuses null keys; a null or empty name fills only the model cache.
        if (!TextUtils.isEmpty(name)) {
            nameCache.put(name, bitmap);
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onBitmapResult(Object result) {
        // A null or non-Bitmap result is ignored.
        if (result instanceof Bitmap) {
            onBitmapReady((Bitmap) result);
        }
    }
}
