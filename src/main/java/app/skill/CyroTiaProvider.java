/*
 * Runs a batch of ContentProviderOperation objects carried in a skill Bundle and reports the
 * outcome through a WelbeZoCallback. invoke validates the request, may ask for permissions instead
 * of running, then splits the operations into assert queries and everything else. The assert
 * queries go through queryOperations and the rest through applyOperations. The results are written
 * back at each operation's original position. Both static helpers open an unstable client for the
 * first operation's URI and close it on success and on failure. The other interface methods switch
 * on the int mode chosen at construction.
 */
package app.skill;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.preference.LogJoiner;

import app.analytics.DeviceHelper;
import app.compat.TwsCompatUtils;
import app.core.InstallResultCallback;
import app.device.FunctionFactory;
import app.earbud3.EarUtils;
import app.guide.GestureMatcher;
import logutil.TwsLogUtils;

import com.google.gson.Gson;
import com.vivo.ai.gptlinksdk.cyrotia.NullBinder;
import com.vivo.ai.gptlinksdk.cyrotia.OperationArrayGenerator;
import com.vivo.ai.gptlinksdk.cyrotia.CyroTiaInvoker;
import com.vivo.ic.webkit.WebView;
import com.vivo.tws.bean.SimpleEarInfo;

import welbezo.aidl.WelbeZoCallback;
import welbezo.aidl.ServiceRegistry;

import holder.AppContextHolder;

import logging.LogHelper;

import vipc.helper.ResponseCallback2;

import app.webview.WebCrashListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import app.gridchild.GridChild;

public class CyroTiaProvider extends GridChild implements GestureMatcher, ResponseCallback2, InstallResultCallback, CyroTiaInvoker, WebCrashListener {
    public static CyroTiaProvider instance;
    /**
     * Selects the behaviour of onResponse and toString; for example, 11 parses ear info and
     * reports an event, and 7 makes toString return a fixed string.
     */
    public final int mode;

    public CyroTiaProvider(int mode) {
        this.mode = mode;
    }

