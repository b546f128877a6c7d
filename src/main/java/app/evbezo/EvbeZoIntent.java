package app.evbezo;

import android.content.Intent;

/**
 * Has no members or methods; loading the class only runs this block.
 */
public final class EvbeZoIntent {
    // The intent is built once when the class loads and is not kept.
    static {
        new Intent("android.service.trust.EvbeZoService");
    }
}
