/*
 * Handles messages for three kinds of target, each given the target as Object and returning
 * whether the message was consumed. kind6 closes out a download service pass, either stopping the
 * service or notifying its clients, and always reports true. kindDefault drives a
 * MessageDispatcher: what 1 dispatches the MessageData in obj and reports true, what 2 hands it
 * back to the dispatcher's receiver yet reports false, and other values do nothing.
 */
package app.dalvaria.ui;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.ic.dm.DownloadService;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import dispatch.MessageData;
import dispatch.MessageDispatcher;
import sync.SyncTarget;

/**
 * Branches of MessageHandlerCallback for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class MessageHandlerCallbackUnused {

    /** Kind 4. */
    private static boolean kind4(Object target, Message message) {
        // Any what other than 0 is declined here.
        if (message.what != 0) {
            return false;
        }
        SyncTarget syncTarget = (SyncTarget) target;
        if (message.obj != null) {
            throw new ClassCastException();
        }
        // always ends in an exception
        synchronized (syncTarget.lock) {
            throw null;
        }
    }

    /** Kind 6. */
    private static boolean kind6(Object target, Message message) {
        // Ten is THREAD_PRIORITY_BACKGROUND, so this thread runs the pass at background priority.
        android.os.Process.setThreadPriority(10);
        // arg1 is the start id; -1 selects notifying clients instead of stopping by id.
        int startId = message.arg1;
        boolean isActive;
        synchronized (DownloadService.a()) {
            isActive = DownloadService.a((DownloadService) target);
        }
        // what 2 adds a warning dump of each thread named pool before the same stop logic runs.
        if (message.what == 2) {
            for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
                if (((Thread) entry.getKey()).getName().startsWith("pool")) {
                    com.vivo.ic.VLog.w(DownloadService.b(),
                            "Final update pass !!! " + entry.getKey() + ": "
                            + Arrays.toString((Object[]) entry.getValue()));
                }
            }
            com.vivo.ic.VLog.w(DownloadService.b(),
                    "Final update pass triggered, isActive=" + isActive + "; someone didn't update correctly.");
        }
        if (isActive) {
            DownloadService.b((DownloadService) target);
        } else if (startId == -1) {
            com.vivo.ic.VLog.v(DownloadService.b(), "Nothing stopped by self");
            // Every client gets a what 2 message; a RemoteException is printed and the loop moves
            // on to the next.
            for (Messenger messenger : (Set<Messenger>) DownloadService.c((DownloadService) target).keySet()) {
                Message reply = new Message();
                reply.what = 2;
                try {
                    Messenger client = (Messenger) DownloadService.c((DownloadService) target).get(messenger);
                    if (client != null) {
                        client.send(reply);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            DownloadService.c((DownloadService) target).clear();
        } else if (((DownloadService) target).stopSelfResult(startId)) {
            // stopSelfResult is true only when startId is the latest start, so the observer and
            // looper are released only once the service stops.
            com.vivo.ic.VLog.v(DownloadService.b(), "Nothing left; stopped");
            ((DownloadService) target).getContentResolver()
                    .unregisterContentObserver(DownloadService.d((DownloadService) target));
            DownloadService.e((DownloadService) target).quit();
        }
        return true;
    }

    /** The default kind. */
    private static boolean kindDefault(Object target, Message message) {
        boolean handled = false;
        MessageDispatcher dispatcher = (MessageDispatcher) target;
        int what = message.what;
        if (what == 1) {
            dispatcher.dispatch((MessageData) message.obj);
            handled = true;
        } else if (what == 2) {
            MessageData data = (MessageData) message.obj;
            dispatcher.receiver.release(data);
        }
        return handled;
    }
}
