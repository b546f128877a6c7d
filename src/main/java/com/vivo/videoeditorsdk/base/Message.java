/*
 * Carries an integer code, an optional key-value content set and a target handler through one
 * round of work, and sometimes a custom execute unit. Each post raises a finish counter before the
 * handler receives the message, and each finish lowers it. When the counter reaches zero, the
 * finish unit runs and every queued notify message is finished or posted. waitFinish blocks on
 * this message, or on a shared external sync object, until the counter drains or the timeout
 * passes. postSync and finishSync raise and lower that shared object in step with this message's
 * own counter.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;

public final class Message implements VE.SyncObject {

    private static final String TAG = "Message";
    private static final boolean bTraceMsg = false;
    private String mBirthPlace;
    private KVSet mContent;
    private ExecuteUnit mExecuteUnit;
    private ExecuteUnit mFinishExecuteUnit;
    /**
     * Number of outstanding posts. postSync raises it and finish or finishSync lower it. Zero
     * means finished, and it can go negative when finish runs more often than post.
     */
    private int mFinishCount;
    /**
     * Messages fired once this one completes. Duplicate shares this list by reference, so adding
     * to a copy's list also changes the source's list.
     */
    private ArrayList<Message> mFinishNotify;
    private int mFlags;
    private MessageHandler mHandler;
    private Object mRunnerTag;
    private Element mSender;
    /**
     * When null, this message is its own monitor and counter. When set, posts and finishes are
     * mirrored onto it.
     */
    private VE.SyncObject mSyncObject;
    private int mRetCode;
    private boolean mSingle;
    private int mWhat;

    private static String msgCreatePlace() {
        return "";
    }

    /**
     * Custom work run by execute() in place of the handler's onMessageReceived.
     */
    public interface ExecuteUnit {
        int execute(Message message);
    }

    public Message(int i, MessageHandler messageHandler, KVSet kVSet) {
        this(null, i, kVSet, messageHandler);
    }

    public Message(int i, MessageHandler messageHandler) {
        this(null, i, null, messageHandler);
    }

    public Message(int i, MessageHandler messageHandler, Element element) {
        this(element, i, null, messageHandler);
    }

    /**
     * Main constructor. It starts with zero counters, no flags and no execute unit.
     */
    public Message(Element element, int i, KVSet kVSet, MessageHandler messageHandler) {
        this.mBirthPlace = "";
        this.mSender = element;
        this.mWhat = i;
        this.mContent = kVSet;
        this.mHandler = messageHandler;
        this.mFinishCount = 0;
        this.mRetCode = 0;
        this.mSingle = false;
        this.mFlags = 0;
    }

    public Message(int i, KVSet kVSet) {
        this(null, i, kVSet, null);
    }

    public Message(int i) {
        this(null, i, null, null);
    }

    public Message(ExecuteUnit executeUnit, MessageHandler messageHandler) {
        this(executeUnit, messageHandler, (KVSet) null);
    }

    /**
     * Execute-unit messages always get code 4096 and a null sender.
     */
    public Message(ExecuteUnit executeUnit, MessageHandler messageHandler, KVSet kVSet) {
        this.mBirthPlace = "";
        this.mWhat = 4096;
        this.mContent = kVSet;
        this.mHandler = messageHandler;
        this.mFinishCount = 0;
        this.mRetCode = 0;
        this.mSingle = false;
        this.mFlags = 0;
        this.mExecuteUnit = executeUnit;
    }

    /**
     * The copy gets a fresh KVSet filled from this content, so clearing or extending the copy's
     * set leaves the source set untouched. Its finish count starts at zero and its runner tag is
     * not copied.
     */
    public Message Duplicate() {
        Message message = new Message(this.mWhat, this.mHandler);
        if (this.mContent != null) {
            message.mContent = new KVSet();
            message.mContent.extend(this.mContent);
        }
        message.mFinishNotify = this.mFinishNotify;
        message.mSender = this.mSender;
        message.mFlags = this.mFlags;
        message.mExecuteUnit = this.mExecuteUnit;
        message.mFinishExecuteUnit = this.mFinishExecuteUnit;
        message.mSyncObject = this.mSyncObject;
        message.mRetCode = 0;
        return message;
    }

    /**
     * Adjusts the counter without locking and without notifying waiters. onSchedule passes -1 for
     * pending messages.
     */
    public void addFinishCount(int i) {
        this.mFinishCount += i;
    }

    public void addFinishNotify(Message message) {
        if (this.mFinishNotify == null) {
            this.mFinishNotify = new ArrayList<>();
        }
        this.mFinishNotify.add(message);
    }

    /**
     * Builds a notification with code i whose content holds this message's code under key 0.
     */
    public void addFinishNotify(MessageHandler messageHandler, int i) {
        if (this.mFinishNotify == null) {
            this.mFinishNotify = new ArrayList<>();
        }
        this.mFinishNotify.add(new Message(i, messageHandler, new KVSet().set(0, Integer.valueOf(this.mWhat))));
    }

    public String birthPlace() {
        return this.mBirthPlace;
    }

    /**
     * Creates an empty set on first use, so callers never get null. Use peekContent to avoid that
     * allocation.
     */
    public KVSet content() {
        if (this.mContent == null) {
            this.mContent = new KVSet();
        }
        return this.mContent;
    }

    public int disableFlag(int i) {
        int flagOff = VE.flagOff(this.mFlags, i);
        this.mFlags = flagOff;
        return flagOff;
    }

    public int enableFlag(int i) {
        int flagOn = VE.flagOn(this.mFlags, i);
        this.mFlags = flagOn;
        return flagOn;
    }

    /**
     * Returns -7 when no unit is set, which onSchedule treats as not handled and then tries
     * onMessageReceived.
     */
    public int execute() {
        ExecuteUnit executeUnit = this.mExecuteUnit;
        if (executeUnit == null) {
            return -7;
        }
        return executeUnit.execute(this);
    }

    /**
     * Without existing content the given set is adopted itself rather than copied, so later
     * changes to that set are visible here.
     */
    public void extend(KVSet kVSet) {
        KVSet kVSet2 = this.mContent;
        if (kVSet2 == null) {
            this.mContent = kVSet;
        } else if (kVSet != null) {
            kVSet2.extend(kVSet);
        }
    }

    /**
     * With z true or an external sync object, the decrement goes through finishSync, which locks
     * and wakes waiters. Otherwise it is a plain unlocked decrement. Example: a count of 1 and
     * finish(false, 0) leaves 0, so the finish unit and notifications fire. A count already at 0
     * drops to -1, and nothing fires.
     */
    public void finish(boolean z, int i) {
        this.mRetCode = i;
        if (z || this.mSyncObject != null) {
            finishSync(i);
        } else {
            this.mFinishCount--;
        }
        if (this.mFinishCount == 0) {
            this.mRunnerTag = null;
            if (this.mFinishExecuteUnit != null) {
                this.mFinishExecuteUnit.execute(this);
            }
            if (this.mFinishNotify != null) {
                for (Message message2 : this.mFinishNotify) {
                    KVSet content = message2.content();
                    // Each notify message can read the finished message under key 36.
                    content.set(36, this);
                    // Flag 5 completes the notify message at once with this return code instead of
                    // posting it.
                    if (VE.flagIsOn(message2.getFlags(), 5)) {
                        message2.finish(true, this.mRetCode);
                    } else {
                        // Key 31 and key 42 become the two post arguments, each defaulting to 0.
                        // Key 28 set to TRUE makes the post wait.
                        int intValue = content.get(31, 0).intValue();
                        int intValue2 = content.get(42, 0).intValue();
                        if (content.get(28, Boolean.FALSE).booleanValue()) {
                            message2.postAndWaitDone(intValue, intValue2);
                        } else {
                            message2.post(intValue, intValue2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finishSync(int i) {
        // Only this message's own counter is notified here. With an external sync object, the own
        // counter is lowered and that object is decremented as well.
        if (this.mSyncObject == null || this.mSyncObject == this) {
            // notify wakes one thread blocked in waitFinish on this monitor.
            synchronized (this) {
                this.mFinishCount--;
                if (this.mFinishCount == 0) {
                    notify();
                }
            }
            return;
        }
        synchronized (this) {
            this.mFinishCount--;
        }
        this.mSyncObject.finishSync(i);
    }

    public boolean finished() {
        return this.mFinishCount == 0;
    }

    /**
     * Returns null without creating content when none exists.
     */
    public <T> T get(int i) {
        if (this.mContent != null) {
            return this.mContent.get(i);
        }
        return null;
    }

    public int getFlags() {
        return this.mFlags;
    }

    /**
     * Returns the same monitor that waitFinish blocks on.
     */
    public VE.SyncObject getSyncObject() {
        return this.mSyncObject == null ? this : this.mSyncObject;
    }

    public MessageHandler handler() {
        return this.mHandler;
    }

    /**
     * Requires a handler. A null handler throws here.
     */
    public int onSchedule() {
        return this.mHandler.onSchedule(this);
    }

    public KVSet peekContent() {
        return this.mContent;
    }

    public int post() {
        return post(false, 0, 0);
    }

    public int post(int i) {
        return post(false, i, 0);
    }

    public int post(int i, int i2) {
        return post(false, i, i2);
    }

    /**
     * The counter is raised before the handler sees the message. If the handler finished it first,
     * the count would fall to -1 and the zero check in finish would never pass.
     */
    public int post(boolean z, int i, int i2) {
        postSync();
        this.mRetCode = this.mHandler.handleMessage(this, z, (long) i, (long) i2);
        return this.mRetCode;
    }

    /**
     * The wait limit comes from the timeout flags in timeOutTime.
     */
    public int postAndWaitDone() {
        return post(true, 0, timeOutTime());
    }

    /**
     * A single int is the wait limit. The other argument is 0.
     */
    public int postAndWaitDone(int i) {
        return post(true, 0, i);
    }

    public int postAndWaitDone(int i, int i2) {
        return post(true, i, i2);
    }

    /**
     * Paired with finishSync, so an external sync object tracks the sum of outstanding posts
     * across the messages that share it.
     */
    @Override
    public void postSync() {
        this.mFinishCount++;
        if (this.mSyncObject != null && this.mSyncObject != this) {
            this.mSyncObject.postSync();
        }
    }

    /**
     * Content is cleared in place, which also empties any set adopted through extend or
     * setContent. Flags, handler and notify list are kept.
     */
    public void reset() {
        this.mFinishCount = 0;
        this.mRetCode = 0;
        if (this.mContent != null) {
            this.mContent.clear();
        }
    }

    public int returnCode() {
        return this.mRetCode;
    }

    public Object runnerTag() {
        return this.mRunnerTag;
    }

    public Element sender() {
        return this.mSender;
    }

    public void setContent(KVSet kVSet) {
        if (this.mContent == null) {
            this.mContent = kVSet;
        } else if (kVSet != null) {
            this.mContent.extend(kVSet);
        }
    }

    public void setExecute(ExecuteUnit executeUnit) {
        this.mExecuteUnit = executeUnit;
    }

    public void setFinishExecute(ExecuteUnit executeUnit) {
        this.mFinishExecuteUnit = executeUnit;
    }

    public void setFlags(int i) {
        this.mFlags = i;
    }

    public void setHandler(MessageHandler messageHandler) {
        this.mHandler = messageHandler;
    }

    public void setRetCode(int i) {
        this.mRetCode = i;
    }

    public void setRunnerTag(Object obj) {
        this.mRunnerTag = obj;
    }

    public void setSender(Element element) {
        this.mSender = element;
    }

    public void setSyncObject(VE.SyncObject syncObject) {
        this.mSyncObject = syncObject;
    }

    public void setWhat(int i) {
        this.mWhat = i;
    }

    /**
     * Flag 22 is checked first, so when several flags are set, 5000 wins over 2000 and 500.
     */
    public int timeOutTime() {
        if (VE.flagIsOn(this.mFlags, 22)) {
            return 5000;
        }
        if (VE.flagIsOn(this.mFlags, 21)) {
            return 2000;
        }
        if (VE.flagIsOn(this.mFlags, 23)) {
            return 500;
        }
        return VE.TIMEOUT_TIME;
    }

    /**
     * Always returns 0, so callers read returnCode for the outcome. Only one wait is made, so an
     * early wake with work still outstanding counts the same as a timeout. j of 0 or less waits
     * without limit.
     */
    public int waitFinish(String str, long j) {
        VE.SyncObject syncObject = this.mSyncObject == null ? this : this.mSyncObject;
        synchronized (syncObject) {
            // Checking under the lock skips the wait when finishing already happened, so a notify
            // sent earlier is not missed.
            if (this.mFinishCount > 0) {
                try {
                    if (j > 0) {
                        syncObject.wait(j);
                    } else {
                        syncObject.wait();
                    }
                } catch (InterruptedException e) {
                    Logger.e(str, "wait handler event fail " + e);
                }
                if (this.mFinishCount > 0) {
                    // -2 marks a timed-out or interrupted wait.
                    this.mRetCode = -2;
                    Logger.w(str, "wait timeout msg:" + this.mWhat);
                }
            }
        }
        return 0;
    }

    public int what() {
        return this.mWhat;
    }
}
