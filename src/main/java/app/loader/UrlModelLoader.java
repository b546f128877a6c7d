/*
 * Loader for UrlModel. buildLoadData may swap the model for an instance returned by a shared
 * cache, then pairs it with an HttpUrlFetcher that uses a timeout read from the options.
 * timeoutOption pairs the value 2500 with the Glide timeout key.
 */
package app.loader;

import androidx.compose.animation.core.m0_2;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import app.holder.DispatchHelper;

import image.cache.Option;
import image.cache.Options;

import image.model.LoadResult;
import image.model.PartCallback;
import image.model.UpgradeResponse;
import image.model.UrlCache;
import image.model.UrlModel;

import java.util.ArrayDeque;

public final class UrlModelLoader
implements UpgradeResponse {
    public static final Option timeoutOption = Option.of(2500, (String)"com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final DispatchHelper modelCache;

    public UrlModelLoader(DispatchHelper dispatchHelper) {
        this.modelCache = dispatchHelper;
    }

    @Override
    public final boolean handles(Object object) {
        UrlModel urlModel = (UrlModel)object;
        // Accepts every model; passing an object that is not a UrlModel throws ClassCastException
        // at the cast.
        return true;
    }

    @Override
    public final LoadResult buildLoadData(Object object, int width, int height, Options options) {
        UrlModel urlModel = (UrlModel)object;
        DispatchHelper cacheHolder = this.modelCache;
        // With no cache holder, the model is used exactly as given.
        if (cacheHolder != null) {
            m0_2 urlCache = (UrlCache)cacheHolder.target;
            PartCallback key = PartCallback.obtain(urlModel);
            Object cached = urlCache.a(key);
            ArrayDeque pool = PartCallback.pool;
            // hand the lookup key back to the shared pool
            synchronized (pool) {
                // The pool is a shared ArrayDeque, which is not thread-safe, so the key is offered
                // back only while holding the pool's lock.
                pool.offer(key);
            }
            UrlModel cachedModel = (UrlModel)cached;
            // On null the argument is passed to e with a newly obtained key; otherwise the
            // returned instance replaces the argument for the rest of the load.
            if (cachedModel == null) {
                urlCache.e(PartCallback.obtain(urlModel), urlModel);
            } else {
                urlModel = cachedModel;
            }
        }
        int timeout = (Integer)options.get(timeoutOption);
        return new LoadResult(urlModel, new HttpUrlFetcher(urlModel, timeout));
    }
}
