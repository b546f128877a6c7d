/*
 * Four static handlers, each casting its Object argument to one expected type and acting on it; an
 * argument of another type throws ClassCastException, and no handler calls another.
 */
package com.vivo.videoeditorsdk.editor.api;

import videosurface.ConfigCallback;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import okhttp3.internal.connection.RealConnectionPool;
import okhttp3.internal.ws.RealWebSocket;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.lifecycle.SettableLiveData;
import app.concurrent.TaskExecutor;
import customtheme.CustomTheme;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {

    /** Kind 12. */
    private static void kind12(Object obj) {
        // Listeners in entries get V0(null) only while a surface is set, and before the surface
        // and texture are released.
        ConfigCallback configCallback = (ConfigCallback) obj;
        Surface surface = configCallback.surface;
        if (surface != null) {
            for (androidx.media3.exoplayer.v_2 listener : (CopyOnWriteArrayList<androidx.media3.exoplayer.v_2>) configCallback.entries) {
                listener.a.V0(null);
            }
        }
        SurfaceTexture surfaceTexture = configCallback.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }
        // Clearing both fields makes a repeated call find nothing to release and notify no
        // listeners.
        configCallback.surfaceTexture = null;
        configCallback.surface = null;
        return;
    }

    /** Kind 14. */
    private static void kind14(Object obj) {
        RealConnectionPool.a((RealConnectionPool) obj);
        return;
    }

    /** Kind 15. */
    private static void kind15(Object obj) {
        RealWebSocket.a((RealWebSocket) obj);
        return;
    }

    /** Kind 27. */
    private static void kind27(Object obj) {
                // Reads owner and target from the same executor and hands the target to k on the
                // owner.
                TaskExecutor taskExecutor = (TaskExecutor) obj;
                ((SettableLiveData) taskExecutor.owner).k((CustomTheme) taskExecutor.target);
                return;
    }
}
