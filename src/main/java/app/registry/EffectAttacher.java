/*
 * Puts a BaseCanvasEffect onto a View in one of four drawable slots, and wires the effect's
 * invalidate callback and tick listener to the view through weak references. When system effect
 * debugging is on, it also records which effect sits in which slot of each view, in a static
 * registry keyed by the view's identity hash. On attach it may also create the single debug IPC
 * client. detach clears the slot and prunes that registry, so attach and detach should be called
 * with the same placement code for a view.
 */
package app.registry;

import contextutil.ResolvedContext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.debug.DebugIpcClient;

import app.debug.view.DebugViewListener;

import app.earbud4.ResponseHandler;

import app.flags.SystemEffectDebug;

import app.json.CommonUtils;

import app.analytics.DeviceHelper;

import app.device.DeviceIdProvider;

public abstract class EffectAttacher {
    /**
     * attach loops over these listeners to start the IPC client; a copy-on-write list can be
     * iterated while other threads add to it.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * Maps a view's boxed identity hash to its ViewEntry, and is filled only while
     * systemEffectEnabled is set.
     */
    public static final ConcurrentHashMap viewEntries = new ConcurrentHashMap();

    /**
     * Placement codes: 0 is background, 1 is setAfterBackground, 2 is foreground and 3 is
     * setAfterForeground, with 1 and 3 invoked by name through CommonUtils. Any other value
     * attaches no drawable but still records the placement and installs the callbacks.
     */
    public static void attach(View view, BaseCanvasEffect baseCanvasEffect, int i) {
        EffectDrawable effectDrawable = new EffectDrawable();
        effectDrawable.setEffect(baseCanvasEffect);
        baseCanvasEffect.placement = i;
        if (i == 0) {
            view.setBackground(effectDrawable);
        } else if (i == 1) {
            CommonUtils.invokeMethodSafely(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{effectDrawable});
        } else if (i == 2) {
            view.setForeground(effectDrawable);
        } else if (i == 3) {
            CommonUtils.invokeMethodSafely(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{effectDrawable});
        }
        // The view is held weakly, so the effect's callbacks do not keep the view reachable; both
        // callbacks share this one reference.
        WeakReference weakReference = new WeakReference(view);
        baseCanvasEffect.invalidateCallback = new com.vivo.conn.device.usb.DispatchRunnable(weakReference, 21, baseCanvasEffect);
        baseCanvasEffect.setListener(new ResponseHandler(weakReference, 3, baseCanvasEffect));
        if (SystemEffectDebug.systemEffectEnabled) {
            // Uses the identity hash rather than equals or hashCode, so each view instance gets
            // its own key; detach computes the same key.
            int identityHashCode = System.identityHashCode(view);
            ConcurrentHashMap concurrentHashMap = viewEntries;
            ViewEntry viewEntry = (ViewEntry) concurrentHashMap.get(identityHashCode);
            // The first effect recorded for a view creates its entry.
            if (viewEntry == null) {
                viewEntry = new ViewEntry(view);
                concurrentHashMap.put(identityHashCode, viewEntry);
            }
            // The entry list is a plain ArrayList, so reads and writes lock on it, and detach
            // takes the same lock.
            synchronized (viewEntry.entries) {
                Iterator it = viewEntry.entries.iterator();
                while (true) {
                    if (it.hasNext()) {
                        PlacementEntry PlacementEntry = (PlacementEntry) it.next();
                        // Skips adding only when this exact effect is already recorded in this
                        // slot; attaching effect A at 0 and then at 2 leaves two entries, (A,0)
                        // and (A,2).
                        if (((BaseCanvasEffect) PlacementEntry.effectRef.get()) == baseCanvasEffect && PlacementEntry.placement == i) {
                            break;
                        }
                    } else {
                        viewEntry.entries.add(new PlacementEntry(baseCanvasEffect, i));
                        break;
                    }
                }
            }
            Iterator it2 = listeners.iterator();
            while (it2.hasNext()) {
                DebugViewListener listener = (DebugViewListener) it2.next();
                // start the debug IPC client once, when the debug server is enabled
                if (view != null && view.getContext() != null) {
                    Context context = view.getContext();
                    // Skips when the debug server flag is off or a client already exists. The
                    // client is made only if at least one listener is registered, and once the
                    // first pass sets debugClient, every later listener skips here.
                    if (!SystemEffectDebug.debugServerEnabled || DeviceIdProvider.debugClient != null) {
                        continue;
                    }
                    ResolvedContext resolved = CommonUtils.resolveSafely(context);
                    // Without a resolved context no client is made, and the next listener tries
                    // again and logs the warning again.
                    if (resolved == null) {
                        DeviceHelper.logWarn("debugIpcClient", "startIfEnabled: resolveSafely=null, skip IPC client init");
                        continue;
                    }
                    Context appContext = (Context) resolved.context;
                    DebugIpcClient client = new DebugIpcClient(appContext);
                    DeviceIdProvider.debugClient = client;
                    // The new client is bound to its hub only when it is not stopped and has no
                    // hub yet.
                    if (!client.stopped && client.hub == null) {
                        client.stopped = false;
                        client.bindHub();
                    }
                    DeviceHelper.logInfo("debugIpcClient",
                            "IPC debug client started for package=" + appContext.getPackageName() + " (isApplication=" + resolved.resolved
                            + ")");
                }
            }
        }
    }

    /**
     * Clears the slot named by the placement code with null, using the same code table as attach.
     */
    public static void detach(int i, View view) {
        if (i == 0) {
            view.setBackground(null);
        } else if (i == 1) {
            CommonUtils.invokeMethodSafely(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{null});
        } else if (i == 2) {
            view.setForeground(null);
        } else if (i == 3) {
            CommonUtils.invokeMethodSafely(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{null});
        }
        if (SystemEffectDebug.systemEffectEnabled) {
            int identityHashCode = System.identityHashCode(view);
            ViewEntry viewEntry = (ViewEntry) viewEntries.get(identityHashCode);
            if (viewEntry != null) {
                synchronized (viewEntry.entries) {
                    Iterator it = viewEntry.entries.iterator();
                    while (it.hasNext()) {
                        PlacementEntry PlacementEntry = (PlacementEntry) it.next();
                        // Removes every entry in this slot, whatever effect it holds, plus any
                        // entry whose effect was garbage-collected; with (A,0) and (B,2) stored, A
                        // collected and detach at 2, both entries go.
                        if (PlacementEntry.placement == i || ((BaseCanvasEffect) PlacementEntry.effectRef.get()) == null) {
                            it.remove();
                        }
                    }
                    // An emptied entry is dropped so the map keeps no key for a view with nothing
                    // recorded.
                    if (viewEntry.entries.isEmpty()) {
                        // Boxed explicitly to match the Integer keys that attach autoboxed.
                        viewEntries.remove(Integer.valueOf(identityHashCode));
                    }
                }
            }
            Iterator it2 = listeners.iterator();
            while (it2.hasNext()) {
                // listeners have no work to do on detach
                it2.next();
            }
        }
    }
}
