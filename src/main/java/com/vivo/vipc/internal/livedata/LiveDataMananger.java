/*
 * Moves live data between producers and consumers of a content-provider based IPC channel. On the
 * producer side, refresh and fetch requests run a producer through a cached wrapper on a
 * background pool. The result is stamped with package, schema, cmd and version, then inserted
 * into, updated in or deleted from the notification table. On the consumer side, change
 * notifications arriving as URIs are rebuilt into SimpleLiveData and handed, on the main thread,
 * to attached consumers with the same package name. Shared state is the consumer list under
 * DATA_COMSUMER_LOCK, the per-package observer map, the wrapper cache under the instance monitor,
 * and static counters.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.ProducerManager;

import app.jovi.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton: the private constructor and the eagerly built sInstance mean every caller in the
 * process shares the same lists, maps and counters.
 */
public class LiveDataMananger {
    private static final String TAG = "LiveDataMananger";
    private static LiveDataMananger sInstance = new LiveDataMananger();
    /**
     * Incremented once per doRefreshLiveData call, before any work runs, so it counts requests
     * rather than successful writes.
     */
    public static AtomicLong gNotifyCount = new AtomicLong(0);
    /**
     * Incremented by onFetchRequestP for every request, including those whose schema has no
     * producer.
     */
    public static AtomicLong gFetchCount = new AtomicLong(0);
    /**
     * Incremented by onProduceAndNotifyP only after a fetch result was inserted successfully.
     */
    public static AtomicLong gFetchOKCount = new AtomicLong(0);
    /**
     * Incremented by onProduceAndNotifyP after a successful refresh insert, update or delete.
     */
    public static AtomicLong gNotifyCOKount = new AtomicLong(0);

    /**
     * Counts non-fetch deliveries that reach onRereiveLiveDataC, whether or not any consumer
     * matches.
     */
    public static AtomicLong gReceviePCount = new AtomicLong(0);
    //聚合总操作值
    public static long gNotifyTotalTime = 0;
    /**
     * Only gNotifyTotalTime is added to in the shown methods; this total stays at its initial
     * value there.
     */
    public static long gFetchTotalTime = 0;
    /**
     * Cached own package name; it stays empty until getMyPkgName resolves a non-empty value.
     */
    private String myPkgName = "";

    /**
     * Read and written only inside getNuwaCardProducerWrapper under synchronized(this); entries
     * are keyed by the producer's equals/hashCode and are not removed anywhere here.
     */
    private HashMap<LiveDataProducer, NuwaCardProducerWrapper> mNuwaCardProducerWrapper = new HashMap<>();//按生产者缓存 wrapper

    /**
     * Consumers in attach order; add does not check for duplicates, so the same consumer can
     * appear more than once.
     */
    private List<BaseLiveDataConsumer> liveDataConsumers = new ArrayList<>();
    private final Object DATA_COMSUMER_LOCK = new Object();
    /**
     * One NotificationObserver per consumer package name, shared by all consumers of that package:
     * created on the first attach and removed on the last detach.
     */
    private HashMap<String, NotificationObserver> mObsererMap = new HashMap<>();
    /**
     * Records which nuwaPath values already had their assets copied; the map also serves as the
     * lock for that copy.
     */
    private HashMap<String, Boolean> hasInitedMap = new HashMap<>();

    private LiveDataMananger() {
    }

    public static LiveDataMananger getInstance() {
        return sInstance;
    }

    /**
     * 消费数据时,只会通过consumer消费者 消费指定支持的数据(通常是本app进程),其他数据往往被忽略
     */
    public void attachDataConsumer(Context context, BaseLiveDataConsumer consumer) {
        // The list update and the observer lookup share one lock, so a concurrent detach cannot
        // unobserve a package while a consumer for it is being registered.
        synchronized (DATA_COMSUMER_LOCK) {
            liveDataConsumers.add(consumer);
            //初始化解析packageName-->NotificationObserver
            String packageName = consumer.getPackageName();
            NotificationObserver mNotificationObserver = mObsererMap
                .get(packageName);
            // Only the first consumer of a package creates and starts an observer; later consumers
            // of that package reuse the stored one.
            if (mNotificationObserver == null) {
                NotificationObserver observer = NotificationObserver
                    .from(context, ConsumerManager.getInstance(context).getWorkHandler(),
                        packageName);
                observer.observe("");
                mObsererMap.put(packageName, observer);
            }
        }

        // Only a warning: attaching continues past 200 consumers.
        if (liveDataConsumers.size() > 200) {
            LogUtils.w(TAG, "may be memoery leak!!!");
        }
    }

