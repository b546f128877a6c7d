/*
 * Reports a compose failure to a three-argument callback as a null path, a message chosen by mode,
 * and true.
 */
package app.customtheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposeErrorTask implements Runnable {
    public final int mode;
    public final Function3<String, String, Boolean, Unit> owner;

    public ComposeErrorTask(Function3<String, String, Boolean, Unit> onResult, int i) {
        this.mode = i;
        this.owner = onResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Function3<String, String, Boolean, Unit> onResult = this.owner;
        // Modes 0 and 1 give the file operation message, 2 and 4 the compose message, and 3 the
        // move message. Any other value gives the audio track message. The compose code in this
        // package uses modes 0, 1, 2, 4 and 5.
        switch (i) {
            case 0:
                onResult.invoke(null, "File operation failed", true);
                return;
            case 1:
                onResult.invoke(null, "File operation failed", true);
                return;
            case 2:
                onResult.invoke(null, "Sticker compose failed", true);
                return;
            case 3:
                onResult.invoke(null, "File move failed", true);
                return;
            case 4:
                onResult.invoke(null, "Sticker compose failed", true);
                return;
            default:
                onResult.invoke(null, "Remove audio track failed", true);
                return;
        }
    }
}
