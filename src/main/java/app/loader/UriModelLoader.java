/*
 * Model loader for Uri models. handles accepts a Uri when ProxyFactory.isSupportedUri allows it.
 * buildLoadData returns a LoadResult keyed by an ObjectKey of the Uri, together with an
 * AnimationTarget built from the application context, both delegate loaders, the Uri, the
 * requested size, the options and the data class.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import annotations.ProxyFactory;

import app.key.ObjectKey;

import image.cache.Options;

import image.model.LoadResult;
import image.model.UpgradeResponse;

public final class UriModelLoader
implements UpgradeResponse {
    public final Context appContext;
    public final UpgradeResponse dataLoader;
    public final UpgradeResponse fallbackLoader;
    public final Class dataClass;

    public UriModelLoader(Context context, UpgradeResponse urlCache, UpgradeResponse urlCache2, Class class_) {
        // Stores the application context rather than the given one, so the loader does not keep a
        // shorter-lived context such as an activity alive.
        this.appContext = context.getApplicationContext();
        this.dataLoader = urlCache;
        this.fallbackLoader = urlCache2;
        this.dataClass = class_;
    }

    @Override
    public final boolean handles(Object object) {
        return ProxyFactory.isSupportedUri((Uri)object);
    }

    @Override
    public final LoadResult buildLoadData(Object object, int width, int height, Options options) {
        Uri uri = (Uri)object;
        ObjectKey objectKey = new ObjectKey(uri);
        Object shared = AnimationTarget.shared;
        AnimationTarget animationTarget = new AnimationTarget(this.appContext, this.dataLoader, this.fallbackLoader, uri, width, height, options, this.dataClass);
        return new LoadResult(objectKey, animationTarget);
    }
}
