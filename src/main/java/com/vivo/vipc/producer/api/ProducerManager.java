/*
 * Acts as the process-wide producer facade. It keeps an in-memory list of LiveDataProducer objects
 * and routes data pushes, change notices and deletions to the producer whose schema matches,
 * through LiveDataMananger. It also wraps the inherited register-table and notification-table
 * operations, filling in this package's table URIs and a fixed request code for each kind of
 * operation. Sync variants run on the calling thread and return rows, URIs or counts. Async
 * variants return the int given back by the inherited helpers and report through
 * mDatabaseActionCallBack. The producer list, the two URIs and the context are shared by every
 * method, and dispose() clears the list and URIs, after which both live-data dispatch paths return
 * false.
 */
package com.vivo.vipc.producer.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.livedata.LiveDataProducerWithLiveData;
import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the generic AbstractManager to this type and its callback. Every table operation here
 * passes a fixed request code: 1001 register insert, 3001 register update, 5001 register query,
 * 7001 register delete, 2001 notification insert, 4001 notification update, 6001 notification
 * query, 8001 notification delete and 8002 expired-notification delete.
 */
@SuppressLint("WrongConstant")
public class ProducerManager extends AbstractManager<ProducerManager, ProducerCallback> {
    private static final String TAG = "ProducerManager";
    /**
     * This is read outside the lock in getInstance. Being volatile, a thread that sees a non-null
     * value also sees a fully constructed manager, which double-checked locking needs.
     */
    private static volatile ProducerManager mInstance = null;

    /**
     * Registered producers in registration order. Every access synchronizes on this list object.
     * The dispatch paths copy it to an array under the lock and then work on the copy, so producer
     * callbacks run without the lock held.
     */
    private List<LiveDataProducer> liveDataProducerList = new ArrayList<>();

    /**
     * Field initializers run after super(...) returns, so these URIs are built from whatever
     * mPkgName the AbstractManager constructor left. They are built before the constructor body
     * below runs.
     */
    private Uri mRegisterTableUri = RegisterTable.buildTabUri(mPkgName);
    private Uri mNotificationTableUri = NotificationTable.buildTabUri(mPkgName);

    /**
     * Stored and returned by the accessors below; nothing else in this class reads it.
     */
    private ProduceExceptionHandler mProduceExceptionHandler;

