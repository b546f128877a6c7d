package com.vivo.vcodeimpl.identifier;

/**
 * Holds the identifier provider the app gave at init.
 */
public final class IdentifierManager {
    private static final IdentifierManager sInstance = new IdentifierManager();

    private volatile IIdentifier mIdentifier;

    private IdentifierManager() {
    }

    public static IdentifierManager getInstance() {
        return sInstance;
    }

    public void setIdentifier(IIdentifier identifier) {
        mIdentifier = identifier;
    }

    public IIdentifier getIdentifier() {
        return mIdentifier;
    }
}
