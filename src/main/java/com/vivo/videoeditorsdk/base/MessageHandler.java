/*
 * Delivers messages either inline on the caller's thread or through a TaskRunner, and runs them in
 * onSchedule. onSchedule tries the message's execute unit first and falls back to the overridable
 * onMessageReceived. Messages that answer -10 or -21 are parked in the processing or pending
 * queue. MessageCacheQueue later finishes or re-posts them by code. The constructor taking an int
 * builds and starts its own runner. stopRunner drops the runner, after which handleMessage returns
 * -7.
 */
package com.vivo.videoeditorsdk.base;

import androidx.preference.LogHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class MessageHandler {
    /**
     * Holds messages that returned -21. Their counter is lowered by one on entry.
     */
    protected final MessageCacheQueue mPendingQueue = new MessageCacheQueue();
    /**
     * Holds messages that returned -10 and are still outstanding.
     */
    protected final MessageCacheQueue mProcessingQueue = new MessageCacheQueue();
    protected String mName;
    private TaskRunner mEventRunner;

    public class MessageCacheQueue {
        private final LinkedList<Message> mMessageQueue = new LinkedList<>();

        /**
         * Drops matching messages without finishing them, so their counters stay raised and any
         * waiter runs to its timeout.
         */
        public final void clear(int i) {
            ListIterator listIterator = this.mMessageQueue.listIterator();
            while (listIterator.hasNext()) {
                if (((Message) listIterator.next()).what() == i) {
                    listIterator.remove();
                }
            }
        }

        public final void finish(int i, int i2) {
            finish(i, -1, null, i2);
        }

        /**
         * Matches on code i, and when i2 is not -1 also on content key i2 holding exactly obj by
         * identity. Example: finish(100, 5, e, 0) completes only code-100 messages whose key 5 is
         * e. Note that content() creates an empty set on unmatched messages.
         */
        public final void finish(int i, int i2, Object obj, int i3) {
            ListIterator listIterator = this.mMessageQueue.listIterator();
            while (listIterator.hasNext()) {
                Message message = (Message) listIterator.next();
                if (message.what() == i) {
                    Message message2;
                    if (i2 == -1 || message.content().get(i2) == obj) {
                        message2 = message;
                    } else {
                        message2 = null;
                    }
                    if (message2 != null) {
                        listIterator.remove();
                        message2.finish(true, i3);
                    }
                }
            }
        }

        /**
         * Finishes the message even when it was not queued.
         */
        public final void finish(Message message, int i) {
            this.mMessageQueue.remove(message);
            message.finish(true, i);
        }

        /**
         * Every queued message is completed with -7, then the list is emptied.
         */
        public final void flush() {
            Iterator it = this.mMessageQueue.iterator();
            while (it.hasNext()) {
                ((Message) it.next()).finish(true, -7);
            }
            this.mMessageQueue.clear();
        }

        public final Message get(int i) {
            return get(i, -1, null);
        }

        /**
         * Returns the oldest match without removing it, or null.
         */
        public final Message get(int i, int i2, Object obj) {
            if (this.mMessageQueue.size() > 0) {
                for (Message message : this.mMessageQueue) {
                    if (message.what() == i && (i2 == -1 || message.content().get(i2) == obj)) {
                        return message;
                    }
                }
            }
            return null;
        }

        /**
         * The same instance is queued only once.
         */
        public final void queue(Message message) {
            if (!this.mMessageQueue.contains(message)) {
                this.mMessageQueue.add(message);
            }
        }

        /**
         * Each match is removed before it is re-posted. Posting raises its counter again, which
         * balances the decrement done when it was made pending.
         */
        public final void schedule(int i) {
            ListIterator listIterator = this.mMessageQueue.listIterator();
            while (listIterator.hasNext()) {
                Message message = (Message) listIterator.next();
                if (message.what() == i) {
                    listIterator.remove();
                    message.post();
                }
            }
        }

        public final void schedule(Message message) {
            this.mMessageQueue.remove(message);
            message.post();
        }

        /**
         * Only the oldest match is re-posted.
         */
        public final void scheduleNext(int i) {
            ListIterator listIterator = this.mMessageQueue.listIterator();
            while (listIterator.hasNext()) {
                Message message = (Message) listIterator.next();
                if (message.what() == i) {
                    listIterator.remove();
                    message.post();
                    return;
                }
            }
        }
    }

    public interface MessageProcessor {
        int Process(Message message);
    }

    public MessageHandler(String str) {
        this(str, null);
    }

    /**
     * Builds a runner from the name and i, registers this handler as its owner and starts it.
     */
    public MessageHandler(String str, int i) {
        this(str, TaskRunner.create(str, i));
        this.mEventRunner.setOwner(this);
        this.mEventRunner.start();
    }

    /**
     * The runner may be null. Until setRunner is called, handleMessage then returns -7.
     */
    public MessageHandler(String str, TaskRunner taskRunner) {
        this.mName = str;
        this.mEventRunner = taskRunner;
    }

    public final TaskRunner TaskRunner() {
        return this.mEventRunner;
    }

    /**
     * Default does nothing. onSchedule calls it for flag-16 messages left unhandled.
     */
    public int broadcast(Message message) {
        return 0;
    }

    public final void clearMessage() {
        if (this.mEventRunner != null) {
            this.mEventRunner.removeMessages(256);
        }
    }

    /**
     * Flag 6 runs the message inline on the caller's thread. Any result other than -10 or -21 is
     * final, so finish(false, …) lowers the counter that post raised. For -10 or -21 the message
     * stays outstanding, and a waiting caller blocks up to j2 before reading the return code.
     */
    public final int handleMessage(Message message, boolean z, long j, long j2) {
        if (this.mEventRunner == null) {
            return -7;
        }
        if (VE.flagIsOn(message.getFlags(), 6)) {
            int onSchedule = onSchedule(message);
            if (onSchedule != -10 && onSchedule != -21) {
                message.finish(false, onSchedule);
                return onSchedule;
            } else if (z) {
                message.waitFinish(this.mName, j2);
                return message.returnCode();
            } else {
                return onSchedule;
            }
        }
        // Without flag 6 the runner receives the message along with the wait flag and both values.
        return this.mEventRunner.schedule(message, z, j, j2);
    }

    public final String name() {
        return this.mName;
    }

    /**
     * Subclasses override this. The default -7 means not handled.
     */
    public int onMessageReceived(Message message) {
        return -7;
    }

    public final int onSchedule(Message message) {
        try {
            // -7 from execute means no custom unit, so the handler's own receiver gets the
            // message.
            int retCode = message.execute();
            if (retCode == -7) {
                retCode = onMessageReceived(message);
            }
            // Messages still processing (-10) or pending (-21) are kept for later completion
            if (this.mEventRunner != null && this.mEventRunner.type() != 0) {
                if (retCode == -10) {
                    this.mProcessingQueue.queue(message);
                } else if (retCode == -21) {
                    // Lowering the count undoes the post's increment, so a later re-post from the
                    // pending queue leaves it balanced.
                    message.addFinishCount(-1);
                    this.mPendingQueue.queue(message);
                }
            }
            // -13 re-posts at once, raising the counter again, and skips the flag-16 handling.
            if (retCode == -13) {
                message.post();
                return retCode;
            }
            // A definite result clears flag 16. -7 or -22 keeps the flag and calls broadcast.
            if (VE.flagIsOn(message.getFlags(), 16)) {
                if (retCode != -7 && retCode != -22) {
                    message.disableFlag(16);
                    return retCode;
                }
                broadcast(message);
            }
            return retCode;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logThrowable(e, new StringBuilder("onSchedule e:"), this.mName);
            return -7;
        }
    }

    public final void removeMessage(int i) {
        if (this.mEventRunner != null) {
            this.mEventRunner.removeMessages(i);
        }
    }

    public final void removeMessage(Message message) {
        if (this.mEventRunner != null) {
            this.mEventRunner.removeMessages(message);
        }
    }

    public final void setRunner(TaskRunner taskRunner) {
        this.mEventRunner = taskRunner;
    }

    /**
     * After this, handleMessage returns -7 and the remove and trigger calls do nothing.
     */
    public final int stopRunner() {
        if (this.mEventRunner != null) {
            this.mEventRunner.stop();
            this.mEventRunner = null;
        }
        return 0;
    }

    public final void triggerMessage(int i, boolean z) {
        if (this.mEventRunner != null) {
            this.mEventRunner.triggerMessages(i, z);
        }
    }
}
