package com.vivo.ic.dm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper; type tells its users apart.
 */
public class LooperHandler extends Handler {
    public final int type;

    public LooperHandler(Looper looper, int type) {
        super(looper);
        this.type = type;
    }
}
