package com.vivo.vipc.livedata;

/**
 * The nuwa card of a producer's live data: its layout file and the listener of its events.
 */
public class NuwaViewMeta {
    private final String mNuwaLayoutPath;
    private final NuwaViewListener mNuwaViewListener;

    public NuwaViewMeta(String nuwaLayoutPath, NuwaViewListener nuwaViewListener) {
        mNuwaLayoutPath = nuwaLayoutPath;
        mNuwaViewListener = nuwaViewListener;
    }

    public String getNuwaLayoutPath() {
        return mNuwaLayoutPath;
    }

    public NuwaViewListener getNuwaViewListener() {
        return mNuwaViewListener;
    }
}
