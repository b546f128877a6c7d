/*
 * A data processor for the "/bind_account" path that answers queries with a cursor of
 * bound-account devices and handles updates keyed by MAC. getIBindAccountManager returns null
 * here, so queryAuthorizeDevices returns null and process adds no rows, whatever the projection.
 * update checks and logs each entry it is given and returns 0 once any key is present.
 */
package com.vivo.provider.internal.dataprocess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import app.data.DataProcessor;

import account.BindAccountWhitelist;
import account.IBindAccountManager;

import com.vivo.service.account.bean.BindAccountDeviceBean;

import annotation.Keep;

import logutil.TwsLogUtils;

import java.util.List;

@Keep
public class BindAccountProcess implements DataProcessor {
    private static final String TAG = "BindAccountProcess";
    public static final String MATCHERS = "/bind_account";
    /**
     * The cursor always uses these six columns in this order, whatever the caller asks for, and
     * getRow must fill its array in the same order.
     */
    private static final String[] PROJECTION = {"mac", "sn", "name", "authorize", "authorize_timestamp", "peer"};

    private String[] getRow(BindAccountDeviceBean bindAccountDeviceBean) {
        // authorize and authorize_timestamp are stored as strings via String.valueOf, so every
        // cell in the cursor is a String.
        return new String[]{bindAccountDeviceBean.getMac(), bindAccountDeviceBean.getSn(), bindAccountDeviceBean.getName(), String.valueOf(bindAccountDeviceBean.getAuthorize()), String.valueOf(bindAccountDeviceBean.getAuthorizeTimestamp()), bindAccountDeviceBean.getPeer()};
    }

    // No manager is available in this build; always returns null
    private static IBindAccountManager getIBindAccountManager() {
        BindAccountWhitelist whitelist = BindAccountWhitelist.INSTANCE;
        BindAccountWhitelist.assertNoBinding();
        return null;
    }

    private List<BindAccountDeviceBean> queryAuthorizeDevices() {
        IBindAccountManager iBindAccountManager = getIBindAccountManager();
        if (iBindAccountManager != null) {
            // Both branches return null; the only difference is the warning logged when no manager
            // is obtained.
            return null;
        }
        TwsLogUtils.logWarning(TAG, "queryAuthorizeDevices: getIBindAccountManager is null.");
        return null;
    }

    @Override
    public Cursor process(Context context, String[] projection, String[] selectionArgs) {
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
        // With no projection, every authorized device becomes one row. Otherwise the projection
        // entries are read as Bluetooth addresses; empty ones are logged, and none of them adds a
        // row.
        if (projection == null || projection.length == 0) {
            List<BindAccountDeviceBean> devices = queryAuthorizeDevices();
            if (devices != null && !devices.isEmpty()) {
                for (BindAccountDeviceBean row : devices) {
                    matrixCursor.addRow(getRow(row));
                }
            }
        } else {
            for (String address : projection) {
                if (TextUtils.isEmpty(address)) {
                    TwsLogUtils.logDebug(TAG, "no bluetooth address.");
                } else {
                    address.toUpperCase();
                    getIBindAccountManager();
                }
            }
        }
        return matrixCursor;
    }

    @Override
    public int update(Context context, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues == null) {
            TwsLogUtils.logDebug(TAG, "update, values is null.");
            // Both a null ContentValues and an empty key set are refused with -1 before any key is
            // read.
            return -1;
        } else if (contentValues.keySet() == null || contentValues.keySet().isEmpty()) {
            TwsLogUtils.logDebug(TAG, "update, values.keySet() is null.");
            return -1;
        } else {
            // Each key is read as a MAC and its value as a bind type. getAsInteger gives null for
            // a missing or unconvertible value, and such an entry is logged and skipped.
            for (String mac : contentValues.keySet()) {
                Integer asInteger = contentValues.getAsInteger(mac);
                if (asInteger == null) {
                    TwsLogUtils.logDebug(TAG, "update, mac = " + mac + ", bindType is null.");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("update, mac = ");
                    sb.append(EarbudHelpers.I(mac));
                    sb.append(", bindType = ");
                    sb.append(asInteger);
                    TwsLogUtils.logDebug(TAG, sb.toString());
                    getIBindAccountManager();
                    TwsLogUtils.logDebug(TAG, "update, getIBindAccountManager is null.");
                }
            }
            // Returns 0 whenever at least one key exists, whether or not any entry had a usable
            // bind type.
            return 0;
        }
    }
}