    /**
     * Sends every operation as one batch to the provider that owns the first operation's URI, so
     * all operations must target that provider; an empty list returns an empty array without
     * opening a client.
     */
    public static ContentProviderResult[] applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations.size() == 0) {
            return new ContentProviderResult[0];
        }
        try {
            Uri uri = operations.get(0).getUri();
            // An unstable client lets a provider crash surface here as an exception instead of
            // taking down this process.
            ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            ContentProviderResult[] applyBatch;
            try {
                applyBatch = client.applyBatch(operations);
            } catch (Throwable error) {
                if (client != null) {
                    try {
                        client.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            client.close();
            return applyBatch;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs each operation as a query instead of applying it and returns one ContentValues per
     * cursor row, flattened across operations in input order; an empty input returns the immutable
     * EMPTY_LIST.
     */
    public static List queryOperations(Context context, ArrayList operations) {
        try {
            if (operations.size() == 0) {
                return Collections.EMPTY_LIST;
            }
            Uri uri = ((ContentProviderOperation) operations.get(0)).getUri();
            ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            try {
                ArrayList results = new ArrayList();
                Iterator iterator = operations.iterator();
                while (iterator.hasNext()) {
                    ContentProviderOperation contentProviderOperation = (ContentProviderOperation) iterator.next();
                    int defaultFlag = ServiceRegistry.DEFAULT_FLAG;
                    // Reflection calls resolveValueBackReferences with no earlier results and
                    // index 0 to read the operation's values; only their keys are used, as the
                    // projection.
                    Method declaredMethod = contentProviderOperation.getClass().getDeclaredMethod("resolveValueBackReferences", ContentProviderResult[].class, Integer.TYPE);
                    declaredMethod.setAccessible(true);
                    ContentValues contentValues = (ContentValues) declaredMethod.invoke(contentProviderOperation, new ContentProviderResult[0], Integer.valueOf(0));
                    String[] projection = null;
                    // With no values the projection stays null so the provider returns every
                    // column; the cursor's column names are then adopted on the first row.
                    if (contentValues != null && contentValues.size() > 0) {
                        ArrayList keys = new ArrayList();
                        Iterator entries = contentValues.valueSet().iterator();
                        while (entries.hasNext()) {
                            keys.add((String) ((Map.Entry) entries.next()).getKey());
                        }
                        projection = (String[]) keys.toArray(new String[0]);
                    }
                    // The operation's extras become the query Bundle, so selection arguments
                    // travel there rather than as a selection string.
                    Bundle extras = AppContextHolder.getExtras(contentProviderOperation);
                    TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyQueries extras=" + extras + " projection=" + projection);
                    Cursor query = client.query(uri, projection, extras, null);
                    try {
                        while (query.moveToNext()) {
                            if (projection == null) {
                                projection = query.getColumnNames();
                            }
                            // Columns are read by position, so the cursor must return them in
                            // projection order; every value is read as a string whatever its
                            // stored type, e.g. projection [a, b] gives a row {a=col0, b=col1}.
                            ContentValues row = new ContentValues(projection.length);
                            for (int column = 0; column < projection.length; column++) {
                                row.put(projection[column], query.getString(column));
                            }
                            results.add(row);
                        }
                    } catch (Throwable failure) {
                        if (query != null) {
                            try {
                                query.close();
                            } catch (Throwable closeError) {
                                failure.addSuppressed(closeError);
                            }
                        }
                        throw failure;
                    }
                    // Each operation's cursor is closed before the next query starts, so at most
                    // one cursor is open at a time.
                    query.close();
                }
                if (client != null) {
                    client.close();
                }
                return results;
            } catch (Throwable error) {
                if (client != null) {
                    try {
                        client.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean matchesTouch(MotionEvent firstEvent, MotionEvent secondEvent) {
        // Matches every pair of touch events without inspecting them.
        return true;
    }

    @Override
    public void onInstalled(boolean success) {
        // Only logs the install outcome under the upgrade tag.
        LogHelper.logWithFlag("onInstall  success:", "TwsUpgradeManager", success);
    }

    @Override
    public void invoke(Context context, Bundle skillExtras, WelbeZoCallback callback) {
        int batchRetCode;
        Exception failure;
        TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "execute start");
        Bundle resultBundle = new Bundle();
        resultBundle.putString("resultType", "provider");
        // The caller's extras are echoed back in every reply that builds on resultBundle.
        resultBundle.putAll(skillExtras);
        // A missing retCode defaults to 1, so the caller must send 0 explicitly for any work to
        // happen.
        int retCode = skillExtras.getInt("retCode", 1);
        if (context == null || retCode != 0) {
            resultBundle.putInt("retCode", retCode);
            if (TextUtils.isEmpty(resultBundle.getString("log"))) {
                // Fills in a diagnostic log only when the caller did not supply one.
                resultBundle.putString("log", "context=" + context + ", retCode=" + retCode);
            }
            if (callback != null) {
                try {
                    callback.onResult2(null, true, resultBundle);
                    return;
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
        String[] permissions = skillExtras.getStringArray("permission");
        Parcelable[] resultParcels = skillExtras.getParcelableArray("result");
        ContentProviderOperation[] operations = null;
        if (resultParcels != null && resultParcels.length > 0) {
            // Each parcel is mapped by FunctionFactory(6) and collected into a
            // ContentProviderOperation array by OperationArrayGenerator.
            operations = (ContentProviderOperation[]) Arrays.stream(resultParcels).map(new FunctionFactory(6)).toArray(new OperationArrayGenerator());
        }
        // Nothing to run counts as success: retCode 0 is returned with the echoed extras.
        if (operations == null || operations.length <= 0) {
            if (callback != null) {
                resultBundle.putInt("retCode", 0);
                try {
                    callback.onResult2(null, true, resultBundle);
                    return;
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
        // When permissions are listed, this call only sends a permission request with a NullBinder
        // and returns without executing anything; with a null callback the operations run instead.
        if (permissions != null && permissions.length > 0 && callback != null) {
            Bundle permissionBundle = new Bundle();
            permissionBundle.putString("resultType", "resultTypeRequestPermission");
            permissionBundle.putStringArray("permission", permissions);
            NullBinder nullBinder = new NullBinder();
            try {
                callback.onResult2(nullBinder, false, permissionBundle);
                return;
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
        // Sized to all operations, but only positions of applied operations are filled;
        // assert-query positions stay null because their rows go under queryResults.
        Parcelable[] parcels = new Parcelable[operations.length];
        try {
            ArrayList<Integer> indexes = new ArrayList<>();
            ArrayList<ContentProviderOperation> queryOps = new ArrayList<>();
            ArrayList<Integer> modIndexes = new ArrayList<>();
            ArrayList<ContentProviderOperation> modOps = new ArrayList<>();

            // Read from resultBundle, which holds the caller's extras; with the default true,
            // assert queries stay in the applied batch.
            boolean doAssertQuery = resultBundle.getBoolean("isDoAssertQuery", true);

            for (int i = 0; i < operations.length; i++) {
                ContentProviderOperation op = operations[i];
                // Example: [insert, assertQuery, update] with isDoAssertQuery false gives query
                // index [1] and applied indexes [0, 2], so the result array becomes [r0, null,
                // r1].
                if (op.isAssertQuery() && !doAssertQuery) {
                    indexes.add(i);
                    queryOps.add(op);
                } else {
                    modIndexes.add(i);
                    modOps.add(op);
                }
            }

            TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyBatch queries=" + queryOps);
            TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyBatch mods=" + modOps);
            TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyBatch queries.size=" + queryOps.size() + " mods.size=" + modOps.size());

            // Queries run before the batch is applied, each on its own client acquisition.
            List queryResults = queryOperations(context, queryOps);
            TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyBatch queryResults=" + queryResults);
            // The cast holds because a non-empty result is an ArrayList; EMPTY_LIST is skipped by
            // the size check.
            if (queryResults != null && queryResults.size() > 0) {
                resultBundle.putParcelableArrayList("queryResults", (ArrayList<? extends Parcelable>) queryResults);
            }

            ContentProviderResult[] modResults = applyOperations(context, modOps);
            // Guarantees one result per applied operation before they are scattered back by index.
            if (modIndexes.size() > 0 && (modResults == null || modResults.length != modIndexes.size())) {
                throw new IllegalStateException("mod return size not match");
            }

            for (int i = 0; i < modIndexes.size(); i++) {
                parcels[modIndexes.get(i)] = modResults[i];
            }
            batchRetCode = 0;
            failure = null;
        } catch (Exception e) {
            failure = e;
            TwsCompatUtils.logWelbeZoError("CyroTiaProvider", "applyBatch failed", failure);
            batchRetCode = 111;
        }
        if (callback != null) {
            // The 2 is only an initial capacity; putAll copies every entry of resultBundle.
            Bundle retBundle = new Bundle(2);
            retBundle.putAll(resultBundle);
            retBundle.putInt("retCode", batchRetCode);
            if (batchRetCode == 0) {
                // The result array is sent only on success; on failure the reply carries the log
                // instead.
                retBundle.putParcelableArray("result", parcels);
            } else {
                retBundle.putString("log", failure.toString());
            }
            try {
                TwsCompatUtils.logWelbeZoDebug("CyroTiaProvider", "applyBatch retBundle=" + retBundle);
                callback.onResult2(null, true, retBundle);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        // Mode 11 reports a click event from the parsed ear info, 13 logs the response, 15 and 16
        // ignore it, and other modes log a fixed debug line.
        switch (this.mode) {
            case 11:
                try {
                    SimpleEarInfo simpleEarInfo = (SimpleEarInfo) new Gson().fromJson(response, SimpleEarInfo.class);
                    // A null parse result, such as from an empty response, skips the report.
                    if (simpleEarInfo != null) {
                        HashMap buildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
                        buildCommonParams.put("click", "1");
                        DeviceHelper.reportEvent("A102|10034", buildCommonParams);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Parse errors are logged and swallowed so the response callback never throws.
                    TwsLogUtils.logErrorWithThrowable("TranslationModeHelper", "parse SimpleEarInfo failed", e);
                    return;
                }
            case 13:
                LogJoiner.u("onPreferenceChange SET_LISTENING_MODE =>onResponse:", response, "HomePresenter");
                return;
            case 15:
            case 16:
                return;
            default:
                TwsLogUtils.logDebug("QuabeTraPreference", "updateConnectState ==> onResponse");
                return;
        }
    }

    @Override
    public void onWebViewCrash(WebView webView) {
    }

    @Override
    public String toString() {
        // Mode 7 returns a fixed description with zero span, column and gutter; every other mode
        // uses the superclass text.
        switch (this.mode) {
            case 7:
                return "GridChild{, childSpan=0.0, childColumn=0.0, childGutter=0}";
            default:
                return super.toString();
        }
    }
}