    /**
     * Observers are released per package: the consumer is removed, the remaining list is scanned,
     * and the observer is unobserved only when no consumer of the same package is left.
     */
    public void detachDataCounsumer(BaseLiveDataConsumer consumer) {
        //释放检测,可能包名下有其他消费者
        synchronized (DATA_COMSUMER_LOCK) {
            List<BaseLiveDataConsumer> liveDataConsumerList = liveDataConsumers;
            String packageName = consumer.getPackageName();
            if (liveDataConsumerList != null) {
                // List.remove drops only the first equal entry, so a consumer attached twice stays
                // registered once.
                liveDataConsumerList.remove(consumer);
            }

            //按包名释放观察者,而非单个消费者
            boolean hasMore = false;
            // Example: with two consumers of package "a", detaching the first finds the second
            // here and keeps the observer; detaching the second finds none and unobserves.
            for (BaseLiveDataConsumer dataConsumer : liveDataConsumerList) {
                String cPackageName = dataConsumer.getPackageName();
                // TextUtils.equals treats two null package names as equal.
                if (TextUtils.equals(cPackageName, packageName)) {
                    hasMore = true;
                }
            }
            if (!hasMore) {
                NotificationObserver observer = mObsererMap.remove(packageName);
                if (observer != null) {
                    observer.unobserve();
                }
            }
        }
    }

