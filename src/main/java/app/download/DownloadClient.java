/*
 * Wraps a shared DownloadManager: enqueue2 turns a DownloadParam into ContentValues and starts a
 * download, returning its id, and addListener2 watches that id's row in the downloads provider
 * through a DownloadObserver. The observers array keeps one observer per id, so a later listener
 * can replace the earlier one. The context field must be set before addListener2 runs, because
 * both the observer and the content resolver come from it.
 */
package app.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.SparseArray;

import appcontext.AppContextHolder;
import com.vivo.download.DownloadParam;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;

import logutil.TwsLogUtils;

/**
 * 封装 DownloadClient
 */
public final class DownloadClient {
    public static DownloadClient instance;
    public DownloadManager downloadManager;
    public SparseArray observers;
    public volatile boolean ready;
    public Context context;

    /**
     * The outer check skips locking once an instance exists, and the inner one stops two racing
     * threads from each building one. The client is fully set up before it is stored in instance.
     */
    public static DownloadClient getInstance() {
        if (instance == null) {
            synchronized (DownloadClient.class) {
                if (instance == null) {
                    DownloadClient client = new DownloadClient();
                    client.observers = new SparseArray<>();
                    client.ready = false;
                    client.downloadManager = DownloadManager.getInstance();
                    instance = client;
                }
            }
        }

        return instance;
    }

    /**
     * 添加下载观察者
     */
    public void addListener2(DownloadListener2 listener) {
        TwsLogUtils.logDebug("DownloadClientV2", "addListener() called with: listener = [" + listener + "], " + listener.id + ", uri: " + ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, listener.id));
        DownloadObserver observer = new DownloadObserver(null);
        observer.info = null;
        observer.context = context;
        observer.listener = listener;
        observer.downloadId = listener.id;
        // The observer is registered on the URI of this one download with descendants included, so
        // id 42 gives CONTENT_URI/42.
        context.getContentResolver().registerContentObserver(ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, listener.id), true, observer);
        // The cast keeps only the low 32 bits of the id. A second listener with the same id
        // replaces the stored entry, and the observer it replaces is unregistered.
        Object previous = observers.get((int) listener.id);
        if (previous != null) {
            context.getContentResolver().unregisterContentObserver((DownloadObserver) previous);
        }
        observers.put((int) listener.id, observer);
    }

    /**
     * 下载
     *
     * @return 下载 ID
     */
    public long enqueue2(DownloadParam param) {
        // Returns -1 without starting anything when recommendations are disabled or the download
        // URI is null or empty. Otherwise it returns whatever DownloadManager.start gives.
        if (AppContextHolder.isRecommendationDisabled()) {
            TwsLogUtils.logWarning("DownloadClientV2", "enqueue: failed, DisAgreeRecommendation");
            return -1;
        }
        String downloadUri = param.downloadUri;
        String title = param.title;
        BaseBundle extras = param.extras;
        if (TextUtils.isEmpty(downloadUri)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("uri", param.downloadUri);
        if (!TextUtils.isEmpty(title)) {
            values.put("title", title);
            values.put("visibility", 0);
        } else {
            values.put("visibility", 3);
        }
        values.put("extra_five", param.tag);
        //下载网络类型
        if (param.networkType == 2 || param.networkType == 0) {
            // This runs only for network types 0 and 2; any other value leaves
            // allowed_network_types out of the row.
            values.put("allowed_network_types", param.networkType);
        }
        if (!TextUtils.isEmpty(param.storageUri)) {
            // 指定下载路径
            values.put("hint", param.storageUri);
        }
        // extras must be non-null, because keySet is called on it here. Only non-null Integer and
        // String values are copied. Since put replaces an existing key, an extra named like a
        // column set above, such as title, overrides that column.
        TwsLogUtils.logDebug("DownloadClientV2", "enqueue() called with: param-ket set = [" + extras.keySet() + "]");
        for (String key : extras.keySet()) {
            Object o = extras.get(key);
            if (o == null) {
                continue;
            }
            if (o instanceof Integer) {
                values.put(key, (Integer) o);
                TwsLogUtils.logDebug("DownloadClientV2", "enqueue() called with: add = <" + key + ", " + o + ">");
            } else if (o instanceof String) {
                values.put(key, (String) o);
                TwsLogUtils.logDebug("DownloadClientV2", "enqueue() called with: add = <" + key + ", " + o + ">");
            }
        }

        return downloadManager.start(values);
    }

}
