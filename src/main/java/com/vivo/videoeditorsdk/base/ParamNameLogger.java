/*
 * Hands each Integer key and String value it is given to VEUtils.logParam for logging.
 */
package com.vivo.videoeditorsdk.base;

import java.util.function.BiConsumer;

public final class ParamNameLogger implements BiConsumer {
    @Override
    public final void accept(Object key, Object value) {
        VEUtils.logParam((java.lang.Integer)key, (java.lang.String)value);
    }
}
