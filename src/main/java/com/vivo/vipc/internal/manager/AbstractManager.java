/*
 * Builds validated database actions on a producer's notification and register tables, runs them on
 * the calling thread or in the background, and passes their results out to registered observers.
 * Each operation has layers. An ...Action method checks the Uri, whether the producer exists and
 * the ids, then creates the action. A middle method refines the action's where clause or entity
 * and chains it after a given processor. Async and Sync wrappers run the chain: Async ones pass
 * the callback proxy, whose callbacks forward to dispatch methods that walk the shared observer
 * collection under its lock, while Sync ones pass no callback and return the value directly.
 * Producer-absence events go as SomeArgs messages to a work-thread handler, which also releases
 * the periodic checkers kept in a concurrent map keyed by package name.
 */
package com.vivo.vipc.internal.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.CheckProducerRunnable;
import com.vivo.vipc.internal.utils.ExponentialBackoff;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理器的抽象基类，需要子类实现
 */
public abstract class AbstractManager <AM extends AbstractManager, DAC extends DatabaseActionCallBack> extends Observable<AM, DAC> {

    /**
     * Result code for an operation that could not be done. It fills argi3 of the producer-absent
     * message and becomes the operation argument of onProducerUnavailable. It has the same value,
     * -1, that every Sync wrapper returning int gives when no processor could be built.
     */
    public static final int INVALID_OPERATION_RESULT = -1;

    /**
     * Task id used when no task belongs to an event, as in the producer-absent message and the
     * default producer check. Every Async wrapper also returns it when checking rejected the
     * request and nothing was scheduled, so callers compare against -2 to tell that nothing ran.
     */
    public static final int INVALID_TASK_ID = -2;

    /**
     * 不存在的数据生产者
     */
    public static final int PRODUCER_NONEXISTENT = 10001;

    /**
     * 已经存在的数据生产者
     */
    public static final int PRODUCER_EXISTENT = 10002;

    /**
     * 工作线程消息基准ID
     */
    protected static final int WORK_MSG_BASE = 10000;

    /**
     * 工作线程子消息基准ID
     */
    protected static final int WORK_MSG_SUB_BASE = 11000;

    /**
     * 主线程消息基准ID
     */
    protected static final int MAIN_MSG_BASE = 20000;

    /**
     * 主线程子消息基准ID
     */
    protected static final int MAIN_MSG_SUB_BASE = 21000;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 用于工作的Looper，会优先尝试使用从外部传递的，如果没有，就会自动创建HandlerThread并获取它的Looper
     */
    protected Looper mWorkLooper;

    /**
     * 当前使用的包名
     */
    protected String mPkgName;

    /**
     * 用于在工作线程工作的HandlerThread，可选
     */
    protected HandlerThread mWorkHandlerThread;

    /**
     * 用于工作的Handler，工作于指定的线程，默认使用非主线程
     */
    protected Handler mWorkHandler;

    /**
     * 用于主线程工作的Handler
     */
    protected Handler mMainThreadHandler;

    /**
     * 检测生产者是否存在的Runnable列表池
     */
    private Map<String, CheckProducerRunnable> mCheckProducerRunnableMap;

    /**
     * 数据库操作回调代理，目前将数据库操作结果的回调也统一在管理器内消费
     */
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    /**
     * 管理器类型
     */
    protected int mType;

    /**
     * Only a null context is rejected; that exception is logged before it is rethrown. The
     * application context is preferred, and the given context is kept only when
     * getApplicationContext returns null. getTag is called here, before any subclass field
     * initialisers have run, so an override must not depend on subclass instance state.
     */
    public AbstractManager(Context context, int type, Looper workLooper, String overridePkg) {
        if (context == null) {
            IllegalArgumentException e = new IllegalArgumentException("context is null, can't created manager");
            LogUtils.e(getTag(), "invalid context", e);
            throw e;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            LogUtils.d(getTag(), "init with application context");
            mContext = applicationContext;
        } else {
            LogUtils.d(getTag(), "fallback to non-application context");
            mContext = context;
        }
        mType = type;
        // Made through an overridable method, so a subclass can supply its own proxy. This is the
        // callback every Async wrapper gives its action, which is how background results reach
        // observers.
        mDatabaseActionCallBack = getDatabaseActionCallBackProxy();
        // Must be set before initWorkThreadHandler. A null looper there makes the manager start
        // its own HandlerThread.
        mWorkLooper = workLooper;
        initWorkThreadHandler();
        initMainThreadHandler();
        // Concurrent because entries are added and removed from the caller's thread by the start
        // and stop check methods, and from the work thread when producer messages are handled.
        mCheckProducerRunnableMap = new ConcurrentHashMap<String, CheckProducerRunnable>();
        // The override is stored before getPackageName is called on the next line, so any override
        // it records is in place when mPkgName is read.
        BuildInfo.setOverridePkgName(overridePkg);
        mPkgName = BuildInfo.getPackageName(mContext);
    }