    /**
     * Routes a view event to the NuwaViewListener of the producer whose schema matches. Returns
     * false when no producer matches, when an exception is caught, or when an exposure event finds
     * no listener.
     */
    public boolean receiveEvent(Context context, String fromPkgName, String schema, int cmd, String name, ContentValues extra) {
        LogUtils.d(TAG, "receiveEvent : " + fromPkgName + "," + schema + "," + cmd + "," + name);
        LiveDataProducer liveDataProducer = findLiveDataProducer(context, schema);
        if (liveDataProducer == null) {
            return false;
        }
        try {
            // A click event returns true once the name matched, even when the producer has no meta
            // or no listener for this cmd.
            if ("___NUWA_VIEW_ON_CLICK".equals(name)) {
                NuwaViewMeta nuwaViewMeta = liveDataProducer.getNuwaViewMeta(context, cmd);
                if (nuwaViewMeta != null) {
                    NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                    if (nuwaViewListener != null) {
                        String nuwaJsonContent = extra.getAsString("nuwaJsonContent");
                        nuwaViewListener.onClick(schema, cmd, extra.getAsString("viewId"), fromPkgName, nuwaJsonContent);
                        return true;
                    }
                }
                return true;
            }else if ("___NUWA_VIEW_ON_EXPOSURE".equals(name)) {
                NuwaViewMeta nuwaViewMeta = liveDataProducer.getNuwaViewMeta(context, cmd);
                if (nuwaViewMeta != null) {
                    NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                    if (nuwaViewListener != null) {
                        Boolean exposure = extra.getAsBoolean("exposure");
                        // A missing or null "exposure" value is treated as false.
                        boolean exposureReally = exposure != null?exposure:false;
                        String nuwaJsonContent = extra.getAsString("nuwaJsonContent");
                        nuwaViewListener.onExposure(schema, cmd, exposureReally, fromPkgName, nuwaJsonContent);
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            // Exceptions from the lookup or the listener, including a NullPointerException when
            // extra is null, end here and the method returns false.
            LogUtils.w(TAG, e.getMessage(), e);
        }
        return false;

    }


    public boolean sendEvent(Context context, String toPkgName, String schema, int cmd, String name, ContentValues extra) {
        LogUtils.d(TAG, "sendEvent : " + toPkgName + "," + schema + "," + cmd + "," + name);
        Uri uri = Uri.parse("content://" + toPkgName + ".vipc" + "/send_vipc_event").buildUpon().appendQueryParameter("bizId", schema).appendQueryParameter("cmd", cmd + "").appendQueryParameter("event", name).appendQueryParameter("fromPkgName", getMyPkgName(context)).build();
        // A null extra becomes empty values so that update always receives a non-null
        // ContentValues.
        if (extra == null) {
            extra = new ContentValues();
        }
        ContentProviderClient providerClient = null;
        boolean sent = false;
        try {
            try {
                // An unstable client keeps a crash in the remote provider's process from taking
                // the calling process down with it.
                providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                // No provider for that authority yields a null client, and the method returns
                // false without trying.
                if (providerClient != null) {
                    // The provider answers 1 when the event was handled and 0 otherwise.
                    sent = providerClient.update(uri, extra, null, null) > 0;
                }
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(LiveDataMananger.TAG, "dofetch: error=" + e);
            } catch (Exception e) {
                LogUtils.w(LiveDataMananger.TAG, "dofetch: exception=" + e.getMessage(), e);
            }
        } finally {
            // Releasing in finally frees the client even when update threw.
            if (providerClient != null) {
                try {
                    providerClient.release();
                } catch (Exception ex) {
                    LogUtils.e(LiveDataMananger.TAG, "dofetch: closeUnstableContentProvider:" + ex);
                }
            }
        }
        return sent;
    }

    /**
     * Refreshing runs in two stages: the producer runs on the background pool, and the database
     * write is queued as a separate background task built by createRfreshLiveDataDBRunnable.
     */
    public void doRefreshLiveData(final Context context, final LiveDataProducer producer, final int cmd, final ContentValues params) {
        final String schema = producer.getSchema();
        LogUtils.d(TAG, "doRefreshLiveData schema : " + schema + ", cmd :" + cmd);
        gNotifyCount.incrementAndGet();

        // Captured on the calling thread, so the time later added to gNotifyTotalTime covers
        // queueing, producing and writing.
        final long startTimeCM = SystemClock.uptimeMillis();
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new Runnable() {
            @Override
            public void run() {
                LiveData liveData = null;
                try {
                    NuwaCardProducerWrapper wrapper = getNuwaCardProducerWrapper(producer);
                    liveData = wrapper.produce(context, cmd, params);
                    // A null result is replaced by an error LiveData with code -3, so a row is
                    // still written for this schema and cmd.
                    if (liveData == null) {
                        liveData = LiveData.obtain(-3, producer.getClass().getName() + " produce livedata return null");
                        LogUtils.w(TAG, "null result return from schema : " + schema);
                    }
                } catch (Exception e) {
                    // A producer exception is turned into the same -3 error result instead of
                    // ending the task.
                    liveData = LiveData.obtain(-3, "crash while produce liveData!", e);
                    LogUtils.e(TAG, "schema[" + schema + "] cause exception: " + e.getMessage(), e);
                }

                final String myPkgName = getMyPkgName(context);
                // The cast requires that both the wrapper and LiveData.obtain return
                // SimpleLiveData; anything else throws ClassCastException on the pool thread.
                SimpleLiveData liveDataImple = (SimpleLiveData) liveData;
                liveDataImple.packageName = myPkgName;
                liveDataImple.schema = schema;
                liveDataImple.cmd = cmd;
                // The producer's version replaces whatever version the result carried, so the next
                // check validates producer.getVersion().
                liveDataImple.version = producer.getVersion();

                // A negative version throws on the pool thread, and no write task is queued.
                if (liveData.getVersion() < 0) {
                    throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
                }
                final Runnable refreshRun = createRfreshLiveDataDBRunnable(context, liveDataImple, startTimeCM, producer.isEncryptEnable());
                DefaultTaskExecutor.getInstance().executeOnBackgroundThread(refreshRun);
            }
        });
    }


    /**
     * Fetching produces data the same way as refreshing, but it also stamps fetchId and the
     * requesting package and inserts the row synchronously on the same pool thread.
     */
    public void doFetchLiveData(final Context context, final LiveDataProducer producer, final LiveDataFectchRequest fecthRequest) {
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new Runnable() {
            @Override
            public void run() {
                String schema = producer.getSchema();
                LogUtils.d(TAG, "notifyLiveDataChanged schema : " + schema);
                LiveData liveData = null;
                try {
                    NuwaCardProducerWrapper wrapper = getNuwaCardProducerWrapper(producer);
                    liveData = wrapper.produce(context, fecthRequest.cmd, fecthRequest.param);
                    if (liveData == null) {
                        liveData = LiveData.obtain(-3, producer.getClass().getName() + " produce livedata return null");
                        LogUtils.w(TAG, "null result return from schema : " + schema);
                    }
                } catch (Exception e) {
                    liveData = LiveData.obtain(-3, "crash while produce liveData!", e);
                    LogUtils.e(TAG, "schema[" + schema + "] cause exception: " + e.getMessage(), e);
                }


                final String myPkgName = getMyPkgName(context);
                SimpleLiveData liveDataImple = (SimpleLiveData) liveData;
                liveDataImple.fetchId = fecthRequest.fetchId;
                liveDataImple.packageName = myPkgName;
                liveDataImple.schema = schema;
                liveDataImple.cmd = fecthRequest.cmd;
                liveDataImple.fetchFromPkgName = fecthRequest.fromPkgName;
                liveDataImple.version = producer.getVersion();
                if (liveData.getVersion() < 0) {
                    throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
                }
                // The op value and the expiry are passed to insertLiveDataSyncForFetchOnly,
                // together with the producer's encryption setting.
                int op = 2;
                // Wall-clock expiry five seconds ahead: at 1,000,000 ms it is 1,005,000.
                // doLiveDataUriNotify treats a row with expiry above 1000 and a positive fetchId
                // as a fetch result.
                long expiredTime = System.currentTimeMillis() + 5 * 1000;
                ProducerManager pm = ProducerManager.getInstance(context);
                boolean ok = false;
                String ope = "insert";
                if (pm != null) {
                    ok = LiveDataUtil.insertLiveDataSyncForFetchOnly(pm, context, liveDataImple, op, expiredTime,producer.isEncryptEnable());
                }
                if (ok) {
                    onProduceAndNotifyP(true, ope, liveDataImple);
                } else {
                    LogUtils.w(TAG, "insert error. should' not run here!! liveData : " + liveDataImple);
                }
                // Called whether or not the insert succeeded, but it is skipped when the version
                // check above throws.
                fecthRequest.onEnd();
            }
        });
    }


    /**
     * A producer that already is a wrapper is returned as it is. Any other producer gets one
     * cached wrapper, so refresh and fetch share it, and the lock keeps two threads from creating
     * two wrappers for one producer.
     */
    public NuwaCardProducerWrapper getNuwaCardProducerWrapper(LiveDataProducer producer) {
        synchronized (this) {
            if (producer instanceof NuwaCardProducerWrapper) {
                return (NuwaCardProducerWrapper) producer;
            } else {
                NuwaCardProducerWrapper nuwaCardProducerWrapper = mNuwaCardProducerWrapper.get(producer);
                if (nuwaCardProducerWrapper == null) {
                    nuwaCardProducerWrapper = new NuwaCardProducerWrapper(producer);
                    mNuwaCardProducerWrapper.put(producer, nuwaCardProducerWrapper);
                }
                return nuwaCardProducerWrapper;
            }
        }
    }

    /**
     * The write task looks up an existing row by module_path, then deletes, updates or inserts.
     * Example: schema "weather" with cmd 2 gives module_path "weather-2".
     */
    private Runnable createRfreshLiveDataDBRunnable(final Context productContext, final SimpleLiveData liveData, final long startTime, final int encryptmode) {


        return new Runnable() {

            @Override
            public void run() {
                Long id = null;
                boolean existId = false;
                String schema = liveData.getSchema();
                int cmd = liveData.getCmd();
                String liveDataPkgName = liveData.getPackageName();

                String modulePath = schema + '-' + cmd;


                // The table URI uses the live data's package name, which doRefreshLiveData set to
                // this process's own package.
                Uri uri = NotificationTable.buildTabUri(liveDataPkgName);
                ContentProviderClient providerClient = null;
                Cursor cursor = null;
                try {
                    providerClient = productContext.getContentResolver().acquireUnstableContentProviderClient(uri);
                    // A null client makes this line throw; the generic catch then leaves existId
                    // false, so the data is treated as new.
                    cursor = providerClient.query(uri, null, "module_path=?", new String[]{modulePath}, null);
                    // Only the first matching row is used, even when several rows share the
                    // module_path.
                    if (cursor != null && cursor.moveToNext()) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        existId = true;
                    } else {
                        LogUtils.w(TAG, "createRfreshLiveDataDBRunnable: can not find   id = null");
                    }
                } catch (UnsatisfiedLinkError e) {
                    LogUtils.e(TAG, "createRfreshLiveDataDBRunnable: error=" + e);
                } catch (Exception e) {
                    LogUtils.e(TAG, "createRfreshLiveDataDBRunnable: exception=" + e.getMessage(), e);
                } finally {

                    // Errors from release and close are swallowed, so cleanup cannot hide the
                    // lookup result.
                    if (providerClient != null) {
                        try {
                            providerClient.release();
                        } catch (Exception ex) {
                        }
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

                String ope = "";

                // Without a ProducerManager no write happens, though the elapsed time is still
                // added below.
                ProducerManager pm = ProducerManager.getInstance(productContext);
                if (pm != null) {
                    // A delete needs an existing row: its id is copied into _id before deleting;
                    // with no row the delete is only logged and nothing is reported.
                    if (liveData.getStatus() == LiveData.Status.DELETE) {
                        ope = "delete";
                        LogUtils.d(TAG, "delete schema : " + schema + ", livedata = " + liveData.toString());
                        boolean ok = false;
                        if (existId) {
                            liveData._id = id;
                            ok = LiveDataUtil.deleteLiveData(productContext, liveData, true);
                        } else {
                            LogUtils.w(TAG, "delete schema fail, no exist : " + schema + ", livedata = " + liveData.toString());
                        }
                        if (ok) {
                            onProduceAndNotifyP(false, ope, liveData);
                        }
                        // Returning here skips the time accumulation, so deletes are not included
                        // in gNotifyTotalTime.
                        return;
                    } else {//正常
                        // Update reuses the id found by the lookup; insert covers both "no row"
                        // and a failed lookup.
                        if (existId) {//update
                            ope = "update";
                            LogUtils.d(TAG, "update schema : " + schema + ", livedata = " + liveData.toString());
                            boolean ok = LiveDataUtil.updateLiveDataSync(pm, productContext, id, liveData);
                            if (ok) {
                                onProduceAndNotifyP(false, ope, liveData);
                            }
                        } else {//insert
                            ope = "insert";
                            // The encryption mode is used only on this insert path; the update
                            // call above does not receive it.
                            boolean ok = LiveDataUtil.insertLiveDataSync(pm, productContext, liveData,encryptmode);
                            if (ok) {
                                onProduceAndNotifyP(false, ope, liveData);
                            }
                            LogUtils.d(TAG, "insert schema : " + schema + ", livedata = " + liveData.toString());
                        }
                    }
                }
                // Adds the uptime elapsed since the refresh was requested.
                gNotifyTotalTime += (SystemClock.uptimeMillis() - startTime);

            }

        };
    }

    /**
     * Returns true as soon as a matching producer is found and the fetch is queued, not when data
     * has been written.
     */
    public boolean onFetchRequestP(Context context, LiveDataFectchRequest fecthRequest) {
        gFetchCount.incrementAndGet();
        LogUtils.i(TAG, "onFetchRequestP(): fetchId = " + fecthRequest.fetchId + ",schema = " + fecthRequest.schema + ",cmd =" + fecthRequest.cmd + ",fromPkgName= " + fecthRequest.fromPkgName);
        LiveDataProducer liveDataProducer = findLiveDataProducer(context, fecthRequest.schema);
        if (liveDataProducer != null) {
            // getInstance() is this same singleton.
            getInstance().doFetchLiveData(context, liveDataProducer, fecthRequest);
            return true;
        }
        return false;
    }

    /**
     * Bookkeeping only: isFetch selects which success counter is incremented, then the outcome is
     * logged.
     */
    public void onProduceAndNotifyP(boolean isFetch, String ope, SimpleLiveData liveData) {
        if (isFetch) {
            gFetchOKCount.incrementAndGet();
        } else {
            gNotifyCOKount.incrementAndGet();
        }
        LogUtils.i(TAG, "onProduceAndNotifyP(): isFetch: " + isFetch + " ,op: " + ope + ", schema :" + liveData.schema + " ,cmd = " + liveData.cmd + ", errorCode = " + liveData.errorCode);
    }

    /**
     * Delivers on the calling thread, which both callers in this class make the main thread. A
     * null ConsumerManager or an empty consumer list ends the call early.
     */
    public void onRereiveLiveDataC(boolean isFetch, SimpleLiveData liveData) {
        LogUtils.i(TAG, "onRereiveLiveDataC(): isFetch: " + isFetch + ", schema :" + liveData.schema + " ,cmd = " + liveData.cmd + ", errorCode = " + liveData.errorCode);
        if (!isFetch) {
            gReceviePCount.incrementAndGet();
        }
        ConsumerManager consumerManager = ConsumerManager.getInstance(null);
        if (consumerManager == null) {
            return;
        }
        // Iterates a snapshot, so consumers attaching or detaching during callbacks do not disturb
        // the loop.
        BaseLiveDataConsumer[] consumers = getDataConsumers();
        if (consumers == null || consumers.length == 0) {
            return;
        }
        for (final BaseLiveDataConsumer consumer : consumers) {
            if (consumer != null) {
                if (consumer.getPackageName().equals(liveData.packageName)) {//只将同包名的数据下发
                    LogUtils.d(TAG, " dispatcherNotification(),  liveData : " + liveData);
                    // Fetch results go to the fetch callback; inserts, updates and deletes go to
                    // the monitor callback.
                    if (isFetch) {
                        consumer.noitifyFetchInUIThread(liveData);
                    } else {
                        consumer.notifyMonitorInUiThread(liveData);
                    }
                }
            }
        }
    }

    /**
     * Copies the list under the lock so callers can iterate without holding it.
     */
    public BaseLiveDataConsumer[] getDataConsumers() {
        synchronized (DATA_COMSUMER_LOCK) {
            List<BaseLiveDataConsumer> liveDataConsumerList = liveDataConsumers;
            if (liveDataConsumerList == null) {
                return null;
            }
            return liveDataConsumerList.toArray(new BaseLiveDataConsumer[liveDataConsumerList.size()]);
        }

    }

    /**
     * Turns a change URI into a delivery. The action comes from arg_trigger_action; "delete" is
     * built from the URI alone, "insert" and "update" re-read the row by id, and any other action
     * is dropped.
     */
    public void doLiveDataUriNotify(final Context context, final Uri uri, final String pkgName) {
        final String action = uri.getQueryParameter("arg_trigger_action");
        LogUtils.d(TAG, "doLiveDataUriNotify : " + uri + ", action = " + action);
        final long id = LiveDataUtil.getIdFromUri(uri);
        // An id of -1 is only logged; processing continues with it.
        if (id == -1) {
            LogUtils.w(TAG, " id  should not -1. ");
        }
        if (TextUtils.isEmpty(action)) {
            LogUtils.w(TAG, " empty action!!!!! ");
            return;
        }
        //delete
        if ("delete".equals(action)) {
            // A deleted row can no longer be queried, so schema and cmd are read from the URI.
            String schema = uri.getQueryParameter("schema");
            String cmdS = uri.getQueryParameter("cmd");
            int cmd = -1;
            try {
                cmd = Integer.parseInt(cmdS);
            } catch (Exception e) {
            }

            // A missing or unparseable cmd leaves -1, and the notification is dropped together
            // with an empty schema.
            if (cmd == -1 || TextUtils.isEmpty(schema)) {
                LogUtils.w(TAG, " handle delete notify fail!");
                return;
            }
            final SimpleLiveData liveData = new SimpleLiveData(null, 0, null);
            liveData._id = id;
            liveData.packageName = pkgName;
            liveData.cmd = cmd;
            liveData.schema = schema;
            liveData.setStatus(LiveData.Status.DELETE);
            // Deletes skip the database, so delivery is posted straight to the main thread.
            DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onRereiveLiveDataC(false, liveData);// notify other
                }
            });
            return;
        }

        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Initial value only; the switch assigns it or returns.
                LiveData.Status status = LiveData.Status.NEW;
                switch (action) {
                    case "insert":
                        status = LiveData.Status.NEW;
                        break;
                    case "update":
                        status = LiveData.Status.UPDATED;
                        break;
                    default:
                        LogUtils.e(TAG, " should not run here!!!!");
                        return;
                }

