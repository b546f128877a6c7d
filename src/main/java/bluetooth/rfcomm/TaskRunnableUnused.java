/*
 * Runs one of two actions chosen by mode, reading its inputs from four untyped fields that the
 * constructor fills. Mode 1 removes a media browser subscription: it finds the client record by
 * the messenger's binder, then drops either the whole subscription id or only the callbacks tied
 * to one binder, logging a warning when nothing was removed. Any other mode closes the menu of a
 * popup item, if one is given, and then performs the entry's action.
 */
package bluetooth.rfcomm;

import alert.BluetoothAccountHelper;

import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import browser.ClientRecord;
import app.database.schema.TypedDelegate;
import app.wrapper.ClientCertRequestAdapter;
import pool.Pair2;

import menu.EffectEntry;
import menu.ListPopup;
import menu.MenuModel;
import menu.PopupItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Branches of TaskRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaskRunnableUnused {
    /**
     * Mode 1 needs a BluetoothAccountHelper whose binder is the MediaBrowserServiceCompat; other
     * modes need a ClientCertRequestAdapter whose popup is a ListPopup.
     */
    public Object flag;
    public Object input;
    public Object argument;
    public Object owner;
    public int mode;

    public final void run() {
        switch (this.mode) {
            case 1:
            BluetoothAccountHelper helper = (BluetoothAccountHelper) this.flag;
            Object observer = helper.binder;
            String subscriptionId = (String) this.argument;
            Object messenger = ((TypedDelegate) this.input).target;
            IBinder binder = ((Messenger) messenger).getBinder();
            MediaBrowserServiceCompat service = (MediaBrowserServiceCompat) observer;
            // A null record means the client behind this messenger's binder is not registered, so
            // only a warning is logged.
            ClientRecord record = (ClientRecord) service.d.get(binder);

            if (record == null) {
                Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + subscriptionId);
            } else {
                HashMap subscriptions = record.subscriptions;
                IBinder callbackBinder = (IBinder) this.owner;

                boolean remove = false;
                // Without a callback binder the whole subscription id is removed; otherwise only
                // the entries whose first element is that binder are removed.
                if (callbackBinder == null) {
                    if (subscriptions.remove(subscriptionId) != null) {
                        remove = true;
                    }
                } else {
                    List callbacks = (List) subscriptions.get(subscriptionId);
                    if (callbacks != null) {
                        Iterator iterator = callbacks.iterator();
                        while (iterator.hasNext()) {
                            // Binders are compared by identity, and the loop goes on after a
                            // match, so every matching entry is removed.
                            if (callbackBinder == ((Pair2) iterator.next()).first) {
                                iterator.remove();
                                remove = true;
                            }
                        }
                        // Once its last callback is gone, the id is dropped too, so no empty list
                        // stays in the map.
                        if (callbacks.size() == 0) {
                            subscriptions.remove(subscriptionId);
                        }
                    }
                }

                if (!remove) {
                    Log.w("MBServiceCompat", "removeSubscription called for " + subscriptionId + " which is not subscribed");
                }
            }
            return;

            default:
            PopupItem item = (PopupItem) this.input;
            ClientCertRequestAdapter adapter = (ClientCertRequestAdapter) this.flag;
            EffectEntry entry = (EffectEntry) this.argument;

            ListPopup popup = (ListPopup) adapter.popup;
            if (item != null) {
                // closingMenu is true only while close(false) runs and is reset right after it.
                popup.closingMenu = true;
                item.menu.close(false);
                popup.closingMenu = false;
            }

            // Both checks must pass: a disabled entry, or one without a submenu, gets no action.
            if (entry.isEnabled() && entry.hasSubMenu()) {
                ((MenuModel) this.owner).performItemAction(entry, null, 4);
            }
            return;
        }
    }

    /**
     * The arguments go into flag, input, argument and owner in that order, and each must have the
     * type that run casts it to for this mode.
     */
    public TaskRunnableUnused(Object observer, Object messenger, Object callbackList, Object callbackBinder, int mode) {
        super();
        this.mode=mode;
        this.flag = observer;
        this.input = messenger;
        this.argument = callbackList;
        this.owner = callbackBinder;
    }

}