    /**
     * Uses double-checked locking. With no instance yet and a null context, it returns null and
     * creates nothing. Once an instance exists, the context argument is ignored. The application
     * context is kept so the singleton does not hold on to an Activity.
     */
    public static ProducerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ProducerManager.class) {
                if (mInstance == null && context != null) {
                    // A null callback looper and a null package name are handed to the superclass,
                    // so both come from AbstractManager's handling of null.
                    mInstance = new ProducerManager(context.getApplicationContext(), null, null);
                }
            }
        }
        return mInstance;
    }

    private ProducerManager(Context context, Looper callbackLooper, String pkgName) {
        super(context, 0, callbackLooper, pkgName);
        // Each new instance, including one rebuilt after dispose(), queues a background delete of
        // expired notification rows (request code 8002). This runs after the field initializers,
        // so mNotificationTableUri is already set.
        deleteExpiredNotificationAsync();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clearing the singleton makes the next getInstance with a non-null context build a new
        // manager, instead of returning this disposed one.
        mInstance = null;
        if (mRegisterTableUri != null) {
            mRegisterTableUri = null;
        }
        if (mNotificationTableUri != null) {
            mNotificationTableUri = null;
        }
        // With the list null, dispatcherLiveData and notifyLiveDataChanged take their early return
        // false path.
        liveDataProducerList = null;
    }

    public void setProduceExceptionHandler(ProduceExceptionHandler mProduceExceptionHandler) {
        this.mProduceExceptionHandler = mProduceExceptionHandler;
    }

    public ProduceExceptionHandler getProduceExceptionHandler() {
        return mProduceExceptionHandler;
    }

    @Override
    public DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Returns a new proxy object on every call rather than a cached one.
        return new ProducerDatabaseActionCallBackProxy();
    }

    /**
     * Shared by insertOrUpdateLiveData (isDeleted false) and deleteLiveData (isDeleted true). The
     * fields are read into locals once, so a dispose() on another thread midway cannot make them
     * null between the check and their use.
     */
    private boolean dispatcherLiveData(boolean isDeleted, String schema, int cmd, LiveData data) {
        final List<LiveDataProducer> producerList = liveDataProducerList;
        final Context context = mContext;
        if (producerList == null || context == null) {
            return false;
        }
        LiveDataProducer[] producers;
        synchronized (producerList) {
            producers = producerList.toArray(new LiveDataProducer[producerList.size()]);
        }
        // The cast requires callers to pass a SimpleLiveData or null. Casting null succeeds, which
        // is how deleteLiveData's null data reaches the delete branch.
        SimpleLiveData simpleLiveData = (SimpleLiveData) data;
        if (isDeleted) {
            // For deletions the caller's data is ignored. An empty SimpleLiveData carrying status
            // DELETE and the command is sent instead. For example, deleteLiveData("weather", 3)
            // delivers a DELETE item with cmd 3 to the "weather" producer.
            simpleLiveData = new SimpleLiveData(null, 0, null);
            simpleLiveData.setStatus(LiveData.Status.DELETE);
            simpleLiveData.setCmd(cmd);
        }
        boolean liveDataProducerFound = false;
        for (LiveDataProducer producer : producers) {
            // TextUtils.equals treats two nulls as equal, so a null schema matches a producer
            // whose schema is null.
            if (TextUtils.equals(schema, producer.getSchema())) {
                LiveDataProducerWithLiveData producerWithLiveData = new LiveDataProducerWithLiveData(producer, simpleLiveData);
                LiveDataMananger.getInstance().doRefreshLiveData(context, producerWithLiveData, cmd, null);
                liveDataProducerFound = true;
                // Only the first producer in registration order with a matching schema gets the
                // data. A later producer registered with the same schema is never reached here.
                break;
            }
        }
        if (!liveDataProducerFound) {
            // No match is reported by throwing rather than by returning false. When this method
            // returns normally, the result is therefore true.
            throw new NullPointerException("cant find LiveDataProducer which  schema  = " + schema);
        }
        return liveDataProducerFound;
    }

    /**
     * Each override only calls super with the same arguments, so results are handled exactly as in
     * DatabaseActionCallBackProxy.
     */
    public class ProducerDatabaseActionCallBackProxy extends DatabaseActionCallBackProxy {
        @Override
        public void onGetModulesDone(int requestId, int requestCode, int error, String errorInfo, String extra, ArrayList<RegisterTableEntity> modules) {
            super.onGetModulesDone(requestId, requestCode, error, errorInfo, extra, modules);
        }

        @Override
        public void onDeleteNotificationDone(int requestId, int error, String errorInfo, String key, String value, int affectCount) {
            super.onDeleteNotificationDone(requestId, error, errorInfo, key, value, affectCount);
        }

        @Override
        public void onGetNotificationsDone(int requestId, int error, String errorInfo, String key, String value, ArrayList<NotificationTableEntity> notifications) {
            super.onGetNotificationsDone(requestId, error, errorInfo, key, value, notifications);
        }

        @Override
        public void onInsertNotificationDone(int requestId, int error, String errorInfo, String key, String value, Uri uri) {
            super.onInsertNotificationDone(requestId, error, errorInfo, key, value, uri);
        }

        @Override
        public void onRegisterModuleDone(int requestId, int requestCode, int error, String errorInfo, String extra, Uri uri) {
            super.onRegisterModuleDone(requestId, requestCode, error, errorInfo, extra, uri);
        }

        @Override
        public void onUnregisterModuleDone(int requestId, int requestCode, int error, String errorInfo, String extra, int affectCount) {
            super.onUnregisterModuleDone(requestId, requestCode, error, errorInfo, extra, affectCount);
        }

        @Override
        public void onUpdateModuleDone(int requestId, int requestCode, int error, String errorInfo, String extra, int affectCount) {
            super.onUpdateModuleDone(requestId, requestCode, error, errorInfo, extra, affectCount);
        }

        @Override
        public void onUpdateNotificationDone(int requestId, int error, String errorInfo, String key, String value, int affectCount) {
            super.onUpdateNotificationDone(requestId, error, errorInfo, key, value, affectCount);
        }
    }

    public NuwaJsonContent.Builder newNuwaJsonBuilder() {
        return NuwaJsonContent.newBuilder();
    }

    /**
     * 将生产者注册到本地内存中
     */
    public void registerLiveDataProducer(LiveDataProducer liveDataProducer) {
        // The contains check uses equals. Registering the same producer twice leaves a single
        // entry in its original position, which keeps its priority in schema matching.
        synchronized (liveDataProducerList) {
            if (!liveDataProducerList.contains(liveDataProducer)) {
                liveDataProducerList.add(liveDataProducer);
            }
        }
    }

    /**
     * 将生产者注册到本地内存中
     */
    public void registerLiveDataProducers(LiveDataProducer... liveDataProducers) {
        // Each producer goes through the same duplicate check, so duplicates within the varargs
        // are dropped as well.
        for (LiveDataProducer liveDataProducer : liveDataProducers) {
            registerLiveDataProducer(liveDataProducer);
        }
    }

    /**
     * The encrypt flag is set only when the producer is newly added. Passing an already registered
     * producer leaves its existing flag untouched.
     */
    public void registerLiveDataProducerWithEncrypt(int encryptFlag, LiveDataProducer liveDataProducer) {
        synchronized (liveDataProducerList) {
            if (!liveDataProducerList.contains(liveDataProducer)) {
                liveDataProducer.setEncryptFlag(encryptFlag);
                liveDataProducerList.add(liveDataProducer);
            }
        }
    }

    /**
     * 取消LiveDataProducer的注册
     */
    public void unRegisterLiveDataProducer(LiveDataProducer liveDataProducer) {
        synchronized (liveDataProducerList) {
            // Removes the first entry equal to the argument. It does nothing if the producer was
            // never registered.
            liveDataProducerList.remove(liveDataProducer);
        }
    }

    /**
     * Returns a copy taken under the lock. Changing the returned array does not change the
     * registrations.
     */
    public LiveDataProducer[] getLiveDataProducers() {
        synchronized (liveDataProducerList) {
            final List<LiveDataProducer> producerList = liveDataProducerList;
            return producerList.toArray(new LiveDataProducer[producerList.size()]);
        }
    }

    /**
     * 更新数据
     */
    public boolean insertOrUpdateLiveData(String schema, int cmd, LiveData liveData) {
        // Because it goes through dispatcherLiveData, this throws if no producer has the schema,
        // instead of returning false.
        return dispatcherLiveData(false, schema, cmd, liveData);
    }

    /**
     * 通知更新数据
     */
    public boolean notifyLiveDataChanged(String schema, int cmd) {
        // The null values here are replaced by an empty ContentValues in the overload below.
        return notifyLiveDataChanged(schema, cmd, null);
    }

    /**
     * 通知更新数据
     */
    public boolean notifyLiveDataChanged(String schema, int cmd, ContentValues values) {
        // Unlike dispatcherLiveData, this passes the producer itself, not wrapped with data, plus
        // the values. It returns false instead of throwing when no schema matches.
        final List<LiveDataProducer> producerList = liveDataProducerList;
        final Context context = mContext;
        if (producerList == null || context == null) {
            return false;
        }
        LiveDataProducer[] producers;
        synchronized (producerList) {
            producers = producerList.toArray(new LiveDataProducer[producerList.size()]);
        }
        boolean liveDataProducerFound = false;
        if (values == null) {
            // Guarantees doRefreshLiveData always receives a non-null ContentValues from this
            // path.
            values = new ContentValues();
        }
        for (LiveDataProducer producer : producers) {
            if (TextUtils.equals(schema, producer.getSchema())) {
                LiveDataMananger.getInstance().doRefreshLiveData(context, producer, cmd, values);
                liveDataProducerFound = true;
                // Like dispatcherLiveData, only the first matching producer is refreshed.
                break;
            }
        }
        return liveDataProducerFound;
    }

    /**
     * 删除数据
     *
     * @param schema 数据类型标识,用于区分不同的数据项
     * @param cmd    命令cmd,用于生产者回调到消费者
     */
    public boolean deleteLiveData(String schema, int cmd) {
        // The null data is replaced inside dispatcherLiveData by a DELETE-status item carrying
        // this cmd.
        return dispatcherLiveData(true, schema, cmd, null);
    }

    public ArrayList<RegisterTableEntity> getAllModulesSync() {
        // The "all" variants pass a null module path down to the path-based query.
        return getModuleSync(null);
    }

    public int getAllModulesAsync() {
        return getModuleAsync(null);
    }

    public ArrayList<RegisterTableEntity> getModuleSync(String modulePath) {
        return getModuleSync(mRegisterTableUri, 5001, mPkgName, modulePath, false);
    }

    public int getModuleAsync(String modulePath) {
        return getModuleAsync(mRegisterTableUri, 5001, mPkgName, modulePath, false);
    }

    /**
     * Builds one insert action per module path by handing the previous result back into
     * registerModule. With paths {"a", "b"}, the first call gets null and returns processor P, and
     * the second call gets P. The final chain then runs on the calling thread and returns the list
     * of inserted URIs. No callback is passed, since the result comes back directly.
     */
    public ArrayList<Uri> registerModuleSync(String layoutPath, String... modulePaths) {
        // Returns null both for an invalid producer and for an empty path list, so callers cannot
        // tell the two apart from the result.
        if (!checkProducerExistAndNotify(mPkgName)) {
            LogUtils.d(TAG, "registerModuleSync: invalid producer");
            return null;
        }
        if (modulePaths == null || modulePaths.length == 0) {
            LogUtils.d(TAG, "registerModuleSync: invalid module paths");
            return null;
        }
        if (!TextUtils.isEmpty(layoutPath)) {
            // The layout asset copy is started on a background thread and not waited for, so it
            // can still be running while the registration rows are inserted.
            CopyAssetNuwaRunnable.from(mContext, layoutPath).executeOnBackgroundThread();
        }
        ActionProcessor chain = null;
        for (String modulePath : modulePaths) {
            // The fixed arguments here are register type 0 and encrypt value 1.
            // registerModuleWithEncryptAsync is the variant that lets the caller choose the
            // encrypt value.
            chain = registerModule(mRegisterTableUri, 1001, null, modulePath, layoutPath, 0, 1, chain);
        }
        // The chain stays null only if registerModule returned null, because an empty path list
        // has already been rejected.
        if (chain != null) {
            return (ArrayList<Uri>) chain.executeOnCurrentThread();
        }
        return null;
    }

    /**
     * Same chain building as registerModuleSync, but it reports through mDatabaseActionCallBack.
     * It returns -2 for invalid input or a null chain, and otherwise whatever
     * executeOnBackgroundThread returns.
     */
    public int registerModuleAsync(String layoutPath, String... modulePaths) {
        if (!checkProducerExistAndNotify(mPkgName)) {
            LogUtils.d(TAG, "registerModuleAsync: invalid producer");
            return -2;
        }
        if (modulePaths == null || modulePaths.length == 0) {
            LogUtils.d(TAG, "registerModuleAsync: invalid module paths");
            return -2;
        }
        if (!TextUtils.isEmpty(layoutPath)) {
            CopyAssetNuwaRunnable.from(mContext, layoutPath).executeOnBackgroundThread();
        }
        ActionProcessor chain = null;
        for (String modulePath : modulePaths) {
            chain = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, modulePath, layoutPath, 0, 1, chain);
        }
        if (chain != null) {
            return chain.executeOnBackgroundThread();
        }
        return -2;
    }

    /**
     * Identical to registerModuleAsync except that the caller's encryptFlag replaces the fixed
     * value 1 for every module path.
     */
    public int registerModuleWithEncryptAsync(String layoutPath, int encryptFlag, String... modulePaths) {
        if (!checkProducerExistAndNotify(mPkgName)) {
            LogUtils.d(TAG, "registerModuleAsync: invalid producer");
            return -2;
        }
        if (modulePaths == null || modulePaths.length == 0) {
            LogUtils.d(TAG, "registerModuleAsync: invalid module paths");
            return -2;
        }
        if (!TextUtils.isEmpty(layoutPath)) {
            CopyAssetNuwaRunnable.from(mContext, layoutPath).executeOnBackgroundThread();
        }
        ActionProcessor chain = null;
        for (String modulePath : modulePaths) {
            chain = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, modulePath, layoutPath, 0, encryptFlag, chain);
        }
        if (chain != null) {
            return chain.executeOnBackgroundThread();
        }
        return -2;
    }

    /**
     * 更新nuwa中的路径。
     */
    public int updateModuleSync(String modulePath, String nuwaJsonPath) {
        // An empty or null layout path is rejected before any database work. The sync form returns
        // -1 here, while updateModuleAsync returns -2 for the same input.
        if (TextUtils.isEmpty(nuwaJsonPath)) {
            LogUtils.d(TAG, "updateModuleSync: invalid nuwa layout path");
            return -1;
        }
        return updateModuleSync(mRegisterTableUri, 3001, modulePath, nuwaJsonPath, 0);
    }

    /**
     * 更新nuwa中的路径。
     */
    public int updateModuleAsync(String modulePath, String nuwaJsonPath) {
        if (TextUtils.isEmpty(nuwaJsonPath)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid nuwa layout path");
            return -2;
        }
        return updateModuleAsync(mRegisterTableUri, 3001, modulePath, nuwaJsonPath, 0);
    }

    /**
     * These builders return the base-class action object rather than a result. Each is bound to
     * this manager's register URI, its request code and mDatabaseActionCallBack.
     */
    public RegisterTableQueryAction getRegisterAction(String modulePath, boolean equal2) {
        return super.getRegisterAction(mRegisterTableUri, 5001, mDatabaseActionCallBack, mPkgName, modulePath, equal2);
    }

    public RegisterTableInsertAction insertRegisterAction(String modulePath, String nuwaJasonPath, int regisTerType, int encrypt) {
        return super.insertRegisterAction(mRegisterTableUri, 1001, mDatabaseActionCallBack, modulePath, nuwaJasonPath, regisTerType, encrypt);
    }

    public RegisterTableUpdateAction updateRegisterAction(String modulePath) {
        return super.updateRegisterAction(mRegisterTableUri, 3001, mDatabaseActionCallBack, modulePath);
    }

    /**
     * The Uri overload lets the caller target a URI other than mRegisterTableUri, such as one with
     * extra path segments or query parameters.
     */
    public RegisterTableUpdateAction updateRegisterAction(Uri uri, String modulePath) {
        return super.updateRegisterAction(uri, 3001, mDatabaseActionCallBack, modulePath);
    }

    public RegisterTableDeleteAction deleteRegisterAction(String modulePath, boolean equal2) {
        return super.deleteRegisterAction(mRegisterTableUri, 7001, mDatabaseActionCallBack, modulePath, equal2);
    }

    public RegisterTableDeleteAction deleteRegisterAction(Uri uri, String modulePath, boolean equal2) {
        return super.deleteRegisterAction(uri, 7001, mDatabaseActionCallBack, modulePath, equal2);
    }

    public int unregisterAllModulesSync() {
        // A null module path is passed with equal2 false, the same pattern getAllModulesSync uses
        // for the query side.
        return unregisterModuleSync(null);
    }

    public int unregisterAllModulesAsync() {
        return unregisterModuleAsync(null);
    }

    public int unregisterModuleSync(String modulePath) {
        return unregisterModuleSync(mRegisterTableUri, 7001, modulePath, false);
    }

    public int unregisterModuleAsync(String modulePath) {
        return unregisterModuleAsync(mRegisterTableUri, 7001, modulePath, false);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String key, String value) {
        // The sync key/value query passes -2L as start time and -1L as end time. The matching
        // async overload passes the current time as start instead. Note that the async helpers
        // take equal2 as their last argument, while the sync helpers take it before the time
        // bounds.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, key, value, true, -2L, -1L, null, null);
    }

    public int getNotificationAsync(String key, String value) {
        // The start time is read when the call is made, so each call uses a different lower bound.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, key, value, System.currentTimeMillis(), -1, null, null, true);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String key, String value, long startTime, long endTime) {
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, key, value, true, startTime, endTime, null, null);
    }

    public int getNotificationAsync(String key, String value, long startTime, long endTime) {
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, key, value, startTime, endTime, null, null, true);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String key, String value, long startTime, long endTime, String extra1, String extra2, boolean equal2) {
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, key, value, equal2, startTime, endTime, extra1, extra2);
    }

    public int getNotificationAsync(String key, String value, long startTime, long endTime, String extra1, String extra2, boolean equal2) {
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, key, value, startTime, endTime, extra1, extra2, equal2);
    }

    public int getNotificationAsync(String key) {
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, key, null, System.currentTimeMillis(), -1, null, null, true);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String key) {
        // The key-only forms pass a null value and the current time as start with -1 as end. Here
        // the sync and async versions agree.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, key, null, true, System.currentTimeMillis(), -1L, null, null);
    }

    public NotificationTableQueryAction getNotificationAction(String key, String value, boolean equal2) {
        return super.getNotificationAction(mNotificationTableUri, 6001, mDatabaseActionCallBack, mPkgName, key, value, equal2);
    }

    public NotificationTableQueryAction getNotificationAction(Uri uri, String key, String value, boolean equal2) {
        return super.getNotificationAction(uri, 6001, mDatabaseActionCallBack, mPkgName, key, value, equal2);
    }

    /**----------------------------------------------insert----------------------------------------------------*/

    public Uri insertNotificationSync(String key, String value, String countUploadToTrxId) {
        // The third argument is placed in the same slot the other overloads fill with extra1. The
        // remaining defaults are extra2 null, timeOutType -1, failActionCode -2L and a final
        // timeout type of 1.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, countUploadToTrxId, null, -1, -2L, 1);
    }


    public Uri insertNotificationSync(String key, String value, InsertNotifactionBuilder insertNotifactionBuilder) {
        // When the builder form is given no timeout type, it uses 1.
        return insertNotificationSync(key, value, insertNotifactionBuilder, 1);
    }

    public Uri insertNotificationSync(String key, String value, InsertNotifactionBuilder insertNotifactionBuilder, int timeOutType) {
        // No callback is passed because the result is read directly. The method returns the first
        // URI of the processor's result, and null when the processor is null or the result is null
        // or empty.
        ActionProcessor processor = insertNotification(mNotificationTableUri, 2001, null, mPkgName,
                key, value, insertNotifactionBuilder, null, timeOutType);
        if (processor != null) {
            ArrayList<Uri> result = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "insertNotificationSync: uris=" + result);
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        }
        return null;
    }

    public Uri insertLiveDataNotificationSync(Long fetchId, String key, InsertNotifactionBuilder insertNotifactionBuilder) {
        return insertLiveDataNotificationSync(fetchId, key, insertNotifactionBuilder, 1);
    }

    public Uri insertLiveDataNotificationSync(Long fetchId, String key, InsertNotifactionBuilder insertNotifactionBuilder, int timeOutType) {
        // Marks the insert as a live-data action through a query parameter. For fetchId 7, the URI
        // ends in "?arg_livedata_action=true&fetchId=7". A null or negative fetchId adds no
        // fetchId parameter.
        Uri.Builder builder = mNotificationTableUri.buildUpon().appendQueryParameter("arg_livedata_action", "true");
        // The null test comes first because comparing a null Long with 0 would throw while
        // unboxing.
        if (fetchId != null && fetchId >= 0) {
            builder.appendQueryParameter("fetchId", fetchId.toString());
        }
        ActionProcessor processor = insertNotification(builder.build(), 2001, null, mPkgName,
                "", key, insertNotifactionBuilder, null, timeOutType);
        if (processor != null) {
            ArrayList<Uri> result = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "insertNotificationSync: uris=" + result);
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        }
        return null;
    }

    public int insertNotificationAsync(String key, String value, String extra1) {
        // Async twin of the three-argument sync insert, with the same defaults. It reports through
        // mDatabaseActionCallBack instead of returning a URI.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, -2L, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1) {
        // Returns the insert action built with the same defaults instead of running it.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, -1, -2L, 1);
    }


    public Uri insertNotificationSync(String key, String value, String extra1, int timeOutType) {
        // This overload's int timeOutType goes into the final timeout slot, with -1 kept in the
        // earlier slot. The five-argument (int, long) overloads below fill the earlier slot
        // instead.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, -2L, timeOutType);
    }

    public int insertNotificationAsync(String key, String value, String extra1, int timeOutType) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, -2L, timeOutType);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, int timeOutType) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, -1, -2L, timeOutType);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, int timeOutType, long failActionCode) {
        // Here timeOutType fills the earlier slot and the final timeout type defaults to 1.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, timeOutType, failActionCode, 1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, int timeOutType, long failActionCode) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, timeOutType, failActionCode, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, int timeOutType, long failActionCode) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, timeOutType, failActionCode, 1);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, int timeOutType, long failActionCode, int timeOutType1) {
        // The only insert form of this family that sets both timeout slots from the caller.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, timeOutType, failActionCode, timeOutType1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, int timeOutType, long failActionCode, int timeOutType1) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, timeOutType, failActionCode, timeOutType1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, int timeOutType, long failActionCode, int timeOutType1) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, timeOutType, failActionCode, timeOutType1);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, long failActionCode) {
        // Java picks this overload only when the fourth argument is a long, such as 5L. An int
        // argument selects the (String, String, String, int) overload, whose value lands in the
        // final timeout slot instead.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, failActionCode, 1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, long failActionCode) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, failActionCode, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, long failActionCode) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, -1, failActionCode, 1);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, long failActionCode, int timeOutType1) {
        // Arguments (long, int) select this, and (int, long) selects the overload with timeOutType
        // first. Two int arguments do not compile, because neither of the two overloads is more
        // specific.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, failActionCode, timeOutType1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, long failActionCode, int timeOutType1) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, null, -1, failActionCode, timeOutType1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, long failActionCode, int timeOutType1) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, null, -1, failActionCode, timeOutType1);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode) {
        // The only sync inserts that set extra2. All other overloads pass null for it.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, 1);
    }

    public Uri insertNotificationSync(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode, int timeOutType1) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, timeOutType1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, 1);
    }

    public int insertNotificationAsync(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode, int timeOutType1) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, timeOutType1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String key, String value, String extra1, String extra2, int timeOutType, long failActionCode, int timeOutType1) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, key, value, extra1, extra2, timeOutType, failActionCode, timeOutType1);
    }

    /**
     * ----------------------------------------------update----------------------------------------------------
     */

    public int updateNotificationSync(String key, String queryValue, String changeValue) {
        // Defaults are changeValue2 null, timeOutType -1 and -1L in the final long slot.
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, key, queryValue, changeValue, null, -1, -1L);
    }

    public int updateNotificationAsync(String key, String queryValue, String changeValue) {
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, key, queryValue, changeValue, null, -1, -1L);
    }

    public int updateNotificationSync(Uri uri, String key, String queryValue, String changeValue) {
        // The same update as above, sent to a caller-supplied URI instead of
        // mNotificationTableUri.
        return updateNotificationSync(uri, 4001, mPkgName, key, queryValue, changeValue, null, -1, -1L);
    }

    public int updateNotificationAsync(Uri uri, String key, String queryValue, String changeValue) {
        return updateNotificationAsync(uri, 4001, mPkgName, key, queryValue, changeValue, null, -1, -1L);
    }

    public NotificationTableUpdateAction updateNotificationAction(String key, String value) {
        // Returns the update action, bound to the callback, instead of running it.
        return super.updateNotificationAction(mNotificationTableUri, 4001, mDatabaseActionCallBack, mPkgName, key, value);
    }

    public NotificationTableUpdateAction updateNotificationAction(Uri uri, String key, String value) {
        return super.updateNotificationAction(uri, 4001, mDatabaseActionCallBack, mPkgName, key, value);
    }

    public int updateNotificationSync(String key, String queryValue, long rowId) {
        // The rowId goes into the final long slot, the one the six-argument overload fills with
        // expireDeltaTime. Both change values are null here.
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, key, queryValue, null, null, -1, rowId);
    }

    public int updateNotificationAsync(String key, String queryValue, long rowId) {
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, key, queryValue, null, null, -1, rowId);
    }

    public int updateLiveDataNotificationSync(long notifyId, String key, UpdateNotifactionBuilder updateNotifactionBuilder) {
        // Targets one row by path. For notifyId 12, the URI is the notification table URI with
        // "/12?arg_livedata_action=true" appended.
        Uri uri = mNotificationTableUri.buildUpon().appendPath(notifyId + "").appendQueryParameter("arg_livedata_action", "true").build();
        // As with the live-data insert, the key slot gets an empty string and the caller's key
        // goes in the next slot, with the builder carrying the changes.
        return updateNotificationSync(uri, 4001, mPkgName, "", key, updateNotifactionBuilder);
    }

    public int updateNotificationSync(String key, String queryValue, String changeValue1, String changeValue2, int timeOutType, long expireDeltaTime) {
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, key, queryValue, changeValue1, changeValue2, timeOutType, expireDeltaTime);
    }


    public int updateNotificationAsync(String key, String queryValue, String changeValue, String changeValue2, int timeOutType, long expireDeltaTime) {
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, key, queryValue, changeValue, changeValue2, timeOutType, expireDeltaTime);
    }


    /**----------------------------------------------delete----------------------------------------------------*/

    public int deleteNotificationSync(String key, String queryValue) {
        // Defaults are equal-filter false and -1 for the last argument.
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, key, queryValue, false, -1);
    }

    public int deleteNotificationAsync(String key, String queryValue) {
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, key, queryValue, false, -1);
    }

    public int deleteNotificationSync(Uri uri, String key, String queryValue) {
        return deleteNotificationSync(uri, 8001, mPkgName, key, queryValue, false, -1);
    }

    public int deleteNotificationAsync(Uri uri, String key, String queryValue) {
        return deleteNotificationAsync(uri, 8001, mPkgName, key, queryValue, false, -1);
    }

    public int deleteAllNotificationsAsync() {
        // Null key and null value are passed, the widest filter this class offers for request code
        // 8001.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, null, null, false, -1);
    }

    public int deleteAllNotificationsSync() {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, null, null, false, -1);
    }

    /**
     * 异步执行Notification删除任务
     */
    public int deleteAllNotificationsAsync(String key) {
        // Only the key is given, with a null value, so the filter covers every value under that
        // key.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, key, null, false, -1);
    }

    /**
     * 同步执行Notificaiton删除任务
     */
    public int deleteAllNotificationsSync(String key) {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, key, null, false, -1);
    }

    public int deleteExpiredNotificationAsync() {
        // Expired-row deletes use request code 8002, separate from the 8001 used by ordinary
        // deletes. The constructor calls this method.
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, null, false);
    }

    public int deleteExpiredNotificationSync() {
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, null, false);
    }

    /**
     * 异步执行Notification删除任务
     */
    public int deleteExpiredNotificationAsync(String key) {
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, key, false);
    }

    /**
     * 同步执行Notificaiton删除任务
     */
    public int deleteExpiredNotificationSync(String key) {
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, key, false);
    }

    public NotificationTableDeleteAction deleteNotificationAction(String key, String value, boolean equalFilter) {
        // Returns the delete action, bound to mDatabaseActionCallBack, with the caller's
        // equalFilter instead of the fixed false used by the delete methods above.
        return super.deleteNotificationAction(mNotificationTableUri, 8001, mDatabaseActionCallBack, mPkgName, key, value, equalFilter);
    }

    public NotificationTableDeleteAction deleteNotificationAction(Uri uri, String key, String value, boolean equalFilter) {
        return super.deleteNotificationAction(uri, 8001, mDatabaseActionCallBack, mPkgName, key, value, equalFilter);
    }

}
