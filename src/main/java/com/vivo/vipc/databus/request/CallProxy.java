/*
 * Carries one client request to a server process through shared storage and content-uri
 * notifications. The request is parcelled, or kept as a bundle, and put under a random key into
 * the storage the request names. notifyChange on the server's data_bus_server uri then tells the
 * server the schema, storage, key and this proxy's sign. The proxy observes its data_bus_client
 * uri, and onChange either re-runs the request or reads the reply on the io scheduler for the
 * subscriber. register comes before execute so a reply is not missed.
 */
package com.vivo.vipc.databus.request;

import android.annotation.SuppressLint;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client side proxy that puts request data into storage, notifies the server and observes its reply
 */
public class CallProxy extends ContentObserver implements Bus, Runnable {
    private static final String TAG = "Client_CallProxy";
    protected String mServerAuthority;
    private Subscriber mSubscriber;
    private Uri mClientUri;
    private Request mRequest;
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private int mReqAction;
    /**
     * Made once per proxy from the server schema and sent as the sign with every execution. A
     * RETURN_DATA notification is accepted only when it carries this same sign.
     */
    private String mClientInitSign = null;

    public CallProxy(Subscriber subscriber, Request request) {
        // With a null Handler, onChange is called directly on the thread that delivers the
        // notification rather than posted to a looper.
        super(null);
        // A null subscriber is replaced, so later calls to mSubscriber.onResponse need no null
        // check.
        mSubscriber = subscriber == null ? Subscriber.Default() : subscriber;
        mRequest = request;
        mClientInitSign = BusUtil.getRandomStr(request.getServerSchema());
        mReqAction = request.getAction();
        // The server's package name plus .vipc is the authority used for the provider check, for
        // storage and for both uris.
        mServerAuthority = (request.getServerPkgName() + ".vipc");
        mClientUri = BusUtil.build(mServerAuthority, request.getServerSchema(), "data_bus_client").build();
        // Only the client uri's authority and path are registered, with code 1. UriMatcher ignores
        // the query, so replies with any query parameters still match.
        mMatcher.addURI(mClientUri.getAuthority(), mClientUri.getPath(), 1);
    }

    private Param getParam(Request req) {
        HashMap<String, String> header = new HashMap<>();
        header.put("version", "bus/1.0.0");
        byte[] data = null;
        Body body = req.getBody();
        if (body != null) {
            data = body.data();
        }
        // The request's bundle travels inside the Param. realExecuteRequest also reads it back as
        // the payload to store when parcelling yields no bytes.
        Param param = Param.obtain(header, data, req.getBundle());
        return param;
    }

    private boolean isMatch(String str) {
        return TextUtils.equals(str, mClientInitSign);
    }

    /**
     * Takes the response from storage on the io scheduler and hands it to the subscriber
     */

    private void onReceive(final String storage, final String authority, final String schema, final String keyword, final String action) {

        // Storage reads and the subscriber callback run on the io scheduler, not on the thread
        // that delivered onChange.
        BusConfig.getScheduler().io().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "client onReceive authority=" + authority
                        + ", schema=" + schema
                        + ", action=" + action
                        + ", keyword=" + keyword
                        + " , storage=" + storage
                        + ", mClientUri=" + mClientUri
                        + ", mAction=" + mReqAction
                        + ", mRequest=" + mRequest
                        + ", obj=" + CallProxy.this);

                Storage cache = BusConfig.getStorage(storage);
                if (cache == null) {
                    String errMsg = "client onReceive Schema=" + schema + ", storage=" + storage + " not found";
                    onCallErrorResponse(-5, errMsg);
                    return;
                }

                byte[] resultData = null;
                Bundle complexData = null;
                // take is tried before takeComplex. Bytes are preferred, a bundle is looked up
                // under the same key only when the bytes are null, and both missing gives error
                // -5.
                resultData = cache.take(authority, schema, keyword);
                if (resultData == null) {
                    complexData = cache.takeComplex(authority, schema, keyword);
                    if (complexData == null) {
                        String erroMsg = "client onReceive resultData=null&&complexData=null , storage=" + storage
                                + ", authority=" + authority
                                + ", schema=" + schema
                                + ", keyword=" + keyword;
                        onCallErrorResponse(-5, erroMsg);
                        return;
                    }
                }
                Response res = null;
                // Bytes are unparcelled into a Response, and a bundle is wrapped as a complex
                // response. Either way, a null result is also error -5.
                if (resultData != null) {
                    res = (Response) ParcelHelp.getParcelable(Response.class, resultData);
                } else if (complexData != null) {
                    res = Response.obtainComplexResp(complexData);
                }

