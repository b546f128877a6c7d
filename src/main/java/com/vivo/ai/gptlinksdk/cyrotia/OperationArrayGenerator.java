package com.vivo.ai.gptlinksdk.cyrotia;

import android.content.ContentProviderOperation;

import java.util.function.IntFunction;

/**
 * Makes the array a stream of provider operations is collected into.
 */
public final class OperationArrayGenerator implements IntFunction<ContentProviderOperation[]> {
    @Override
    public ContentProviderOperation[] apply(int size) {
        return new ContentProviderOperation[size];
    }
}
