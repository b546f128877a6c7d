/*
 * Fans media load events out to every registered listener, handing each delivery to that
 * listener's own handler through HandlerUtil.runOnHandler. Each dispatch method walks the shared
 * CopyOnWriteArrayList of ListenerHolder entries. Its iterator reads a snapshot, so listeners
 * added or removed during a dispatch do not affect that pass. Every runnable receives this
 * dispatcher, the listener and the event data. The three methods that build EventRunnable differ
 * only in the trailing int they pass. An empty list makes every dispatch do nothing.
 */
package drm.session;

import app.customtheme.StickerComposeTask;
import app.media.ui.TaskRunnable;

import androidx.compose.animation.core.MediaLoadDetails;

import timing.HandlerUtil;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import mediasource.EventRunnable;
import mediasource.ListenerHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches events to registered listeners, each on its own handler.
 */
public final class EventDispatcher {
    /**
     * The constructor keeps the caller's list itself, so later additions or removals by the caller
     * apply to subsequent dispatches.
     */
    public final CopyOnWriteArrayList listeners;
    public final MediaPeriodId mediaPeriodId;
    public final int windowIndex;

    /**
     * Creates an event dispatcher.
     *
     * @param listeners The list of {@link ListenerHolder listeners and their handlers}.
     * @param windowIndex The window index reported with the events.
     * @param mediaPeriodId The {@link MediaPeriodId} reported with the events.
     */
    public EventDispatcher(
            CopyOnWriteArrayList listeners,
            int windowIndex,
            MediaPeriodId mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }

    /**
     * Passes the listener uncast to TaskRunnable, so any listener type is accepted here.
     */
    public void dispatchMediaLoad(MediaLoadDetails mediaLoadData) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ListenerHolder holder = (ListenerHolder) iterator.next();
            Object listener = holder.listener;
            // The runnable is only handed to the holder's handler; the listener is not called
            // directly on this thread.
            HandlerUtil.runOnHandler(
                    holder.handler,
                    new TaskRunnable(
                            this, listener, 20, mediaLoadData));
        }
    }

    public void dispatchLoadStarted(
            LoadEventInfo loadEventInfo,
            MediaLoadDetails mediaLoadData) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ListenerHolder listenerAndHandler = (ListenerHolder) iterator.next();
            // The cast to MediaSourceEventListener throws ClassCastException for a holder with
            // another listener type. That stops the loop, so later listeners get no runnable.
            HandlerUtil.runOnHandler(
                    listenerAndHandler.handler,
                    new EventRunnable(
                            this, (MediaSourceEventListener) listenerAndHandler.listener, loadEventInfo, mediaLoadData, 2));
        }
    }

    public void dispatchLoadCompleted(
            LoadEventInfo loadEventInfo,
            MediaLoadDetails mediaLoadData) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ListenerHolder holder = (ListenerHolder) iterator.next();
            // The same cast rule as dispatchLoadStarted applies: a listener of another type aborts
            // the rest of the loop.
            MediaSourceEventListener eventListener = (MediaSourceEventListener) holder.listener;
            HandlerUtil.runOnHandler(
                    holder.handler,
                    new EventRunnable(
                            this, eventListener, loadEventInfo, mediaLoadData, 1));
        }
    }

    /**
     * The error and wasCanceled flag travel together in one StickerComposeTask per listener; no
     * cast is made, unlike the other load dispatchers.
     */
    public void dispatchLoadError(
            LoadEventInfo loadEventInfo,
            MediaLoadDetails mediaLoadData,
            IOException error,
            boolean wasCanceled) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ListenerHolder listenerAndHandler = (ListenerHolder) iterator.next();
            HandlerUtil.runOnHandler(
                    listenerAndHandler.handler,
                    new StickerComposeTask(
                            this,
                            listenerAndHandler.listener,
                            loadEventInfo,
                            mediaLoadData,
                            error,
                            wasCanceled,
                            3));
        }
    }

    public void dispatchLoadCanceled(
            LoadEventInfo loadEventInfo,
            MediaLoadDetails mediaLoadData) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ListenerHolder holder = (ListenerHolder) iterator.next();
            // The cast here can also fail partway through the listeners.
            MediaSourceEventListener eventListener = (MediaSourceEventListener) holder.listener;
            HandlerUtil.runOnHandler(
                    holder.handler,
                    new EventRunnable(
                            this, eventListener, loadEventInfo, mediaLoadData, 0));
        }
    }
}
