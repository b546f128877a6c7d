package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.consumer.DefaultConsumerExceptionHandler;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.consumer.NuwaApiManager;
import com.vivo.vipc.internal.consumer.RegisterObserver;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;
import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * manager for consumer
 */
public class ConsumerManager extends AbstractManager<ConsumerManager, ConsumerCallback> {
    private final static String TAG = "ConsumerManager";

    /**
     * Main-thread message codes used only inside this class; the work-thread codes are the bare
     * numbers in handleWorkThreadMessage.
     */
    private static final int DISPATCH_NEW_NOTIFICATION = 21001;
    private static final int DISPATCH_NOTIFICATION_UPDATED = 21002;
    private static final int DISPATCH_NOTIFICATION_REMOVED = 21003;

    private NuwaApiManager mNuwaApiNmanger;

    /**
     * volatile is what makes the unlocked first null check in getInstance safe to read.
     */
    private static volatile ConsumerManager mInstance = null;

    private ConsumerExceptionHandler mConsumerExceptionHandler;

    // K:VALUE= producer pkg name:register module list
    private Map<String, ArrayList<String>> mRegisteredModules = new ConcurrentHashMap<String, ArrayList<String>>();
    // K:VALUE= producer pkg name:notification observer
    private Map<String, NotificationObserver> mNotificationObservers = new ConcurrentHashMap<String, NotificationObserver>();
    // K:VALUE= producer pkg name:register observer
    private Map<String, RegisterObserver> mRegisterObservers = new ConcurrentHashMap<String, RegisterObserver>();
    // K:VALUE= producer pkg name:module path/registerTableEntity
    private Map<String, ConcurrentHashMap<String, RegisterTableEntity>> mRegisterTableEntities = new ConcurrentHashMap<String, ConcurrentHashMap<String, RegisterTableEntity>>();

    /**
     * Ids whose notification events are hidden from callbacks; see suppressNotification for how
     * entries are added and consumed.
     */
    private ArrayList<Long> mSuppressNotifications = new ArrayList<Long>();

    /**
     * Double-checked locking, which depends on mInstance being volatile. A null context never
     * creates the instance and returns whatever exists, possibly null. The application context is
     * stored so the singleton does not hold a shorter-lived context.
     */
    public static ConsumerManager getInstance(Context context) {
        if(mInstance == null && context != null) {
            synchronized (ConsumerManager.class) {
                if(mInstance == null) {
                    mInstance = new ConsumerManager(context.getApplicationContext(), null, null);
                }
            }
        }
        return mInstance;
    }

    private ConsumerManager(Context context, Looper looper, String handlerThreadName) {
        super(context, 1, looper, handlerThreadName);
        mNuwaApiNmanger  = NuwaApiManager.from(context);
    }

