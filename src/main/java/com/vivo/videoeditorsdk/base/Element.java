/*
 * Base node of a processing tree that runs on its own message-handler thread and moves between
 * numbered statuses. changeStatus posts a 4098 message, sync or async, and onMessageReceived
 * routes it to onChangeStatus. That method steps toward the target through nextStatus,
 * onTransformStatus and onStatusChanged under the task-runner lock. Parents forward each step to
 * their sub elements and commit it only after onSubStatusChanged has counted every child at that
 * status. Commands can wait in mPendingQueue and mProcessingQueue until the target is reached.
 * Status 8 releases ports and queued messages, finalRelease tears down the subtree of an ownerless
 * element, and observers get 4109 status and 4114 error notifications.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.element.VEMonitor;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;

/**
 * As a KVSet filter, config reads fall back to sub-element configs, and usage-flag writes under
 * keys 40 and 41 are pushed down to every sub element.
 */
public class Element extends MessageHandler implements KVSet.KVSetFilter {
    /**
     * Per-status count of sub elements that have reported reaching that status. It is allocated
     * lazily with 9 slots indexed by status, and a slot is reset to 0 once all children have
     * arrived.
     */
    private int[] mSubStatusCount;
    protected Element mOwner;
    /**
     * Index 0 gates logInput and index 1 gates logOutput; enableLog indexes this array by port
     * direction.
     */
    protected final boolean[] mLogOn = { false, false };
    protected int mElementId;
    protected int mType;
    protected int mUsage;
    protected int mDomain;
    protected int mInFormat;
    protected int mOutFormat;
    /**
     * Volatile because callers such as synchronous changeStatus and status() read it on their own
     * threads, while the handler thread writes it in onStatusChanged.
     */
    protected volatile int mStatus;
    /**
     * Status currently being driven toward. 0 means no transition is in progress, which is what
     * lets onChangeStatus start a new command instead of parking it as pending.
     */
    protected int mTargetStatus;
    /**
     * Intermediate step the running transition is moving to, as computed by nextStatus;
     * onStatusChanged resets it to 0 when the target is reached.
     */
    protected int mTransformStatus;
    protected int mPreStatus;
    protected int mOutputDataCount;
    protected int mInputDataCount;
    protected int mErrorCode;
    protected String mErrorMsg;
    protected final ObserverPool mObserverPool = new ObserverPool();
    protected final ArrayList<Element> mSubElements = new ArrayList<>();
    protected final ArrayList<DataPort> mInPorts = new ArrayList<>();
    protected final ArrayList<DataPort> mOutPorts = new ArrayList<>();
    protected final KVSet mConfig = new KVSet();
    protected MessageHandler mEventObserver;

    public Element(int id, String name, int type, int usage, int threadPriority) {
        // The handler name is the given name followed by the id in brackets, so "clip" with id 3
        // gives "clip[3]".
        super(name + "[" + id + "]", threadPriority);
        mSubStatusCount = null;
        mOutputDataCount = 0;
        mInputDataCount = 0;
        mErrorCode = 0;
        mElementId = id;
        mType = type;
        mUsage = usage;
        // Elements start in status 1 with no target; for a target of 4, nextStatus steps from 1 to
        // 3 first.
        mStatus = 1;
        mTargetStatus = 0;
        Logger.i(mName, "created " + "usage:" + Integer.toHexString(usage));
    }

    // flag 0 means synchronous, anything else asynchronous
    public final int command(Message msg, int flag) {
        // The synchronous path blocks for up to VE.TIMEOUT_TIME and returns the message's return
        // code, while the asynchronous path always returns 0.
        if (flag == 0) {
            return syncCommand(msg, VE.TIMEOUT_TIME);
        }

        return asyncCommand(msg);
    }

    public final int status() {
        return mStatus;
    }

    public final int type() {
        return mType;
    }

    public final int usage() {
        return mUsage;
    }

    public final KVSet config() {
        return mConfig;
    }

    public void setUsage(int usage) {
        Logger.i(mName, "set usage:" + Integer.toHexString(usage));
        mUsage = usage;
    }

