/*
 * Turns an asynchronous call into a blocking one by subscribing to the wrapped call and waiting on
 * a private lock until the subscriber stores a response or the timeout ends. The subscriber sets
 * the response under the same lock and calls notify only once the caller has entered wait. A
 * response that arrives before waiting starts is returned at once. Interruption yields an error
 * response with code -3; a response still missing after the wait yields code -6, and both cases
 * unsubscribe from the call.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 同步阻塞请求,使用锁同步,直到子线程设置完数据或者timeOut后唤醒继续执行
 */
public class SyncCallImp implements SyncCall {
    private final static String TAG = "AsyncCallImp";
    private static final long DEFAULT_TIME_OUT = 10000;
    private Object mLock;
    private volatile Response mResponse; //并发访问
    private volatile boolean mWaiting = false;//如果子线程已经提前继续发送数据,导致wait永远不会被唤醒;或者多个子线程操作锁，需要保证避免重复wait和notify
    private AsyncCall mRealCall;

    public SyncCallImp(AsyncCall call) {
        mRealCall = call;
        mLock = new Object();
    }

    @Override
    public Response await() {
        return await(DEFAULT_TIME_OUT);
    }

    @Override
    public Response await(long timeout) {
        BusUtil.checkThread("client can not call SyncCall#await() in UiThread");
        // A timeout of 0 passes this check and reaches Object.wait(0), which waits with no time
        // limit.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        // 监听同步变量
        mRealCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                synchronized (mLock) {
                    mResponse = response;
                    if (mWaiting) {  //只有wait过才notify，避免出现多次返回的情况(多次notify无副作用)
                        mLock.notify();
                    }
                }
            }
        });
        synchronized (mLock) {
            // mResponse is never reset, so a later await on the same instance also returns the
            // first response here.
            if (mResponse != null) { //子线程先执行导致的提前执行唤醒
                return mResponse;
            }
            LogUtils.d(TAG, "client lock awaiting " + timeout);
            try {
                mWaiting = true;
                mLock.wait(timeout);
            } catch (InterruptedException e) {
                String message = "client lock InterruptedException " + e.getMessage();
                LogUtils.e(TAG, message);
                // Setting the error now keeps the finally block below from replacing it with the
                // time-out error.
                mResponse = Response.obtainError(-3, message);
                mRealCall.unSubscribe();
            } finally {
                mWaiting = false;
                if (mResponse == null) {
                    LogUtils.e(TAG, "client request time out");
                    mResponse = Response.obtainError(-6, "client request time out");
                    mRealCall.unSubscribe(); //超时异常,说明同步变量无法赋值了
                }
            }
        }
        LogUtils.d(TAG, "client await return");
        return mResponse;
    }
}