    /**
     * The base class gets the message first. Only messages carrying SomeArgs are handled here, and
     * true means the message was consumed.
     */
    @Override
    public boolean handleMainThreadMessage(Message msg) {
        if(!super.handleMainThreadMessage(msg)) {
            Object obj = msg.obj;
            if(obj != null && obj instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) msg.obj;
                switch (msg.what) {
                    case DISPATCH_NEW_NOTIFICATION:
                        dispatchNewNotification(args.argi1, (String) args.arg1, (String) args.arg2, (String) args.arg3, (ArrayList) args.arg4);
                        break;
                    case DISPATCH_NOTIFICATION_UPDATED:
                        dispatchNotificationUpdated(args.argi1, (String) args.arg1, (String) args.arg2, (String) args.arg3, (ArrayList) args.arg4);
                        break;
                    case DISPATCH_NOTIFICATION_REMOVED:
                        // arg3 must be a non-null Long, since it is unboxed into the triggered
                        // time.
                        dispatchNotificationRemoved(args.argi1, (String) args.arg1, (String) args.arg2, (Long) args.arg3);
                        break;
                    default:
                        LogUtils.d(TAG, "MainThreadHandler handleMessage unexpected event.");
                        break;
                }
                // The holder goes back to its pool only after all callbacks have run; its fields
                // must not be read afterwards.
                args.recycle();
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Work-thread messages come from the observers and from posted requests. The codes choose
     * between refreshing the module cache, querying notifications and dispatching removals or
     * live-data events.
     */
    @Override
    public boolean handleWorkThreadMessage(Message msg) {
        if(!super.handleWorkThreadMessage(msg)) {
            Object obj = msg.obj;
            if(obj != null && obj instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) msg.obj;
                ActionProcessor actionProcessor = null;
                switch (msg.what){
                    // A refresh request for the module cache of one package. Its result is handled
                    // by the 5103 branch of onGetModulesDone.
                    case 5103:
                        String pkgName = (String) args.arg1;
                        // An empty package name leaves the message unhandled; false is returned.
                        if(TextUtils.isEmpty(pkgName)) {
                            LogUtils.d(TAG, "WorkThreadHandler handleMessage invalid producer pkg name");
                            return false;
                        }
                        actionProcessor = getAllProducerModules(pkgName, 5103, null);
                        if(actionProcessor != null) {
                            actionProcessor.executeOnBackgroundThread();
                        }
                        break;
                    // arg1 must be a non-null Long and arg4 a non-null Integer; both are unboxed
                    // here. A suppressed trigger skips the query entirely, so no callback follows.
                    case 6105:
                    case 6107:
                        Long triggeredReason = (Long)args.arg1;
                        long trigger = triggeredReason.longValue();
                        String packageNameDelete = (String) args.arg2;
                        String modulePathDelete = (String) args.arg3;
                        int actionId = (Integer) args.arg4;
                        // check whether need suppress notification
                        boolean suppressedDelete;
                        synchronized (mSuppressNotifications) {
                            suppressedDelete = mSuppressNotifications.contains(triggeredReason);
                        }
                        if (!suppressedDelete) {
                            // The URI is built from both the package and the trigger value. Start
                            // and end times of -1 are passed instead of the current time used in
                            // the default case.
                            actionProcessor = getNotification(
                                    NotificationTable.buildTabUri(packageNameDelete, trigger), msg.what, mDatabaseActionCallBack,
                                    packageNameDelete, modulePathDelete, null, true,
                                    -1, -1, null, null, null);
                            if (actionProcessor != null) {
                                // The caller's action id is reused, so the result comes back under
                                // the id the requester already holds.
                                actionProcessor.executeOnBackgroundThread(actionId);
                            }
                        } else {
                            LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                        }
                        break;
                    // The 6109 case uses suppression once. A suppressed id swallows one removal
                    // event and is then dropped from the list, so the next removal for it is
                    // dispatched.
                    case 6109:
                        Long triggeredReasonTmp = (Long)args.arg1;
                        long triggerTmp = triggeredReasonTmp.longValue();
                        String producerPkgName = (String) args.arg2;
                        String PkgModulePath = (String) args.arg3;
                        boolean suppressed;
                        synchronized (mSuppressNotifications) {
                            suppressed = mSuppressNotifications.contains(triggeredReasonTmp);
                        }
                        if (!suppressed) {
                            SomeArgs someArgs = SomeArgs.obtain();
                            // -2 is the type value handed to onNotificationRemoved for removals
                            // raised from this path.
                            someArgs.argi1 = -2;
                            someArgs.arg1 = producerPkgName;
                            someArgs.arg2 = PkgModulePath;
                            someArgs.arg3 = triggeredReasonTmp;
                            dispatchMainThreadMessage(DISPATCH_NOTIFICATION_REMOVED, someArgs);
                        } else {
                            LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                            // Removing by the boxed Long matches the id by value, not by index.
                            synchronized (mSuppressNotifications) {
                                mSuppressNotifications.remove(triggeredReasonTmp);
                            }
                        }
                        break;
                    // arg1 must be a Uri, and arg2 is passed on as a string. Any other arg1 makes
                    // the message count as unhandled.
                    case 8103:
                        if (args.arg1 instanceof Uri){
                            String uri = (String) args.arg2;
                            LiveDataMananger.getInstance().doLiveDataUriNotify(mContext,(Uri)args.arg1, uri);
                        } else {
                            LogUtils.w(TAG,"WorkThreadHandler handleMessage invalid live data");
                            return false;
                        }
                        return true;
                    // Every other code is treated as a notification change for the package in arg2
                    // and the path in arg3. The query starts at the current time with no end time,
                    // and its result comes back with the same code as the triggered reason.
                    default:
                        String packageName = (String) args.arg2;
                        String modulePath = (String) args.arg3;
                        actionProcessor = getNotification(
                                NotificationTable.buildTabUri(packageName), msg.what, mDatabaseActionCallBack,
                                packageName, modulePath, null, true,
                                System.currentTimeMillis(), -1, null, null, null);
                        if(actionProcessor != null) {
                            actionProcessor.executeOnBackgroundThread();
                        }
                        break;
                }
                args.recycle();
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A new proxy is returned on every call.
     */
    @Override
    public DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new ConsumerDatabaseActionCallBackProxy();
    }

    /**
     * Only onGetModulesDone and onGetNotificationsDone change routing; the other overrides
     * delegate to the base proxy.
     */
    public class ConsumerDatabaseActionCallBackProxy extends DatabaseActionCallBackProxy {
        public ConsumerDatabaseActionCallBackProxy() {
            super();
        }

        @Override
        public void onRegisterModuleDone(int type, int triggeredReason, int actionId, String pkgName, String modulePath, Uri uri) {
            super.onRegisterModuleDone(type, triggeredReason, actionId, pkgName, modulePath, uri);
        }

        @Override
        public void onUnregisterModuleDone(int type, int triggeredReason, int actionId, String pkgName, String modulePath, int result) {
            super.onUnregisterModuleDone(type, triggeredReason, actionId, pkgName, modulePath, result);
        }

        /**
         * Results tagged 5103 only rebuild the module cache used by createAndBindCard and are not
         * reported to callbacks. All other results go to the callbacks.
         */
        @Override
        public void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
            StringBuilder sb = new StringBuilder();
            sb.append("onGetModulesDone: ")
                    .append("actionId=").append(actionId)
                    .append(",triggeredReason=").append(triggeredReason)
                    .append(",type=").append(type)
                    .append(",pkgName=").append(pkgName)
                    .append(",modulePath=").append(modulePath)
                    .append(",entities=").append(entities);
            LogUtils.d(TAG, sb.toString());
            switch (triggeredReason) {
                case 5103:
                    // for register during initialization
                    ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(pkgName);
                    // Clearing first makes the cached map mirror this query, so modules that left
                    // the table also leave the cache.
                    registerTableEntitiesMap.clear();
                    for (RegisterTableEntity entity : entities) {
                        // Keyed by module path; when two entities share a path, the later one
                        // wins.
                        registerTableEntitiesMap.put(entity.mModulePath, entity);
                    }
                    LogUtils.d(TAG, " update registerTableEntitiesMap by onGetModulesDone()");
                    for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                        LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                    }
                    break;
                default:
                    dispatchGetModulesDone(actionId, triggeredReason, type, pkgName, modulePath, entities);
                    break;
            }
        }

        @Override
        public void onUpdateModuleDone(int type, int triggeredReason, int actionId, String pkgName, String modulePath, int result) {
            super.onUpdateModuleDone(type, triggeredReason, actionId, pkgName, modulePath, result);
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason, String packageName, String modulePath, String key, Uri uri) {
            super.onInsertNotificationDone(actionId, triggeredReason, packageName, modulePath, key, uri);
        }

        /**
         * Routes notification query results by triggered reason. Suppressed entities are removed
         * before any routing, so no branch below ever sees them.
         */
        @Override
        public void onGetNotificationsDone(int actionId, int triggeredReason, String packageName, String modulePath, String key, ArrayList<NotificationTableEntity> entities) {
            StringBuilder sb = new StringBuilder();
            sb.append("onGetNotificationsDone: ")
                    .append("actionId=").append(actionId)
                    .append(",triggeredReason=").append(triggeredReason)
                    .append(",producerPkgName=").append(packageName)
                    .append(",modulePath=").append(modulePath)
                    .append(",notificationId=").append(key)
                    .append(",entities=").append(entities);
            LogUtils.d(TAG, sb.toString());

            // Filtering happens in place, so the list later sent to the main thread is the
            // filtered one.
            filterSuppressNotifications(entities);

            SomeArgs someArgs;
            switch (triggeredReason) {
                // Results for new notifications are dropped when empty, so callbacks never get an
                // empty new-notification event.
                case 6103:
                case 6105:
                    // dispatch notification event to callbacks
                    someArgs = SomeArgs.obtain();
                    if(entities.size() > 0) {
                        LogUtils.d(TAG, "onGetNotificationsDone: start dispatch new notification");
                        someArgs.argi1 = actionId;
                        someArgs.arg1 = packageName;
                        someArgs.arg2 = modulePath;
                        someArgs.arg3 = key;
                        someArgs.arg4 = entities;
                        dispatchMainThreadMessage(DISPATCH_NEW_NOTIFICATION, someArgs);
                    } else {
                        LogUtils.d(TAG, "onGetNotificationsDone: bail out as there is no notification");
                    }
                    break;
                // Unlike the branch above, an empty list is still dispatched as an update.
                case 6104:
                case 6106:
                case 6107:
                case 6108:
                case 6110:
                    someArgs = SomeArgs.obtain();
                    LogUtils.d(TAG, "onGetNotificationsDone: start dispatch update notification");
                    someArgs.argi1 = actionId;
                    someArgs.arg1 = packageName;
                    someArgs.arg2 = modulePath;
                    someArgs.arg3 = key;
                    someArgs.arg4 = entities;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_UPDATED, someArgs);
                    break;
                // Results for 6109 are ignored here; removals are reported from the work-thread
                // handler instead.
                case 6109:
                    break;
                default:
                    dispatchGetNotificationsDone(actionId, triggeredReason, packageName, modulePath, key, entities);
                    break;
            }
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, String packageName, String modulePath, String key, int result) {
            super.onDeleteNotificationDone(actionId, triggeredReason, packageName, modulePath, key, result);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggeredReason, String packageName, String modulePath, String key, int result) {
            super.onUpdateNotificationDone(actionId, triggeredReason, packageName, modulePath, key, result);
        }

        /**
         * Computes a diff between the cached notifications and the fresh query, writes it into the
         * three output lists and then replaces the cache with the fresh list. The output lists are
         * only appended to, never cleared, and the cache array is changed in place. Example: cache
         * {1:A, 2:B, 3:C}, entities [1:A, 2:B', 4:D], nothing suppressed → inserted [D], updated
         * [B'], deleted [C], and the cache becomes {1:A, 2:B', 4:D}.
         */
        private void calcNotificationsAndRefresh(LongSparseArray<NotificationTableEntity> cachedNoticicationsArray, ArrayList<NotificationTableEntity> entities,
                                                 ArrayList<NotificationTableEntity> insertedEntities, ArrayList<NotificationTableEntity> updatedEntities, ArrayList<NotificationTableEntity> deleteEntities, ArrayList<Long> suppressNotifications){
            // get the diff set according to the back up : cachedNotificationsList and current entities
            for(NotificationTableEntity newEntity : entities) {
                NotificationTableEntity oldEntity = cachedNoticicationsArray.get(newEntity.mId);
                // The entry is removed before the suppression check. A suppressed id therefore
                // never shows up in deleteEntities, even though it is also kept out of inserted
                // and updated.
                cachedNoticicationsArray.remove(newEntity.mId);
                // check whether need suppress notification
                if (suppressNotifications.contains(newEntity.mId)) {
                    continue;
                }
                if (oldEntity == null) {
                    insertedEntities.add(newEntity);
                    continue;
                }
                // An entry counts as updated only when NotificationTableEntity.equals reports a
                // difference. An unchanged entry lands in none of the three lists.
                if (!oldEntity.equals(newEntity)) {
                    updatedEntities.add(newEntity);
                }
            }
            LogUtils.d(TAG, "calcNotificationsAndRefresh: insertedEntities="+insertedEntities);
            LogUtils.d(TAG, "calcNotificationsAndRefresh: updatedEntities="+updatedEntities);
            // the left entries should be deleted
            for(int i=0; i< cachedNoticicationsArray.size(); i++) {
                deleteEntities.add(cachedNoticicationsArray.valueAt(i));
            }
            LogUtils.d(TAG, "calcNotificationsAndRefresh: deleteEntities="+deleteEntities);
            // update the cached notifications list
            cachedNoticicationsArray.clear();
            for(NotificationTableEntity newEntity : entities) {
                cachedNoticicationsArray.put(newEntity.mId, newEntity);
            }
            LogUtils.d(TAG, "calcNotificationsAndRefresh: cachedArray="+cachedNoticicationsArray);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * release all cards
     */
    public void releaseAllCards() {
        mNuwaApiNmanger.getNuwaApi().releaseAllCards();
    }

    /**
     * release other cards but the given uniqueId
     */
    public void releaseOtherCardsExcept(long uniqueId) {
        mNuwaApiNmanger.getNuwaApi().releaseOtherCardsExcept(uniqueId);
    }

    /**
     * release card with the uniqueId
     */
    public void releaseCard(long uniqueId) {
        mNuwaApiNmanger.getNuwaApi().releaseCard(uniqueId);
    }
    /**
     * create view and bind data for consumer
     *
     * @param context       consumer application context
     * @param parent        root view container of card
     * @param notification  the notification data sent by producer
     */
    public View createAndBindCard(Context context, ViewGroup parent, NotificationTableEntity notification) {
        // A card can only be built for a module already in the cached module map, which is filled
        // by the 5103 query or by synchronous registration. The lookup uses the exact module path.
        // Returns null when a field is empty or the module is not cached.
        String errorInfo;
        if (notification == null) {
            errorInfo = "createAndBindCard: notificationTableEntity null";
        } else if (TextUtils.isEmpty(notification.mProducerPkgName)) {
            errorInfo = "createAndBindCard: producer pkg null";
        } else if (TextUtils.isEmpty(notification.mModulePath)) {
            errorInfo = "createAndBindCard: module path null";
        } else {
            ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(notification.mProducerPkgName);
            RegisterTableEntity registerTableEntity = registerTableEntitiesMap.get(notification.mModulePath);
            if (registerTableEntity == null) {
                errorInfo = "createAndBindCard: registerTableEntity is null";
                LogUtils.d(TAG, errorInfo);
                // Dumps the cache so a failed lookup can be compared with the paths that are
                // actually cached.
                for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                    LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                }
                return null;
            }
            return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context, parent, registerTableEntity, notification);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * create view and bind data for consumer
     *
     * @param context       consumer application context
     * @param parent        root view container of card
     * @param liveData      the LiveData sent by producer
     */
    public NuwaView createAndBindCard(Context context, ViewGroup parent, LiveData liveData) {
        String errorInfo;
        if (liveData == null) {
            errorInfo = "createAndBindCard: liveData null";
        } else if (TextUtils.isEmpty(liveData.getPackageName())) {
            errorInfo = "createAndBindCard: producer pkg null";
        } else {
            return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context,parent,liveData);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * update card content for consumer
     *
     * @param notification  the notification data sent by producer
     */
    public void updateCardContent(NotificationTableEntity notification) {
        mNuwaApiNmanger.getNuwaApi().updateCardContent(notification);
    }

    /**
     * get consumer exception handler, the default one if none is set
     *
     */
    public ConsumerExceptionHandler getConsumerExceptionHandler() {
        // With no handler set, a new default handler is returned on every call. Setting null
        // returns to this behaviour.
        return mConsumerExceptionHandler == null? new DefaultConsumerExceptionHandler(): mConsumerExceptionHandler;
    }

    /**
     * set consumer exception handler
     *
     * @param consumerExceptionHandler you can set exception handler to handle exception when some exceptions occur
     */
    public void setConsumerExceptionHandler(ConsumerExceptionHandler consumerExceptionHandler) {
        mConsumerExceptionHandler = consumerExceptionHandler;
    }

    /**
     * get all producer modules asynchronously
     *
     * @param producerPkgName the producer pkg name that you want to get its modules
     * @return actionId the action id for callback purpose
     */
    public int getAllModulesAsync(String producerPkgName) {
        String errorInfo;

        if (TextUtils.isEmpty(producerPkgName)){
            errorInfo = "getAllModulesAsync: invalid producer pkg name";
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleAsync(RegisterTable.buildTabUri(producerPkgName), 5102,
                    mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
        } else {
            errorInfo = "getAllModulesAsync: invalid producer";
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get all producer modules synchronously
     *
     * @param producerPkgName the producer pkg name that you want to get its modules
     * @return Arraylist<RegisterTableEntity> return the result of all producer modules
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync(String producerPkgName){

        String errorInfo;
        if (TextUtils.isEmpty(producerPkgName)){
            errorInfo = "getAllModulesSync: invalid producer pkg name";
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleSync(RegisterTable.buildTabUri(producerPkgName), 5102,
                    mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
        } else {
            errorInfo = "getAllModulesSync: invalid producer";
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * get the producer module asynchronously
     *
     * @param packageName packageName of the producer
     * @param modulePath modulePath of the producer
     *
     * @return actionId  the action id for callback purpose
     */
    public int getModuleAsync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getModuleAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getModuleAsync: invalid producer";
        } else if(TextUtils.isEmpty(modulePath)) {
            errorInfo = "getModuleAsync: invalid module path";
        } else {
            return getModuleAsync(RegisterTable.buildTabUri(packageName), 5102, mPkgName, modulePath, false);
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get the producer module synchronously
     *
     * @param packageName packageName of the producer
     * @param modulePath modulePath of the producer
     *
     * @return Arraylist<RegisterTableEntity>  return the result of the consumer module
     */
    public ArrayList<RegisterTableEntity> getModuleSync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getModuleSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getModuleSync: invalid producer";
        } else if (TextUtils.isEmpty(modulePath)) {
            errorInfo = "getModuleAsync: invalid module path";
        } else {
            return getModuleSync(RegisterTable.buildTabUri(packageName), 5102, mPkgName, modulePath, false);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * get register action for the producer package
     *
     * @param producerPkgName the producer package name
     * @param modulePath should get register status of which modulePath
     * @param searchAll search all modules of consumer-producer
     * @return RegisterTableQueryAction the action will be executed in ConsumerManager
     */
    public RegisterTableQueryAction getRegisterAction(String producerPkgName, String modulePath, boolean searchAll) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getRegisterAction: invalid producer pkg name");
            return null;
        } else {
            return super.getRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                    5102, mDatabaseActionCallBack,
                    mPkgName, modulePath, searchAll);
        }
    }

    /**
     * insert register status action for the producer package
     *
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be insert
     * @param values the key-value pairs to be insert
     * @param priority the module priority set by consumer
     * @param type the register type
     * @return RegisterTableInsertAction the action will be executed in ConsumerManager
     */
    public RegisterTableInsertAction insertRegisterAction(String producerPkgName,
                                                          String modulePath,
                                                          String values,
                                                          int priority,
                                                          int type) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertRegisterAction: invalid producer pkg name");
            return null;
        } else {
            return super.insertRegisterAction(RegisterTable.buildTabUri(producerPkgName), 1102,
                    mDatabaseActionCallBack, modulePath, values, priority, type);
        }
    }

    /**
     * update register status for the producer package
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be updated
     * @return RegisterTableUpdateAction the action will be executed in ConsumerManager
     */
    public RegisterTableUpdateAction updateRegisterAction(String producerPkgName, String modulePath) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateRegisterAction: invalid producer pkg name");
            return null;
        } else {
            return super.updateRegisterAction(RegisterTable.buildTabUri(producerPkgName), 3102, mDatabaseActionCallBack, modulePath);
        }
    }

    /**
     * delete register status for the producer package
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be deleted
     * @param deleteAll delete action set to the pkg & modulepath or not
     * @return RegisterTableDeleteAction the action will be executed in ConsumerManager
     */
    public RegisterTableDeleteAction deleteRegisterAction(String producerPkgName, String modulePath, boolean deleteAll) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteRegisterAction: invalid producer pkg name");
            return null;
        } else {
            return super.deleteRegisterAction(RegisterTable.buildTabUri(producerPkgName), 7101,
                    mDatabaseActionCallBack, modulePath, deleteAll);
        }
    }