                // The row is read on a background thread; if it is already gone, nothing is
                // delivered.
                SimpleLiveData liveData = LiveDataUtil.queryLiveData(context, pkgName, id);
                if (liveData == null) {
                    LogUtils.w(TAG, " can't query LiveData  ,notifuUrl =  " + uri);
                    return;
                }
                liveData.setStatus(status);
                // A row counts as a fetch result when its expiry is above 1000 and its fetchId is
                // positive, the values doFetchLiveData writes.
                boolean isFetch = liveData.getExpiredTime() > 1000 && liveData.fetchId > 0;
                if (isFetch) {//主动fetch的数据要先删除掉
                    String myPkg = getMyPkgName(context);
                    // Only the package that asked for the fetch consumes it: the row is deleted
                    // and delivered. Example: fetchFromPkgName "b" seen by package "a" is skipped.
                    if (myPkg.equals(liveData.fetchFromPkgName)) {
                        boolean ok = LiveDataUtil.deleteLiveData(context, liveData, false);
                        if (!ok) {
                            // A failed delete is logged, but the data is still delivered.
                            LogUtils.w(TAG, " delete fetch liveData fail!!!!");
                        }
                    } else {
                        LogUtils.d(TAG, " no my fetch data, skip!");
                        return;
                    }
                }
                // Final copies let the posted Runnable capture these values.
                final boolean isFetchS = isFetch;
                final SimpleLiveData liveDataS = liveData;
                DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onRereiveLiveDataC(isFetchS, liveDataS);
                    }
                });
            }
        });
    }

    /**
     * The name is resolved lazily and cached; an empty lookup result is not cached, so the next
     * call tries again.
     */
    public String getMyPkgName(Context context) {
        if (TextUtils.isEmpty(myPkgName)) {
            String packageName = BuildInfo.getPackageName(context);
            if (!TextUtils.isEmpty(packageName)) {
                myPkgName = packageName;
            }
        }
        return myPkgName;
    }

    /**
     * Returns the first producer in array order whose schema matches; TextUtils.equals lets a null
     * schema match a producer with a null schema. A warning is logged only when the manager or the
     * array is null, not when nothing matches.
     */
    private LiveDataProducer findLiveDataProducer(Context context, String schema) {
        String err = "";
        ProducerManager producerManager = ProducerManager.getInstance(context);
        if (producerManager == null) {
            err = "prodcuerManager = null";
        } else {
            LiveDataProducer[] producers = producerManager.getLiveDataProducers();
            if (producers != null) {
                for (LiveDataProducer producer : producers) {
                    if (TextUtils.equals(schema, producer.getSchema())) {
                        return producer;
                    }
                }
                return null;
            } else {
                err = "producers = null";
            }
        }
        LogUtils.w(TAG, err);
        return null;
    }


    /**
     * Copies the assets for nuwaPath once per path unless force is set. The single lock serializes
     * copies across all paths.
     */
    public void initNuwaPathResouces(Context context, String nuwaPath, boolean force) {
        synchronized (hasInitedMap) {
            Boolean hasIniteSourece = hasInitedMap.get(nuwaPath);
            if (!(Boolean.TRUE.equals(hasIniteSourece)) || force) {
                boolean deleteSuccess = true;
                // Force first removes /data/bbkcore/<nuwaPath> with its contents; the path is
                // marked initialised anyway.
                if (force) {
                    StringBuilder nuwaPathFile = new StringBuilder();
                    nuwaPathFile.append("/data/bbkcore");
                    nuwaPathFile.append(File.separator);
                    nuwaPathFile.append(nuwaPath);
                    File file = new File(nuwaPathFile.toString());
                    if (file.exists()) {
                        deleteSuccess = FileUtils2.deleteRecursively(file);
                    }
                    LogUtils.d(LiveDataMananger.TAG, "force delete nuwaPath: " + file.getAbsolutePath() + ", forceDelteOk: " + deleteSuccess);

                }
                // The copy runs synchronously on the calling thread while the lock is held.
                CopyAssetNuwaRunnable.from(context, nuwaPath).run();
                // Reached only when the copy returns normally; if it throws, the path stays
                // unmarked and the next call retries.
                hasInitedMap.put(nuwaPath, true);

            }

        }

    }
}
