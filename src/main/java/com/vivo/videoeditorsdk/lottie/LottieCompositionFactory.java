/*
 * Wraps the Lottie library's synchronous loaders in Callables, which are given to a LottieTask, so
 * parsing happens wherever that task runs the Callable. Each method only captures its arguments;
 * the stream is read, or the asset opened, inside call().
 */
package com.vivo.videoeditorsdk.lottie;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieResult;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Starts loading a Lottie composition from a JSON stream or an asset, parsed by the Lottie
 * library on the task's thread.
 */
public class LottieCompositionFactory {
    /**
     * The constructor is private, so only the static methods are used.
     */
    private LottieCompositionFactory() {
    }

    public static LottieTask<LottieComposition> fromJsonInputStream(final InputStream stream, final String cacheKey) {
        return new LottieTask<>(new Callable<LottieResult<LottieComposition>>() {
            @Override
            public LottieResult<LottieComposition> call() {
                // Lottie uses cacheKey to cache the parsed composition.
                return com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey);
            }
        });
    }

    public static LottieTask<LottieComposition> fromAsset(final Context context, final String fileName) {
        // Only the application context is captured, so the pending task does not hold on to a
        // caller's context such as an activity.
        final Context appContext = context.getApplicationContext();
        return new LottieTask<>(new Callable<LottieResult<LottieComposition>>() {
            @Override
            public LottieResult<LottieComposition> call() {
                return com.airbnb.lottie.LottieCompositionFactory.fromAssetSync(appContext, fileName);
            }
        });
    }
}
