/*
 * Declares one static composition local whose default factory is NullFunction.INSTANCE.
 */
package app.compose.locals;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class Locals {
    public static final ProvidableCompositionLocal defaultLocal = CompositionLocalKt.staticCompositionLocalOf(NullFunction.INSTANCE);
}
