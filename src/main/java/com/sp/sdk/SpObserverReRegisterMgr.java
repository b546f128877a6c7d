/*
 * Keeps a process-wide record of the observers, protect records and silent reboot requests this
 * process has handed to the remote "sps_rms" service, so they can be replayed after that service
 * dies. The public methods only edit these in-memory tables, and nothing is sent from them. A
 * private handler thread links a death recipient to the service binder. When that recipient fires,
 * every observer gets a fresh retry budget and a one-second poll starts. Each pass re-registers
 * pending observers, resends the protect records that still have time and every reboot request,
 * then reschedules itself while the service is missing or an observer still has retries left.
 */
package com.sp.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.ams.SpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.SpSystemStateManagerImpl;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.silent.SpSilentRebootRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpObserverReRegisterMgr {
    /**
     * Budget of failed re-register attempts per observer. With the 1000 ms poll, an observer that
     * keeps failing is tried 10 times, about ten seconds, then left alone until the next service
     * death resets it.
     */
    private static final int MAX_RETRY_TIMES = 10;

    /**
     * Keyed by the observer itself, so registering the same observer again replaces its owner and
     * cookie and restores a full retry budget.
     */
    private final HashMap<IInterface, ObserverData> mObserver = new HashMap<>();
    /**
     * The list is resent in insertion order, and addProtectList moves a re-added record to the
     * end.
     */
    private final List<SpProtectRecord> mProtectAllList = new ArrayList<>();
    private final List<SpSilentRebootRequest> mRequestAllList = new ArrayList<>();

    /**
     * Per-observer replay state. The cookie carries the extra argument for the register call, a
     * record list for process and system-state observers. leftRetryTimes doubles as the pending
     * flag: any value above zero means the observer still has to be re-registered.
     */
    public class ObserverData {
        String owner;
        IInterface observer;
        Object cookie;
        int leftRetryTimes;

        private boolean needRetry() {
            return leftRetryTimes > 0;
        }

        private void resetRetry() {
            leftRetryTimes = MAX_RETRY_TIMES;
        }

        /**
         * Zero marks the observer as done, so later passes skip it and hasPendingRegister no
         * longer counts it.
         */
        private void retriedAndSuccess() {
            leftRetryTimes = 0;
        }

        /**
         * Called after a failed attempt. The count never goes below zero, and the error is logged
         * on the attempt that uses up the last retry.
         */
        private void retriedOnce() {
            if (leftRetryTimes > 0) {
                --leftRetryTimes;
            }
            if (leftRetryTimes == 0) {
                SdkLog.e("Retried failed");

            }
        }

        /**
         * Starts with a full budget, so a newly recorded observer is picked up by the next replay
         * pass.
         */
        private ObserverData(String owner, IInterface observer, Object cookie) {
            this.owner = owner;
            this.observer = observer;
            this.cookie = cookie;
            resetRetry();
        }
    }

    private ReRegisterHandler mHandler;

    private void addRegister(String owner, IInterface r, Object cookie) {
        synchronized (mObserver) {
            mObserver.put(r, new ObserverData(owner, r, cookie));
        }
    }

    /**
     * Dispatches on the observer's runtime interface to the matching re-register call and returns
     * whether it succeeded. An observer of none of these types is logged and reported as success,
     * so it is never retried.
     */
    private boolean callRegister(String owner, IInterface observer, Object cookie) {
        if (observer instanceof ISpActivityObserver) {
            return SpAms.getInstance().reRegisterActivityObserver(owner,
                    (ISpActivityObserver) observer);
        } else if (observer instanceof ISpProcessObserver) {
            // The cookie must be a List here and an ArrayList for system-state observers, while
            // register stores whatever it is given.
            return SpProcessManager.getInstance().reRegisterProcessObserver(owner,
                    (ISpProcessObserver) observer, (List) cookie);
        } else if (observer instanceof ISpMiscObserver) {
            return SpAms.getInstance().reRegisterMiscObserver(owner,
                    (ISpMiscObserver) observer);
        } else if (observer instanceof ISpSystemStateObserver) {
            return SpSystemStateManagerImpl.reRegisterSystemStateObserver(owner,
                    (ISpSystemStateObserver) observer,
                    (ArrayList) cookie);
        } else {
            SdkLog.e("Can not match Observer!");
        }
        return true;
    }

    /**
     * Prunes records whose remaining time has run out and resends the rest in one batch. The lock
     * is held across the remote call, so callers editing the list wait until the batch has been
     * sent.
     */
    private void doReAddProtect(ISpServiceManager service) {
        SdkLog.i("doReAddProtect");
        synchronized (mProtectAllList) {
            if (mProtectAllList.size() > 0) {
                // Drop records whose remaining time has run out, refresh the rest
                for (Iterator<SpProtectRecord> it = mProtectAllList.iterator();
                     it.hasNext(); ) {
                    SpProtectRecord record = it.next();
                    // Null entries are only skipped here; they stay in the list that is sent
                    // below.
                    if (record == null) {
                        SdkLog.e("protect Record is null");
                        continue;
                    }
                    // Writing the remaining time into timeout makes each resent record carry only
                    // what it has left. Example: a record with 30 left is resent with timeout 30,
                    // and one with 0 is removed.
                    int currentTime = record.getReTime();
                    if (currentTime > 0) {
                        record.timeout = currentTime;
                    } else {
                        it.remove();
                        SdkLog.e("protect Record is timeout");
                    }
                }
                SuperSdk.getInstance().getProtectManager().doAddProtectList(true, Process.myUid(),
                        Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
                        mProtectAllList);
            } else {
                SdkLog.e("protect list is null");
            }
        }
    }

    /**
     * Requests are never pruned here, so every stored non-null request is sent again after each
     * service death.
     */
    private void doReAddRebootRequest(ISpServiceManager service) {
        SdkLog.i("doReAddRebootRequest");
        synchronized (mRequestAllList) {
            if (mRequestAllList.size() > 0) {
                for (SpSilentRebootRequest request : mRequestAllList) {
                    if (request == null) {
                        SdkLog.e("Request record is null.");
                        continue;
                    }
                    SuperSdk.getInstance().getSilentRebootManager().doAddRequest(true,
                            Process.myUid(), Process.myPid(),
                            SuperSdk.getInstance().getModulePackageName(), request);
                }
            } else {
                SdkLog.e("Request list is null.");
            }
        }
    }

    /**
     * One pass over all observers: only those with retries left are tried, a success ends their
     * retries and a failure spends one.
     */
    private void doRegister(ISpServiceManager service) {
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                final ObserverData data = entry.getValue();
                if (data.needRetry()) {
                    if (callRegister(data.owner, data.observer, data.cookie)) {
                        data.retriedAndSuccess();
                    } else {
                        data.retriedOnce();
                    }
                }
            }
        }
    }

    public static SpObserverReRegisterMgr getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Single non-blocking lookup that returns null while the service is not published, which
     * handleReRegister treats as a reason to try again later.
     */
    private ISpServiceManager getService() {
        IBinder res = ServiceManagerDelegate.getInstance().checkService("sps_rms");
        if (res != null) {
            return SpServiceStub.asInterface(res);
        }

        return null;
    }

    /**
     * Runs on the handler thread. Any failure to link, including a lookup that yields no binder,
     * lands in the catch and schedules another attempt 1000 ms later. The manager therefore keeps
     * polling until a death recipient is attached.
     */
    private void handleListenDeath() {
        try {
            IBinder binder = ServiceManagerDelegate.getInstance()
                    .checkService("sps_rms");
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    onBinderDied();
                }
            }, 0);
        } catch (Exception e) {
            SdkLog.w("linkToDeath failed", e);
            scheduleListenDeath();
        }
    }

    /**
     * One replay pass. Observers are tried first, then protect records and reboot requests are
     * resent on every pass that finds the service. A pass repeated only because one observer
     * failed therefore resends both lists again.
     */
    private void handleReRegister() {
        ISpServiceManager service = getService();

        if (service != null) {
            doRegister(service);
        }
        if (service != null) {
            doReAddProtect(service);
            doReAddRebootRequest(service);
        }

        // Keeps polling every second, with no limit, while the service is absent or any observer
        // still has retries. Otherwise the chain stops until the next death.
        if (service == null || hasPendingRegister()) {
            scheduleTryReRegister();
        }
    }

    private boolean hasPendingRegister() {
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                final ObserverData data = entry.getValue();
                if (data.needRetry()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies the cookie into a fresh list. Any non-List cookie, including null, gives an empty
     * list.
     */
    private List<SystemStateRecord> objToList(Object obj) {
        List<SystemStateRecord> list = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (SystemStateRecord r : (List<SystemStateRecord>) obj) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Called on a binder thread. Resetting first gives every recorded observer a full budget
     * before the replay pass 1000 ms later. The death listener is re-armed separately because a
     * binder's death notice is delivered only once.
     */
    private void onBinderDied() {
        SdkLog.i("server died");

        resetRegister();
        scheduleTryReRegister();
        scheduleListenDeath();
    }

    private void removeRegister(IInterface r) {
        synchronized (mObserver) {
            mObserver.remove(r);
        }
    }

    private void resetRegister() {
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                ObserverData data = entry.getValue();
                data.resetRetry();
            }
        }
    }

    /**
     * Removing any pending message first keeps at most one of each kind queued, so a repeated call
     * pushes the attempt back to 1000 ms from now.
     */
    private void scheduleListenDeath() {
        if (mHandler != null) {
            mHandler.removeMessages(ReRegisterHandler.WHAT_LISTEN_DEATH);
            mHandler.sendEmptyMessageDelayed(ReRegisterHandler.WHAT_LISTEN_DEATH, 1000);
        }
    }

    /**
     * Same coalescing as scheduleListenDeath, applied to the replay pass.
     */
    private void scheduleTryReRegister() {
        if (mHandler != null) {
            mHandler.removeMessages(ReRegisterHandler.WHAT_TRY_REREGISTER);
            mHandler.sendEmptyMessageDelayed(ReRegisterHandler.WHAT_TRY_REREGISTER, 1000);
        }
    }

    /**
     * A record equal to one already stored replaces it and moves to the end, so this path adds no
     * duplicates under equals.
     */
    public void addProtectList(List<SpProtectRecord> records) {
        if (records == null || records.size() <= 0) {
            return;
        }

        synchronized (mProtectAllList) {
            for (SpProtectRecord r : records) {
                if (mProtectAllList.contains(r)) {
                    mProtectAllList.remove(r);
                }
                mProtectAllList.add(r);
            }
        }
    }

    /**
     * Unlike protect records, an equal request already stored is kept and the new one is dropped.
     */
    public void addRebootRequest(SpSilentRebootRequest record) {
        if (record == null) {
            return;
        }

        synchronized (mRequestAllList) {
            if (!mRequestAllList.contains(record)) {
                mRequestAllList.add(record);
            } else {
                SdkLog.e("Request record already exists.");
            }
        }
    }

    public void cancelAll() {
        synchronized (mRequestAllList) {
            mRequestAllList.clear();
        }
    }

    /**
     * Matching uses isSameRequest rather than equals, and every matching entry is removed, not
     * just the first.
     */
    public void cancelByRequest(SpSilentRebootRequest request) {
        if (request == null) {
            return;
        }

        synchronized (mRequestAllList) {
            Iterator<SpSilentRebootRequest> it = mRequestAllList.iterator();
            while (it.hasNext()) {
                SpSilentRebootRequest r = it.next();
                if (request.isSameRequest(r)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Only records the observer for replay after a service death; nothing is sent to the service
     * here.
     */
    public void register(String owner, IInterface observer, Object cookie) {
        if (observer == null) {
            SdkLog.e("record register failed.");
            return;
        }

        addRegister(owner, observer, cookie);
    }

    public void removeAllProtectList() {
        synchronized (mProtectAllList) {
            mProtectAllList.clear();
        }
    }

    public void removeProtectList(List<SpProtectRecord> records) {
        if (records == null || records.size() <= 0) {
            return;
        }

        synchronized (mProtectAllList) {
            for (SpProtectRecord r : records) {
                if (mProtectAllList.contains(r)) {
                    mProtectAllList.remove(r);
                }
            }
        }
    }

    public void unregister(IInterface observer) {
        if (observer == null) {
            return;
        }

        removeRegister(observer);
    }

    /**
     * A null record list drops the observer entirely. Otherwise only the given records are taken
     * out of its cookie, and the entry is recorded again with the rest.
     */
    public void unregister(IInterface observer, List<SystemStateRecord> records) {
        if (records == null) {
            unregister(observer);
            return;
        }

        // Java monitors are reentrant, so unregister and register can take this lock again, and
        // other threads see the remove and re-add as one step.
        synchronized (mObserver) {
            ObserverData data = mObserver.get(observer);
            if (data != null) {
                // Re-register with the remaining records only
                List<SystemStateRecord> oldList = objToList(data.cookie);
                // Going through sets drops duplicates and loses the old order. Example: cookie [A,
                // B, C] minus [B] gives A and C in hash order. The rebuilt entry also gets a fresh
                // retry budget, and an observer not found is left untouched.
                Set<SystemStateRecord> setA = new HashSet<>(oldList);
                Set<SystemStateRecord> setB = new HashSet<>(records);
                setA.removeAll(setB);
                List<SystemStateRecord> newList = new ArrayList<>(setA);
                unregister(observer);
                register(data.owner, observer, newList);
            }
        }
    }

    /**
     * Runs all death-listening and replay work on the sp_reregister thread, and both message kinds
     * are queued only through the schedule methods.
     */
    public class ReRegisterHandler extends Handler {
        private static final int WHAT_LISTEN_DEATH = 1;
        private static final int WHAT_TRY_REREGISTER = 2;

        private ReRegisterHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LISTEN_DEATH: {
                    handleListenDeath();
                    break;
                }

                case WHAT_TRY_REREGISTER: {
                    handleReRegister();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    ;

    /**
     * INSTANCE is built once, under the JVM's class-initialization lock, when getInstance first
     * touches this holder.
     */
    public static class Instance {
        private final static SpObserverReRegisterMgr INSTANCE = new SpObserverReRegisterMgr();

        private Instance() {
        }
    }

    /**
     * The handler is assigned before scheduleListenDeath runs, so its null check passes and the
     * first link attempt is queued 1000 ms after the singleton is created.
     */
    private SpObserverReRegisterMgr() {
        HandlerThread t = new HandlerThread("sp_reregister");
        t.start();
        mHandler = new ReRegisterHandler(t.getLooper());

        scheduleListenDeath();
    }
}
