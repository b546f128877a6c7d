/*
 * Watches a producer's register table URI and asks the Handler to poll producer info again when a
 * matching change arrives. The URI is built once in the constructor. observe registers it only
 * after the producer check passes, and unobserve removes it. dispose also clears the context,
 * handler and URI, so a later observe returns early.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

public final class RegisterObserver extends ContentObserver {
    private static final String TAG = "RegisterObserver";

    private Context mContext;
    private String mProducerPkgName;
    private Handler mHandler;
    private Uri mUri;

    private RegisterObserver(Context context, Handler handler, String producerPkgName) {
        // No Handler is given to the superclass; work is handed off by posting to mHandler.
        super(null);
        mContext = context;
        mProducerPkgName = producerPkgName;
        mHandler = handler;
        mUri = RegisterTable.buildTabUri(mProducerPkgName);
    }

    public static RegisterObserver from(Context context, Handler handler, String producerPkgName) {
        return new RegisterObserver(context, handler, producerPkgName);
    }

    public void dispose() {
        LogUtils.d(TAG, "dispose");
        // Runs first, because unobserve skips unregistering once the context is null.
        unobserve();
        if (mContext != null) {
            mContext = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mUri != null) {
            mUri = null;
        }
    }

    public void observe() {
        LogUtils.d(TAG, "observe");
        if (mContext == null) {
            LogUtils.d(TAG, "observe context is null");
            return;
        }
        if (mUri == null) {
            LogUtils.d(TAG, "observe uri is null");
            return;
        }
        boolean valid = VipcDbConstants.checkProducerExist(mContext, mUri);
        if (!valid) {
            LogUtils.d(TAG, "observe invalid producer");
            return;
        }
        // Descendant notifications are enabled, so changes on URIs below the table URI also reach
        // onChange.
        mContext.getContentResolver().registerContentObserver(mUri, true, this);
    }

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
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri + ", mProducerPkgName=" + mProducerPkgName);
        String type = uri.getQueryParameter("arg_source_type");
        String producePkg = uri.getQueryParameter("arg_pkg_name");
        // Both parameters must match, for example source type "0" with this observer's package.
        // Another type, another package or a missing parameter is only logged, since
        // TextUtils.equals treats null as unequal to a non-null string.
        if (TextUtils.equals(type, String.valueOf(0))
                && TextUtils.equals(producePkg, mProducerPkgName)) {
            LogUtils.d(TAG, "onChange: need poll producer info");
            SomeArgs args = SomeArgs.obtain();
            args.arg1 = mProducerPkgName;
            // The message carries only the producer package name in arg1.
            mHandler.obtainMessage(5103, args).sendToTarget();
        } else {
            LogUtils.d(TAG, "onChange: ignore");
        }
    }
}
