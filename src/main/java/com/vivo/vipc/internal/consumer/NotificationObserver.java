/*
 * Watches a producer's notification URIs through the ContentResolver and turns each change
 * callback into a message on the supplied Handler. observe registers one URI per module path and
 * remembers which path built each URI. onChange reads query parameters and the trailing id of the
 * changed URI to choose a message code, then finds the module path by prefix-matching it against
 * the registered URIs. unobserve unregisters and empties that map; dispose does the same and then
 * drops the context, handler and map, so later calls return early.
 */
package com.vivo.vipc.internal.consumer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationObserver extends ContentObserver {
    private static final String TAG = "NotificationObserver";

    private Context mContext;
    private String mProducerPkgName;
    private Handler mHandler;
    /**
     * Maps each registered notify URI to the module path it was built from; filled by observe,
     * cleared by unobserve and nulled by dispose.
     */
    private Map<Uri, String> mUriModulePathMap;

    /**
     * Counts only callbacks that carry the action query parameter, and is used only for logging.
     */
    private AtomicInteger notifyCount = new AtomicInteger();

    private NotificationObserver(Context context, Handler handler, String producerPkgName) {
        // No Handler is given to the superclass; results reach the consumer only by messages
        // posted to mHandler.
        super(null);
        mContext = context;
        mProducerPkgName = producerPkgName;
        mHandler = handler;
        mUriModulePathMap = new HashMap<>();
    }

    public static NotificationObserver from(Context context, Handler handler, String producerPkgName) {
        return new NotificationObserver(context, handler, producerPkgName);
    }

    public void dispose() {
        LogUtils.d(TAG, "dispose");
        // Runs before the context is nulled, because unobserve returns early without unregistering
        // once the context is null.
        unobserve();
        if (mContext != null) {
            mContext = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mUriModulePathMap != null) {
            mUriModulePathMap = null;
        }
    }

    public void observe(String... modulePaths) {
        LogUtils.d(TAG, "observe");
        if (mContext == null) {
            LogUtils.d(TAG, "observe context is null");
            return;
        }
        // Nothing is registered if the producer check fails.
        boolean valid = VipcDbConstants.checkProducerExist(mContext, mProducerPkgName);
        if (!valid) {
            LogUtils.d(TAG, "observe invalid producer");
            return;
        }
        ContentResolver cr = mContext.getContentResolver();
        for (String modulePath: modulePaths) {
            LogUtils.d(TAG, "observe: modulePath=" + modulePath);
            Uri notifierUri = NotificationTable.buildNotifyUriWithModulePathSegments(mProducerPkgName, modulePath).build();
            LogUtils.d(TAG, "observe: uri=" + notifierUri);
            // A repeated module path builds the same URI and only overwrites its earlier entry.
            if (mUriModulePathMap != null) mUriModulePathMap.put(notifierUri, modulePath);
            // Descendant notifications are enabled, so changes to deeper URIs such as one ending
            // in a row id also arrive here.
            cr.registerContentObserver(notifierUri, true, this);
        }
    }

    /**
     * All handling is done in the overload that receives the URI; this one only logs.
     */
    @Override
    public void onChange(boolean selfChange) {
        LogUtils.e(TAG,"Should never be reached.");
    }

    public void unobserve() {
        LogUtils.d(TAG, "unobserve");
        if (mContext == null) {
            LogUtils.d(TAG, "unobserve context is null");
            return;
        }
        // Unregistering this observer removes every URI that observe registered with it in one
        // call.
        mContext.getContentResolver().unregisterContentObserver(this);
        if (mUriModulePathMap != null) {
            mUriModulePathMap.clear();
        }
    }

    private static long getIdFromUri(Uri uri) {
        try {
            // A null or non-numeric last segment throws NumberFormatException and yields -1; for
            // example ".../7" gives 7 and ".../module" gives -1.
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Any parse failure, including a null value, falls back to the default; "12" gives 12 and "x"
     * gives defaultValue.
     */
    private int getInteger(String value,int defaultValue){
        try {
            return Integer.parseInt(value);
        }catch (Exception e){

        }
        return defaultValue;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri);
        String action = uri.getQueryParameter("arg_livedata_action");
        // When the action parameter is present, the whole URI and package are posted as message
        // 8103, and the id, action and path lookups are skipped.
        if (!TextUtils.isEmpty(action)) {
            //LiveData mode
            LogUtils.w(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri + " , notifyCount=" + notifyCount.incrementAndGet());
            Handler handler = mHandler;
            // After dispose the handler is null, so the callback is dropped.
            if (handler == null) {
                return;
            }
            SomeArgs args = SomeArgs.obtain();
            args.arg1 = uri;
            args.arg2 = mProducerPkgName;
            handler.obtainMessage(8103, args).sendToTarget();
            return;
        }
        // get id from uri
        long id = getIdFromUri(uri);
        int msgId;
        String actionStr = uri.getQueryParameter("arg_trigger_action");
        if (!TextUtils.isEmpty(actionStr)) {
            // Each known action picks one code when the URI ends in a numeric id and the code just
            // below it when it does not: insert with id 5 gives 6105 and insert without an id
            // gives 6104. An unknown or missing action gives 6110.
            switch (actionStr) {
                case "insert":
                    if (id != -1) {
                        msgId = 6105;
                    } else {
                        msgId = 6104;
                    }
                    break;
                case "update":
                    if (id != -1) {
                        msgId = 6107;
                    } else {
                        msgId = 6106;
                    }
                    break;
                case "delete":
                    if (id != -1) {
                        msgId = 6109;
                    } else {
                        msgId = 6108;
                    }
                    break;

                default:
                    msgId = 6110;
                    break;
            }
        } else {
            msgId = 6110;
        }
        String path = null;
        // find the observer path by uri
        Map<Uri, String> uriModulePathMap = mUriModulePathMap;
        if (uriModulePathMap != null) {
            Iterator<Map.Entry<Uri, String>> it = uriModulePathMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Uri, String> entry = it.next();
                LogUtils.d(TAG, "onChange: key=" + entry.getKey() + ", value=" + entry.getValue());
                // Stops at the first registered URI whose segments form a prefix of the changed
                // URI; path stays null if none matches.
                if (isPathPrefixMatch(entry.getKey(), uri)){
                    path = entry.getValue();
                    break;
                }
            }
        }
        // A missing or non-numeric dbver becomes 0.
        int dbVer = getInteger(uri.getQueryParameter("dbver"),0);
        LogUtils.d(TAG, "onChange: msgId=" + msgId + ",mPkgName=" + mProducerPkgName + ",dbVer =" + dbVer + ", id=" + id +
                ", modulePath=" + path);
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // The receiver of msgId unpacks the boxed id, the producer package, the module path
        // (possibly null) and the database version from these slots.
        SomeArgs args = SomeArgs.obtain();
        args.arg1 = id;
        args.arg2 = mProducerPkgName;
        args.arg3 = path;
        args.arg4 = dbVer;
        handler.obtainMessage(msgId, args).sendToTarget();
    }

    /**
     * True when scheme and authority are equal and uri1's path segments are a leading run of
     * uri2's; segments [a, b] match [a, b, 7] but not [a, c, 7] or [a]. Query strings are not
     * compared.
     */
    private boolean isPathPrefixMatch(Uri uri1, Uri uri2) {
        if (!Objects.equals(uri2.getScheme(), uri1.getScheme())) {
            return false;
        }
        if (!Objects.equals(uri2.getAuthority(), uri1.getAuthority())) {
            return false;
        }
        List<String> ps2 = uri2.getPathSegments();
        List<String> ps1 = uri1.getPathSegments();
        final int size1 = ps1.size();

        if (ps2.size() < size1) {
            return false;
        }

        for (int i = 0; i < size1; i++) {
            if (!Objects.equals(ps2.get(i), ps1.get(i))) {
                return false;
            }
        }

        return true;
    }
}
