/*
 * Thin subclass that passes a Context and a Class straight to BootStateBase.
 */
package app.loader;

import android.content.Context;

import app.features.boot.BootStateBase;

public final class ContextClassLoader
extends BootStateBase {
    public ContextClassLoader(Context context, Class class_) {
        super(context, class_);
    }
}
