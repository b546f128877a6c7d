package com.vivo.upgradelibrary.common.sharedpreference;

/**
 * Holds the library's preferences. The manager is made when this class is first used, which must
 * be after VivoUpgradeClient.init set the context.
 */
public final class PreferenceHolder {
    public static final SharedPreferenceManager instance = new SharedPreferenceManager();

    private PreferenceHolder() {
    }
}
