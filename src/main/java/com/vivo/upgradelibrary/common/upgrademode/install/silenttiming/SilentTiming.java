package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

/**
 * A moment chosen for a silent install (all pages finished, in background, or custom).
 */
public interface SilentTiming {
}
