/*
 * Client side of a cross-process fetch and change-notification exchange with the content provider
 * whose authority is the target package name plus ".vipc". dofetch wraps each request in a
 * LiveDataFetcher, keeps it in mGetListeners and signals the provider through
 * ContentProviderClient.update on a fetchlive_data URI. A result, whether posted by
 * sendFetchLiveDataByLocal or passed in from elsewhere, reaches noitifyFetchInUIThread, which
 * finds the pending fetcher by fetchId, removes it and calls its onGet. Listeners added with
 * addMonitor get pushed data from notifyMonitorInUiThread when the schema matches. LOCK guards
 * both lists, and dispose nulls mContext, after which addMonitor and dofetch throw.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData.ChangedListener;
import com.vivo.vipc.livedata.LiveData.GetListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseLiveDataConsumer {
    private final static String TAG = "BaseLiveDataConsumer";

    /**
     * Null after dispose; addMonitor, dofetch and sendFetchLiveDataByLocal use this as the
     * disposed flag.
     */
    private Context mContext;
    private final String mSchema;
    private final String mTargetPgkName;
    private final String targetAuthority;
    private final String myPkgName;
    /**
     * Pending-fetch count above which a heavy load is reported. For example, the 1001st
     * outstanding fetch causes tooHeavyFetch(1001).
     */
    private final static int TOO_HEAVY_REQUEST = 1000;
    private final Object LOCK = new Object();

    /**
     * Fetches waiting for a result. dofetch adds to this list and noitifyFetchInUIThread removes
     * from it.
     */
    private List<LiveDataFetcher> mGetListeners = new ArrayList<LiveDataFetcher>();
    private List<ChangedListener> mChangeListeners = new ArrayList<ChangedListener>();

    public BaseLiveDataConsumer(String schema, Context context, String targetPackageName) {
        mContext = context;
        this.targetAuthority = StringUtils2.concat(targetPackageName, ".vipc");
        this.mSchema = schema;
        this.mTargetPgkName = targetPackageName;
        this.myPkgName = BuildInfo.getPackageName(context);
    }


    /**
     * Only reports the count; the request still goes ahead. If no manager is returned, nothing is
     * reported.
     */
    private void checkException() {

        int size = mGetListeners.size();
        if (size > TOO_HEAVY_REQUEST) {
            ConsumerManager instance = ConsumerManager.getInstance(null);
            if (instance != null) {
                instance.getConsumerExceptionHandler().tooHeavyFetch(size);
            }

        }

    }


    public void addMonitor(ChangedListener changeListener) {
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is dispose");
        }

        synchronized (LOCK) {
            // A repeated registration is ignored, so each listener is called at most once per
            // change.
            if(!mChangeListeners.contains(changeListener)) {
                mChangeListeners.add(changeListener);
            }
        }
    }

    public void dispose() {
        // Detaching from LiveDataMananger happens only on the first call, because mContext is null
        // afterwards.
        if (mContext != null) {
            LiveDataMananger.getInstance().detachDataCounsumer(this);
            mContext = null;
        }

        ChangedListener[] monitors = null;

        // The listeners are copied under LOCK and closed outside it, so code in close() does not
        // run while LOCK is held. IOExceptions from close are ignored.
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                monitors = new ChangedListener[mChangeListeners.size()];
                mChangeListeners.toArray(monitors);
            }
        }

        if (monitors != null) {
            for (ChangedListener changedListener : monitors) {
                if (changedListener instanceof Closeable) {
                    try {
                        ((Closeable) changedListener).close();
                    } catch (IOException e) {}
                }
            }
        }

        // removeMonitor and notifyMonitorInUiThread check for a null list, so both can still be
        // called after dispose.
        mChangeListeners = null;
        mGetListeners = null;
    }

    /**
     * 创建获取内容的请求
     *
     * @param cmd
     * @param parameter
     * @param getListener
     */
    public void dofetch(int cmd, ContentValues parameter, long timeoutMs, GetListener getListener) {
        // Requires a consumer that is not disposed and a non-null listener.
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is despose");
        }

        if (getListener == null) {
            throw new NullPointerException("listener can not be null!");
        }

        final LiveDataFetcher liveDataFetcher = new LiveDataFetcher(this, getSchema(), cmd,
                timeoutMs, getListener);

        // onBegin runs whether or not the provider exists, so the listener always sees the begin
        // before any result. If the provider is missing, the -2 result is posted straight to this
        // fetcher, which was never added to mGetListeners.
        boolean b = VipcDbConstants.checkProviderExist(mContext, targetAuthority);
        liveDataFetcher.onBegin();
        if (!b) {
            final String err_msg = "can't not find target VipcProvider: " + targetAuthority;
            final SimpleLiveData data = new SimpleLiveData(null,
                    -2, err_msg);
            LogUtils.i(TAG, err_msg);
            DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    liveDataFetcher.onGet(false, data);
                }
            });

            return;
        }

        synchronized (LOCK) {
            mGetListeners.add(liveDataFetcher);
        }

        // Runs after the add, so the reported size includes this fetch.
        checkException();

        Uri lvdUri = Uri.parse("content://" + targetAuthority + "/"
                + "fetchlive_data")
                .buildUpon()
                .appendQueryParameter("bizId", getSchema())
                .appendQueryParameter("cmd", cmd + "")
                .appendQueryParameter("fromPkgName", myPkgName)
                .appendQueryParameter("fetchId", liveDataFetcher.fetchId + "")
                .build();


        // An empty ContentValues is sent when the caller gives none.
        if (parameter == null) {
            parameter = new ContentValues();
        }

        ContentProviderClient contentProviderClient = null;
        SimpleLiveData errData = null;
        try {

            // An unstable client means the provider's process dying shows up here as
            // DeadObjectException and does not kill this process.
            contentProviderClient = mContext.getContentResolver()
                    .acquireUnstableContentProviderClient(lvdUri);

            LogUtils.w(TAG, "dofetch: client=" + contentProviderClient);

            if (contentProviderClient != null) {
                int ret = contentProviderClient.update(lvdUri, parameter, null, null);
                LogUtils.w(TAG, "dofetch: ret=" + ret);

                // A positive count means the provider took the request. The fetcher stays pending
                // with its timeout running, and the result arrives later. A zero count or no
                // client falls through to error -5.
                if (ret > 0) {
                    liveDataFetcher.startTimeout();
                    return;
                }
            }

            errData = new SimpleLiveData(null, -5,
                    "find liveDataProducer error");

        } catch (IllegalArgumentException e) {
            // Only messages starting with "Unknown URI" map to -4. Any other
            // IllegalArgumentException leaves errData null, which becomes -2 below.
            if (e.getMessage().startsWith("Unknown URI")) {

                String err = "VipcProvider: " + targetAuthority + " has not launch yet!";
                errData = new SimpleLiveData(null, -4, err);
            }

        } catch (DeadObjectException e) {
            LogUtils.w(TAG, "dofetch: DeadObjectException=" + e);
            String err = "VipcProvider: " + targetAuthority + " has not launch yet!";
            errData = new SimpleLiveData(null, -4, err);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "dofetch: error=" + e);
            String err = "VipcProvider: " + targetAuthority + " has not launch yet!";
            errData = new SimpleLiveData(null, -4, err);

        } catch (UnsatisfiedLinkError  e) {
            // This case, and the generic one below, is only logged and ends up as the -2 result.
            LogUtils.e(TAG, "dofetch: error=" + e);
        } catch (Exception  e) {
            LogUtils.w(TAG, "dofetch: exception=" + e.getMessage(), e);

        } finally {
            if (contentProviderClient != null) {
                try {
                    // Runs on every path, including the successful early return.
                    contentProviderClient.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "dofetch: " +
                            "closeUnstableContentProvider:" + e);
                }
            }
        }


        // Codes used here: -5 for no client or a rejected update, -4 for an unreachable provider,
        // -2 for anything else.
        if (errData == null) {
            errData = new SimpleLiveData(null, -2,
                    "request fetch  fail");
        }
        // Copying fetchId and cmd lets noitifyFetchInUIThread find and remove this pending
        // fetcher, exactly as it would for a real result.
        errData.fetchId = liveDataFetcher.fetchId;
        errData.cmd = cmd;
        sendFetchLiveDataByLocal(errData);
    }

    public String getSchema() {
        return mSchema;
    }

    public String getPackageName() {
        return mTargetPgkName;
    }

    /**
     * 在UI线程通知.
     *
     * @param data
     */
    public void noitifyFetchInUIThread(SimpleLiveData data) {
        final int cmd = data.getCmd();
        final long fetchId = data.fetchId;

        LiveDataFetcher removed = null;

        synchronized (LOCK) {
            // The loop does not break, so if several fetchers share a fetchId the last one is
            // taken and the others stay. When no fetcher matches, nothing is delivered.
            for (LiveDataFetcher fetcher : mGetListeners) {
                if (fetcher.fetchId == fetchId) {
                    removed = fetcher;
                }
            }

            if (removed != null) {
                mGetListeners.remove(removed);
            }
        }

        data.setCmd(cmd);
        data.schema = getSchema();

        if (removed != null) {
            // Called outside LOCK, so the listener may start a new dofetch without blocking.
            removed.onGet(data.isSuccess(), data);
        }
    }


    /**
     * 在UI线程通知.
     *
     * @param data
     */
    public void notifyMonitorInUiThread(SimpleLiveData data) {

        ChangedListener[] monitors = null;

        // The snapshot lets listeners add or remove monitors during onChanged without changing the
        // list being iterated.
        synchronized (LOCK) {

            if (mChangeListeners != null) {
                monitors = new ChangedListener[mChangeListeners.size()];
                mChangeListeners.toArray(monitors);
            }

        }

        if (monitors != null) {
            for (ChangedListener changedListener : monitors) {
                // The same test for every listener: data for another schema reaches none of them.
                // TextUtils.equals treats two nulls as equal.
                if (TextUtils.equals(data.getSchema(),getSchema())) {
                    changedListener.onChanged(data.getCmd(), data);
                }
            }
        }
    }

    /**
     * 释放已经绑定的监听
     *
     * @param changedListener
     */
    public void removeMonitor(ChangedListener changedListener) {

        synchronized (LOCK) {
            if (mChangeListeners != null) {
                mChangeListeners.remove(changedListener);
            }
        }
    }

    public void sendFetchLiveDataByLocal(SimpleLiveData data) {
        // mContext is checked again on the main thread, so a dispose between posting and running
        // drops the result.
        if (mContext == null) {
            return;
        }
        LogUtils.d(TAG, "sendFetchLiveDataByLocal : cmd = " + data.cmd + " , id = " + data._id);

        DefaultTaskExecutor.getInstance().postToMainThread(() -> {
            if (mContext == null) {
                return;
            }
            noitifyFetchInUIThread(data);
        });


    }
}