                if (res == null) {
                    String errMsg = "client onReceive response=null storage=" + storage
                            + ", authority=" + authority
                            + ", schema=" + schema
                            + ", keyword=" + keyword;
                    onCallErrorResponse(-5, errMsg);
                    return;
                }

                try {
                    mSubscriber.onResponse(res);
                } catch (Throwable throwable) {
                    LogUtils.e(TAG, "client handle response onReceive exception: " + throwable.getMessage());
                }
            }
        });


    }

    /**
     * Puts the request data into storage and notifies the server uri
     */

    private void realExecuteRequest() {
        LogUtils.d(TAG, "realExecuteRequest");
        // The storage is chosen by the request's own storage key, which must be one that BusConfig
        // was built with. An unknown key fails with -7 and status 1 without notifying the server.
        Storage cache = BusConfig.getStorage(mRequest.getStorage());
        if (cache == null) {
            String errMsg = "client serverSchema=" + mRequest.getServerSchema() + ", can't not find storage " + mRequest.getStorage();
            onCallErrorResponse(-7, errMsg);
            onCallStatus(1);
            return;
        }
        Bundle complexData = null;
        byte[] resultData = null;
        Param param = getParam(mRequest);
        complexData = param.getBundle();

        try {
            // If parcelling throws, the exception is logged, resultData stays null, and the bundle
            // is stored through putComplex instead.
            resultData = ParcelHelp.parcelData(param);
            param.recycle();
        } catch (Exception e) {
            StringUtils2.appendAndLogError(e, new StringBuilder("client run exception="), "Client_CallProxy");
        }

        // Each execution makes a fresh key, so a re-run after NOTIFY_ONLY stores under a new key
        // while the sign stays the same.
        String key = BusUtil.getRandomStr(mRequest.getServerSchema());

        boolean result = false;

        if (resultData != null) {
            result = cache.put(mServerAuthority, mRequest.getServerSchema(), key, resultData);
        } else {
            result = cache.putComplex(mServerAuthority, mRequest.getServerSchema(), key, complexData);
        }

        if (!result) {
            String errMsg = "client put failure serverSchema=" + mRequest.getServerSchema()
                    + ", storage=" + mRequest.getStorage()
                    + ", result=" + result;
            onCallErrorResponse(-7, errMsg);
            onCallStatus(1);
            return;
        }

        // The query gives the server everything it needs to find the data: schema, storage and
        // keyword, plus the sign that a RETURN_DATA must carry to be accepted here.
        Uri uri = BusUtil.build(mServerAuthority, mRequest.getServerSchema(), "data_bus_server")
                .appendQueryParameter("schema", mRequest.getServerSchema())
                .appendQueryParameter("storage", mRequest.getStorage())
                .appendQueryParameter("keyword", key)
                .appendQueryParameter("sign", mClientInitSign)
                .build();
        LogUtils.d(TAG, "client send request data success. notify serverUri=" + uri + ", mRequest=" + mRequest);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
        // Status 2 follows only a successful put and notify; each failure path in this method
        // reports status 1 after its error response.
        onCallStatus(2);
    }

    /**
     * Runs the request now, or on the io scheduler in async request mode
     */

    public void execute() {
        // Request mode 2 runs realExecuteRequest through run() on the io scheduler. Any other mode
        // runs it on the calling thread, including onChange's thread when NOTIFY_ONLY triggers a
        // re-run.
        if (mRequest.getRequestMode() == 2) {
            BusConfig.getScheduler().io().execute(this);
        } else {
            realExecuteRequest();
        }
    }

    /**
     * Check if the data provider exists
     */

    public boolean isProviderExist() {
        return VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mServerAuthority);
    }

    /**
     * Check if the call server package name is in the whitelist
     */

    public boolean isWhiteList() {
        boolean result = true;
        ArrayList<String> whiteList = mRequest.getWhiteList();
        // A null whitelist and a list without the server package name both give false.
        if (whiteList == null || !whiteList.contains(mRequest.getServerPkgName())) {
            result = false;
        }

        return result;
    }

    /**
     * Call error return
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */

    public void onCallErrorResponse(int errorCode, String errorMsg) {
        LogUtils.e(TAG, "onCallErrorResponse errorMsg=" + errorMsg);
        try {
            mSubscriber.onResponse(Response.obtainError(errorCode, errorMsg));
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "client handle response onCallErrorResponse exception: " + throwable.getMessage());
        }
    }

    /**
     * Reports the request status to the request's call listener, if any
     *
     * @param status request status
     */

    public void onCallStatus(int status) {
        // The call listener is optional; without one, status changes are dropped.
        if (mRequest.getCallListener() == null) {
            return;
        }
        mRequest.getCallListener().onCallStatus(status);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (mMatcher.match(uri) != UriMatcher.NO_MATCH) {
            String authority = uri.getAuthority();
            String schema = uri.getQueryParameter("schema");
            String notifyAction = uri.getQueryParameter("action");
            String sign = uri.getQueryParameter("sign");
            String storage = uri.getQueryParameter("storage");
            String keyword = uri.getQueryParameter("keyword");
            // Schema, sign, action and storage are required. keyword may be missing, and in that
            // case the sign is used as the storage key below.
            if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(notifyAction) || TextUtils.isEmpty(storage)) {
                String errorMsg = "client  onchange error param schema=" + schema
                        + ", sign=" + sign
                        + ", action=" + notifyAction
                        + " , storage=" + storage
                        + ", mClientUri=" + mClientUri
                        + ", obj=" + this;
                LogUtils.e(TAG, errorMsg);

                return;
            }

            if (TextUtils.isEmpty(keyword)) {
                keyword = sign;
            }

            // NOTIFY_ONLY and NOTIFY_DATA are acted on only for actions 2 and 3 and are not
            // checked against the sign. For action 1 they enter their branch and do nothing,
            // rather than reaching the refuse branch.
            if (TextUtils.equals(notifyAction, "NOTIFY_ONLY")) {
                // Notification without data: request again
                if (mReqAction == 2 || mReqAction == 3) {
                    LogUtils.d(TAG, "client onChange NOTIFY_ONLY, ready request again");
                    execute();

                }
            } else if (TextUtils.equals(notifyAction, "NOTIFY_DATA")) {    // Notification with data
                if (mReqAction == 2 || mReqAction == 3) {
                    onReceive(storage, authority, schema, keyword, "NOTIFY_DATA");
                }
            } else if (TextUtils.equals(notifyAction, "RETURN_DATA") && isMatch(sign)) {   // Data returned for this request
                onReceive(storage, authority, schema, keyword, "RETURN_DATA");
                if (mReqAction == 1) {
                    unRegister();
                }
            } else {
                // Reached for an unknown action or for a RETURN_DATA whose sign is not this
                // proxy's; such a notification is only logged.
                String errorMsg = "client onChange refuse!! mClientInitSign=" + mClientInitSign
                        + ", receive server sign=" + sign
                        + ", mReqAction=" + mReqAction
                        + ", notifyAction=" + notifyAction
                        + ", obj=" + this;
                LogUtils.e("Client_CallProxy", errorMsg);
            }
        }
    }

    /**
     * Registers this observer on the client uri to receive the server's notifications
     */

    public void register() {
        // notifyForDescendants is false, so uris below the client path are not observed.
        BusConfig.registerContentObserver(mClientUri, false, this);
        LogUtils.d(TAG, "client register observer for mClientUri=" + mClientUri + ", obj=" + this);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void run() {
        // Entry point for the io scheduler when execute runs in request mode 2.
        realExecuteRequest();
    }

    /**
     * Unregisters the observer and recycles the request
     */

    public void unRegister() {
        // The request is recycled together with the unregister. This happens when AsyncCallImp
        // unsubscribes and after a RETURN_DATA reply to an action 1 request.
        BusConfig.unregisterContentObserver(this);
        mRequest.recycle();
        LogUtils.d(TAG, "client unRegister observer for mClientUri=" + mClientUri + ", obj=" + this);
    }
}