    /**
     * get notification action for the producer package
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be queried
     * @param values the notification to be queried
     * @param searchAll search all modules of consumer-producer
     * @return NotificationTableQueryAction the action will be executed in ConsumerManager
     */
    public NotificationTableQueryAction getNotificationAction(String producerPkgName, String modulePath, String values, boolean searchAll) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAction: invalid producer pkg name");
            return null;
        } else {
            return super.getNotificationAction(RegisterTable.buildTabUri(producerPkgName), 6102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, values, searchAll);
        }
    }

    /**
     * insert notification action for the producer package
     *
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be insert
     * @param values the key-value pairs to be insert
     * @return NotificationTableInsertAction the action will be executed in ConsumerManager
     */
    public NotificationTableInsertAction insertNotificationAction(String producerPkgName,
                                                                  String modulePath,
                                                                  String values,
                                                                  String selection,
                                                                  String selectionArgs,
                                                                  int pri, long expiredTime, int actionType) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertNotificationAction: invalid producer pkg name");
            return null;
        } else {
            return super.insertNotificationAction(RegisterTable.buildTabUri(producerPkgName), 2102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, values, selection, selectionArgs, pri, expiredTime, actionType);
        }
    }

    /**
     * update notification action for the producer package
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be updated
     * @param values the key-value pairs to be updated
     * @return NotificationTableUpdateAction the action will be executed in ConsumerManager
     */
    public NotificationTableUpdateAction updateNotificationAction(String producerPkgName,
                                                           String modulePath,
                                                           String values) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateNotificationAction: invalid producer pkg name");
            return null;
        } else {
            return super.updateNotificationAction(RegisterTable.buildTabUri(producerPkgName), 4102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, values);
        }
    }

    /**
     * delete notification action for the producer package
     * @param producerPkgName the producer package name
     * @param modulePath which modulePath to be deleted
     * @param values the notification to be deleted
     * @param deleteAll delete action set to the pkg & modulepath or not
     * @return NotificationTableDeleteAction the action will be executed in ConsumerManager
     */
    public NotificationTableDeleteAction deleteNotificationAction(String producerPkgName,
                                                                  String modulePath,
                                                                  String values,
                                                                  boolean deleteAll) {
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteNotificationAction: invalid producer pkg name");
            return null;
        } else {
            return super.deleteNotificationAction(RegisterTable.buildTabUri(producerPkgName), 8102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, values, deleteAll);
        }
    }

    /**
     * register multiple modules of the producer package asynchronously
     *
     * @param producerPkgName the producer package name
     * @param priority the expected priority
     * @param modulePaths the module paths to register
     *
     * @return actionId the action id for callback purpose
     */
    public int registerModuleAsync(String producerPkgName, int priority, String... modulePaths) {
        ActionProcessor actionProcessor = registerModuleWithSqlConstraintAsync(producerPkgName, priority,
                System.currentTimeMillis(), -1, null, null, true, null, modulePaths);

        if(actionProcessor != null) { // do background operation
            return actionProcessor.executeOnBackgroundThread();
        } else {
            return -2;
        }
    }

    /**
     * register multiple modules of the producer package synchronously
     *
     * @param producerPkgName the producer package name
     * @param priority the expected priority
     * @param modulePaths the module paths to register
     *
     * @return the current notifications of the registered modules, null on invalid input
     */
    public ArrayList<NotificationTableEntity> registerModuleSync(String producerPkgName, int priority, String... modulePaths) {
        return registerModuleWithSqlConstraintSync(producerPkgName, priority, System.currentTimeMillis(), -1, null, null, true, modulePaths);
    }

    /**
     * unregister a module of the producer package asynchronously
     *
     * @param packageName the producer package name
     * @param modulePath the module path to unregister
     * @return actionId the action id for callback purpose
     */
    public int unregisterModuleAsync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "unregisterModuleAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "unregisterModuleAsync: invalid producer";
        } else if(TextUtils.isEmpty(modulePath)) {
            errorInfo = "unregisterModuleAsync: invalid module path";
        } else {
            ArrayList<String> registeredModules = getRegisteredModuleList(packageName);
            // remove(Object) returns false when the path was never registered, which sends control
            // to the early -2 return.
            if (registeredModules.remove(modulePath)) {
                NotificationObserver notificationObserver = getNotificationObserver(packageName);
                // The observer is restarted with the remaining paths, because it cannot drop a
                // single path from its set.
                notificationObserver.unobserve();
                if (registeredModules.size() > 0) {
                    notificationObserver.observe(registeredModules.toArray(new String[]{}));
                    // When other modules remain, only the cache entries for this path are removed.
                    // When none remain, the whole per-package map is discarded below.
                    removeRegisterTableEntities(packageName, modulePath);
                } else {
                    mRegisteredModules.remove(packageName);
                    mNotificationObservers.remove(packageName);
                    RegisterObserver registerObserver = getRegisterObserver(packageName);
                    registerObserver.unobserve();
                    mRegisterObservers.remove(packageName);
                    mRegisterTableEntities.remove(packageName);
                }

                // false asks for this one module path only, not every module of the package.
                return unregisterModuleAsync(RegisterTable.buildTabUri(packageName), 7001, modulePath, false);
            } else {
                // current not registered
                return -2;
            }
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * unregister a module of the producer package synchronously
     *
     * @param packageName the producer package name
     * @param modulePath the module path will be unregister
     *
     * @return the result of this operation
     */
    public int unregisterModuleSync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "unregisterModuleSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "unregisterModuleSync: invalid producer";
        } else if(TextUtils.isEmpty(modulePath)) {
            errorInfo = "unregisterModuleAsync: invalid module path";
        } else {
            ArrayList<String> registeredModules = getRegisteredModuleList(packageName);
            if (registeredModules.remove(modulePath)) {
                NotificationObserver notificationObserver = getNotificationObserver(packageName);
                notificationObserver.unobserve();
                if (registeredModules.size() > 0) {
                    notificationObserver.observe(registeredModules.toArray(new String[]{}));
                    removeRegisterTableEntities(packageName, modulePath);
                } else {
                    mRegisteredModules.remove(packageName);
                    mNotificationObservers.remove(packageName);
                    RegisterObserver registerObserver = getRegisterObserver(packageName);
                    registerObserver.unobserve();
                    mRegisterObservers.remove(packageName);
                    mRegisterTableEntities.remove(packageName);
                }
                return unregisterModuleSync(RegisterTable.buildTabUri(packageName), 7001, modulePath, false);
            } else {
                // current not registered
                return -1;
            }
        }
        LogUtils.d(TAG, errorInfo);
        return -1;
    }

    /**
     * update the module of the producer package Asynchronously
     *
     * @param packageName which the producer package name
     * @param modulePath the producer module path
     * @param wakeUpFlag the producer module wake flag
     *
     * @return actionId  the action id for callback purpose
     */
    public int updateModuleAsync(String packageName, String modulePath, int wakeUpFlag) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "updateModuleAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "updateModuleAsync: invalid producer";
        } else if(wakeUpFlag > 0) {
            return updateModuleAsync(RegisterTable.buildTabUri(packageName),
                    3102, modulePath, null, wakeUpFlag);
        } else {
            errorInfo = "updateModuleAsync: invalid update wake up flag";
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * update the module of the producer package synchronously
     *
     * @param packageName which the producer package name
     * @param modulePath the producer module path
     * @param wakeUpFlag the producer module wake flag
     *
     * @return the result of this operation
     */
    public int updateModuleSync(String packageName, String modulePath, int wakeUpFlag) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "updateModuleSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "updateModuleSync: invalid producer";
        } else if(wakeUpFlag > 0) {
            return updateModuleSync(RegisterTable.buildTabUri(packageName),
                    3102, modulePath, null, wakeUpFlag);
        } else {
            errorInfo = "updateModuleSync: invalid wake up flag";
        }
        LogUtils.d(TAG, errorInfo);
        return -1;
    }

    /**
     * get all notifications of the module
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     *
     * @return actionId the action id for callback purpose
     */
    public int getNotificationAsync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer";
        } else {
            return getNotificationAsync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, null, System.currentTimeMillis(), -1, null, null, true);
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get all notifications of the module synchronously
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @return Arraylist<NotificationTableEntity>  return the result of the consumer module notification
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationSync: invalid producer";
        } else {
            return getNotificationSync(NotificationTable.buildTabUri(packageName), 6102,
                   packageName, modulePath, null, true, System.currentTimeMillis(), -1, null, null);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * get the notification of the module
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param notificationId which notification you'd like to get
     *
     * @return actionId the action id for callback purpose
     */
    public int getNotificationAsync(String packageName, String modulePath, String notificationId) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer";
        } else {
            return getNotificationAsync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, notificationId, System.currentTimeMillis(), -1, null, null, true);
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get the notification of the module synchronously
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param notificationId which notification you'd like to get
     * @return Arraylist<NotificationTableEntity>  return the result of the consumer module notification
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath, String notificationId) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationSync: invalid producer";
        } else {
            return getNotificationSync(NotificationTable.buildTabUri(packageName), 6102,
                   packageName, modulePath, notificationId, true, System.currentTimeMillis(), -1, null, null);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * register multiple packages of the producer package asynchronously
     *
     * @param priority the register priority for the producer
     * @param producerPkgNames the producer packages name
     *
     * @return actionId the action id for callback purpose
     */
    public int registerPackagesAsync(int priority, String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid producer pkg names");
            return -2;
        }
        ActionProcessor actionProcessor = null;
        for (String packageName : producerPkgNames) {
            actionProcessor = registerModuleWithSqlConstraintAsync(packageName, priority,
                    System.currentTimeMillis(), -1, null, null, true,
                    actionProcessor, VipcDbConstants.buildModulePath(packageName));
        }
        if(actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        } else {
            return -2;
        }
    }

    /**
     * unregister multiple packages of the producer package asynchronously
     *
     * @param producerPkgNames the producer packages name to be unregister
     *
     * @return actionId the action id for callback purpose
     */
    public int unregisterPackagesAsync(String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid module paths");
            return -2;
        }
        ActionProcessor actionProcessor = null;
        for (String packageName : producerPkgNames) {
            // The get helpers create an entry or observer when none exists. An unknown package
            // gets one briefly, and it is removed straight away.
            getRegisteredModuleList(packageName).clear();
            mRegisteredModules.remove(packageName);
            getNotificationObserver(packageName).unobserve();
            mNotificationObservers.remove(packageName);
            getRegisterObserver(packageName).unobserve();
            mRegisterObservers.remove(packageName);
            mRegisterTableEntities.remove(packageName);

            String errorInfo;
            // An invalid name is logged and skipped. The processor built so far is kept for the
            // remaining names.
            if (TextUtils.isEmpty(packageName)) {
                errorInfo = "unregisterPackagesAsync: invalid producer pkg name";
            } else if (checkProducerExistAndNotify(packageName)) {
                // unregister all modules of the package from the register table
                actionProcessor = unregisterModule(RegisterTable.buildTabUri(packageName), 7001, mDatabaseActionCallBack,
                        VipcDbConstants.buildModulePath(packageName), true, actionProcessor);
                continue;
            } else {
                errorInfo = "unregisterPackagesAsync: invalid producer";
            }
            LogUtils.d(TAG, errorInfo);
        }
        if(actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        } else {
            return -2;
        }
    }

    /**
     * register multiple modules of the producer package asynchronously
     *
     * @param producerPkgName the producer package name
     * @param modulePaths the module paths to register
     *
     * @return actionId the action id for callback purpose
     */
    public int registerModuleAsync(String producerPkgName, String... modulePaths) {
        // default priority
        return registerModuleAsync(producerPkgName, 1, modulePaths);
    }

    /**
     * register multiple modules of the producer package synchronously
     *
     * @param producerPkgName the producer package name
     * @param modulePaths the module paths to register
     *
     * @return the current notifications of the registered modules, null on invalid input
     */
    public ArrayList<NotificationTableEntity> registerModuleSync(String producerPkgName, String... modulePaths) {
        // default priority
        return registerModuleSync(producerPkgName, 1, modulePaths);
    }

    /**
     * register multiple packages of the producer package asynchronously
     *
     * @param producerPkgNames the producer packages name
     *
     * @return actionId the action id for callback purpose
     */
    public int registerPackagesAsync(String... producerPkgNames) {
        // default priority
        return registerPackagesAsync(1, producerPkgNames);
    }

    /**
     * get notification of the module asynchronously
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param values which notification you'd like to get
     * @param startTime the start time of the query
     * @param endTime the end time of the query
     *
     * @return actionId the action id for callback purpose
     */
    public int getNotificationAsync(String packageName,
                                    String modulePath,
                                    String values,
                                    int startTime,
                                    int endTime) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer";
        } else {
            return getNotificationAsync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, values, startTime, endTime, null, null, true);
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get the notification of the module synchronously
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param values which notification you'd like to get
     * @param startTime the start time of the query
     * @param endTime the end time of the query
     *
     * @return Arraylist<NotificationTableEntity>  return the result of the consumer module notification
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName,
                                                                  String modulePath,
                                                                  String values,
                                                                  int startTime,
                                                                  int endTime) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationSync: invalid producer";
        } else {
            return getNotificationSync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, values, true, startTime, endTime, null, null);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * get notification of the module asynchronously with sql constraint
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param values which notification you'd like to get
     * @param startTime the start time of the query
     * @param endTime the end time of the query
     * @param where the selection
     * @param selectionArgs the selection args
     * @param notifyOnChange notify the change event or not
     *
     * @return actionId the action id for callback purpose
     */
    public int getNotificationAsync(String packageName,
                                    String modulePath,
                                    String values,
                                    long startTime,
                                    long endTime,
                                    String where,
                                    String selectionArgs,
                                    boolean notifyOnChange) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationAsync: invalid producer";
        } else {
            return getNotificationAsync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, values, startTime, endTime, where, selectionArgs, notifyOnChange);
        }
        LogUtils.d(TAG, errorInfo);
        return -2;
    }

    /**
     * get the notification of the module synchronously with sql constraint
     *
     * @param packageName which module belongs to
     * @param modulePath which you'd like to get notification
     * @param values which notification you'd like to get
     * @param startTime the start time of the query
     * @param endTime the end time of the query
     * @param where the selection
     * @param selectionArgs the selection args
     * @param notifyOnChange notify the change event or not
     *
     * @return Arraylist<NotificationTableEntity>  return the result of the consumer module notification
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName,
                                                                  String modulePath,
                                                                  String values,
                                                                  long startTime,
                                                                  long endTime,
                                                                  String where,
                                                                  String selectionArgs,
                                                                  boolean notifyOnChange) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "getNotificationSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "getNotificationSync: invalid producer";
        } else {
            return getNotificationSync(NotificationTable.buildTabUri(packageName), 6102,
                    packageName, modulePath, values, notifyOnChange, startTime, endTime, where, selectionArgs);
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    /**
     * register multiple modules of the producer package asynchronously
     *
     * @param packageName the producer package name
     * @param priority the expected priority
     * @param startTime  the producer module start time
     * @param endTime the producer module end time
     * @param where  the selection
     * @param selectionArgs  the producer selection args
     * @param notifyOnChange  notify the change event or not
     * @param actionProcessor the action processor to chain after
     * @param modulePaths the module paths to register
     *
     * @return the chained action processor
     */
    public ActionProcessor registerModuleWithSqlConstraintAsync(String packageName,
                                                    int priority,
                                                    long startTime,
                                                    long endTime,
                                                    String where,
                                                    String selectionArgs,
                                                    boolean notifyOnChange,
                                                    ActionProcessor actionProcessor,
                                                    String... modulePaths) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "registerModuleWithSqlConstraintAsync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "registerModuleWithSqlConstraintAsync: invalid producer";
        } else if (modulePaths == null || modulePaths.length == 0) {
            errorInfo = "registerModuleWithSqlConstraintAsync: invalid module paths";
        } else {
            // Set only when a path is new to this package. Registering an already-known path still
            // re-inserts it and re-queries its notifications, but does not re-observe.
            boolean needReobserve = false;
            ArrayList<String> registeredModules = getRegisteredModuleList(packageName);
            NotificationObserver notificationObserver = getNotificationObserver(packageName);
            if (registeredModules.size() == 0) {
                // this is the first module of this producer-consumer
                // register the register table
                RegisterObserver registerObserver = getRegisterObserver(packageName);
                registerObserver.observe();
            }

            // query all modules of the producer first
            actionProcessor = getAllProducerModules(packageName, 5103, actionProcessor);

            // Empty paths are skipped one by one rather than failing the whole call, so a mix of
            // valid and empty paths registers the valid ones.
            for (String modulePath : modulePaths) {
                if (TextUtils.isEmpty(modulePath)) {
                    LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid module path");
                    continue;
                }
                if (!registeredModules.contains(modulePath)) {
                    registeredModules.add(modulePath);
                    needReobserve = true;
                }
                actionProcessor = registerModule(RegisterTable.buildTabUri(packageName), 1102, mDatabaseActionCallBack,
                        modulePath, null, priority, 1, actionProcessor);
                actionProcessor = getNotification(NotificationTable.buildTabUri(packageName), 6103, mDatabaseActionCallBack,
                        packageName, modulePath, null, notifyOnChange, startTime, endTime, where, selectionArgs, actionProcessor);
            }
            // The notification observer watches a fixed set of paths. It is stopped and restarted
            // with the full current list whenever a path is added.
            if (needReobserve) {
                notificationObserver.unobserve();
                notificationObserver.observe(registeredModules.toArray(new String[]{}));
            }
            return actionProcessor;
        }
        LogUtils.d(TAG, errorInfo);
        return actionProcessor;
    }

    /**
     * register multiple modules of the producer package synchronously
     *
     * @param packageName the producer package name
     * @param priority the expected priority
     * @param startTime the producer module start time
     * @param endTime the producer module end time
     * @param where the selection
     * @param selectionArgs the consumer module selection args
     * @param notifyOnChange notify the change event or not
     * @param modulePaths the module paths to register
     *
     * @return the current notifications of the registered modules, null on invalid input
     */
    public ArrayList<NotificationTableEntity> registerModuleWithSqlConstraintSync(String packageName,
                                                                                  int priority,
                                                                                  long startTime,
                                                                                  long endTime,
                                                                                  String where,
                                                                                  String selectionArgs,
                                                                                  boolean notifyOnChange,
                                                                                  String... modulePaths) {
        String errorInfo;
        if (TextUtils.isEmpty(packageName)) {
            errorInfo = "registerModuleWithSqlConstraintSync: invalid producer pkg name";
        } else if(!checkProducerExistAndNotify(packageName)) {
            errorInfo = "registerModuleWithSqlConstraintSync: invalid producer";
        } else if (modulePaths == null || modulePaths.length == 0) {
            errorInfo = "registerModuleWithSqlConstraintSync: invalid module paths";
        } else {
            boolean needReobserve = false;
            ArrayList<String> registeredModules = getRegisteredModuleList(packageName);
            NotificationObserver notificationObserver = getNotificationObserver(packageName);
            if (registeredModules.size() == 0) {
                // this is the first module of this producer-consumer
                // register the register table
                RegisterObserver registerObserver = getRegisterObserver(packageName);
                registerObserver.observe();
            }
            ActionProcessor actionProcessor = null;
            ActionProcessor actionProcessorRegister = null;

            // query all modules of the producer first and cache them
            ArrayList<RegisterTableEntity> entities = new ArrayList<RegisterTableEntity>();
            // Unlike the 5103 branch of onGetModulesDone, this adds to the cached module map
            // without clearing it first. Entries for modules no longer in the table stay in the
            // cache.
            ActionProcessor allModulesProcessor = getAllProducerModules(packageName, 5103, null);
            if (allModulesProcessor != null) {
                entities.addAll((ArrayList<RegisterTableEntity>)allModulesProcessor.executeOnCurrentThread());
            }
            ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(packageName);
            for (RegisterTableEntity entity : entities) {
                registerTableEntitiesMap.put(entity.mModulePath, entity);
            }
            LogUtils.d(TAG, " update registerTableEntitiesMap by registerModuleWithSqlConstraintSync()");
            for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
            }

            for (String modulePath : modulePaths) {
                if(TextUtils.isEmpty(modulePath)) {
                    LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid module path");
                    continue;
                }
                if (!registeredModules.contains(modulePath)) {
                    registeredModules.add(modulePath);
                    needReobserve = true;
                }
                actionProcessorRegister = registerModule(RegisterTable.buildTabUri(packageName), 1102, null,
                        modulePath, null, priority, 1, actionProcessorRegister);
                actionProcessor = getNotification(NotificationTable.buildTabUri(packageName), 6103, null,
                        packageName, modulePath, null, notifyOnChange, startTime, endTime, where, selectionArgs, actionProcessor);
            }
            if (needReobserve) {
                notificationObserver.unobserve();
                notificationObserver.observe(registeredModules.toArray(new String[]{}));
            }
            // Registration is fire-and-forget here because the register actions were built with a
            // null callback. Its result is never seen by this method.
            if (actionProcessorRegister != null) {
                actionProcessorRegister.executeOnBackgroundThread();
            }
            ArrayList<NotificationTableEntity> entitiesForRegister = new ArrayList<NotificationTableEntity>();
            // When no valid module path was given, no query was chained, and the caller gets the
            // empty list created above.
            if (actionProcessor != null) {
                entitiesForRegister = (ArrayList<NotificationTableEntity>) actionProcessor.executeOnCurrentThread();
            }
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: notifications filter before=" + entitiesForRegister);
            // Suppressed ids are removed in place before returning, matching what the async path
            // does in onGetNotificationsDone.
            filterSuppressNotifications(entitiesForRegister);
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: notifications filter after=" + entitiesForRegister);
            return entitiesForRegister;
        }
        LogUtils.d(TAG, errorInfo);
        return null;
    }

    private void suppressNotification(String action, String pkg, String modulePath, long triggerid) {
    }

    /**
     * Adds a trigger or notification id to the suppression list; a repeated id is ignored. The
     * list is checked against trigger values in the work-thread handler and against entity ids
     * when results are filtered. An id stays suppressed until unSuppressNotification removes it,
     * or until a 6109 message for the same id consumes it.
     */
    public void suppressNotification(long triggerId) {
        LogUtils.d(TAG, "suppressNotification: id=" + triggerId);
        synchronized (mSuppressNotifications) {
            if(mSuppressNotifications.contains(triggerId)) {
                LogUtils.d(TAG, "suppressNotification: already included");
                return;
            }
            mSuppressNotifications.add(triggerId);
        }
    }

    public void unSuppressNotification(long triggerId) {
        LogUtils.d(TAG, "unSuppressNotification: id=" + triggerId);
        synchronized (mSuppressNotifications) {
            if(mSuppressNotifications.contains(triggerId)) {
                // Boxing selects remove(Object), so the id is matched by value and never taken as
                // a list index.
                mSuppressNotifications.remove(Long.valueOf(triggerId));
                return;
            }
            LogUtils.d(TAG, "unSuppressNotification: already excluded");
        }
    }

    /**
     * Disposes every observer and drops all per-package state and the suppression list, then
     * clears the singleton. The next getInstance call with a context builds a fresh manager; this
     * instance must not be used again.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (mRegisteredModules != null) {
            for (Map.Entry<String, ArrayList<String>> entry : mRegisteredModules.entrySet()) {
                entry.getValue().clear();
            }
            mRegisteredModules.clear();
            mRegisteredModules = null;
        }
        if (mNotificationObservers != null) {
            for (Map.Entry<String, NotificationObserver> entry : mNotificationObservers.entrySet()) {
                entry.getValue().dispose();
            }
            mNotificationObservers.clear();
            mNotificationObservers = null;
        }
        if (mRegisterObservers != null) {
            for (Map.Entry<String, RegisterObserver> entry : mRegisterObservers.entrySet()) {
                entry.getValue().dispose();
            }
            mRegisterObservers.clear();
            mRegisterObservers = null;
        }
        if (mRegisterTableEntities != null) {
            for (Map.Entry<String, ConcurrentHashMap<String, RegisterTableEntity>> entry : mRegisterTableEntities.entrySet()) {
                entry.getValue().clear();
            }
            mRegisterTableEntities.clear();
            mRegisterTableEntities = null;
        }
        if (mSuppressNotifications != null) {
            mSuppressNotifications.clear();
            mSuppressNotifications = null;
        }

        if (mNuwaApiNmanger != null) {
            mNuwaApiNmanger.getNuwaApi().dispose();
        }
        // Cleared last, so getInstance keeps returning this instance until its state is fully
        // released.
        mInstance = null;
    }

    /**
     * Creates and stores one observer per package on first use, bound to the work handler. Never
     * returns null.
     */
    private NotificationObserver getNotificationObserver(String producerPkgName) {
        NotificationObserver notificationObserver = mNotificationObservers.get(producerPkgName);
        if (notificationObserver == null) {
            notificationObserver = NotificationObserver.from(mContext, mWorkHandler, producerPkgName);
            mNotificationObservers.put(producerPkgName, notificationObserver);
        }
        return notificationObserver;
    }

    /**
     * Same lazy per-package creation as getNotificationObserver, for the register table.
     */
    private RegisterObserver getRegisterObserver(String producerPkgName) {
        RegisterObserver registerObserver = mRegisterObservers.get(producerPkgName);
        if (registerObserver == null) {
            registerObserver = RegisterObserver.from(mContext, mWorkHandler, producerPkgName);
            mRegisterObservers.put(producerPkgName, registerObserver);
        }
        return registerObserver;
    }

    /**
     * Never returns null; an unknown package gets a new empty list, which is stored.
     */
    private ArrayList<String> getRegisteredModuleList(String producerPkgName) {
        ArrayList<String> registeredModules = mRegisteredModules.get(producerPkgName);
        if (registeredModules == null) {
            registeredModules = new ArrayList<String>();
            mRegisteredModules.put(producerPkgName, registeredModules);
        }
        return registeredModules;
    }

    /**
     * Never returns null; an unknown package gets a new empty map, which is stored.
     */
    private ConcurrentHashMap<String, RegisterTableEntity> getRegisterTableEntitiesMap(String producerPkgName) {
        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntities = mRegisterTableEntities.get(producerPkgName);
        if (registerTableEntities == null) {
            registerTableEntities = new ConcurrentHashMap<String, RegisterTableEntity>();
            mRegisterTableEntities.put(producerPkgName, registerTableEntities);
        }
        return registerTableEntities;
    }

    /**
     * Removes every cached entry whose path starts with modulePath. Example: removing "a/b" also
     * drops "a/b/c" and "a/bc" but keeps "a/x". The ConcurrentHashMap iterator supports removal
     * during the walk.
     */
    private void removeRegisterTableEntities(String producerPkgName, String modulePath) {
        LogUtils.d(TAG, "removeRegisterTableEntities: producerPkgName=" + producerPkgName + ", modulePath=" + modulePath);
        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(producerPkgName);
        LogUtils.d(TAG, "removeRegisterTableEntities: registerTableEntitiesMap=" + registerTableEntitiesMap);
        for (Iterator<Map.Entry<String, RegisterTableEntity>> it = registerTableEntitiesMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, RegisterTableEntity> item = it.next();
            String cachedModulePath = item.getKey();
            LogUtils.d(TAG, "removeRegisterTableEntities: cachedModulePath=" + cachedModulePath);
            if (cachedModulePath.startsWith(modulePath)) {
                it.remove();
            }
        }
        LogUtils.d(TAG, "removeRegisterTableEntities: done registerTableEntitiesMap=" + registerTableEntitiesMap);
    }

    /**
     * Returns the given processor unchanged when the package is empty or fails
     * checkProducerExistAndNotify. Otherwise it returns a query for all of the package's modules,
     * chained with that processor. Callers pass 5103, the value onGetModulesDone handles by
     * refilling the module cache.
     */
    private ActionProcessor getAllProducerModules(String producerPkgName, int actionType, ActionProcessor actionProcessor) {
        String errorInfo;
        if(TextUtils.isEmpty(producerPkgName)) {
            errorInfo = "getAllProducerModules: invalid producer pkg name";
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            Uri uri = RegisterTable.buildTabUri(producerPkgName);
            return RegisterTableQueryAction.create(mContext, uri, actionType, mDatabaseActionCallBack,
                    0, producerPkgName, null, false).after(actionProcessor);
        } else {
            errorInfo = "getAllProducerModules: invalid producer";
        }
        LogUtils.d(TAG, errorInfo);
        return actionProcessor;
    }

    /**
     * Removes suppressed entities from the list in place. The suppression list itself is not
     * changed, so the same ids are filtered again next time.
     */
    private void filterSuppressNotifications(ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "filterSuppressNotifications: entities="+entities
                + ",mSuppressNotifications="+mSuppressNotifications);

        synchronized (mSuppressNotifications) {
            for (Iterator<NotificationTableEntity> it = entities.iterator(); it.hasNext(); ) {
                NotificationTableEntity entity = it.next();
                if (mSuppressNotifications.contains(entity.mId)) {
                    it.remove();
                }
            }
        }
        LogUtils.d(TAG, "filterSuppressNotifications: done entities"+entities);
    }

    /**
     * Runs on the main thread through DISPATCH_NEW_NOTIFICATION. Holding the mObservers lock keeps
     * the callback list from changing mid-loop, and a slow callback delays every later one.
     */
    public void dispatchNewNotification(int type, String packageName, String modulePath, String key, ArrayList<NotificationTableEntity> notifications) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNewNotification(type, packageName, modulePath, key, notifications);
            }
        }
    }

    /**
     * Runs on the main thread through DISPATCH_NOTIFICATION_REMOVED, under the same lock as the
     * other dispatchers.
     */
    public void dispatchNotificationRemoved(int type, String packageName, String modulePath, long triggeredTime) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNotificationRemoved(type, packageName, modulePath, triggeredTime);
            }
        }
    }

    /**
     * Runs on the main thread through DISPATCH_NOTIFICATION_UPDATED, under the same lock as the
     * other dispatchers.
     */
    public void dispatchNotificationUpdated(int type, String packageName, String modulePath, String key, ArrayList<NotificationTableEntity> notifications) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNotificationUpdated(type, packageName, modulePath, key, notifications);
            }
        }
    }

}
