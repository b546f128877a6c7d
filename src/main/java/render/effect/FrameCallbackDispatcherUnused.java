// Branches of FrameCallbackDispatcher for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
package render.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import profile.DelayedStartupTask;

import java.util.Random;

final class FrameCallbackDispatcherUnused {
    public final int kind;
    public final Object target;

    /**
     * The initializer is not kept; only the context is stored for kind 1.
     */
    public FrameCallbackDispatcherUnused(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 1;
        this.target = context;
    }

    public final void doFrame(long j) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 1:
                Handler createAsync = Handler.createAsync(Looper.getMainLooper());
                // The delay is 5000 ms plus a random 0–999 ms; for example, nextInt returning 250
                // gives 5250 ms. An async handler's messages are not held back by sync barriers.
                int max = Math.max(1000, 1);
                createAsync.postDelayed(new DelayedStartupTask((Context) obj, 0), new Random().nextInt(max) + 5000);
                return;
        }
    }
}
