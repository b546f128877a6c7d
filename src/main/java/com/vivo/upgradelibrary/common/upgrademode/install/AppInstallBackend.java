package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * Installs through the phone's app store service, where there is one.
 */
public interface AppInstallBackend {
    void setCanUseAppStore(boolean canUse);

    boolean canUseAppStore();

    void unbindAppStoreService();

    boolean bindAppStore();
}
