package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Install state of one package: set while it is being updated.
 */
public class AppInstallState {
    public final AtomicBoolean updating = new AtomicBoolean(false);
}
