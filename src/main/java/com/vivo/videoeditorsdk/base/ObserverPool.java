/*
 * Keeps template messages registered by observers, keyed by code. notify never posts a template
 * itself. It duplicates each match, fills in content, sender and return code, and posts the copy,
 * so the template's counter and content stay unchanged. find and redirect resolve a code to its
 * last registered template. The list has no locking, and duplicate registrations are allowed.
 */
package com.vivo.videoeditorsdk.base;

import androidx.preference.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class ObserverPool {
    private static String TAG = "ObserverPool";
    private ArrayList<Message> messages = new ArrayList();

    public final void add(Message message) {
        this.messages.add(message);
    }

    public final void add(ArrayList<Message> arrayList) {
        this.messages.addAll(arrayList);
    }

    public final void clear() {
        this.messages.clear();
    }

    public final boolean contain(int i) {
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            if (i == ((Message) it.next()).what()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loop keeps overwriting its result, so the last matching template wins. It returns a
     * duplicate, or null when nothing matches.
     */
    public final Message find(int i) {
        Message message = null;
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            Message message2 = (Message) it.next();
            if (i == message2.what()) {
                message = message2.Duplicate();
            }
        }
        return message;
    }

    /**
     * Stops as soon as the handle returns false.
     */
    public final void foreach(VE.ForeachHandle foreachHandle) {
        Iterator it = this.messages.iterator();
        while (it.hasNext() && foreachHandle.foreach((Message) it.next())) {
        }
    }

    public final void notify(Element element, int i) {
        notify(element, i, null);
    }

    public final void notify(Element element, int i, int i2) {
        notify(element, i, null, i2);
    }

    public final void notify(Element element, int i, KVSet kVSet) {
        notify(element, i, kVSet, 0);
    }

    /**
     * Templates with flag 0 are posted and awaited with their own timeout. The others are posted
     * without waiting. An exception stops the loop, so later observers are skipped.
     */
    public final void notify(Element element, int i, KVSet kVSet, int i2) {
        try {
            Iterator it = this.messages.iterator();
            while (it.hasNext()) {
                Message message = (Message) it.next();
                if (i == message.what()) {
                    Message Duplicate = message.Duplicate();
                    // A copy with no content adopts kVSet itself. Otherwise kVSet is merged into
                    // the copy's fresh set.
                    Duplicate.setContent(kVSet);
                    Duplicate.setSender(element);
                    Duplicate.setRetCode(i2);
                    if (VE.flagIsOn(message.getFlags(), 0)) {
                        Duplicate.postAndWaitDone();
                    } else {
                        Duplicate.post();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logError("notify1: e = ", TAG, e);
        }
    }

    /**
     * Every match is awaited before the finished copy is passed to the handle. The handle's result
     * is ignored.
     */
    public final void notify(Element element, int i, KVSet kVSet, VE.ForeachHandle foreachHandle) {
        try {
            Iterator it = this.messages.iterator();
            while (it.hasNext()) {
                Message message = (Message) it.next();
                if (i == message.what()) {
                    Message Duplicate = message.Duplicate();
                    Duplicate.setContent(kVSet);
                    Duplicate.setSender(element);
                    Duplicate.postAndWaitDone();
                    foreachHandle.foreach(Duplicate);
                }
            }
        } catch (Exception e) {
            LogHelper.logError("notify2: e = ", TAG, e);
        }
    }

    /**
     * Merges the last matching template's content into the message and switches its handler, while
     * code and flags stay unchanged. Returns whether a template was found.
     */
    public final boolean redirect(Message message, int i) {
        Message find = find(i);
        if (find != null) {
            message.extend(find.peekContent());
            message.setHandler(find.handler());
        }
        return find != null;
    }

    public final void remove(int i) {
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            if (((Message) it.next()).what() == i) {
                it.remove();
            }
        }
    }

    /**
     * Handlers are compared by identity.
     */
    public final void remove(MessageHandler messageHandler) {
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            if (((Message) it.next()).handler() == messageHandler) {
                it.remove();
            }
        }
    }

    public final void remove(MessageHandler messageHandler, int i) {
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            Message message = (Message) it.next();
            if (message.handler() == messageHandler && message.what() == i) {
                it.remove();
            }
        }
    }
}
