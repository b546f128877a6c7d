package audiorender;

import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

/**
 * Hands renderer events to the listener on the handler's thread. Without a handler (b is null)
 * no events are delivered.
 */
public final class EventDispatcher {
    public final Handler b;
    public final AudioRendererEventListener c;

    public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
        this.b = listener != null ? handler : null;
        this.c = listener;
    }
}
