/*
 * Delivers a success result to a three-argument callback as the stored path, a null message and
 * false. Every mode value calls the callback with the same arguments, and the compose tasks post
 * this runnable to the main thread.
 */
package app.customtheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposeCallbackTask implements Runnable {
    public final int mode;
    public final Function3<String, String, Boolean, Unit> owner;
    /**
     * The reported path is the video thumbnail for dynamic content and the composed file for
     * static content.
     */
    public final String path;

    public ComposeCallbackTask(Function3<String, String, Boolean, Unit> onResult, String str, int i) {
        this.mode = i;
        this.owner = onResult;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Function3<String, String, Boolean, Unit> onResult = this.owner;
        String str = this.path;
        switch (i) {
            case 0:
                onResult.invoke(str, null, false);
                return;
            case 1:
                onResult.invoke(str, null, false);
                return;
            default:
                onResult.invoke(str, null, false);
                return;
        }
    }
}
