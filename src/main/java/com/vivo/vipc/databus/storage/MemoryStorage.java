/*
 * Stores byte arrays and Bundles keyed by authority and keyword. When the authority belongs to
 * this package, data goes straight into the VipcCache singleton; otherwise it goes through a
 * ContentProvider call on the target authority's "memory" URI. The public put, putComplex, take
 * and takeComplex methods choose the path with isSelf. The provider path packs authority, schema
 * and key into an extras Bundle and sends one of four method names. call() decodes those same
 * names and keys into the local insert and query methods, so each provider request mirrors a local
 * one. In the cache, only authority and keyword form the key; schema is only logged.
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

public class MemoryStorage implements Storage {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MemoryStorage mInstance = null;
    private Context mContext = null;
    private final String TAG = "MemoryStorage";
    /**
     * Method names sent by the provider methods and matched in call(); the sender and receiver
     * must use the same strings.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";
    /**
     * Bundle keys used both in request extras and in the replies that call() builds.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";
    private final String _RESULT = "result";

    private MemoryStorage(Context context) {
        mContext = context;
    }

    /**
     * The application context is read from BusConfig once, on the first call. Every later call
     * returns that same instance.
     */
    public static MemoryStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MemoryStorage.class) {
            if (mInstance != null) { //2次设置锁，线程安全
                return mInstance;
            }
            mInstance = new MemoryStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    private boolean insert(String authority, String schema, String keyWord, byte[] data) {
        // Cache key: authority "com.x.app.vipc" with keyWord "pic" gives "com.x.app.vipc_pic". A
        // null part becomes the text "null" in the key.
        String module = authority + "_" + keyWord;
        VipcCache.getInstance().putOriginal(module, data);
        StringBuilder builder = new StringBuilder();
        builder.append("insert success authority=");
        builder.append(authority);
        builder.append(", schema=");
        builder.append(schema);
        builder.append(", keyWord=");
        builder.append(keyWord);
        builder.append(", data=");
        builder.append(data);
        LogUtils.d(TAG, builder.toString());
        // Returns true whatever the cache did, so a PUT reply from call() always carries true.
        return true;
    }

    /**
     * 插入普通数据
     *
     * @param authority 进程的跨进程authority,进程间通信的凭证
     * @param schema    处理的Schema.比如你利用VIPC实现传递图片的功能,就可以将其中一个生成信道，封装成图片用的接口直接使用
     * @param keyWord   关键字
     * @param data      元数据
     * @return 插入是否成功
     */
    private boolean insertByProvider(String authority, String schema, String keyWord, byte[] data) {
        // URI of the target authority's "memory" path, built by BusUtil; the same URI is used by
        // every provider method below.
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        boolean result = false;
        ContentProviderClient client = null;
        try {
            // An unstable client means that if the provider's process dies, this process is not
            // killed with it; the failure shows up as an exception caught below.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            // A null client means no provider was found for the URI, and the put reports false
            // without sending anything.
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null, uri=" + uri);
                return result;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            extras.putByteArray(_DATA, data);
            // Sends PUT with arg "memory"; the receiving call() answers with a Bundle holding the
            // boolean under "result".
            Bundle bundle = client.call(PUT, "memory", extras);
            if (null == bundle) {
                LogUtils.e(TAG, "insertByProvider bundle=null, uri=" + uri);
                return result;
            }
            // getBoolean gives false when the reply has no "result" entry.
            result = bundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result=" + result + ", uri="
                    + uri + ", authority=" + authority + ", schema=" + schema + ", keyWord="
                    + keyWord + ", data=" + data);
        } catch (Throwable t) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority
                    + ", schema=" + schema + ", throwable=" + t.getMessage());
            result = false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }


    /**
     * 插入套体
     *
     * @param schema    处理的Schema.比如你利用VIPC实现传递图片的功能,就可以将其中一个生成信道，封装成图片用的接口直接使用
     */
    private boolean insertComplex(String authority, String schema, String keyWord, Bundle complexData) {
        String module = authority + "_" + keyWord;
        // Uses the same authority_keyWord key scheme as insert, but stores into the separate
        // complex map of VipcCache.
        VipcCache.getInstance().putComplex(module, complexData);
        StringBuilder builder = new StringBuilder();
        builder.append("insertComplex success authority=");
        builder.append(authority);
        builder.append(", schema=");
        builder.append(schema);
        builder.append(", keyWord=");
        builder.append(keyWord);
        builder.append(", complexData=");
        builder.append(complexData);
        LogUtils.d(TAG, builder.toString());
        return true;
    }

    private boolean insertComplexByProvider(String authority, String schema, String keyWord, Bundle complexData) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        boolean result = false;
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return result;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            // The Bundle travels as a Parcelable, so its contents must be parcelable to reach the
            // other process.
            extras.putParcelable(_EXTRA, complexData);
            Bundle bundle = client.call(PUT_COMPLEX, "memory", extras);
            if (null == bundle) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return result;
            }
            result = bundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertComplexByProvider result=" + result + ", uri="
                    + uri + ", schema=" + schema + ", keyWord=" + keyWord + ", complexData="
                    + complexData);
        } catch (Throwable t) {
            LogUtils.e(TAG, "insertComplexByProvider authority=" + authority
                    + ", schema=" + schema + ", throwable=" + t.getMessage());
            result = false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Self only when both strings are non-empty and the authority is this package's own, the
     * package name plus ".vipc". For example, "com.x.app.vipc" matches package "com.x.app". A null
     * or empty authority always takes the provider path.
     */
    private boolean isSelf(String step, String authority) {
        String pkgName = BusUtil.pkgName();
        boolean isSelf = false;
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(pkgName)) {
            isSelf = authority.equals(pkgName + ".vipc");
        }
        // step only labels this log line and does not affect the result.
        LogUtils.d(TAG, step + " isSelfProcess=" + isSelf + ", authority=" + authority
                + ", current pkgName=" + pkgName);
        return isSelf;
    }

    /**
     * 获取普通数据
     *
     * @param authority 进程的跨进程authority,进程间通信的凭证
     * @param schema    处理的Schema.比如你利用VIPC实现传递图片的功能,就可以将其中一个生成信道，封装成图片用的接口直接使用
     * @param keyWord   关键字
     */
    private byte[] query(String authority, String schema, String keyWord) {
        String module = authority + "_" + keyWord;
        // Read straight from the in-process cache with no IPC; the result is returned as is,
        // possibly null.
        byte[] data = VipcCache.getInstance().getOriginal(module);
        StringBuilder builder = new StringBuilder();
        builder.append("query module=");
        builder.append(module);
        builder.append(", keyWord=");
        builder.append(keyWord);
        builder.append(", schema=");
        builder.append(schema);
        builder.append(", from coreCache data=");
        builder.append(data);
        LogUtils.d(TAG, builder.toString());
        return data;
    }

    /**
     * Returns null when the client is missing, the reply is null, any Throwable is caught, or the
     * reply has no "data" entry.
     */
    private byte[] queryByProvider(String authority, String schema, String keyWord) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        byte[] data = null;
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryByProvider client=null, uri=" + uri);
                return data;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            Bundle bundle = client.call(TAKE, "memory", extras);
            if (null == bundle) {
                LogUtils.e(TAG, "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            // getByteArray returns null when the reply lacks "data", and also when call() stored a
            // null array.
            data = bundle.getByteArray(_DATA);
        } catch (Throwable t) {
            LogUtils.e(TAG, "queryByProvider authority=" + authority
                    + ", schema=" + schema + ", throwable=" + t.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryByProvider exception: " + e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * 获取套体
     *
     * @param authority 进程的跨进程authority,进程间通信的凭证
     * @param schema    处理的Schema.比如你利用VIPC实现传递图片的功能,就可以将其中一个生成信道，封装成图片用的接口直接使用
     * @param keyWord   关键字
     */
    private Bundle queryComplex(String authority, String schema, String keyWord) {
        String module = authority + "_" + keyWord;
        // For TAKE_COMPLEX, call() sends this cached Bundle back as the entire reply.
        Bundle complexData = VipcCache.getInstance().getComplex(module);
        StringBuilder builder = new StringBuilder();
        builder.append("queryComplex module=");
        builder.append(module);
        builder.append(", keyWord=");
        builder.append(keyWord);
        builder.append(", schema=");
        builder.append(schema);
        builder.append(", from complexCoreCache data=");
        builder.append(complexData);
        LogUtils.d(TAG, builder.toString());
        return complexData;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String keyWord) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        ContentProviderClient client = null;
        Bundle bundle = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return bundle;
            }
            Bundle extras = new Bundle();
            extras.putString(_AUTHORITY, authority);
            extras.putString(_SCHEMA, schema);
            extras.putString(_KEY, keyWord);
            // The reply is taken whole because the receiving call() returns the cached Bundle
            // itself for TAKE_COMPLEX. A null reply or a caught Throwable leaves bundle null.
            bundle = client.call(TAKE_COMPLEX, "memory", extras);
        } catch (Throwable t) {
            LogUtils.e(TAG, "queryComplexByProvider authority=" + authority
                    + ", schema=" + schema + ", throwable=" + t.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return bundle;
    }

    /**
     * Receiving side of the provider methods. method must not be null, because switching on a null
     * String throws NullPointerException. For the four known names, extras must be non-null. Any
     * other name gets an empty Bundle.
     */
    @Override
    public Bundle call(String method, Bundle extras) {
        LogUtils.d(TAG, "call " + method);
        Bundle bundle;
        switch (method) {
            case PUT:
                bundle = new Bundle();
                // The reply carries insert's boolean under "result", which insertByProvider reads
                // back.
                boolean result = insert(extras.getString(_AUTHORITY), extras.getString(_SCHEMA),
                        extras.getString(_KEY), extras.getByteArray(_DATA));
                bundle.putBoolean(_RESULT, result);
                break;
            case PUT_COMPLEX:
                bundle = new Bundle();
                // Unwraps the Bundle that insertComplexByProvider stored under "extra".
                boolean complexResult = insertComplex(extras.getString(_AUTHORITY), extras.getString(_SCHEMA),
                        extras.getString(_KEY), extras.getParcelable(_EXTRA));
                bundle.putBoolean(_RESULT, complexResult);
                break;
            case TAKE:
                byte[] data = query(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY));
                bundle = new Bundle();
                // The entry is written even when data is null, so the sender's getByteArray then
                // yields null.
                bundle.putByteArray(_DATA, data);
                break;
            case TAKE_COMPLEX:
                // Returns the cached Bundle directly rather than wrapping it; it may be null when
                // nothing is stored under that key.
                bundle = queryComplex(extras.getString(_AUTHORITY), extras.getString(_SCHEMA), extras.getString(_KEY));
                break;
            default:
                bundle = new Bundle();
                break;
        }
        return bundle;
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        // For example, in package "com.x.app", the authority "com.x.app.vipc" writes to the local
        // cache with no IPC, and any other authority goes through that authority's provider.
        if (isSelf("insert", authority)) {
            return insert(authority, schema, keyWord, data);
        }
        return insertByProvider(authority, schema, keyWord, data);
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle complexData) {
        // Same routing as put, but the Bundle goes to the complex cache or is sent with
        // PUT_COMPLEX.
        if (isSelf("insertComplex", authority)) {
            return insertComplex(authority, schema, keyWord, complexData);
        }
        return insertComplexByProvider(authority, schema, keyWord, complexData);
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {
        // The local path reads VipcCache directly; the remote path asks the target's provider with
        // TAKE.
        if (isSelf("query", authority)) {
            return query(authority, schema, keyWord);
        }
        return queryByProvider(authority, schema, keyWord);
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        // The local path returns the cached Bundle itself; the remote path returns the provider's
        // reply Bundle.
        if (isSelf("queryComplex", authority)) {
            return queryComplex(authority, schema, keyWord);
        }
        return queryComplexByProvider(authority, schema, keyWord);
    }
}
