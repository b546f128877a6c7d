package mediasource;

import androidx.compose.animation.core.MediaLoadDetails;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import drm.session.EventDispatcher;

/**
 * Delivers one load event to one listener, with the dispatcher's window index and period id.
 * Kind 0 is a canceled load, 1 a completed one and 2 a started one.
 */
public final class EventRunnable implements Runnable {
    public final EventDispatcher dispatcher;
    public final MediaSourceEventListener listener;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadDetails mediaLoadData;
    public final int kind;

    public EventRunnable(EventDispatcher dispatcher, MediaSourceEventListener listener,
            LoadEventInfo loadEventInfo, MediaLoadDetails mediaLoadData, int kind) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.kind = kind;
    }

    @Override
    public void run() {
        // MediaLoadDetails carries the data kind, format and media times; it has no track type or
        // selection.
        MediaLoadDetails data = this.mediaLoadData;
        MediaLoadData loadData = new MediaLoadData(data.a, C.TRACK_TYPE_UNKNOWN, (Format) data.d,
                C.SELECTION_REASON_UNKNOWN, null, data.b, data.c);
        int windowIndex = this.dispatcher.windowIndex;
        switch (this.kind) {
            case 0:
                this.listener.onLoadCanceled(windowIndex, this.dispatcher.mediaPeriodId, this.loadEventInfo, loadData);
                return;
            case 1:
                this.listener.onLoadCompleted(windowIndex, this.dispatcher.mediaPeriodId, this.loadEventInfo, loadData);
                return;
            default:
                this.listener.onLoadStarted(windowIndex, this.dispatcher.mediaPeriodId, this.loadEventInfo, loadData);
        }
    }
}
