/*
 * Routes byte-array and Bundle reads and writes either to VipcCache in the current process or,
 * through a content provider call, to the process that owns the authority. Each public put,
 * putComplex, take and takeComplex first asks isSelf whether the authority belongs to this app. If
 * so, it uses the local insert or query helper. Otherwise it packs the arguments into a Bundle and
 * calls the provider at the "mmkv" URI. On the receiving side, call unpacks that Bundle under the
 * same method names and keys and runs the same local helper, so both sides must agree on these
 * string constants. One shared instance is handed out by getInstance.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

public class MmkvStorage implements Storage {
    /**
     * Published through double-checked locking in getInstance; volatile keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile MmkvStorage mInstance = null;
    private final String TAG = "MmkvStorage";

    /**
     * Method names sent with ContentProviderClient.call and matched by the switch in call, so a
     * change on one side must be made on the other.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Bundle keys used both when packing extras for a provider call and when unpacking them in
     * call.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";
    private final String _RESULT = "result";

    /**
     * The application context from BusConfig, used only to reach the ContentResolver for provider
     * calls.
     */
    private Context mContext;

    private MmkvStorage(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static MmkvStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MmkvStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MmkvStorage(BusConfig.getApplicationContext());
            return mInstance;
        }
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        if (isSelf("insert", authority)) {
            return insert(authority, schema, keyWord, data);
        }
        return insertByProvider(authority, schema, keyWord, data);
    }

    @Override
    public Bundle call(String method, Bundle extras) {
        LogUtils.d(TAG, "call " + method);
        switch (method) {
            case PUT: {
                boolean result = insert(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY), extras.getByteArray(_DATA));
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, result);
                return bundle;
            }

            case PUT_COMPLEX: {
                boolean result = insertComplex(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY), (Bundle) extras.getParcelable(_EXTRA));
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, result);
                return bundle;
            }

            case TAKE: {
                byte[] result = query(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY));
                Bundle bundle = new Bundle();
                bundle.putByteArray(_DATA, result);
                return bundle;
            }

            case TAKE_COMPLEX: {
                Bundle result = queryComplex(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY));
                // Returned as is, not wrapped, so the caller of queryComplexByProvider receives
                // the stored Bundle directly.
                return result;
            }

            default: {
                break;
            }
        }
        return new Bundle();
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle complexData) {
        if (isSelf("insertComplex", authority)) {
            return insertComplex(authority, schema, keyWord, complexData);
        }
        return insertComplexByProvider(authority, schema, keyWord, complexData);
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {
        if (isSelf("query", authority)) {
            return query(authority, schema, keyWord);
        }
        return queryByProvider(authority, schema, keyWord);
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        if (isSelf("queryComplex", authority)) {
            return queryComplex(authority, schema, keyWord);
        }
        return queryComplexByProvider(authority, schema, keyWord);
    }

    private boolean insert(String authority, String schema, String keyWord, byte[] data) {
        // The cache key joins authority and keyWord with an underscore and leaves schema out, so
        // writes that differ only in schema share one entry; authority "a.vipc" and keyWord "k"
        // give "a.vipc_k".
        String module = authority + "_" + keyWord;
        VipcCache.getInstance().putOriginal(module, data);
        LogUtils.d(TAG, "insert success authority=" + authority + ", schema=" + schema + ", keyWord=" + keyWord + ", data=" + data);
        // Reports success unconditionally once the cache call returns.
        return true;
    }

    private boolean insertByProvider(String authority, String schema, String keyWord, byte[] data) {
        ContentProviderClient client = null;
        boolean ret = false;
        // Targets the provider registered under the given authority, with the path "mmkv" and a
        // user id added by BusUtil.
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        try {
            // An unstable client keeps a crash of the remote process from taking this process
            // down; it is null when no provider answers for the URI.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            extras.putByteArray(_DATA, data);
            Bundle bundle = client.call(PUT, "mmkv", extras);
            if (bundle == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            // A reply without "result" reads as false.
            ret = bundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result=" + ret + ", uri=" + uri + ", authority=" + authority + ", schema=" + schema + ", keyWord=" + keyWord + ", data=" + data);
        } catch (Throwable e) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + e.getMessage());
            ret = false;
        } finally {
            // Released in finally so the client is freed on every path, including the early
            // returns above.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider exception: " + e.getMessage());
                }
            }
        }
        return ret;
    }

    private boolean insertComplex(String authority, String schema, String keyWord, Bundle complexData) {
        // Same authority_keyWord key as insert, but stored through putComplex, so Bundle entries
        // go through a separate cache call from byte-array entries.
        String module = authority + "_" + keyWord;
        VipcCache.getInstance().putComplex(module, complexData);
        LogUtils.d(TAG, "insertComplex success authority=" + authority + ", schema=" + schema + ", keyWord=" + keyWord + ", complexData=" + complexData);
        return true;
    }

    /**
     * Mirrors insertByProvider, but sends the Bundle under "extra" with PUT_COMPLEX.
     */
    private boolean insertComplexByProvider(String authority, String schema, String keyWord, Bundle complexData) {
        ContentProviderClient client = null;
        boolean ret = false;
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            extras.putParcelable(_EXTRA, complexData);
            Bundle bundle = client.call(PUT_COMPLEX, "mmkv", extras);
            if (bundle == null) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            ret = bundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertComplexByProvider result=" + ret + ", uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord + ", complexData=" + complexData);
        } catch (Throwable e) {
            LogUtils.e(TAG, "insertComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + e.getMessage());
            ret = false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * True only when authority equals the current package name plus ".vipc"; for example, package
     * "com.x" matches authority "com.x.vipc". An empty authority or package name gives false,
     * which sends the request through the provider. catag only labels the log line.
     */
    private boolean isSelf(String catag, String authority) {
        String pkgName = BusUtil.pkgName();
        boolean isSelfProcess = false;
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(pkgName)) {
            isSelfProcess = authority.equals(pkgName + ".vipc");
        }
        LogUtils.d(TAG, catag + " isSelfProcess=" + isSelfProcess + ", authority=" +
                authority + ", current pkgName=" + pkgName);
        return isSelfProcess;
    }

    private byte[] query(String authority, String schema, String keyWord) {
        // Reads with the same key insert writes, so schema does not affect the lookup.
        String module = authority + "_" + keyWord;
        byte[] cacheData = VipcCache.getInstance().getOriginal(module);
        LogUtils.d(TAG, "query module=" + module + ", keyWord=" + keyWord + ", schema=" + schema + ", from coreCache data=" + cacheData);
        return cacheData;
    }

    /**
     * Returns null when no client is found, when the reply is null, or when the call throws;
     * otherwise it returns whatever the remote side put under "data".
     */
    private byte[] queryByProvider(String authority, String schema, String keyWord) {
        byte[] result = null;
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            Bundle bundle = client.call(TAKE, "mmkv", extras);
            if (bundle == null) {
                LogUtils.e(TAG, "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            result = bundle.getByteArray(_DATA);
        } catch (Throwable e) {
            LogUtils.e(TAG, "queryByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + e.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    private Bundle queryComplex(String authority, String schema, String keyWord) {
        // Lookup key matches the one insertComplex writes.
        String module = authority + "_" + keyWord;
        Bundle cacheData = VipcCache.getInstance().getComplex(module);
        LogUtils.d(TAG, "queryComplex module=" + module + ", keyWord=" + keyWord + ", schema=" + schema + ", from complexCoreCache data=" + cacheData);
        return cacheData;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String keyWord) {
        Bundle reply = null;
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            // The reply is the remote side's cached Bundle itself; it stays null if the call
            // throws.
            reply = client.call(TAKE_COMPLEX, "mmkv", extras);
        } catch (Throwable e) {
            LogUtils.e(TAG, "queryComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + e.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return reply;
    }
}