    /**
     * 检测输入的Uri中定位的生产者是否存在，在判断的同时，
     * 并在不存在的时候通过分发消息的方式通知到业务层的Observer
     *
     * @param uri 生产者的Uri
     *
     * @return true : 生产者存在
     *         false: 生产者不存在
     */
    public boolean checkProducerExistAndNotify(Uri uri) {
        // VipcDbConstants decides existence from the Uri. On absence, observers are not called
        // here: a SomeArgs is posted to the work handler, so they hear of it on the work thread
        // later. The boolean is returned either way, even when the post was dropped because the
        // handler is gone.
        boolean result = VipcDbConstants.checkProducerExist(mContext, uri);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + result);
        if (!result) {
            SomeArgs args = SomeArgs.obtain();
            // argi1 is 1001. handleWorkThreadMessage releases a checker only when this field
            // equals 1002, so messages from this path never touch the checker map.
            args.argi1 = 1001;
            args.argi2 = AbstractManager.INVALID_TASK_ID;
            args.argi3 = AbstractManager.INVALID_OPERATION_RESULT;
            // The package name is taken from the Uri, so observers see a name even though the
            // caller only had a Uri.
            args.arg1 = VipcDbConstants.getProducerPkgNameFromUri(uri);
            dispatchWorkMessage(PRODUCER_NONEXISTENT, args);
        }
        return result;
    }

    /**
     * 删除过期的通知
     *
     * @param uri 生产者的Uri
     * @param notificationId 通知ID
     */
    public ActionProcessor deleteExpiredNotification(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, boolean onlyAndroidPlatform, ActionProcessor curProcessor) {
        // Built with no deep link through the same checks as a plain delete, so a null Uri, a
        // missing producer or an empty package name all give null here. In that case the where
        // refinement is skipped and curProcessor is returned unchanged, letting a chain go on
        // without this step.
        DatabaseAction action = deleteNotificationAction(uri, taskId, callback, pkgName, notificationId, null, onlyAndroidPlatform);

        if (action != null) {
            // The upper bound on expiry is the wall-clock millis read at build time, not when the
            // action runs. For a background run the clock is read here, before the task is queued.
            action = (NotificationTableDeleteAction) ((NotificationTableDeleteAction) action).beginBuildExactlyWhere()
                    .setMaxExpiredTime(System.currentTimeMillis()).endBuildExactlyWhere();
        }

        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 在后台线程删除过期通知，回调结果也在后台线程执行
     *
     * @param uri 生产者的Uri
     * @param notificationId 通知ID
     */
    public int deleteExpiredNotificationAsync(Uri uri, int taskId, String pkgName, String notificationId, boolean onlyAndroidPlatform) {
        // The proxy is passed and there is no predecessor, so the chain holds only this action and
        // its result reaches observers through dispatchDeleteNotificationDone. The int from
        // executeOnBackgroundThread is passed back as is.
        ActionProcessor processor = deleteExpiredNotification(uri, taskId, mDatabaseActionCallBack, pkgName, notificationId, onlyAndroidPlatform, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }

    }

    /**
     * 在当前线程删除过期通知，回调结果也在当前线程执行
     *
     * @param uri 生产者的Uri
     * @param notificationId 通知ID
     *
     * @return 结果
     */
    public int deleteExpiredNotificationSync(Uri uri, int taskId, String pkgName, String notificationId, boolean onlyAndroidPlatform) {
        // No callback is given, so observers are not told. The caller gets
        // executeOnCurrentThread's result cast to int, or -1 when the action could not be built.
        ActionProcessor processor = deleteExpiredNotification(uri, taskId, null, pkgName, notificationId, onlyAndroidPlatform, null);
        if (processor != null) {
            int result = (int) processor.executeOnCurrentThread();
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 根据条件删除通知
     *
     * @param uri 生产者提供的Uri地址
     * @param notificationId 通知ID
     * @param curProcessor 当前链路中的上一个处理器
     */
    public ActionProcessor deleteNotification(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, String deeplink, boolean onlyAndroidPlatform, int priority, ActionProcessor curProcessor) {
        // Same shape as deleteExpiredNotification, but it keeps the deep link and narrows the
        // where clause by priority instead of by expiry.
        DatabaseAction action = deleteNotificationAction(uri, taskId, callback, pkgName, notificationId, deeplink, onlyAndroidPlatform);

        if (action != null) {
            action = (NotificationTableDeleteAction) ((NotificationTableDeleteAction) action).beginBuildExactlyWhere()
                    .setPriority(priority).endBuildExactlyWhere();
        }

        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 删除通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param notificationId 通知ID
     */
    public NotificationTableDeleteAction deleteNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, String deeplink, boolean onlyAndroidPlatform) {
        // Checks run in a fixed order: null Uri, then the producer check, which posts a
        // producer-absent message when it fails, then the package name. So an empty package name
        // together with a missing producer still notifies observers, while a null Uri returns at
        // once and notifies no one.
        if (uri == null) {
            LogUtils.d(getTag(),"deleteNotificationAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"deleteNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"deleteNotificationAction: invalid producer pkg name");
            return null;
        }

        // notificationId and deeplink are not checked here and may be null or empty. Only uri and
        // pkgName are checked.
        return NotificationTableDeleteAction.create(mContext, uri, taskId, callback, pkgName, notificationId, deeplink, onlyAndroidPlatform);
    }

    /**
     * 在后台线程执行删除通知动作的便捷方法，结果回调也在后台线程执行
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param notificationId 通知ID
     * @param priority 优先级
     *
     * @return 结果
     */
    public int deleteNotificationAsync(Uri uri, int taskId, String pkgName, String notificationId, String deeplink, boolean onlyAndroidPlatform, int priority) {
        // Observers get the outcome through dispatchDeleteNotificationDone. INVALID_TASK_ID means
        // deleteNotification returned the null predecessor because checking failed.
        ActionProcessor processor = deleteNotification(uri, taskId, mDatabaseActionCallBack, pkgName, notificationId, deeplink, onlyAndroidPlatform, priority, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在当前的线程触发和该删除动作关联的后续动作并返回结果
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param notificationId 通知ID
     * @param priority 优先级
     *
     * @return 结果
     */
    public int deleteNotificationSync(Uri uri, int taskId, String pkgName, String notificationId, String deeplink, boolean onlyAndroidPlatform, int priority) {
        // Because the callback is null, the deleted count is only returned, never dispatched.
        ActionProcessor processor = deleteNotification(uri, taskId, null, pkgName, notificationId, deeplink, onlyAndroidPlatform, priority, null);
        if (processor != null) {
            int result = (int) processor.executeOnCurrentThread();
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 删除一个注册项的便捷方法
     *
     * @param uri 生产者Uri
     */
    public RegisterTableDeleteAction deleteRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, boolean onlyAndroidPlatform) {
        // Unlike the notification builders, this one does not check the package name. The action
        // also carries mType, the manager type given to the constructor.
        if (uri == null) {
            LogUtils.d(getTag(),"deleteRegisterAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"deleteRegisterAction: invalid producer");
            return null;
        }

        // pkgName goes straight to the action, so an empty value reaches the register delete
        // unfiltered by this method.
        return RegisterTableDeleteAction.create(mContext, uri, taskId, callback, mType, pkgName, onlyAndroidPlatform);
    }

    /**
     * 分发数据库操作失败的消息
     */
    public void dispatchDatabaseError(int type, int taskId, Exception e, Error error) {
        // Every dispatch method follows this pattern. The lock on the observer collection is held
        // for the whole walk, so register and unregister calls cannot interleave. Null entries are
        // skipped, and each observer is called on the current thread. A slow observer delays the
        // others and any thread waiting for the lock.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onDatabaseError(type, taskId, e, error);
                }
            }
        }
    }

    /**
     * 分发删除通知完成的消息
     */
    public void dispatchDeleteNotificationDone(int type, int taskId, String pkgName, String deepLink, String notificationId, int result) {
        // Reached through the proxy's onDeleteNotificationDone, after an Async delete or Async
        // expired-delete has run.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onDeleteNotificationDone(type, taskId, pkgName, deepLink, notificationId, result);
                }
            }
        }
    }

    /**
     * 分发查询结果
     */
    public void dispatchGetModulesDone(int type, int taskId, int callerType, String pkgName, String notificationId, ArrayList<RegisterTableEntity> entities) {
        // Reached through the proxy's onGetModulesDone after getModuleAsync. The proxy passes the
        // module path in the position named notificationId here, and entities is the list the
        // query produced.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onGetModulesDone(type, taskId, callerType, pkgName, notificationId, entities);
                }
            }
        }
    }

    /**
     * 分发查询结果
     */
    public void dispatchGetNotificationsDone(int type, int taskId, String pkgName, String rid, String belong, ArrayList<NotificationTableEntity> entities) {

        // Reached through the proxy's onGetNotificationsDone after getNotificationAsync. entities
        // holds the rows within the requested expiry range.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onGetNotificationsDone(type, taskId, pkgName, rid, belong, entities);
                }
            }
        }
    }

    /**
     * 分发插入通知完成的消息
     */
    public void dispatchInsertNotificationDone(int type, int taskId, String pkgName, String deepLink, String rid, Uri result) {
        // Reached through the proxy's onInsertNotificationDone. result is the Uri the insert
        // produced.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onInsertNotificationDone(type, taskId, pkgName, deepLink, rid, result);
                }
            }
        }
    }

    /**
     * 分发消息到主线程，如果主线程Handler已经释放则丢弃消息
     */
    public boolean dispatchMainThreadMessage(int what, Object someArgs) {
        // Returns false and drops the message once dispose has cleared the handler. In that case
        // nothing ever receives someArgs, so the caller still holds the payload.
        if (mMainThreadHandler != null) {
            LogUtils.d(getTag(), "dispatchMainThreadMessage: what=" + what + "obj=" + someArgs);
            // obtainMessage takes a pooled Message. It is handled on the main looper by
            // MainThreadHandler, which passes it to handleMainThreadMessage.
            mMainThreadHandler.obtainMessage(what, someArgs).sendToTarget();
            return true;
        }
        LogUtils.d(getTag(), "dispatchMainThreadMessage: ignore what=" + what + "obj=" + someArgs);
        return false;
    }

    /**
     * 分发数据生产者变为可用的消息
     */
    public void dispatchProducerAvailable(int type, String pkgName) {
        // Called both from handleWorkThreadMessage for PRODUCER_EXISTENT and from the proxy. Only
        // the first path can also release a checker.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onProducerAvailable(type, pkgName);
                }
            }
        }
    }

    /**
     * 分发数据生产者变为不可用的消息
     */
    public void dispatchProducerUnavailable(int type, int taskId, int operation, String pkgName) {
        // For messages posted by checkProducerExistAndNotify, the arguments arrive as type 1001,
        // taskId -2 and operation -1, copied out of the SomeArgs fields.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onProducerUnavailable(type, taskId, operation, pkgName);
                }
            }
        }
    }

    /**
     * 分发注册模块的结果
     */
    public void dispatchRegisterModuleDone(int type, int taskId, int callerType, String pkgName, String rid, Uri result) {
        // Reached through the proxy's onRegisterModuleDone after registerModuleAsync. result is
        // the Uri of the inserted register row.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onRegisterModuleDone(type, taskId, callerType, pkgName, rid, result);
                }
            }
        }
    }

    /**
     * 分发移除注册信息结果的消息
     */
    public void dispatchUnregisterModuleDone(int type, int taskId, int callerType, String pkgName, String rid, int result) {
        // Reached through the proxy's onUnregisterModuleDone. result is the deleted count passed
        // back by the register delete action.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onUnregisterModuleDone(type, taskId, callerType, pkgName, rid, result);
                }
            }
        }
    }

    /**
     * 分发更新模块信息完成的消息
     */
    public void dispatchUpdateModuleDone(int type, int taskId, int callerType, String pkgName, String rid, int result) {
        // Reached through the proxy's onUpdateModuleDone after updateModuleAsync. result is the
        // updated count.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onUpdateModuleDone(type, taskId, callerType, pkgName, rid, result);
                }
            }
        }
    }

    /**
     * 分发更新通知完成的消息
     */
    public void dispatchUpdateNotificationDone(int type, int taskId, String pkgName, String deepLink, String rid, int result) {
        // Reached through the proxy's onUpdateNotificationDone, after either
        // updateNotificationAsync overload.
        synchronized (mObservers) {
            Iterator<DAC> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                DAC observer = iterator.next();
                if (observer != null) {
                    observer.onUpdateNotificationDone(type, taskId, pkgName, deepLink, rid, result);
                }
            }
        }
    }

    /**
     * 分发要执行的消息到工作线程，如果工作线程Handler已经释放则丢弃消息
     */
    public boolean dispatchWorkMessage(int what, Object someArgs) {
        // Same contract as dispatchMainThreadMessage, but for mWorkHandler. After dispose it
        // returns false and the message never reaches handleWorkThreadMessage, so someArgs stays
        // with the caller.
        if (mWorkHandler != null) {
            LogUtils.d(getTag(), "dispatchWorkMessage: what=" + what + "obj=" + someArgs);
            // Processed on mWorkLooper by WorkThreadHandler, so handleWorkThreadMessage runs on
            // the work thread, not on the thread that posted.
            mWorkHandler.obtainMessage(what, someArgs).sendToTarget();
            return true;
        }
        LogUtils.d(getTag(), "dispatchWorkMessage: ignore what=" + what + "obj=" + someArgs);
        return false;
    }

    /**
     * 析构
     */
    public void dispose() {
        // Observers are detached first, so nothing dispatched afterwards reaches them. Then the
        // context is dropped.
        LogUtils.d(getTag(), "dispose");
        unregisterAllObservers();
        if (mContext != null) {
            mContext = null;
        }

        // Only a HandlerThread this manager started is quit. A looper passed to the constructor
        // keeps running. quitSafely still delivers messages that are already due and discards
        // delayed ones.
        if (mWorkHandlerThread != null) {
            mWorkHandlerThread.quitSafely();
            mWorkHandlerThread = null;
        }

        // Once the handlers are null, dispatchWorkMessage and dispatchMainThreadMessage return
        // false and drop their payloads. mWorkLooper itself is not cleared.
        if (mWorkHandler != null) {
            mWorkHandler = null;
        }

        if (mMainThreadHandler != null) {
            mMainThreadHandler = null;
        }
    }

    /**
     * 获取数据库操作回调的代理
     *
     * @return 数据库操作回调代理
     */
    public DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Called from the constructor, so an override runs before subclass field initialisers.
        // Each call returns a new proxy that forwards to this manager's dispatch methods.
        return new DatabaseActionCallBackProxy();
    }

    /**
     * 查询模块的便捷方法
     */
    public ActionProcessor getModule(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String rid, boolean onlyAndroidPlatform, ActionProcessor curProcessor) {
        // Builds a register-table query from getRegisterAction; rid is passed on as the path
        // filter. A null action keeps curProcessor, so the caller cannot tell from the result
        // alone whether this step was added.
        DatabaseAction action = getRegisterAction(uri, taskId, callback, pkgName, rid, onlyAndroidPlatform);
        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 在后台线程执行获取模块数据动作的便捷方法，结果回调也在后台线程执行
     */
    public int getModuleAsync(Uri uri, int taskId, String pkgName, String rid, boolean onlyAndroidPlatform) {
        // The queried entities reach observers through dispatchGetModulesDone. The int returned
        // here is only the scheduling result or INVALID_TASK_ID.
        ActionProcessor processor = getModule(uri, taskId, mDatabaseActionCallBack, pkgName, rid, onlyAndroidPlatform, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 执行获取模块信息的动作的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param rid 获取该模块对应的数据
     *
     * @return 当前该模块对应的数据
     */
    public ArrayList<RegisterTableEntity> getModuleSync(Uri uri, int taskId, String pkgName, String rid, boolean onlyAndroidPlatform) {
        // The processor's result is cast, unchecked, to a list of register entities, so the query
        // action must return that type. null means a check failed and no query ran.
        ActionProcessor processor = getModule(uri, taskId, null, pkgName, rid, onlyAndroidPlatform, null);
        if (processor != null) {
            ArrayList<RegisterTableEntity> result = (ArrayList<RegisterTableEntity>) processor.executeOnCurrentThread();
            return result;
        } else {
            return null;
        }
    }

    /**
     * 根据条件查询数据库中的记录
     *
     * @param uri 生产者提供的Uri地址
     * @param notificationId 通知ID
     * @param curProcessor 当前链路中的上一个处理器
     */
    public ActionProcessor getNotification(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, String pageName, boolean onlyAndroidPlatform,
                                           long minExpiredTimeBoud, long maxExpiredTimeBound,
                                           String limit, String sort, ActionProcessor curProcessor) {
        // Checking and producer notification come from getNotificationAction. The where clause
        // then gets both ends of the expiry range, from minExpiredTimeBoud to maxExpiredTimeBound,
        // and persisted notifications are always included whatever the range.
        DatabaseAction action = getNotificationAction(uri, taskId, callback, pkgName, notificationId, pageName, onlyAndroidPlatform);

        if (action != null) {
            action = (NotificationTableQueryAction) ((NotificationTableQueryAction)action).beginBuildExactlyWhere()
                    .setMinExpiredTime(minExpiredTimeBoud)
                    .setMaxExpiredTime(maxExpiredTimeBound)
                    .setIncludePersistNotification(true)
                    .endBuildExactlyWhere();
        }

        // Limit and sort order are set outside the where builder, after it has been closed. Both
        // are passed through as raw strings without checking.
        if (action != null) {
            ((NotificationTableQueryAction)action).setLimit(limit);
            ((NotificationTableQueryAction)action).setSortOrder(sort);
        }

        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * Checks run in the same order as in deleteNotificationAction: Uri, producer, which posts on
     * absence, then package name. rid and pageName are not checked and may be null.
     */
    public NotificationTableQueryAction getNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String rid, String pageName, boolean onlyAndroidPlatform) {
        if (uri == null) {
            LogUtils.d(getTag(),"getNotificationAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"getNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"getNotificationAction: invalid producer pkg name");
            return null;
        }

        return NotificationTableQueryAction.create(mContext, uri, taskId, callback, pkgName, rid, pageName, onlyAndroidPlatform);
    }

    /**
     * 在后台线程执行获取通知的便捷方法，结果回调也在后台线程执行
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     * @return 结果
     */
    public int getNotificationAsync(Uri uri, int taskId, String pkgName, String rid, String pageName, long minExpiredTimeBoud, long maxExpiredTimeBound, String limit, String sort, boolean onlyAndroidPlatform) {
        // onlyAndroidPlatform comes last in this signature but is moved into getNotification's
        // seventh position. Keep the two argument orders in mind when adding parameters.
        ActionProcessor processor = getNotification(uri, taskId, mDatabaseActionCallBack, pkgName, rid, pageName, onlyAndroidPlatform, minExpiredTimeBoud, maxExpiredTimeBound, limit, sort, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 执行获取通知的动作的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     * @return 查询到的通知
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(Uri uri, int taskId, String pkgName, String rid, String pageName, boolean onlyAndroidPlatform, long minExpiredTimeBoud, long maxExpiredTimeBound, String limit, String sort) {
        // Results come from executeOnCurrentThread, cast unchecked to a list of notification
        // entities. null means checking failed and no query ran.
        ActionProcessor processor = getNotification(uri, taskId, null, pkgName, rid, pageName, onlyAndroidPlatform, minExpiredTimeBoud, maxExpiredTimeBound, limit, sort, null);
        if (processor != null) {
            ArrayList<NotificationTableEntity> result = (ArrayList<NotificationTableEntity>) processor.executeOnCurrentThread();
            return result;
        } else {
            return null;
        }
    }

    /**
     * 查询一个注册项的便捷方法
     *
     * @param uri 生产者的Uri
     */
    public RegisterTableQueryAction getRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String path, boolean onlyAndroidPlatform) {
        // Here the package name is checked before the producer. An empty name returns null without
        // posting a producer-absent message, unlike every other builder in this class.
        if (uri == null) {
            LogUtils.d(getTag(),"getRegisterAction: invalid uri");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"getRegisterAction: invalid pkg name");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"getRegisterAction: invalid producer");
            return null;
        }

        return RegisterTableQueryAction.create(mContext, uri, taskId, callback, mType, pkgName, path, onlyAndroidPlatform);
    }

    /**
     * Returns null after dispose. Anyone posting to it directly must check first.
     */
    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    /**
     * 获取当前管理器的TAG
     *
     * @return 当前管理器的TAG名
     */
    public abstract String getTag();

    /**
     * 处理主线程消息，默认不处理，子类可覆写
     *
     * @return 是否消费了消息
     */
    public boolean handleMainThreadMessage(Message message) {
        // MainThreadHandler ignores the returned boolean. It matters only to overrides that call
        // super and act on false.
        return false;
    }

    /**
     * 处理工作线程消息，默认处理生产者存在与否的消息，子类可覆写
     *
     * @return 是否消费了消息
     */
    public boolean handleWorkThreadMessage(Message message) {
        // Only PRODUCER_EXISTENT and PRODUCER_NONEXISTENT with a SomeArgs payload are consumed.
        // Every other message returns false, so an override can call super and handle its own
        // codes when it gets false. Subclass message codes must avoid 10001 and 10002, which sit
        // just above WORK_MSG_BASE.
        if (message.obj != null && message.obj instanceof SomeArgs) {
            switch (message.what) {
                case PRODUCER_EXISTENT: {
                    SomeArgs someArgs = (SomeArgs) message.obj;
                    // argi1 is the caller type and arg1 the producer's package name. No task id or
                    // result is read for this case.
                    int callerType = someArgs.argi1;
                    String pkgName = (String)someArgs.arg1;

                    // 分发生产者可用消息
                    dispatchProducerAvailable(callerType, pkgName);

                    // 清理该生产者的检测资源
                    if (callerType == 1002 && !TextUtils.isEmpty(pkgName)) {
                        LogUtils.d(getTag(),"handleWorkThreadMessage: recycle exist " + pkgName);
                        CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
                        if (runnable != null) {
                            LogUtils.d(getTag(),"handleWorkThreadMessage: exist runnable=" + runnable);
                            runnable.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }

                    // Recycled only after the values were copied into locals and dispatched. Code
                    // added below this point must not read someArgs.
                    someArgs.recycle();
                    return true;
                }

                case PRODUCER_NONEXISTENT: {
                    SomeArgs someArgs = (SomeArgs) message.obj;
                    // Fields are read as type in argi1, task id in argi2 and operation result in
                    // argi3. For a message from checkProducerExistAndNotify these are 1001, -2 and
                    // -1, so observers get onProducerUnavailable(1001, -2, -1, pkg).
                    int type = someArgs.argi1;
                    int taskId = someArgs.argi2;
                    int result = someArgs.argi3;
                    String pkgName = (String)someArgs.arg1;

                    // 分发生产者不可用消息
                    dispatchProducerUnavailable(type, taskId, result, pkgName);

                    // 清理该生产者的检测资源
                    if (type == 1002 && !TextUtils.isEmpty(pkgName)) {
                        LogUtils.d(getTag(),"handleWorkThreadMessage: non-exist recycle " + pkgName);
                        CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
                        if (runnable != null) {
                            LogUtils.d(getTag(),"handleWorkThreadMessage: non-exist runnable=" + runnable);
                            runnable.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }

                    // The payload goes back to its pool here. Whoever posted it must not touch it
                    // after posting.
                    someArgs.recycle();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化用于主线程的Handler
     */
    public void initMainThreadHandler() {
        // Idempotent. It always uses the main looper, whatever looper the work handler runs on.
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
        }
    }

    /**
     * 初始化用于工作线程的Handler
     */
    public void initWorkThreadHandler() {
        // A HandlerThread named by getTag is started only when no looper was supplied.
        // HandlerThread.getLooper blocks until the started thread has made its looper, so
        // mWorkLooper is set by the time the handler is built.
        if (mWorkLooper == null) {
            LogUtils.d(getTag(), "init work thread by us");
            mWorkHandlerThread = new HandlerThread(getTag());
            mWorkHandlerThread.start();
            mWorkLooper = mWorkHandlerThread.getLooper();
        }

        // Built once. Calling this again after construction changes nothing, even if mWorkLooper
        // was replaced.
        if (mWorkHandler == null) {
            LogUtils.d(getTag(), "init work handler");
            mWorkHandler = new WorkThreadHandler(mWorkLooper);
        }
    }

    /**
     * 插入一个通知项
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param notificationId 通知ID
     */
    public ActionProcessor insertNotification(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, String pageName, InsertNotifactionBuilder builder, ActionProcessor curProcessor, int displayType) {
        // The action starts with null content and deep link, priority -1 and expiry -2. The
        // builder is where real entity fields get set, and without one the action is chained with
        // those values. pageName is passed in the belong position.
        DatabaseAction action = insertNotificationAction(uri, taskId, callback, pkgName, notificationId, pageName, null, null, -1, -2, displayType);
        if (action != null && builder != null) {
            // The action the builder returns replaces the original. A null return drops this step
            // and returns curProcessor.
            action = builder.onBuildEntity((NotificationTableInsertAction)action);
        }
        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 插入通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param rid 通知ID
     * @param jsonContent 该模块对应的JSON内容
     * @param priority 优先级
     * @param expiredTime 通知过期的时间戳，单位：毫秒
     */
    public NotificationTableInsertAction insertNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String rid, String belong, String jsonContent, String deepLink, int priority, long expiredTime, int displayType) {
        // Unlike the delete and query builders, this one also rejects an empty rid. The order is
        // Uri, producer (posting on absence), package name, then rid.
        if (uri == null) {
            LogUtils.d(getTag(),"insertNotificationAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"insertNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"insertNotificationAction: invalid producer pkg name");
            return null;
        }

        if (TextUtils.isEmpty(rid)) {
            LogUtils.d(getTag(),"insertNotificationAction: invalid notification id");
            return null;
        }

        return NotificationTableInsertAction.create(mContext, uri, taskId, callback, pkgName, rid, belong, jsonContent, deepLink, priority, expiredTime, displayType);
    }

    /**
     * 在后台线程执行插入通知动作的便捷方法，结果回调也在后台线程执行
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     * @return 结果
     */
    public int insertNotificationAsync(Uri uri, int taskId, String pkgName, String rid, String belong, InsertNotifactionBuilder builder, int priority, long expiredTime, int displayType) {
        // priority and expiredTime are not given to insertNotification here. The entity holds
        // whatever the supplied builder sets, and a null builder leaves the -1 and -2 values.
        ActionProcessor processor = insertNotification(uri, taskId, mDatabaseActionCallBack, pkgName, rid, belong, builder, null, displayType);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在后台线程插入通知的便捷方法，结果回调也在后台线程执行
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param jsonContent 该模块对应的JSON内容
     * @param deepLink 跳转deeplink
     * @param priority 优先级
     * @param expiredTime 通知过期的时间戳，单位：毫秒
     *
     * @return 结果
     */
    public int insertNotificationAsync(Uri uri, int taskId, String pkgName, String rid, String belong, String jsonContent, String deepLink, int priority, long expiredTime, int displayType) {
        // The anonymous builder captures the arguments, which Java requires to be effectively
        // final. It writes content, deep link, priority and expiry into the entity before the
        // action is chained.
        InsertNotifactionBuilder builder = new InsertNotifactionBuilder() {
            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action) {
                return (NotificationTableInsertAction) action.beginBuildEntity().setNuwaJsonContent(jsonContent).setDeepLink(deepLink).setPriority(priority).setExpiredTime(expiredTime).endBuildEntity();
            }
        };
        ActionProcessor processor = insertNotification(uri, taskId, mDatabaseActionCallBack, pkgName, rid, belong, builder, null, displayType);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在当前的线程触发和该插入通知动作关联的后续动作并返回结果
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param jsonContent 该模块对应的JSON内容
     * @param priority 优先级
     * @param expiredTime 通知过期的时间戳，单位：毫秒
     *
     * @return 插入生成的Uri，失败时为null
     */
    public Uri insertNotificationSync(Uri uri, int taskId, String pkgName, String rid, String belong, String jsonContent, String deepLink, int priority, long expiredTime, int displayType) {
        // Same builder as the background overload, but with no callback, so the inserted Uri is
        // only returned, never dispatched to observers.
        ActionProcessor processor = insertNotification(uri, taskId, null, pkgName, rid, belong, new InsertNotifactionBuilder() {
            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action) {
                return (NotificationTableInsertAction) action.beginBuildEntity().setNuwaJsonContent(jsonContent).setDeepLink(deepLink).setPriority(priority).setExpiredTime(expiredTime).endBuildEntity();
            }
        }, null, displayType);
        if (processor != null) {
            ArrayList<Uri> result = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "insertNotificationSync: uris=" + result);
            // Only the first Uri of the returned list is kept. An empty or null list gives null,
            // the same result as failed checking.
            return result != null && result.size() > 0 ? result.get(0) : null;
        } else {
            return null;
        }
    }


    /**
     * 插入一个注册项的便捷方法
     *
     * @param uri 生产者Uri
     */
    public RegisterTableInsertAction insertRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String path, int callerType, int prio) {
        // Checks run Uri, producer, then package name; path is not checked. The action carries
        // mType along with the caller type and prio.
        if (uri == null) {
            LogUtils.d(getTag(),"insertRegisterAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"insertRegisterAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"insertRegisterAction: invalid module path");
            return null;
        }

        return RegisterTableInsertAction.create(mContext, uri, taskId, callback, mType, pkgName, path, callerType, prio);
    }

    /**
     * 注册一个模块的便捷方法
     */
    public ActionProcessor registerModule(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String path, int callerType, int prio, ActionProcessor curProcessor) {
        // A null action, from a null Uri, a missing producer or an empty package name, keeps
        // curProcessor so an existing chain still runs.
        DatabaseAction action = insertRegisterAction(uri, taskId, callback, pkgName, path, callerType, prio);
        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 在后台线程执行注册模块动作的便捷方法，结果回调也在后台线程执行
     */
    public int registerModuleAsync(Uri uri, int taskId, String pkgName, String path, int prio) {
        // The registered row's Uri reaches observers through dispatchRegisterModuleDone. This
        // method returns only the scheduling result or INVALID_TASK_ID.
        ActionProcessor processor = registerModule(uri, taskId, mDatabaseActionCallBack, pkgName, path, prio, 1, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在当前的线程触发和该注册动作关联的后续动作并返回结果
     */
    public Uri registerModuleSync(Uri uri, int taskId, String pkgName, String path, int prio) {
        // Returns the first Uri from the processor's list, or null when the list is empty, null,
        // or no action could be built.
        ActionProcessor processor = registerModule(uri, taskId, null, pkgName, path, prio, 1, null);
        if (processor != null) {
            ArrayList<Uri> result = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "registerModuleSync: uris=" + result);
            return result != null && result.size() > 0 ? result.get(0) : null;
        } else {
            return null;
        }
    }

    /**
     * 启动数据生产者的可用性检测
     *
     * @param intervalMs 间隔毫秒
     * @param taskId 任务ID
     * @param producerPkgNames 生产者的包名列表
     */
    public void startCheckProducersExist(long intervalMs, int taskId, String ... producerPkgNames) {
        // Each package name gets at most one CheckProducerRunnable in the map. An existing one is
        // reused and only restarted, so intervalMs and taskId take effect only when the runnable
        // is first created. For example, a call with 5000 ms and then one with 1000 ms for the
        // same package keeps the runnable created with 5000 ms.
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(getTag(),"startCheckProducersExist: invalid producer pkg names");
            return;
        }

        for (String producerPkgName : producerPkgNames) {
            LogUtils.d(getTag(),"startCheckProducersExist: producerPkgName=" + producerPkgName);
            // ConcurrentHashMap rejects null keys, so a null entry in producerPkgNames throws
            // NullPointerException here.
            CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(producerPkgName);
            if (runnable == null) {
                // Built with the current context and work handler. The entry stays in the map
                // until a 1002 producer message or stopCheckProducersExist removes it.
                runnable = CheckProducerRunnable.from(mContext, producerPkgName, mWorkHandler, intervalMs, taskId);
                LogUtils.d(getTag(),"startCheckProducersExist: create runnable=" + runnable);
                mCheckProducerRunnableMap.put(producerPkgName, runnable);
            }
            // startCheck is called on every call, including for a runnable that was already
            // running.
            runnable.startCheck();
        }
    }

    /**
     * 以默认间隔启动数据生产者的可用性检测
     *
     * @param producerPkgNames 生产者的包名列表
     */
    public void startCheckProducersExist(String ... producerPkgNames) {
        // Uses ExponentialBackoff's maximum forever-rebind delay as the interval and
        // INVALID_TASK_ID, so these checks carry no task.
        startCheckProducersExist(ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS, INVALID_TASK_ID, producerPkgNames);
    }

    /**
     * 尝试停止所有和指定的生产者包名有关的检查
     */
    public void stopCheckProducersExist(String ... producerPkgNames) {
        // An empty or null list is logged and ignored. Names with no entry are skipped, and a null
        // name throws from the map as in startCheckProducersExist.
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(getTag(),"stopCheckProducersExist: invalid producer pkg names");
            return;
        }

        LogUtils.d(getTag(),"stopCheckProducersExist");

        for (String producerPkgName : producerPkgNames) {
            LogUtils.d(getTag(),"stopCheckProducersExist: producerPkgName=" + producerPkgName);

            CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(producerPkgName);
            if (runnable != null) {
                LogUtils.d(getTag(),"stopCheckProducersExist: runnable=" + runnable);
                // stopCheck comes before recycle and removal, so the runnable is halted before it
                // is released. The work-thread cleanup path skips this step.
                runnable.stopCheck();
                runnable.recycle();
                mCheckProducerRunnableMap.remove(producerPkgName);
            }
        }
    }

    /**
     * 移除一个注册项的便捷方法
     */
    public ActionProcessor unregisterModule(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, boolean onlyAndroidPlatform, ActionProcessor curProcessor) {
        // The register delete needs no package name check, so any non-null Uri with an existing
        // producer yields a processor.
        DatabaseAction action = deleteRegisterAction(uri, taskId, callback, pkgName, onlyAndroidPlatform);
        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 在后台线程移除一个注册项的便捷方法，结果回调也在后台线程执行
     */
    public int unregisterModuleAsync(Uri uri, int taskId, String pkgName, boolean onlyAndroidPlatform) {
        // The deleted count reaches observers through dispatchUnregisterModuleDone.
        ActionProcessor processor = unregisterModule(uri, taskId, mDatabaseActionCallBack, pkgName, onlyAndroidPlatform, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在当前的线程移除一个注册项的便捷方法，并返回结果
     */
    public int unregisterModuleSync(Uri uri, int taskId, String pkgName, boolean onlyAndroidPlatform) {
        // Returns executeOnCurrentThread's result cast to int, or -1 when the Uri was null or the
        // producer missing.
        ActionProcessor processor = unregisterModule(uri, taskId, null, pkgName, onlyAndroidPlatform, null);
        if (processor != null) {
            int result = (int) processor.executeOnCurrentThread();
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 更新一个模块的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param path 模块的Nuwa格式的布局
     * @param prio 模块的唤醒标志
     * @param curProcessor 待绑定的当前处理器
     */
    public ActionProcessor updateModule(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String path, int prio, ActionProcessor curProcessor) {
        // updateRegisterAction fixes which row is targeted. The entity is then filled through the
        // internal builder delegate, with the layout path and with prio as the wake-up flag. A
        // null action skips this and keeps curProcessor.
        DatabaseAction action = updateRegisterAction(uri, taskId, callback, pkgName);
        if (action != null) {
            action = (RegisterTableUpdateAction) ((RegisterEntityBuilderDelegate)((RegisterTableUpdateAction)action).beginInternalBuildEntity()).setNuwaLayoutPath(path).setWakeUpFlag(prio).endBuildEntity();
        }

        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 在后台线程更新模块信息的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param path 模块的Nuwa格式的布局
     * @param prio 模块的唤醒标志
     */
    public int updateModuleAsync(Uri uri, int taskId, String pkgName, String path, int prio) {
        // The updated count reaches observers through dispatchUpdateModuleDone.
        ActionProcessor processor = updateModule(uri, taskId, mDatabaseActionCallBack, pkgName, path, prio, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在当前线程更新模块信息的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param path 模块的Nuwa格式的布局
     * @param prio 模块的唤醒标志
     */
    public int updateModuleSync(Uri uri, int taskId, String pkgName, String path, int prio) {
        // No callback, so the updated count is only returned. -1 means no action was built.
        ActionProcessor processor = updateModule(uri, taskId, null, pkgName, path, prio, null);
        if (processor != null) {
            int result = (int) processor.executeOnCurrentThread();
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param notificationId 通知ID
     */
    public ActionProcessor updateNotification(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String notificationId, String pageName, UpdateNotifactionBuilder builder, ActionProcessor curProcessor) {
        // The builder may be null. The update action is then chained with no entity fields set by
        // this method.
        NotificationTableUpdateAction action = updateNotificationAction(uri, taskId, callback, pkgName, notificationId, pageName);
        if (action != null && builder != null) {
            action = builder.onBuildEntity(action);
        }
        if (action != null) {
            return action.after(curProcessor);
        } else {
            return curProcessor;
        }
    }

    /**
     * 更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param rid 通知ID
     */
    public NotificationTableUpdateAction updateNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName, String rid, String belong) {
        // Like insertNotificationAction, this rejects an empty rid after the Uri, producer and
        // package name checks, and the producer check posts on absence.
        if (uri == null) {
            LogUtils.d(getTag(),"updateNotificationAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"updateNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"updateNotificationAction: invalid producer pkg name");
            return null;
        }

        if (TextUtils.isEmpty(rid)) {
            LogUtils.d(getTag(),"updateNotificationAction: invalid notification");
            return null;
        }

        // belong is passed through unchecked and may be null.
        return NotificationTableUpdateAction.create(mContext, uri, taskId, callback, pkgName, rid, belong);
    }

    /**
     * 在后台线程更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     * @return 结果
     */
    public int updateNotificationAsync(Uri uri, int taskId, String pkgName, String rid, String belong, UpdateNotifactionBuilder builder) {
        ActionProcessor processor = updateNotification(uri, taskId, mDatabaseActionCallBack, pkgName, rid, belong, builder, null);
        if (processor != null) {
            int result = (int) processor.executeOnBackgroundThread();
            return result;
        } else {
            return INVALID_TASK_ID;
        }
    }

    /**
     * 在后台线程以指定内容更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param jsonContent 该模块对应的JSON内容
     * @param deepLink 跳转deeplink
     * @param priority 优先级
     * @param expiredTime 数据过期时间
     *
     * @return 结果
     */
    public int updateNotificationAsync(Uri uri, int taskId, String pkgName, String rid, String belong, String jsonContent, String deepLink, int priority, long expiredTime) {
        // Delegates to the builder overload. The anonymous builder fills content, deep link,
        // priority and expiry through the internal entity builder delegate.
        return updateNotificationAsync(uri, taskId, pkgName, rid, belong, new UpdateNotifactionBuilder() {
            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action) {
                return (NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity()).setNuwaJsonContent(jsonContent).setDeepLink(deepLink).setPriority(priority).setExpiredTime(expiredTime).endBuildEntity();
            }
        });
    }

    /**
     * 在当前线程更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     * @return 结果
     */
    public int updateNotificationSync(Uri uri, int taskId, String pkgName, String rid, String belong, UpdateNotifactionBuilder builder) {
        // Returns executeOnCurrentThread's result cast to int. -1 means checking rejected the
        // request.
        ActionProcessor processor = updateNotification(uri, taskId, null, pkgName, rid, belong, builder, null);
        if (processor != null) {
            int result = (int) processor.executeOnCurrentThread();
            return result;
        } else {
            return -1;
        }
    }

    /**
     * 在当前线程以指定内容更新通知
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     * @param jsonContent 该模块对应的JSON内容
     * @param deepLink 跳转deeplink
     * @param priority 优先级
     * @param expiredTime 数据过期时间
     *
     * @return 结果
     */
    public int updateNotificationSync(Uri uri, int taskId, String pkgName, String rid, String belong, String jsonContent, String deepLink, int priority, long expiredTime) {
        // Same anonymous builder as the background overload, but run through the Sync path, so
        // observers are not told.
        return updateNotificationSync(uri, taskId, pkgName, rid, belong, new UpdateNotifactionBuilder() {
            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action) {
                return (NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity()).setNuwaJsonContent(jsonContent).setDeepLink(deepLink).setPriority(priority).setExpiredTime(expiredTime).endBuildEntity();
            }
        });
    }

    /**
     *  更新一个注册项的便捷方法
     *
     * @param uri 生产者的Uri
     * @param taskId 任务ID
     * @param pkgName 模块所属进程包名
     *
     */
    public RegisterTableUpdateAction updateRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callback, String pkgName) {
        // Checks run Uri, producer, then package name. The action carries mType and leaves the
        // entity fields to the caller.
        if (uri == null) {
            LogUtils.d(getTag(),"updateRegisterAction: invalid uri");
            return null;
        }

        // 检查生产者的存在性
        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(),"updateRegisterAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            LogUtils.d(getTag(),"updateRegisterAction: invalid module path");
            return null;
        }

        return RegisterTableUpdateAction.create(mContext, uri, taskId, callback, mType, pkgName);
    }


    /**
     * 检测指定包名的生产者是否存在，在判断的同时，
     * 并在不存在的时候通过分发消息的方式通知到业务层的Observer
     *
     * @param producerPkgName 生产者的包名
     *
     * @return true : 生产者存在
     *         false: 生产者不存在
     */
    public boolean checkProducerExistAndNotify(String producerPkgName) {
        // Same as the Uri overload, but checks by package name and puts that name directly into
        // arg1, so the posted message has the same 1001, -2, -1 fields.
        boolean result = VipcDbConstants.checkProducerExist(mContext, producerPkgName);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + result);
        if (!result) {
            SomeArgs args = SomeArgs.obtain();
            args.argi1 = 1001;
            args.argi2 = AbstractManager.INVALID_TASK_ID;
            args.argi3 = AbstractManager.INVALID_OPERATION_RESULT;
            args.arg1 = producerPkgName;
            dispatchWorkMessage(PRODUCER_NONEXISTENT, args);
        }
        return result;
    }

    /**
     * 插入通知动作的构造器接口，用来构造最终的动作实例
     */
    public interface InsertNotifactionBuilder {
        /**
         * Receives the freshly built action and returns the one to chain. Returning null makes
         * insertNotification fall back to the previous processor.
         */
        NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action);
    }

    /**
     * 更新通知动作的构造器接口，用来构造最终的动作实例
     */
    public interface UpdateNotifactionBuilder {
        /**
         * Same contract for updates: a null return drops the update step and updateNotification
         * returns curProcessor.
         */
        NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action);
    }

    /**
     * 用于在主线程处理消息
     */
    public class MainThreadHandler extends Handler {

        /**
         * A non-static inner class, so every handler keeps a reference to its manager.
         */
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is forwarded whatever its what code, and the boolean from
            // handleMainThreadMessage is dropped.
            LogUtils.d(getTag(), "MainThreadHandler handleMessage:" + msg);
            handleMainThreadMessage(msg);
        }

    }

    /**
     * 用于在工作线程处理消息
     */
    public class WorkThreadHandler extends Handler {

        /**
         * Runs on mWorkLooper, which is either the manager's own HandlerThread or the looper
         * passed to the constructor.
         */
        public WorkThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The boolean from handleWorkThreadMessage is dropped, so messages no one consumes are
            // simply discarded.
            LogUtils.d(getTag(), "WorkThreadHandler handleMessage:" + msg);
            handleWorkThreadMessage(msg);
        }

    }

    /**
     * 设计该类的目标是当一个数据库操作的结果回来后需要在管理器内部进行统一的消费
     * 同时又不希望要求所有的动作继承类覆写该功能，所以在这里定义了一个代理类来处理
     * 数据库动作的执行回调
     */
    public class DatabaseActionCallBackProxy extends DatabaseActionCallBackBase {

        /**
         * Tagged with the manager's getTag. The proxy is made in the constructor, so that tag must
         * already be available then.
         */
        public DatabaseActionCallBackProxy() {
            super(AbstractManager.this.getTag());
        }

        @Override
        public void onDatabaseError(int type, int taskId, Exception e, Error error) {
            // Each override first runs the base class behaviour and then sends the same arguments
            // to every observer through the matching dispatch method, on whatever thread the
            // action reports from.
            super.onDatabaseError(type, taskId, e, error);
            dispatchDatabaseError(type, taskId, e, error);
        }

        @Override
        public void onDeleteNotificationDone(int type, int taskId, String pkgName, String deepLink, String rid, int deleted) {
            super.onDeleteNotificationDone(type, taskId, pkgName, deepLink, rid, deleted);
            // rid is forwarded where dispatchDeleteNotificationDone names the parameter
            // notificationId. The value is unchanged.
            dispatchDeleteNotificationDone(type, taskId, pkgName, deepLink, rid, deleted);
        }

        @Override
        public void onGetModulesDone(int type, int taskId, int callType, String pkgName, String path, ArrayList<RegisterTableEntity> result) {
            super.onGetModulesDone(type, taskId, callType, pkgName, path, result);
            // path is forwarded into the position dispatchGetModulesDone names notificationId. The
            // value is unchanged.
            dispatchGetModulesDone(type, taskId, callType, pkgName, path, result);
        }

        @Override
        public void onGetNotificationsDone(int type, int taskId, String pkgName, String rid, String belong, ArrayList<NotificationTableEntity> result) {
            super.onGetNotificationsDone(type, taskId, pkgName, rid, belong, result);
            dispatchGetNotificationsDone(type, taskId, pkgName, rid, belong, result);
        }

        @Override
        public void onInsertNotificationDone(int type, int taskId, String pkgName, String deepLink, String rid, Uri result) {
            super.onInsertNotificationDone(type, taskId, pkgName, deepLink, rid, result);
            dispatchInsertNotificationDone(type, taskId, pkgName, deepLink, rid, result);
        }

        @Override
        public void onProducerAvailable(int type, String pkgName) {
            super.onProducerAvailable(type, pkgName);
            // Dispatches straight to observers. Unlike the PRODUCER_EXISTENT work message, this
            // path does not release a checker.
            dispatchProducerAvailable(type, pkgName);
        }

        @Override
        public void onProducerUnavailable(int type, int taskId, int operation, String pkgName) {
            super.onProducerUnavailable(type, taskId, operation, pkgName);
            // Goes straight to observers with no SomeArgs, so nothing needs recycling and the
            // checker map is not touched.
            dispatchProducerUnavailable(type, taskId, operation, pkgName);
        }

        @Override
        public void onRegisterModuleDone(int type, int taskId, int callType, String pkgName, String path, Uri result) {
            super.onRegisterModuleDone(type, taskId, callType, pkgName, path, result);
            dispatchRegisterModuleDone(type, taskId, callType, pkgName, path, result);
        }

        @Override
        public void onUnregisterModuleDone(int type, int taskId, int callType, String pkgName, String path, int deleted) {
            super.onUnregisterModuleDone(type, taskId, callType, pkgName, path, deleted);
            dispatchUnregisterModuleDone(type, taskId, callType, pkgName, path, deleted);
        }

        @Override
        public void onUpdateModuleDone(int type, int taskId, int callType, String pkgName, String path, int updated) {
            super.onUpdateModuleDone(type, taskId, callType, pkgName, path, updated);
            dispatchUpdateModuleDone(type, taskId, callType, pkgName, path, updated);
        }

        @Override
        public void onUpdateNotificationDone(int type, int taskId, String pkgName, String deepLink, String rid, int updated) {
            super.onUpdateNotificationDone(type, taskId, pkgName, deepLink, rid, updated);
            dispatchUpdateNotificationDone(type, taskId, pkgName, deepLink, rid, updated);
        }
    }

}
