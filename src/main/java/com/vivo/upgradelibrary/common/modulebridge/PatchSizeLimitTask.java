package com.vivo.upgradelibrary.common.modulebridge;

/**
 * Reports, off the calling thread, that the host's last found update was refused because its
 * patch is over the size limit.
 */
public final class PatchSizeLimitTask implements Runnable {

    @Override
    public void run() {
        ModuleBridgeHolder.config.getStatHelper().report("", AppInfoHolder.instance.getUpdateInfo(), "patch size over limit", "");
    }
}