    public void enableUsage(int usage) {
        mUsage = VE.flagOn(mUsage, usage);
    }

    public void disableUsage(int usage) {
        mUsage = VE.flagOff(mUsage, usage);
    }

    public int addObserver(Message msg) {
        // An observer message needs a handler to deliver to; without one it is rejected with -1
        // and nothing is added.
        if (msg == null || msg.handler() == null) {
            Logger.e(mName, "invalid observer");
            return -1;
        }

        Logger.i(mName, mName + " addObserver " + msg.handler().name() + " to listen msg " + msg.what());

        mObserverPool.add(msg);

        return 0;
    }

    /**
     * Each message is added on its own, so invalid entries are logged and skipped while the rest
     * are still registered; the result is 0 either way.
     */
    public int addObserver(ArrayList<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            addObserver(messages.get(i));
        }

        return 0;
    }

    public void setOwner(Element owner) {
        mOwner = owner;
    }

    public void setEventObserver(MessageHandler observer) {
        mEventObserver = observer;
    }

    public final int changeStatus(int status, int flag) {
        return changeStatus(status, null, flag, null, null);
    }

    public final int changeStatus(int status, int flag, Message finishNotify) {
        return changeStatus(status, null, flag, finishNotify, null);
    }

    public final int changeStatus(int status, int flag, Message.ExecuteUnit finishExecuter) {
        return changeStatus(status, null, flag, null, finishExecuter);
    }

    public final int changeStatus(int status, KVSet config, int flag) {
        return changeStatus(status, config, flag, null, null);
    }

    public final int changeStatus(int status, KVSet config, int flag, Message finishNotify, Message.ExecuteUnit finishExecuter) {
        // The requested status travels under key 3 of the content, and onChangeStatus reads it
        // back from there.
        Message msg = new Message(4098, this, config);
        msg.content().set(3, status);

        if (finishNotify != null) {
            msg.addFinishNotify(finishNotify);
        }

        if (finishExecuter != null) {
            msg.setFinishExecute(finishExecuter);
        }

        Logger.i(mName, "status change command:" + VE.STATUS_NAME[mStatus] + "->" + VE.STATUS_NAME[status]
                + ((flag == 0) ? " sync" : " async"));

        if (status == 8) {
            enableUsage(7);
        }

        if (flag == 0) {
            syncCommand(msg, VE.TIMEOUT_TIME);
            // Success is judged by the status actually reached when the wait ends, not by the
            // message's return code, so a timeout or a command left pending gives -1.
            final int code = (mStatus == status) ? 0 : -1;

            // When a synchronous release fails to reach 8, a top-level element broadcasts 4125 to
            // its sub elements (flag 18) and runs onRelease itself. A top-level element then
            // always calls finalRelease, even after a failure.
            if (status == 8 ) {
                if (code != 0) {
                    if (mOwner == null) {
                        Message broadcastMsg = new Message(4125);
                        broadcastMsg.enableFlag(18);
                        broadcast(broadcastMsg);
                    }
                    onRelease();
                }

                if (mOwner == null) {
                    finalRelease();
                }
            }

            return code;
        } else { // async
            // An async release of an ownerless element arms a watchdog on VEMonitor. If the
            // release has not finished within VE.TIMEOUT_TIME and the status is still not 8, a
            // 4125 broadcast goes to the sub elements.
            if (status == 8 && mOwner == null) {
                final Message monitorMsg = new Message(4146, VEMonitor.get());

                monitorMsg.setExecute(new Message.ExecuteUnit() {
                    @Override
                    public int execute(Message ignoredOnTimeoutMsg) {
                        Logger.w(mName, "Release timeout");
                        if (mStatus != 8) {
                            Message broadcastMsg = new Message(4125);
                            broadcastMsg.enableFlag(18);
                            broadcast(broadcastMsg);
                        }
                        return 0;
                    }
                });
                monitorMsg.post(VE.TIMEOUT_TIME);
                // The watchdog is stored under key 37 so the finish handler can take it back off
                // VEMonitor.
                msg.content().set(37, monitorMsg);

                // When the release message finishes, the watchdog is removed, a check of the
                // release result is posted to VEMonitor, and the caller's finishExecuter is then
                // run from here.
                msg.setFinishExecute(new Message.ExecuteUnit() {
                    @Override
                    public int execute(Message finishedMsg) {
                        Message monitorMsg = (Message)finishedMsg.content().get(37);
                        VEMonitor.get().removeMessage(monitorMsg);

                        // The result check runs on VEMonitor rather than on this element's thread,
                        // which finalRelease stops. A nonzero return code on the release message
                        // broadcasts 4125 and forces onRelease before finalRelease.
                        Message onReleaseFinishedMsg = new Message(4146, VEMonitor.get());
                        onReleaseFinishedMsg.content().set(36, msg);
                        onReleaseFinishedMsg.setExecute(new Message.ExecuteUnit() {
                            @Override
                            public int execute(Message finishedMsg) {
                                Message onReleaseMsg = (Message) finishedMsg.content().get(36);
                                if (onReleaseMsg.returnCode() != 0) {
                                    Logger.w(mName, "Release fail");
                                    Message broadcastMsg = new Message(4125);
                                    broadcastMsg.enableFlag(18);
                                    broadcast(broadcastMsg);
                                    onRelease();
                                }

                                finalRelease();

                                return 0;
                            }
                        });
                        onReleaseFinishedMsg.post();

                        if (finishExecuter != null) {
                            finishExecuter.execute(finishedMsg);
                        }

                        return 0;
                    }
                });
            }

            return asyncCommand(msg);
        }
    }

    /**
     * Rebinds the message to this element before posting, and returns 0 without waiting for it to
     * be handled.
     */
    public final int asyncCommand(Message msg) {
        msg.setHandler(this);
        msg.post();
        return 0;
    }

    public final int asyncCommand(int what) {
        return asyncCommand(null, what, null);
    }

    public final int asyncCommand(Element sender, int what) {
        return asyncCommand(sender, what, null);
    }

    public final int asyncCommand(int what, KVSet config) {
        return asyncCommand(null, what, config);
    }

    public final int asyncCommand(Element sender, int what, KVSet config) {
        Message msg = new Message(what, this, config);
        msg.setSender(sender);
        msg.post();

        return 0;
    }

    public final int asyncCommand(int what, KVSet config, Message finishNotify) {
        Message msg = new Message(what, this, config);
        msg.addFinishNotify(finishNotify);
        msg.post();

        return 0;
    }

    public final int asyncCommand(int what, KVSet config, MessageHandler notifyHandler, int notifyWhat) {
        Message msg = new Message(what, this, config);
        // The completion notice carries the original command code under key 0, so notifyHandler
        // can tell which command finished.
        msg.addFinishNotify(new Message(notifyWhat, notifyHandler, new KVSet().set(0, Integer.valueOf(what))));
        msg.post();

        return 0;
    }

    public final int syncCommand(int what, KVSet config, int timeoutMs) {
        Message msg = new Message(what, this, config);

        syncCommand(msg, timeoutMs);

        return msg.returnCode();
    }

    public final int syncCommand(Message msg, int timeoutMs) {
        msg.setHandler(this);
        msg.postAndWaitDone(timeoutMs);
        return msg.returnCode();
    }

    public final int syncCommand(int what, int timeoutMs) {
        return syncCommand(new Message(what, this), timeoutMs);
    }

    /**
     * Answers a lookup by asking the sub elements in list order and returning the first non-null
     * value. With no children, or when no child has the key, it returns null.
     */
    @Override
    public <T> T getKVSetContent(KVSet set, int key) {
        T value = null;

        synchronized (mSubElements) {
            for (Element element : mSubElements) {
                value = (T) element.config().get(key);
                if (value != null) {
                    break;
                }
            }
        }

        return value;
    }

    @Override
    public int changeKVSetContent(KVSet set, int key, Object value) {
        int retCode = -7;

        switch (key) {
            case 40:
                mUsage |= (int)value;
                retCode = 0;
                break;

            case 41:
                mUsage &= ~(int)value;
                retCode = 0;
                break;
        }

        if (retCode == 0) {
            synchronized (mSubElements) {
                for (Element element : mSubElements) {
                    element.config().set(key, value);
                }
            }
        }

        return retCode;
    }

    @Override
    public int onMessageReceived(Message msg) {
        final int code = msg.what();
        final KVSet content = msg.peekContent();

        switch (code) {
            // 4098 is the status command built by changeStatus, and onChangeStatus's result is
            // returned directly.
            case 4098: {
                return onChangeStatus(msg);
            }

            case 4114: {
                // Fills in a default error text under key 17 naming the sender when none was
                // given, so msg.sender() must be non-null for this message.
                String text = (String)msg.content().get(17);
                if (text == null) {
                    msg.content().set(17, mName + "got error from " + msg.sender().name());
                }
                onError(content);
                break;
            }

            default:
                return super.onMessageReceived(msg);
        }

        return 0;
    }

    /**
     * Runs one status command under the task-runner lock. If a transition is already running and
     * usage flag 3 is off, the command is parked (on a type-0 runner) and -21 is returned.
     * Otherwise the target is set, and onTransformStatus and onStatusChanged alternate while both
     * return 0. A -12 from onTransformStatus restores the previous transition state and reposts
     * the message to retry. A transition left short of its target parks the message in
     * mProcessingQueue and returns -10.
     */
    public int onChangeStatus(Message msg) {
        KVSet content = msg.peekContent();
        // If key 3 is missing, the target defaults to the current status, which ends at once
        // through the same-status branch below.
        final int dstStatus = content.get(3, mStatus);

        TaskRunner().lock();

        if (mTargetStatus != 0 && VE.flagIsOff(mUsage, 3)) {
            Logger.i(mName, "status change pending:" + VE.STATUS_NAME[mStatus] + "->" + VE.STATUS_NAME[dstStatus]);

            if (TaskRunner().type() == 0) {
                mPendingQueue.queue(msg);
            }
            if (TaskRunner() == null) {
                return -1;
            }
            TaskRunner().unlock();
            return -21;
        }

        Logger.i(mName, "status change start:" + VE.STATUS_NAME[mStatus] + "->" + VE.STATUS_NAME[dstStatus]);

        final int oldTargetStatus = mTargetStatus;
        final int oldTransformStatus = mTransformStatus;

        // A new target is taken only when no transition is running, except that an element in
        // error state (flag 3) lets a status-8 request replace the running target.
        if (mTargetStatus == 0 ||
                (VE.flagIsOn(mUsage, 3) && dstStatus == 8)) {
            mTargetStatus = dstStatus;
        }

        // Asking for the current status still goes through onStatusChanged, so observers are
        // notified and the next pending command is scheduled.
        if (dstStatus == mStatus) {
            onStatusChanged(mStatus);
            TaskRunner().unlock();
            return 0;
        }

        mTransformStatus = nextStatus(false, mStatus, mTargetStatus);
        Logger.i(mName, "transform status to:" + VE.STATUS_NAME[mTransformStatus]);

        int ret = onTransformStatus(mTransformStatus, content);
        if (ret == -1) {
            onError(1, "status change to " + mTransformStatus + " error:" + ret);
        } else if (ret == -12) {
            Logger.i(mName, "status change retry:" + VE.STATUS_NAME[mTransformStatus]);
            mTargetStatus = oldTargetStatus;
            mTransformStatus = oldTransformStatus;
            msg.addFinishCount(-1);
            asyncCommand(msg);
        } else {
            // Elements without children get 0 from onTransformStatus and walk every intermediate
            // step in one call. For example, a target of 4 from status 1 steps 1->3, then
            // nextStatus gives 4 and 3->4; reaching the target clears mTransformStatus to 0 and
            // ends the loop.
            while (ret == 0) {
                ret = onStatusChanged(mTransformStatus);
                if (ret != 0 || mTransformStatus == 0) {
                    break;
                }

                ret = onTransformStatus(mTransformStatus, content);
            }

            // Still short of the target, typically because children are working and returned -10.
            // The message is held in mProcessingQueue, so onStatusChanged can finish it once the
            // target is reached.
            if (mTargetStatus != 0 && mStatus != mTargetStatus) {
                if (TaskRunner().type() == 0) {
                    mProcessingQueue.queue(msg);
                }
                ret = -10;
            }
        }

        TaskRunner().unlock();

        return ret;
    }

    /**
     * Forwards the step to every sub element asynchronously and reports -10, meaning in progress;
     * completion then comes back through onSubStatusChanged. With no sub elements the step
     * succeeds at once with 0.
     */
    public int onTransformStatus(int dstStatus, KVSet content) {
        if (mSubElements.size() > 0) {
            for (Element element : mSubElements) {
                element.changeStatus(dstStatus, content, 1);
            }

            return -10;
        }

        return 0;
    }

    /**
     * Commits a reached status, and entering 8 from another status runs onRelease first. On
     * reaching the target it does several things: it finishes the matching 4098 message in
     * mProcessingQueue with 0, and on a release it flushes both queues. It also clears the
     * transition state, notifies observers with 4109 (status under key 3) and schedules the next
     * pending status command. Otherwise it computes the next step.
     */
    public int onStatusChanged(int status) {
        Logger.i(mName, "status change done:" + VE.STATUS_NAME[mStatus] + "->" + VE.STATUS_NAME[status]);

        if (mStatus != 8 && status == 8) {
            onRelease();
        }

        mPreStatus = mStatus;
        mStatus = status;

        if (mTargetStatus == status) {
            Message msg = mProcessingQueue.get(4098, 3, mTargetStatus);
            if (msg != null) {
                mProcessingQueue.finish(msg, 0);
            }

            if (status == 8) {
                mProcessingQueue.flush();
                mPendingQueue.flush();
            }

            mTargetStatus = 0;
            mTransformStatus = 0;

            mObserverPool.notify(this, 4109, new KVSet().set(3, status));

            mPendingQueue.scheduleNext(4098);

            return 0;
        } else if (mTargetStatus != 0) {
            mTransformStatus = nextStatus(false, mStatus, mTargetStatus);
            Logger.i(mName, "status change next:" + VE.STATUS_NAME[mStatus] + "->" + VE.STATUS_NAME[mTransformStatus]);
        }

        return 0;
    }

    /**
     * Handles a child's new status. Status 0 is rejected with -1, while statuses 6 and 7 and any
     * report arriving when no transition runs are ignored. Arrivals are counted per status, and
     * when every sub element has reached the current step the step is committed here; for status 3
     * this also requires portReady(1). The reporting child is then sent its own next step toward
     * the target.
     */
    public int onSubStatusChanged(Element element, int status, KVSet content) {
        Logger.i(mName, element.name() + " sub status changed to " + VE.STATUS_NAME[status]);
        if (status == 0) {
            return -1;
        }

        if (status == 6 || status == 7 || mTargetStatus == 0) {
            return 0;
        }

        TaskRunner().lock();

        if (mSubStatusCount == null) {
            mSubStatusCount = new int[9];
        }
        // The status is used as an index into the 9 slots, so it must be 0 to 8.
        mSubStatusCount[status]++;

        // For example, with 3 sub elements stepping to 3, the third report makes the count equal
        // the list size and the step is committed; the slot is reset only then.
        if (mTransformStatus == status && mSubStatusCount[status] == mSubElements.size()) {
            if (status != 3 || portReady(1)) {
                Logger.i(mName, "all sub elements status changed to " + VE.STATUS_NAME[status] + " done");
                mSubStatusCount[status] = 0;
                onStatusChanged(status);
            }
        }

        // With subElement true a release target yields 0, so children are not driven further
        // toward 8 from here.
        final int nextStatus = nextStatus(true, status, mTargetStatus);
        if (nextStatus != 0) {
            element.changeStatus(nextStatus, 1);
        }

        TaskRunner().unlock();

        return 0;
    }

    /**
     * Picks the next step toward dstStatus, returning 1 when that step equals curStatus and 0 when
     * there is no step. For target 4: from 1 it gives 3, and from 3, 5, 6 or 7 it gives 4. For
     * target 8, and only when subElement is false, it reads mStatus rather than curStatus: from 4,
     * 6 or 7 it gives 5, from 5 it gives 2, and from 1 or 2 it gives 8. Other targets pass through
     * unchanged, so a release from 4 runs 4->5->2->8.
     */
    public int nextStatus(boolean subElement, int curStatus, int dstStatus) {
        if (dstStatus == 4) {
            dstStatus = 0;
            if (curStatus == 1) {
                dstStatus = 3;
            } else if (curStatus == 3 || curStatus == 5
                    || curStatus == 6 || curStatus == 7) {
                dstStatus = 4;
            }
        } else if (dstStatus == 8) {
            dstStatus = 0;
            if (subElement == false) {
                if (mStatus == 4 || mStatus == 6 || mStatus == 7) {
                    dstStatus = 5;
                } else if (mStatus != 5) {
                    dstStatus = (mStatus == 2 || mStatus == 1)
                            ? 8 : 0;
                } else {
                    dstStatus = 2;
                }
            }
        }

        return (dstStatus == curStatus) ? 1 : dstStatus;
    }

    /**
     * Frees owned ports and clears this handler's queued messages. It runs when status 8 is
     * entered, and is also called directly when a release fails.
     */
    public int onRelease() {
        releasePort();
        clearMessage();
        return 0;
    }

    public void onError(int code, String text) {
        // A stored mErrorCode or mErrorMsg, when set, overrides the matching argument once and is
        // then reset.
        if (mErrorCode != 0) {
            code = mErrorCode;
            mErrorCode = 0;
        }

        if (mErrorMsg != null) {
            text = mErrorMsg;
            mErrorMsg = null;
        }

        Logger.e(mName, "VEError:" + code + " from:" + mName + " msg:" + text);

        // Setting usage flag 3 lets later status commands, including a release, bypass the pending
        // check in onChangeStatus.
        mUsage = VE.flagOn(mUsage, 3);
        // Observers receive 4114 with the prefixed text under key 17 and the code under key 38.
        mObserverPool.notify(this, 4114, new KVSet().set(17, mName + "[error]:" + text).set(38, code));
    }

    public void onError(KVSet content) {
        // Missing keys default to 0 and a placeholder text, and the content itself is forwarded to
        // observers unchanged.
        int error_code = content.get(38, 0);
        String error_text = content.get(17, "unknow");
        Logger.e(mName, "VEError:" + error_code + " from:" + mName + " msg:" + error_text);
        mUsage = VE.flagOn(mUsage, 3);
        mObserverPool.notify(this, 4114, content);
    }

    public void logInput(String input) {
        if (mLogOn[0]) {
            Logger.i(mName, input);
        }
    }

    public void logOutput(String output) {
        if (mLogOn[1]) {
            Logger.i(mName, output);
        }
    }

    public ArrayList<DataPort> portList(int direction) {
        // Any direction other than 0 selects the output ports.
        return (direction == 0) ? mInPorts : mOutPorts;
    }

    public DataPort getPort(int direction, int streamType) {
        return getPort(direction, streamType, 0);
    }

    /**
     * Returns the zero-based index-th port of the given direction whose format under key 22
     * (default 0) contains streamType, or null if fewer ports match. For example, index 1 skips
     * the first matching port.
     */
    public DataPort getPort(int direction, int streamType, int index) {
        int count = 0;

        for (DataPort port : (direction == 0) ? mInPorts : mOutPorts) {
            if (VE.formatContain(port.config().get(22, 0), streamType)) {
                if (index == count) {
                    return port;
                }
                count++;
            }
        }

        return null;
    }

    /**
     * Only ports owned by this element are freed, but both lists are emptied, so ports owned
     * elsewhere are just detached.
     */
    public int releasePort() {
        for (DataPort port : mInPorts) {
            if (port.owner() == this) {
                port.free();
            }
        }
        mInPorts.clear();

        for (DataPort port : mOutPorts) {
            if (port.owner() == this) {
                port.free();
            }
        }
        mOutPorts.clear();

        return 0;
    }

    @Override
    public int broadcast(Message msg) {
        // A message without a sender originates here: this element becomes its sender and flag 16
        // is set.
        if (msg.sender() == null) {
            msg.setSender(this);
            msg.enableFlag(16);
        }

        final int flag = msg.getFlags();
        final boolean isSyncMessage = VE.flagIsOn(flag, 0);
        ArrayList<Element> dstList = null;
        MessageHandler dst = null;

        if (VE.flagIsOn(flag, 19)) {
            // Port lists are copied into a new list before the loop, while the sub-element list
            // below is iterated directly.
            if (mInPorts.size() > 1) {
                dstList = new ArrayList<>();
                dstList.addAll(mInPorts);
            } else if (mInPorts.size() == 1) {
                dst = mInPorts.get(0);
            }
        } else if (VE.flagIsOn(flag, 20)) {
            if (mOutPorts.size() > 1) {
                dstList = new ArrayList<>();
                dstList.addAll(mOutPorts);
            } else if (mOutPorts.size() == 1) {
                dst = mOutPorts.get(0);
            }
        } else if (VE.flagIsOn(flag, 18)) {
            if (mSubElements.size() > 1) {
                dstList = mSubElements;
            } else if (mSubElements.size() == 1) {
                dst = mSubElements.get(0);
            }
        } else if (VE.flagIsOn(flag, 17)) {
            if (mEventObserver != null) {
                dst = mEventObserver;
            } else if (mOwner != null) {
                dst = mOwner;
            }
        }

        if (dstList != null) {
            for (Element instance : dstList) {
                Message copyMsg = msg.Duplicate();
                copyMsg.setHandler(instance);

                Logger.i(mName, "broadcast " + Integer.toHexString(msg.what()) + " to " + instance.name());

                // For sync messages, each copy is linked to the original through setSyncObject
                // before posting. The original is finished after all copies are posted.
                if (isSyncMessage) {
                    copyMsg.setSyncObject(msg);
                    copyMsg.post();
                } else {
                    copyMsg.post();
                }
            }

            msg.finish(isSyncMessage, 0);
        } else if (dst != null) {
            Logger.i(mName, "broadcast " + Integer.toHexString(msg.what()) + " to " + dst.name());
            msg.setHandler(dst);
            msg.post();
        }

        return 0;
    }

    // return dataFormat
    public int dataFormat(int portDirection) {
        // Direction 0 is input and 1 is output; any other value gives 0.
        if (portDirection == 0) {
            return mInFormat;
        }

        if (portDirection == 1) {
            return mOutFormat;
        }

        return 0;
    }

    // check port avaliability
    public boolean portReady(int portDirection) {
        // Reports every direction as ready; onSubStatusChanged checks it before committing status
        // 3.
        return true;
    }

    public final void enableLog(int portDirection, boolean enable) {
        // portDirection indexes mLogOn directly, so it must be 0 or 1.
        mLogOn[portDirection] = enable;
    }

    public final int domain() {
        return mDomain;
    }

    public int finalRelease() {
        // Tears down depth-first: each child's subtree is finalized before this element stops its
        // runner and drops its config, filter, children and observers.
        synchronized (mSubElements) {
            for (Element item : mSubElements) {
                item.finalRelease();
            }
        }
        stopRunner();
        mConfig.setFilter(null);
        mConfig.clear();
        mSubElements.clear();
        mObserverPool.clear();
        return 0;
    }

    public Element findSub(int type) {
        synchronized (mSubElements) {
            for (Element element : mSubElements) {
                // Returns the first sub element of this type in list order, or null.
                if (type == element.mType) {
                    return element;
                }
            }
        }
        return null;
    }

    public Element findSub(String name) {
        synchronized (mSubElements) {
            for (Element element : mSubElements) {
                // Prefix match: the first sub element in list order whose name starts with the
                // given text is returned.
                if (element.name().startsWith(name)) {
                    return element;
                }
            }
        }
        return null;
    }
}
